/*
 * Fixed set of game modes built on LegacyEnum, each with a display name, an ordinal, and text and
 * icon ids. Predicates sort the modes into online, local and special kinds. Every predicate
 * compares by identity against the static instances, so a mode made through the public constructor
 * matches none of them, even with the same name.
 */
package calnenix.game.session;

import app.LegacyEnum;

public class GameMode
        extends LegacyEnum {
    public static final GameMode None = new GameMode("None", -1, -1, -1);

    /**
     * Ordinals are passed explicitly and do not follow declaration order: LOCAL_MISSION is 4
     * though it sits before LOCAL_COMPUTER at 1.
     */
    public static final GameMode CAMPAIGN = new GameMode("Campaign", 0, 25, 47);
    public static final GameMode LOCAL_MISSION = new GameMode("LocalMission", 4, 200, 201);
    public static final GameMode LOCAL_COMPUTER = new GameMode("LocalComputer", 1, 26, 48);
    public static final GameMode LOCAL_FRIEND = new GameMode("LocalFriend", 2, 27, 49);

    public static final GameMode ONLINE = new GameMode("Online", 3, -1, -1);


    private final int textId;
    private final int iconId;

    public GameMode(String name, int ordinal, int textId, int iconId) {
        super(name, ordinal);
        this.textId = textId;
        this.iconId = iconId;
    }

    public int getIconId() {
        return iconId;
    }

    public int getTextId() {
        return textId;
    }

    /**
     * True for CAMPAIGN, LOCAL_MISSION and LOCAL_COMPUTER; LOCAL_FRIEND, ONLINE and None give
     * false.
     */
    public boolean isLocal() {
        return isCampaign() || isLocalMission() || this == LOCAL_COMPUTER;
    }

    public boolean isCampaign() {
        return this == CAMPAIGN;
    }

    public boolean isLocalMission() {
        return this == LOCAL_MISSION;
    }

    /**
     * Everything but ONLINE counts as offline, None included.
     */
    public boolean isOffline() {
        return !isOnline();
    }

    public boolean isOnline() {
        return this == ONLINE;
    }

    public boolean isLiveGame() {
        return isOnline();
    }

    /**
     * The storage record of the turn's actions, next to the saved game under the text id.
     */
    public int getStorageKey() {
        return iconId;
    }

    public boolean hasTimer() {
        return isOnline();
    }

    /**
     * Pass and play shows whose turn it is.
     */
    public boolean showsPlayerPiece() {
        return this == LOCAL_FRIEND;
    }

    public boolean isTutorial() {
        return isCampaign();
    }

    /**
     * Games against the device's bot.
     */
    public boolean isHotseat() {
        return this == LOCAL_COMPUTER;
    }
}
