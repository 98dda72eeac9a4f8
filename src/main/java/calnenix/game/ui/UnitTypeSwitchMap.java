package calnenix.game.ui;

/**
 * Holder for the switch lookup tables over the race and unit type enums.
 */
class UnitTypeSwitchMap {
}
