/*
 * Ordinal-indexed kinds of board piece, one base plus eleven units, with helpers that look up
 * per-race unit data and set up an animation player. get clamps any int into range. applyThemed
 * takes the race and palette from a battle map's race locks and theme, then calls applyForRace.
 * applyForRace uses the build config to choose between the SpineAnimationPlayer path and the
 * sprite-sheet path.
 */
package calnenix.model.unit;

import config.BuildConfig;
import app.anim.AnimPlayer;
import app.anim.Animation;
import app.anim.GobSet;
import calnenix.UnitResources;
import calnenix.game.session.Race;
import calnenix.game.session.UnitData;
import calnenix.game.ui.SpineAnimationPlayer;
import calnenix.map.BattleMap;

// Character designations for each unit.
public enum UnitType {
    BASE, UNIT1, UNIT2, UNIT3, UNIT4, UNIT5, UNIT6, UNIT7, UNIT8, UNIT9, UNIT10, UNIT11;

    public static UnitType get(final int aValue) {
        // Out-of-range values are clamped, not rejected: -3 gives BASE and 40 gives UNIT11.
        final int index = Math.max(0, Math.min(aValue, UnitType.values().length - 1));
        return UnitType.values()[index];
    }

    public int getIndex() {
        return ordinal();
    }

    public AnimPlayer applyThemed(AnimPlayer aPlayer, BattleMap aMap, int aOwner) {
        // aOwner indexes the race lock slots directly, so it must be a valid slot index.
        return applyForRace(aPlayer, aMap.raceLocks.slots[aOwner].race, aMap.theme.paletteFor(aOwner));
    }

    public boolean isBase() {
        return this == BASE;
    }

    public boolean isUnit() {
        return !isBase();
    }

    public UnitData dataFor(Race aRace) {
        // Passes the ordinal as the per-race unit id, so lookups depend on the constant order.
        return UnitData.getUnitByRace(aRace, (short) this.ordinal());
    }

    public boolean isAquatic(Race aRace) {
        return dataFor(aRace).type == UnitData.MovementClass.AQUATIC;
    }

    public AnimPlayer applyForRace(AnimPlayer aPlayer, Race aRace, int aPalette) {
        final UnitResources res = UnitResources.get();
        if (BuildConfig.spineEnabled) {
            final SpineAnimationPlayer spine = (SpineAnimationPlayer) aPlayer;
            // A null player is returned as is, with nothing played.
            if (spine != null) {
                if (isBase()) {
                    // Bases play a fixed entry for the race. Units play the entry given by their
                    // per-race unit type's ordinal, at normal scale.
                    spine.playFor(2, aRace, aPalette);
                } else {
                    spine.playIndex(this.dataFor(aRace).unitType.ordinal(), aPalette);
                    spine.setScaleFactor(1f);
                }
            }
        } else {
            final Animation anim;
            final int animIndex;
            final GobSet gobSet = res.prepareModel(aRace, aPalette);
            if (isBase()) {
                // Bases use the race's idle animation from the overlay batch; units use the idle
                // entry of their per-race unit type.
                animIndex = res.overlayBatch.getIdleAnimation(aRace).getAnimationSizes().getIndex();
            } else {
                animIndex = dataFor(aRace).unitType.getAnimationTimeFor(UnitData.UnitAction.IDLE);
            }
            anim = gobSet.getAnimSet();
            // Only reset the player when the animation set or index changes
            if (aPlayer.getAnimSet() != anim || aPlayer.getAnimationIndex() != animIndex) {
                aPlayer.reset();
                aPlayer.setAnimSet(anim);
                aPlayer.setAnimIndex(animIndex);
            }
        }
        return aPlayer;
    }
}
