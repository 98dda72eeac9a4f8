/*
 * Win conditions for a game, each with a round parameter (10, 20 or 30 for the survive variants,
 * -1 otherwise) and an icon id. checkStatus uses the flags the caller supplies to decide whether a
 * player is still PLAYING or DEFEATED. FLAG instead reads the game's capture points, which
 * BuildingRegistry.collectTiles fills.
 */
package calnenix.game.session;

import java.util.ArrayList;
import calnenix.audio.UiFactory;
import calnenix.city.view.Tile;

public enum VictoryCondition
{

    BASES(-1, 58),
    UNITS(-1, 59),
    BASES_AND_UNITS(-1, 122),
    FLAG(-1, 60),
    SURVIVE_10_ROUNDS(10, 61),
    SURVIVE_20_ROUNDS(20, 62),
    SURVIVE_30_ROUNDS(30, 63);


    public final int parameter;

    public final int icon;

    private VictoryCondition(int parameter, int icon) {
        this.parameter = parameter;
        this.icon = icon;
    }

    /**
     * Clamps out-of-range indexes, so -2 gives BASES and 9 gives SURVIVE_30_ROUNDS.
     */
    public static VictoryCondition fromIndex(int index) {
        return VictoryCondition.values()[Math.max(0, Math.min(index, values().length - 1))];
    }


    /**
     * Uses the first label, except for BASES_AND_UNITS, which joins text 456 with " 1 + 2".
     */
    public String getDisplayName() {
        UiFactory tb = UiFactory.getInstance();
        String[] inf = getLabels();
        String name = inf[0];
        switch (this) {
            case BASES_AND_UNITS:
                name = tb.getText(456) + " 1 + 2";
        }
        return name;
    }

    public String[] getLabels() {
        UiFactory ui = UiFactory.getInstance();
        switch (this) {
            case BASES_AND_UNITS:
                return new String[]{ui.getText(362), ui.getText(361)};
            case UNITS:
                return new String[]{ui.getText(361)};
            case FLAG:
                return new String[]{ui.getText(1042)};
            case SURVIVE_10_ROUNDS:
            case SURVIVE_20_ROUNDS:
            case SURVIVE_30_ROUNDS:
                // The # in the text is replaced by the round count, for example 20 for
                // SURVIVE_20_ROUNDS.
                return new String[]{ui.getText(1043).replace("#", "" + parameter)};
            default:
                return new String[]{ui.getText(362)};
        }
    }


    public Player.PlayerState checkStatus(GamePlayer player, int currentRound, boolean hasEnemyBases, boolean hasEnemyUnits, boolean hasMyBases, boolean hasMyUnits) {
        switch (this) {
            case BASES_AND_UNITS:
                // Having no own bases while the enemies have no units defeats the player. So does
                // having no own units while the enemies have no bases.
                if ((!hasMyBases && !hasEnemyUnits) || (!hasMyUnits && !hasEnemyBases)) return Player.PlayerState.DEFEATED;
                return Player.PlayerState.PLAYING;
            case UNITS:
                if (!hasMyUnits) return Player.PlayerState.DEFEATED;
                return Player.PlayerState.PLAYING;
            case FLAG:
                Game game = player.game;
                if (game != null) {
                    // These points were unowned when collectTiles ran. If any of them is now held
                    // by an owner other than this player's position, the player is defeated. A
                    // null game leaves the player PLAYING.
                    ArrayList<BoardPosition> capturePoints = game.buildings.capturePoints;
                    for (BoardPosition p : capturePoints) {
                        Tile flag = game.getCellForCoord(p);
                        // If flag is captured by an enemy
                        if (flag != null && flag.hasOwner() && flag.terrain.canTransport && flag.terrain.canAttack && flag.owner != player.position) {
                            return Player.PlayerState.DEFEATED;
                        }
                    }
                }
                return Player.PlayerState.PLAYING;
            case SURVIVE_10_ROUNDS:
            case SURVIVE_20_ROUNDS:
            case SURVIVE_30_ROUNDS:
                // A position of 0 or less never loses here. Otherwise SURVIVE_10_ROUNDS stays
                // PLAYING through round 10 and gives DEFEATED from round 11.
                if (player.position <= 0 || currentRound <= parameter) return Player.PlayerState.PLAYING;
                return Player.PlayerState.DEFEATED;
        }
        // BASES has no case above and lands here: DEFEATED when no enemy bases remain, or when
        // neither side has units.
        if (!hasEnemyBases) return Player.PlayerState.DEFEATED;
        if (!hasMyUnits && !hasEnemyUnits) return Player.PlayerState.DEFEATED;
        return Player.PlayerState.PLAYING;
    }
}
