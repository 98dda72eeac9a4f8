package calnenix.game.session;

/** Switch map for {@link Action.ActionType}. */
class ActionTypeSwitchMap {
}
