/*
 * Declares an empty package-private class with no members.
 */
package calnenix.game.ui;

class GameResultSwitchMap {
}
