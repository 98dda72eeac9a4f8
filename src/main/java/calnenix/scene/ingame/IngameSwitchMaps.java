/*
 * Maps enum constants to small consecutive case numbers so that switches can branch on an int
 * looked up by ordinal. Two tables are filled once, when the class is first loaded: one is indexed
 * by UnitDeathEffect.SplashType ordinals and the other by UnitData.UnitType ordinals. Callers read
 * table[constant.ordinal()] and switch on the result, and any slot left unfilled stays 0, which
 * takes a switch's default branch.
 */
package calnenix.scene.ingame;

import calnenix.game.session.UnitData;

/**
 * Ordinal lookup tables used by switches over effect kinds and unit types.
 */
class IngameSwitchMaps {
    /**
     * Sized from values().length, so every SplashType ordinal is a valid index; it holds case
     * numbers 1 to 6.
     */
    static final int[] $SwitchMap$calnenix$scene$ingame$IngameEffect$Kind = new int[UnitDeathEffect.SplashType.values().length];
    /**
     * Indexed by UnitData.UnitType ordinals and holds case numbers 1 to 18; because it is final,
     * the static block below assigns it exactly once.
     */
    static final int[] $SwitchMap$calnenix$game$unit$UnitInfo$Type;

    static {
        // Each mapping has its own try, so if a named constant is missing from the enum at run
        // time, the NoSuchFieldError skips only that slot, leaving it 0, and the later mappings
        // still run.
        try {
            // Whatever ordinal FIRE_EXPLOSION has, that slot becomes 1, so a switch that reads
            // this table for FIRE_EXPLOSION takes its first case.
            $SwitchMap$calnenix$scene$ingame$IngameEffect$Kind[UnitDeathEffect.SplashType.FIRE_EXPLOSION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$calnenix$scene$ingame$IngameEffect$Kind[UnitDeathEffect.SplashType.BLACK_UNDEAD_SPLASH.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$calnenix$scene$ingame$IngameEffect$Kind[UnitDeathEffect.SplashType.WOOD_SPLASH.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$calnenix$scene$ingame$IngameEffect$Kind[UnitDeathEffect.SplashType.PINK_OGRES_SPLASH.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$calnenix$scene$ingame$IngameEffect$Kind[UnitDeathEffect.SplashType.BLUE_UNDEAD_SPLASH.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$calnenix$scene$ingame$IngameEffect$Kind[UnitDeathEffect.SplashType.GREEN_UNDEAD_SPLASH.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$calnenix$game$unit$UnitInfo$Type = new int[UnitData.UnitType.values().length];
        // Case numbers follow this listing order rather than the enum's declaration order, so
        // ASSIMILATOR maps to 1 whatever its ordinal is.
        try {
            $SwitchMap$calnenix$game$unit$UnitInfo$Type[UnitData.UnitType.ASSIMILATOR.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$calnenix$game$unit$UnitInfo$Type[UnitData.UnitType.MECHA.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$calnenix$game$unit$UnitInfo$Type[UnitData.UnitType.SPEEDER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$calnenix$game$unit$UnitInfo$Type[UnitData.UnitType.PLASMA_TANK.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$calnenix$game$unit$UnitInfo$Type[UnitData.UnitType.ECLIPSE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$calnenix$game$unit$UnitInfo$Type[UnitData.UnitType.WALKER.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$calnenix$game$unit$UnitInfo$Type[UnitData.UnitType.INFECTOR.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$calnenix$game$unit$UnitInfo$Type[UnitData.UnitType.SALAMANDER.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$calnenix$game$unit$UnitInfo$Type[UnitData.UnitType.TANK.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$calnenix$game$unit$UnitInfo$Type[UnitData.UnitType.BATTERY.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$calnenix$game$unit$UnitInfo$Type[UnitData.UnitType.BOPPER.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$calnenix$game$unit$UnitInfo$Type[UnitData.UnitType.HELICOPTER.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$calnenix$game$unit$UnitInfo$Type[UnitData.UnitType.DESTROYER.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$calnenix$game$unit$UnitInfo$Type[UnitData.UnitType.SUBMARINE.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$calnenix$game$unit$UnitInfo$Type[UnitData.UnitType.SKIMMER.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$calnenix$game$unit$UnitInfo$Type[UnitData.UnitType.HYDRONAUT.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$calnenix$game$unit$UnitInfo$Type[UnitData.UnitType.GUARDIAN.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        // Last entry; a UnitType constant not listed here keeps 0 and falls to the default branch.
        try {
            $SwitchMap$calnenix$game$unit$UnitInfo$Type[UnitData.UnitType.MANTISSE.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
    }
}
