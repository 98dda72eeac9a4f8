/*
 * Defines notification kinds and the kinds of ids they can point at, and forwards notifications to
 * the platform facade. IdKind.parse turns comma-separated ordinal:id pairs into an ordered map.
 * NotificationType gives each kind an alert flag and a code, lookups by ordinal, and one bit per
 * kind for masks.
 */
package calnenix.game.session;

import app.AppContext;
import java.util.LinkedHashMap;
import java.util.Map;

public class NotificationTypes {

    /**
     * Hands each entry to the platform facade in array order, one call per entry.
     */
    public static void postNotifications(NotificationType[] entries) {

        for (NotificationType type : entries) {
            AppContext.get().getPlatformFacade().onNotification(type);
        }
    }

    public enum IdKind
    {
        GAME_ID, PLAYER_ID, TEAM_ID,
        PRIVATE_MESSAGE_ID, CHAT_ROOM_ID,
        TOURNAMENT_ID, WWW_NEWS_NO_ID, WWW_FORUM_POST,
        WWW_TOURNAMENTS_NO_ID, WWW_TOURNAMENT_ID,
        WWW_UNIT_ID, SHOP, MAP_ID;

        /**
         * For example, "0:123,1:45" gives {GAME_ID=123, PLAYER_ID=45}. Pieces without exactly one
         * colon are skipped, a repeated kind keeps its last id, and null gives an empty map.
         */
        public static Map<IdKind, Long> parse(String values) {
            Map<IdKind, Long> idValues = new LinkedHashMap<>();

            if (values != null) {
                // A non-numeric part or an ordinal past MAP_ID is printed and ends parsing,
                // keeping the pairs read so far.
                try {
                    String[] valueParts = values.split(","); // separated by commas

                    IdKind[] kinds = IdKind.values();
                    for (String valuePart : valueParts) {
                        String[] keyValuePair = valuePart.split(":"); // kind ordinal and id separated by a colon
                        if (keyValuePair.length == 2) {
                            IdKind kind = kinds[Integer.parseInt(keyValuePair[0])];
                            idValues.put(kind, Long.parseLong(keyValuePair[1]));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return idValues;
        }
    }

    public enum NotificationType
    {
        NONE(false, 148), MY_TURN_IN_GAME(true, 1049), MY_TURN_AND_LIMITED_TIME_REMAINING(true, 1050), MY_TURN_AND_TIME_EXPIRED(false, 1051), MY_TURN_IN_3MIN_GAME(false, 1052), SKIPPED_IN_GAME(false, 1053), VICTORY_IN_GAME(true, 1054), GAME_INVITATION(true, 1055), GAME_READY_TO_START(true, 1056), PLAYER_LEFT_YOUR_GAME(false, 1057), TEAM_INVITATION(true, 1058), TEAM_READY_TO_USE(true, 1059), PLAYER_DECLINED_YOUR_TEAM_INVITATION(true, 1060), PLAYER_LEFT_YOUR_TEAM(true, 1061), NEW_MESSAGE_IN_TEAM_CHAT(true, 1062), NEW_MESSAGE_IN_1VS1_CHAT(true, 1063), NEW_MESSAGE_IN_MULTI_PLAYER_GAME_CHAT(false, 1064), MENTIONED_IN_LOBBY_CHAT(false, 1065), ADDED_AS_A_FRIEND(true, 1066), NEW_PRIVATE_MESSAGE(true, 1067), TOURNAMENT_START_REMINDER(true, 1068), TOURNAMENT_BYE(true, 1069), UNUSED_FIRST(false, 148), UNUSED23(false, 148), UNUSED24(false, 148), UNUSED25(false, 148), UNUSED26(false, 148), UNUSED27(false, 148), UNUSED28(false, 148), UNUSED29(false, 148), UNUSED30(false, 148), FORCED_MESSAGE_WITHOUT_OPT_OUT(true, 148);

        public final boolean alerts;

        public final int code;

        NotificationType(boolean alertUser, int code) {
            this.alerts = alertUser;
            this.code = code;
        }

        /**
         * Folds the limited-time and time-expired turn notices into MY_TURN_IN_GAME; every other
         * value, null included, comes back unchanged.
         */
        public static NotificationType normalize(NotificationType statsNotificationEntry) {
            if ((statsNotificationEntry != MY_TURN_AND_LIMITED_TIME_REMAINING) && (statsNotificationEntry != MY_TURN_AND_TIME_EXPIRED)) {
                return statsNotificationEntry;
            } else {
                return MY_TURN_IN_GAME;
            }
        }

        /**
         * Holds the nine game-related kinds with ordinals 1 to 9. Membership does not follow the
         * alerts flag: MY_TURN_AND_TIME_EXPIRED is listed though its alerts is false.
         */
        public static final NotificationType[] ALERT_TYPES = {
                MY_TURN_IN_GAME, MY_TURN_AND_LIMITED_TIME_REMAINING, MY_TURN_AND_TIME_EXPIRED,
                MY_TURN_IN_3MIN_GAME, SKIPPED_IN_GAME, VICTORY_IN_GAME,
                GAME_INVITATION, GAME_READY_TO_START, PLAYER_LEFT_YOUR_GAME};

        /**
         * Looks up by ordinal, not by the code field; negative or too-large values give NONE.
         */
        public static NotificationType fromCode(int code) {
            NotificationType notification = NONE;
            return code < 0 || code >= values().length ? notification : values()[code];
        }

        public int toBitmask() {
            // Subtraction binds before the shift, so the bit index is the ordinal minus one:
            // MY_TURN_IN_GAME gives 1 and VICTORY_IN_GAME (ordinal 6) gives 32.
            return 1 << this.ordinal() - 1;
        }

        public boolean isValid() {
            // True only for MY_TURN_IN_GAME through TOURNAMENT_BYE; the UNUSED entries and
            // FORCED_MESSAGE_WITHOUT_OPT_OUT are excluded.
            return (this != NONE) && (this.ordinal() < UNUSED_FIRST.ordinal());
        }
    }
}
