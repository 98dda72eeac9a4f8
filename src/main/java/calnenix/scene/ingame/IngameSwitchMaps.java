package calnenix.scene.ingame;

import calnenix.game.unit.UnitInfo;

/**
 * Ordinal lookup tables used by switches over effect kinds and unit types.
 */
class IngameSwitchMaps {
    /**
     * Indexed by ordinal, each slot holds the case number (1 to 6) a switch branches on. A slot
     * left at 0 matches no case, so the default runs. Sizing from values() makes every ordinal a
     * valid index.
     */
    static final int[] $SwitchMap$calnenix$scene$ingame$IngameEffect$Kind = new int[IngameEffect.Kind.values().length];
    static final int[] $SwitchMap$calnenix$game$unit$UnitInfo$Type;

    static {
        // Each entry sits in its own try so that a constant missing from the enum at run time
        // throws NoSuchFieldError for that entry only. Its slot stays 0 and the rest of the table
        // still fills.
        try {
            // Switches reading this table branch on these numbers, so changing a value changes
            // which case runs for that constant.
            $SwitchMap$calnenix$scene$ingame$IngameEffect$Kind[IngameEffect.Kind.FIRE_EXPLOSION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$calnenix$scene$ingame$IngameEffect$Kind[IngameEffect.Kind.BLACK_UNDEAD_SPLASH.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$calnenix$scene$ingame$IngameEffect$Kind[IngameEffect.Kind.WOOD_SPLASH.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$calnenix$scene$ingame$IngameEffect$Kind[IngameEffect.Kind.PINK_OGRES_SPLASH.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$calnenix$scene$ingame$IngameEffect$Kind[IngameEffect.Kind.BLUE_UNDEAD_SPLASH.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$calnenix$scene$ingame$IngameEffect$Kind[IngameEffect.Kind.GREEN_UNDEAD_SPLASH.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        // The numbers 1 to 18 here are independent of the 1 to 6 above. Each table serves only
        // switches over its own enum.
        $SwitchMap$calnenix$game$unit$UnitInfo$Type = new int[UnitInfo.Type.values().length];
        try {
            $SwitchMap$calnenix$game$unit$UnitInfo$Type[UnitInfo.Type.ASSIMILATOR.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$calnenix$game$unit$UnitInfo$Type[UnitInfo.Type.MECHA.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$calnenix$game$unit$UnitInfo$Type[UnitInfo.Type.SPEEDER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$calnenix$game$unit$UnitInfo$Type[UnitInfo.Type.PLASMA_TANK.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$calnenix$game$unit$UnitInfo$Type[UnitInfo.Type.ECLIPSE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$calnenix$game$unit$UnitInfo$Type[UnitInfo.Type.WALKER.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$calnenix$game$unit$UnitInfo$Type[UnitInfo.Type.INFECTOR.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$calnenix$game$unit$UnitInfo$Type[UnitInfo.Type.SALAMANDER.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$calnenix$game$unit$UnitInfo$Type[UnitInfo.Type.TANK.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$calnenix$game$unit$UnitInfo$Type[UnitInfo.Type.BATTERY.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$calnenix$game$unit$UnitInfo$Type[UnitInfo.Type.BOPPER.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$calnenix$game$unit$UnitInfo$Type[UnitInfo.Type.HELICOPTER.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$calnenix$game$unit$UnitInfo$Type[UnitInfo.Type.DESTROYER.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$calnenix$game$unit$UnitInfo$Type[UnitInfo.Type.SUBMARINE.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$calnenix$game$unit$UnitInfo$Type[UnitInfo.Type.SKIMMER.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$calnenix$game$unit$UnitInfo$Type[UnitInfo.Type.HYDRONAUT.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$calnenix$game$unit$UnitInfo$Type[UnitInfo.Type.GUARDIAN.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$calnenix$game$unit$UnitInfo$Type[UnitInfo.Type.MANTISSE.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
    }
}
