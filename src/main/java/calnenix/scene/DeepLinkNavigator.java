/*
 * Turns a push notification into a navigation that waits for login. onPushNotification reads the
 * type ordinal, and setPending parses the payload into ids by kind and stores one navigator in the
 * static pending field. After login, takePendingCallback clears that field, and createCallback
 * picks a CommandListener by notification type. That listener's onComplete(success) opens the
 * game, team, player profile, private message or lobby chat scene. When a required id is missing,
 * the factory logs and returns null, so callers must accept a null listener.
 */
package calnenix.scene;

import java.util.Map;

import calnenix.command.CommandListener;
import calnenix.game.session.NotificationTypes.IdKind;
import calnenix.game.session.NotificationTypes.NotificationType;

/**
 * Captures a push notification's type and parameters and builds the callback
 * that navigates to the matching scene once the login has completed.
 */
public class DeepLinkNavigator {

    /**
     * Holds at most one notification: a newer push overwrites one not yet taken, and
     * takePendingCallback resets it to null.
     */
    public static DeepLinkNavigator pending;
    private NotificationType type;
    
    /**
     * the notification's ids by kind
     */
    Map<IdKind, Long> params;

    public DeepLinkNavigator(NotificationType type,
            Map<IdKind, Long> params) {
        this.type = type;
        this.params = params;
    }

    /**
     * This only checks that the key exists; PlayerProfileCallback reads PLAYER_ID itself after
     * login.
     */
    private CommandListener createPlayerCallback() {
        if (!params.containsKey(IdKind.PLAYER_ID)) {
            System.err.println("DeepLinkNavigator.navigateLink(): missing Param.PLAYER_IDfor a player-related notification, doing nothing.");
            return null;
        }
        return new PlayerProfileCallback(this);
    }

    private CommandListener createTeamCallback() {
        if (!params.containsKey(IdKind.TEAM_ID)) {
            System.err.println("DeepLinkNavigator.navigateLink(): missing Param.TEAM_IDfor a team-related notification, doing nothing.");
            return null;
        }
        // Unlike the player and chat callbacks, the team id is read here and captured in the
        // callback.
        final long teamId = params.get(IdKind.TEAM_ID).longValue();
        return new TeamProfileCallback(this, teamId);
    }

    public static CommandListener takePendingCallback() {
        // The static field is cleared before the callback is built, so a second call returns null
        // even if createCallback returned null the first time.
        final DeepLinkNavigator pending = DeepLinkNavigator.pending;
        if (pending != null) {
            DeepLinkNavigator.pending = null;
            return pending.createCallback();
        } else {
            return null;
        }
    }

    /**
     * Both GAME_ID and MAP_ID must be present. Each long is narrowed to int, keeping the low 32
     * bits; for example, 4294967297 becomes 1.
     */
    private CommandListener createGameCallback(NotificationType notificationType) {
        if (!params.containsKey(IdKind.GAME_ID)) {
            System.err.println("DeepLinkNavigator.navigateLink(): missing Param.GAME_IDfor a game-related notification, doing nothing.");
            return null;
        }
        if (!params.containsKey(IdKind.MAP_ID)) {
            System.err.println("DeepLinkNavigator.navigateLink(): missing Param.MAP_IDfor a game-related notification, doing nothing.");
            return null;
        }
        final long mapId = params.get(IdKind.MAP_ID).longValue();
        return newGameCallback((int) params.get(IdKind.GAME_ID).longValue(), (int) mapId, notificationType);
    }

    /**
     * Logs an incoming push notification and stores it as the pending navigation.
     *
     * @param type the notification type's ordinal
     * @param param the notification's parameters
     */
    public static void onPushNotification(Object type, Object param) {
        System.out.println("CalneNix " + DeepLinkNavigator.class.getName() + " push notification with payload type:" + type + ", param:" + param);
        // A null type is logged but ignored, which leaves any earlier pending navigation in place.
        if (type != null) {
            try {
                // The type arrives as the enum ordinal in text, so "3" selects values()[3]. A
                // non-numeric or out-of-range value throws here, the catch only prints the trace,
                // and nothing becomes pending.
                setPending(NotificationType.values()[Integer.parseInt(type.toString())], param != null ? param.toString() : null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private CommandListener createCallback() {
        // Cases fall through to a shared factory. Every game, 1vs1, game-chat and team-chat type
        // goes to createGameCallback, and the two tournament types share the private-message
        // callback. Unlisted types log and yield null.
        switch (type) {
            // games
            case MY_TURN_IN_GAME:
            case MY_TURN_IN_3MIN_GAME:
            case MY_TURN_AND_TIME_EXPIRED:
            case MY_TURN_AND_LIMITED_TIME_REMAINING:

            case GAME_READY_TO_START:
            case PLAYER_LEFT_YOUR_GAME:

            case SKIPPED_IN_GAME:
            case VICTORY_IN_GAME:

            case GAME_INVITATION:

            // chats
            case NEW_MESSAGE_IN_1VS1_CHAT:
            case NEW_MESSAGE_IN_MULTI_PLAYER_GAME_CHAT:

            case NEW_MESSAGE_IN_TEAM_CHAT:
                return createGameCallback(type);

            // teams
            case TEAM_READY_TO_USE:
            case TEAM_INVITATION:

            case PLAYER_DECLINED_YOUR_TEAM_INVITATION:
            case PLAYER_LEFT_YOUR_TEAM:
                return createTeamCallback();

            case ADDED_AS_A_FRIEND:
                return createPlayerCallback();

            // private messages
            case NEW_PRIVATE_MESSAGE:
            // tournaments
            case TOURNAMENT_BYE:
            case TOURNAMENT_START_REMINDER:
                return createPrivateMessageCallback();

            // lobby chat
            case MENTIONED_IN_LOBBY_CHAT:
                return createChatRoomCallback();

            default:
                System.err.println("DeepLinkNavigator.navigateLink(): unrecognized or unsupported"
                        + "Notification.Type, doing nothing.");
                return null;
        }
    }

    private CommandListener createChatRoomCallback() {
        if (!params.containsKey(IdKind.CHAT_ROOM_ID)) {
            System.err.println("DeepLinkNavigator.navigateLink(): missing Param.CHAT_ROOM_IDfor a chat lobby-related notification, doing nothing.");
            return null;
        }
        return new ChatRoomCallback(this);
    }

    private CommandListener createPrivateMessageCallback() {
        // No id check is made here; PrivateMessageCallback opens the inbox even when
        // PRIVATE_MESSAGE_ID is absent.
        return new PrivateMessageCallback(this);
    }

    /**
     * Any earlier pending navigator is replaced. onPushNotification passes null as the payload
     * when the push had no param.
     */
    public static void setPending(NotificationType notificationType, String payload) {
        final Map<IdKind, Long> map = IdKind.parse(payload);
        pending = new DeepLinkNavigator(notificationType, map);
    }

    /**
     * Takes gameId before mapId, while the GameLoadCallback constructor takes mapId first, so the
     * arguments are swapped on purpose.
     */
    public static CommandListener newGameCallback(int gameId, int mapId, NotificationType notificationType) {
        return new GameLoadCallback(mapId, gameId, notificationType);
    }

}
