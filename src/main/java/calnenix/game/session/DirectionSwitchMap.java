package calnenix.game.session;

/** Switch map for {@link BoardPosition.Direction}. */
class DirectionSwitchMap {
}
