/*
 * Builds a lookup table from each action type's ordinal to a case number, 1 for MOVE through 8 for
 * ABILITY_DETONATE_UV, filled once when the class is initialized.
 */
package calnenix.game.ui;

import calnenix.action.Action;

/**
 * Maps action types to the case indices used when switching over them.
 */
class ActionTypeOrdinals {
    /**
     * Sized to the number of action types; any ordinal not assigned below keeps the default 0.
     */
    static final int[] SWITCH_MAP = new int[Action.ActionType.values().length];

    static {
        // Each assignment has its own try, so a constant missing at run time raises
        // NoSuchFieldError and leaves only its own slot at 0 while the rest are still filled.
        try {
            SWITCH_MAP[Action.ActionType.MOVE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[Action.ActionType.TELEPORT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[Action.ActionType.BUILD.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[Action.ActionType.TRANSFORM.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[Action.ActionType.ATTACK.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[Action.ActionType.ABILITY_DELIVER_PLAGUE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[Action.ActionType.ABILITY_DETONATE_EMP.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[Action.ActionType.ABILITY_DETONATE_UV.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
    }
}
