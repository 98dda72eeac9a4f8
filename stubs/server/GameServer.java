/*
 * The game server stand-in (stubs/server): a small local replacement for the game's server, which
 * cannot be had. It is written from the client's own request builders and reply parsers, keeps
 * what the clients send in memory and keeps no game rules.
 *
 * It answers the client's POST .../servlet/CommandServlet?...&cmd=<id> (an XML request, see
 * Request) with the WBXML reply the client parses (see Wbxml), and the GETs the client makes
 * (the tournament list JSON and the metadata XML). Logins take any new name and make the account;
 * a known name needs its password. A request whose login code is not the one handed out at login
 * gets error 52, the expired session, upon which the client logs in again.
 *
 * Games: the turn's actions a player sends (9; 91 the turn in progress) are kept per game, with
 * each change of turn, and handed back as the game's replay (29); the game state (5) and the games
 * lists carry the seat in turn, the round and the count of actions (the game's time). The game
 * state also carries the position after the turns ended so far (units, the bases' owners, each
 * seat's credits), worked out with the client's own classes (see Board); the stand-in holds no
 * game rules of its own. The turn passes to the next seat still playing; a player who gives up
 * (32, 2/82 in play) or is removed leaves it, and when one player is left playing the game is
 * finished and that player has won, with the winner's reward to collect (71). Peace (7): each
 * player's answer is kept and sent with the players; when all players still playing agree, the
 * game is finished, drawn.
 *
 * Settings of its own: calnenix.server.moderators names (comma separated) the accounts that get
 * the moderators' rights (1 and 2); their commands, sent to the moderators' chat room, act on
 * the accounts, teams and games kept here. calnenix.server.tournaments names a file of
 * tournaments it starts with (a JSON list, each as the client's Tournament.toJSON writes one):
 * the client has no way to make a first one.
 *
 * Fixed replies that remain, each the plainest answer that lets the client go on:
 * - the metadata GET is an empty metadata file, and the catalogue (57) an empty one: the client
 *   then keeps the items, prices and texts it ships with;
 * - 56 (a store purchase to verify) is always refused: no purchase is ever paid here;
 * - a map it does not hold (26; the client's own levels) comes back without a map: the client
 *   then uses its own copy;
 * - 89 (the calendar of featured maps) is empty: no map is scheduled here;
 * - 23 (system info; asked for only when the login says so, which
 *   it never does here), 36 (resend the account's mail), 64 (unlink an account), 69 (a chat
 *   message reported), 80 (a platform profile) and 87 (a campaign dialog seen) are acknowledged
 *   and not kept: nothing the stand-in hands back depends on them.
 *
 * Start: java server.GameServer [port]; the port is also read from the system property
 * calnenix.server.port or the environment variable CALNENIX_SERVER_PORT, default 8080. It listens
 * on this machine's loopback address only. Point the client at it with calnenix.server.url.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.w3c.dom.Element;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import calnenix.action.Action;
import calnenix.game.session.GamePlayerStats;
import calnenix.game.session.Team;
import calnenix.reward.shop.ShopItem2;


public class GameServer {

    public static final String PORT_PROPERTY = "calnenix.server.port";
    public static final String PORT_ENV = "CALNENIX_SERVER_PORT";
    public static final int DEFAULT_PORT = 8080;

    /** Error codes the client knows: 1 shows the server's own text, 52 is the expired session. */
    static final int ERROR_OWN_TEXT = 1;
    static final int ERROR_SESSION_EXPIRED = 52;
    /** Game and player states as the client numbers them; a seated player plays (SeatAssignCommand), an invited one is pending. */
    static final int GAME_PLAYING = 1;
    static final int GAME_FINISHED = 2;
    static final int PLAYER_PENDING = 0;
    static final int PLAYER_PLAYING = 1;
    static final int PLAYER_SURRENDERED = 3;
    static final int PLAYER_REMOVED = 4;
    static final int PLAYER_DRAW = 5;
    static final int PLAYER_WON = 6;
    /** Answers to peace as the client's InvitationState numbers them. */
    static final int PEACE_NONE = 0;
    static final int PEACE_YES = 1;
    static final int PEACE_ASKED = 2;
    static final int PEACE_REFUSED = 4;
    /** The client's races by number (0 is none: any race). */
    static final int FIRST_RACE = 1;
    static final int LAST_RACE = 3;
    /** A player's reward for a game, as the client's RewardState numbers it: the winner's is to collect. */
    static final int REWARD_AVAILABLE = 1;
    static final int REWARD_CLAIMED = 2;
    /** Seat states as the client numbers them. */
    static final int SEAT_OPEN = 0;
    static final int SEAT_OCCUPIED = 1;
    /** A team member's seat and a team's state as the client's Team numbers them. */
    static final int MEMBER_INVITED = 1;
    static final int MEMBER_CONFIRMED = 2;
    static final int TEAM_PENDING = 0;
    static final int TEAM_READY = 1;
    /** The client's shop items used up by an undo (59) and by building with an item (85), by their number. */
    static final int UNDO_TURN_TOKEN = 2;
    static final int BUILD_UNIT_TOKEN = 28;
    /** Coins paid for a token, the rate of the client's own catalogue (ShopItem2.UNIGEMS_TO_100COINS_EXCHANGE). */
    static final float COINS_PER_TOKEN = 0.6f;
    /** The coins a reward gives, by its type: the points the client's Reward.RewardType lists. */
    static final int[] REWARD_COINS = {15, 75, 100, 10};
    /** A won game's bonus: coins, as the client's item GIFT_TO_PLAYER (its number) counts them. */
    static final int GIFT_TO_PLAYER = 5;
    static final int WIN_BONUS_COINS = 20;
    /** The setting naming (comma separated) the accounts that get the moderators' rights. */
    public static final String MODERATORS_PROPERTY = "calnenix.server.moderators";
    /** The setting naming a file of tournaments to start with: a JSON list of them, each as the client's Tournament.toJSON writes it. */
    public static final String TOURNAMENTS_PROPERTY = "calnenix.server.tournaments";
    /** Notes scopes as the client's NotepadLauncher.ExportScope numbers them. */
    static final int SCOPE_PLAYER = 0;
    static final int SCOPE_TEAM = 1;
    static final int SCOPE_GAME = 3;
    static final int SCOPE_REPLAY = 4;
    /** The chat room the client sends moderators' commands to. */
    static final int MODERATION_ROOM = -145;
    /** The Tube's queues of featured replays (the client's GameQueue.QueueMode 7 and 8). */
    static final int FEATURED_BY_MOD = 7;
    static final int FEATURED_BY_SERVER = 8;
    /** Rights 1 (ban, feature a replay) and 2 (fine, rename, erase a biography), as the client checks them. */
    static final long MODERATOR_RIGHTS = 1L | 2L;
    /** Chato Hill, a two-player map in the client's own level list. */
    static final int RANDOM_GAME_LEVEL = 20;

    private final Store store = new Store();
    private HttpServer http;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : configuredPort();
        GameServer server = new GameServer();
        server.start(port);
        System.out.println("Game server stand-in listening on http://localhost:" + server.getPort() + "/");
    }

    static int configuredPort() {
        String value = System.getProperty(PORT_PROPERTY);
        if (value == null || value.isEmpty()) {
            value = System.getenv(PORT_ENV);
        }
        return value == null || value.isEmpty() ? DEFAULT_PORT : Integer.parseInt(value.trim());
    }

    /** Port 0 takes any free port; getPort tells which. */
    public void start(int port) throws IOException {
        readTournaments();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 16);
        http.createContext("/", this::handle);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] data = readAll(exchange.getRequestBody());
            URI uri = exchange.getRequestURI();
            String path = uri.getPath();
            if (path.endsWith("/servlet/CommandServlet") && data.length > 0) {
                byte[] reply = command(data, queryInt(uri.getRawQuery(), "cmd"));
                send(exchange, 200, "application/vnd.wap.wbxml", reply);
            } else if ("GET".equals(exchange.getRequestMethod())) {
                get(exchange, path);
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", new byte[0]);
        } finally {
            exchange.close();
        }
    }

    private void get(HttpExchange exchange, String path) throws IOException {
        if (path.contains("/tournaments/") && path.endsWith(".json")) {
            send(exchange, 200, "application/json", tournamentList().getBytes(StandardCharsets.UTF_8));
        } else if (path.contains("/metadata/") && path.endsWith(".xml")) {
            send(exchange, 200, "text/xml", "<metadata/>".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    /** Parses one command request and returns its WBXML reply, the answer in its envelope. */
    synchronized byte[] command(byte[] data, int queryCommand) throws Exception {
        Request request = Request.parse(data, queryCommand);
        Wbxml.Node body = answer(request);
        System.out.println("cmd=" + request.command + " pid=" + request.playerId);
        return Wbxml.encode(Wbxml.reply(request.command, body));
    }

    Wbxml.Node answer(Request r) {
        switch (r.command) {
            case 20:
                return login(r);
            case 31:
                return signup();
            case 12:
                return register(r);
            case 34:
                return validateField(r);
            default:
                break;
        }
        Store.Account me = store.accountsById.get(r.playerId);
        if (r.playerId > 0 && (me == null || !store.isSessionValid(r.playerId, r.loginCode))) {
            return error(ERROR_SESSION_EXPIRED, null);
        }
        if (me == null) {
            // Not logged in: nothing is stored for nobody, every list is empty.
            return r.command == 57 ? catalogue() : ok();
        }
        switch (r.command) {
            case 1:
                return createGame(r, me);
            case 2:
                return removeFromList(r, me);
            case 82:
                return leaveGame(r, me);
            case 3:
            case 6:
                return gamePlayers(r);
            case 4:
                return takeSeat(r, me);
            case 10:
                return openGames(r, me);
            case 5:
                return gameState(r, me);
            case 7:
                return peace(r, me);
            case 8:
                return skipTurn(r);
            case 9:
                return endTurn(r, me);
            case 91:
                return saveTurn(r, me);
            case 29:
                return replay(r, me);
            case 32:
                return removePlayer(r, me);
            case 86:
                return seatState(r);
            case 11:
                return currentGames(me);
            case 52:
                return currentGames(store.accountsById.containsKey(Request.intAttr(r.body, Codes.PLAYER_ID, 0))
                        ? store.accountsById.get(Request.intAttr(r.body, Codes.PLAYER_ID, 0)) : me);
            case 13:
                return updateAccount(r, me);
            case 14:
                return account(me);
            case 15:
                return playerInfo(r, me);
            case 17:
                return leaderboard(me);
            case 19:
                return mapList();
            case 21:
                store.sessions.remove(me.id);
                return ok();
            case 22:
                return refresh(r, me);
            case 24:
                return uploadMap(r, me);
            case 25:
                return sendChat(r, me);
            case 26:
                return downloadMap(r);
            case 27:
                return addFriend(r, me);
            case 28:
                me.friends.remove(r.intText(Codes.FRIEND_NAME, 0));
                return ok();
            case 37:
                return archive(r, me);
            case 38:
                return gamesById(r, me);
            case 39:
                return gamesOnMap(r);
            case 41:
            case 43:
            case 44:
                return team(r, me);
            case 42:
            case 61:
                return teamList(r, me);
            case 45:
                return saveMap(r, me);
            case 46:
                return randomOpponent(r, me);
            case 48:
                return tournamentRegistrations(me);
            case 50:
                return publishMap(r, me);
            case 53:
                return participants(r);
            case 54:
                return tournament(r);
            case 55:
                store.tournaments.put(r.intText(Codes.TOURNAMENT_ID, 0), r.text(Codes.TOURNAMENT_DATA));
                return ok();
            case 57:
                return catalogue();
            case 60:
                return history(me);
            case 35:
                return rateMap(r);
            case 62:
                return sendPrivateMessage(r, me);
            case 76:
                return messageToParticipants(r, me);
            case 77:
                return recentOpponents(me);
            case 83:
                return inviteToSeat(r);
            case 63:
                return markGame(r, me);
            case 67:
                return privateMessages(me);
            case 68:
                return messageStates(r, me);
            case 88:
                return tube(r, me);
            case 90:
                return notes(r, me);
            case 66:
                return acknowledge(r, me);
            case 74:
                return friends(store.accountsById.getOrDefault(r.intText(Codes.PLAYER_ID, me.id), me));
            case 75:
                return search(r);
            case 40:
                return register(r, me);
            case 81:
                return registered(me);
            // The shop: a purchase in the game's own currency and the use of an item are paid
            // from what the account holds; a store purchase is never verified (none is ever paid).
            case 56:
                return shopRefused(0, "The purchase could not be verified.");
            case 58:
                return purchase(r, me);
            case 59:
                return useItem(me, UNDO_TURN_TOKEN);
            case 85:
                return useItem(me, BUILD_UNIT_TOKEN);
            case 84:
                return redeem(r, me);
            case 72:
                return campaignReward(r, me);
            case 71:
                return claimReward(r, me);
            case 87:
                return shopOk();
            default:
                return ok();
        }
    }

    // ---- accounts --------------------------------------------------------------------------

    private Wbxml.Node login(Request r) {
        Element oauth = Request.child(r.body, Codes.OAUTH);
        Store.Account account;
        if (oauth != null) {
            String key = Request.attr(oauth, Codes.LOGIN_METHOD) + ":" + Request.attr(oauth, Codes.OAUTH_USER_ID);
            account = store.accountsByLogin.get(key);
            if (account == null) {
                account = store.createAccount(store.freeName(Request.attr(oauth, Codes.OAUTH_NAME)));
                store.accountsByLogin.put(key, account);
            }
        } else {
            String name = r.text(Codes.USER);
            String password = r.text(Codes.PASSWORD_MD5);
            if (name == null || name.trim().isEmpty()) {
                return error(ERROR_OWN_TEXT, "Enter a user name.");
            }
            account = store.findAccount(name);
            if (account == null) {
                account = store.createAccount(name);
                account.passwordMd5 = password == null ? "" : password;
            } else if (!account.passwordMd5.equalsIgnoreCase(password == null ? "" : password)) {
                return error(ERROR_OWN_TEXT, "Wrong user name or password.");
            }
        }
        if (isModerator(account.name)) {
            account.rights |= MODERATOR_RIGHTS;
        }
        String code = store.openSession(account);
        Wbxml.Node loginCode = Wbxml.el(Codes.LOGIN_CODE).text(code);
        if (oauth != null) {
            loginCode.attr(Codes.LOGIN_METHOD, Request.attr(oauth, Codes.LOGIN_METHOD));
        }
        return dailyChallenge(body()
                .add(Codes.PLAYER_ID, account.id)
                .add(Codes.NAME, account.name)
                .add(loginCode)
                .add(Codes.SCORE, account.score)
                .add(Codes.COUNTRY, account.country)
                .add(Codes.RIGHTS, account.rights)
                .add(0x15A, ids(account.friends))
                .add(profile(account)));
    }

    /** The daily challenge (376), with the login and the list of games: the map published last, if any. */
    private Wbxml.Node dailyChallenge(Wbxml.Node body) {
        Store.StoredMap last = null;
        for (Store.StoredMap map : store.maps.values()) {
            last = map.published ? map : last;
        }
        return last == null ? body : body.add(Wbxml.el(376).add(mapHeader(last).add(author(last))));
    }

    /** An account named in the setting calnenix.server.moderators (names comma separated) moderates. */
    static boolean isModerator(String name) {
        String names = System.getProperty(MODERATORS_PROPERTY, "");
        for (String n : names.split(",")) {
            if (!n.trim().isEmpty() && n.trim().equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    private Wbxml.Node signup() {
        return body().add(Codes.CHALLENGE_1, store.randomToken()).add(Codes.CHALLENGE_2, store.randomToken());
    }

    private Wbxml.Node register(Request r) {
        String name = r.text(Codes.NAME);
        if (name == null || name.trim().isEmpty()) {
            return error(ERROR_OWN_TEXT, "Enter a user name.");
        }
        if (store.findAccount(name) != null) {
            return error(ERROR_OWN_TEXT, "This name is taken.");
        }
        Store.Account account = store.createAccount(name);
        account.passwordMd5 = orEmpty(r.text(Codes.PASSWORD_MD5));
        account.email = decodeBase64(r.text(Codes.EMAIL));
        return ok();
    }

    /**
     * A forgotten password (the account's name) or user name (its e-mail address): the server
     * would mail the account's details; this stand-in mails nothing and only says whether there
     * is such an account.
     */
    private Wbxml.Node validateField(Request r) {
        String name = r.text(Codes.NAME);
        if (name != null) {
            return store.findAccount(name) != null ? ok() : error(ERROR_OWN_TEXT, "No account has this name.");
        }
        String email = r.text(Codes.EMAIL);
        for (Store.Account a : store.accountsById.values()) {
            if (email != null && !email.trim().isEmpty() && a.email.equalsIgnoreCase(email.trim())) {
                return ok();
            }
        }
        return error(ERROR_OWN_TEXT, "No account has this e-mail address.");
    }

    private Wbxml.Node account(Store.Account me) {
        return body()
                .add(Codes.NAME, me.name)
                .add(Codes.EMAIL, me.email)
                .add(Codes.PROFILE, me.profile)
                .add(93, me.league)
                .add(230, me.leagueLevel)
                .add(154, me.accountType)
                .add(65, me.sessionTimeout)
                .add(Codes.COUNTRY, me.country)
                .add(231, 0)
                .add(264, me.flags);
    }

    private Wbxml.Node updateAccount(Request r, Store.Account me) {
        String name = r.text(14);
        if (name != null && !name.trim().isEmpty() && !name.trim().equalsIgnoreCase(me.name)) {
            if (store.findAccount(name) != null) {
                return shopRefused(0, "This name is taken.");
            }
            store.rename(me, name);
        }
        String password = r.text(Codes.PASSWORD_UPDATE);
        if (password != null && !password.isEmpty()) {
            me.passwordMd5 = password;
        }
        if (r.text(Codes.EMAIL) != null) {
            me.email = decodeBase64(r.text(Codes.EMAIL));
        }
        me.profile = orEmpty(r.text(Codes.PROFILE));
        me.country = r.text(Codes.COUNTRY) == null ? me.country : r.text(Codes.COUNTRY);
        me.league = r.intText(93, me.league);
        me.leagueLevel = r.intText(230, me.leagueLevel);
        me.accountType = r.intText(154, me.accountType);
        me.flags = r.intText(264, me.flags);
        me.sessionTimeout = r.intText(65, me.sessionTimeout);
        return shopOk();
    }

    // ---- players ---------------------------------------------------------------------------

    /** A player's details, with the notes the asking player keeps on them (384). */
    private Wbxml.Node playerInfo(Request r, Store.Account me) {
        int id = r.intText(Codes.PLAYER_ID, 0);
        Store.Account player = id > 0 ? store.accountsById.get(id) : store.findAccount(r.text(Codes.USER));
        if (player == null) {
            return error(ERROR_OWN_TEXT, "No such player.");
        }
        // To the account itself, the time to its next reward of each kind (343): none, as the claim's reply says.
        Wbxml.Node body = player == me ? body().attr(343, 0) : body();
        addPlayerFields(body, player);
        // The biography and league; the balances only to the account itself.
        body.add(player == me ? profile(me) : Wbxml.el(Codes.PROFILE).attr(113, player.profile).attr(93, player.league)
                .attr(230, player.leagueLevel).attr(365, -1).attr(366, -1));
        // The teams the player is a member of (251), as the profile's teams tab lists them.
        Wbxml.Node teams = Wbxml.el(Codes.TEAM_LIST);
        for (Store.Team t : store.teams.values()) {
            for (Store.Seat m : t.members) {
                if (m.playerId == player.id) {
                    teams.add(teamEntry(t));
                    break;
                }
            }
        }
        body.add(teams);
        String notes = me.notes.get(SCOPE_PLAYER + ":" + player.id);
        return notes == null ? body : body.add(384, notes);
    }

    private Wbxml.Node addFriend(Request r, Store.Account me) {
        Store.Account friend = store.findAccount(r.text(Codes.FRIEND_NAME));
        if (friend == null) {
            return error(ERROR_OWN_TEXT, "No such player.");
        }
        me.friends.add(friend.id);
        Wbxml.Node entry = Wbxml.el(Codes.FRIEND_NAME);
        addPlayerFields(entry, friend);
        return body().add(entry);
    }

    private Wbxml.Node friends(Store.Account me) {
        Wbxml.Node list = Wbxml.el(182);
        for (Integer id : me.friends) {
            Store.Account friend = store.accountsById.get(id);
            if (friend != null) {
                list.add(playerEntry(friend));
            }
        }
        return body().add(list).add(Wbxml.el(177));
    }

    /** Ids, comma separated, as the client reads a list of them (friends' 0x15A, tournaments). */
    private static String ids(Set<Integer> ids) {
        StringBuilder list = new StringBuilder();
        for (Integer id : ids) {
            list.append(list.length() > 0 ? "," : "").append(id);
        }
        return list.toString();
    }

    /** A player of exactly the name asked for comes alone (347); otherwise the players whose names hold it; each with its privacy (93). */
    private Wbxml.Node search(Request r) {
        String name = r.text(Codes.NAME);
        Store.Account exact = store.findAccount(name);
        if (exact != null) {
            Wbxml.Node found = Wbxml.el(347);
            addPlayerFields(found, exact);
            return body().add(found.add(93, exact.league));
        }
        Wbxml.Node list = Wbxml.el(Codes.PLAYERS);
        for (Store.Account a : store.accountsById.values()) {
            if (name == null || a.name.toLowerCase().contains(name.trim().toLowerCase())) {
                list.add(playerEntry(a).attr(93, a.league));
            }
        }
        return body().add(list);
    }

    private Wbxml.Node leaderboard(Store.Account me) {
        Wbxml.Node body = body();
        for (Store.Account a : store.accountsById.values()) {
            body.add(Wbxml.el(Codes.PLAYER).attr(Codes.ID, a.id).attr(Codes.NAME, a.name)
                    .attr(Codes.SCORE, a.score).attr(Codes.COUNTRY, a.country));
        }
        return body.add(178, me.score).add(Codes.TOTAL, store.accountsById.size());
    }

    /** The fields PlayerInfoRequest.readPlayer needs: an id above 2, a name and a score. */
    private static void addPlayerFields(Wbxml.Node parent, Store.Account a) {
        parent.add(Codes.ID, a.id).add(Codes.NAME, a.name).add(Codes.SCORE, a.score).add(Codes.COUNTRY, a.country);
    }

    /** A player of a list, as PlayerInfoRequest.readPlayers reads it. */
    private static Wbxml.Node playerEntry(Store.Account a) {
        Wbxml.Node entry = Wbxml.el(Codes.PLAYER);
        addPlayerFields(entry, a);
        return entry;
    }

    // ---- chat ------------------------------------------------------------------------------

    private Wbxml.Node sendChat(Request r, Store.Account me) {
        int thread = r.intText(Codes.GAME_ID, 0);
        long last = r.longText(Codes.LAST_ID, 0);
        String text = r.text(Codes.TEXT);
        if (me.chatBannedUntil > System.currentTimeMillis()) {
            return error(ERROR_OWN_TEXT, "A moderator has banned you from the chat for now.");
        }
        if (thread == MODERATION_ROOM && text != null) {
            String refused = moderate(me, text.trim());
            if (refused != null) {
                return error(ERROR_OWN_TEXT, refused);
            }
        }
        if (text != null && !text.trim().isEmpty()) {
            Store.ChatLine line = store.addChatLine(thread, me, text);
            String type = r.text(Codes.CHAT_TYPE);
            if (type != null) {
                line.type = Request.toInt(type, -1);
                line.typed = true;
            }
        }
        return chatLines(thread, last);
    }

    /**
     * The poll of an open chat, and of an open game (7 @3): its state, players and teams as they
     * stand, and this player's answer to peace (214). The player in turn gets no players: their
     * credits are those of the turn in progress, which only the player's own game holds.
     */
    private Wbxml.Node refresh(Request r, Store.Account me) {
        Wbxml.Node body = chatSince(Request.child(r.body, Codes.CHAT_POLL));
        Store.OnlineGame game = store.games.get(Request.intAttr(Request.child(r.body, 7), Codes.ID, 0));
        if (game != null) {
            boolean inTurn = game.state == GAME_PLAYING && game.seats.indexOf(seatOf(game, me.id)) == game.positionInTurn;
            body.add(Wbxml.el(Codes.GAME).attr(Codes.STATE, game.state));
            if (!inTurn) {
                body.add(players(game));
            }
            teams(body, game);
            body.add(Wbxml.el(10).attr(Codes.ID, game.positionInTurn));
            if (seatOf(game, me.id) != null) {
                body.add(214, seatOf(game, me.id).alliance);
            }
        }
        return body;
    }

    private Wbxml.Node chatSince(Element poll) {
        if (poll == null) {
            return ok();
        }
        int thread = Request.intAttr(poll, Codes.GAME_ID, 0);
        String last = Request.attr(poll, Codes.LAST_ID);
        long since = 0;
        try {
            since = last == null ? 0 : Long.parseLong(last.trim());
        } catch (NumberFormatException e) {
            since = 0;
        }
        return chatLines(thread, since);
    }

    private Wbxml.Node chatLines(int thread, long since) {
        Wbxml.Node body = body();
        for (Store.ChatLine line : store.chatSince(thread, since)) {
            Wbxml.Node m = Wbxml.el(Codes.CHAT)
                    .attr(Codes.ID, line.id)
                    .attr(Codes.PLAYER_ID, line.senderId)
                    .attr(Codes.SENDER_NAME, line.senderName)
                    .attr(Codes.COUNTRY, line.country)
                    .attr(Codes.RIGHTS, 0)
                    .attr(Codes.TEXT, line.text)
                    .attr(Codes.TIME, line.time)
                    .attr(Codes.GAME_ID, line.thread);
            if (line.typed) {
                m.attr(Codes.CHAT_TYPE, line.type);
            }
            body.add(m);
        }
        return body;
    }

    // ---- private messages, notes, moderation ---------------------------------------------

    /** A private message (15 @5 to, @50 subject, @72 text, @315 the thread it answers, @202 link). */
    private Wbxml.Node sendPrivateMessage(Request r, Store.Account me) {
        Element sent = Request.child(r.body, Codes.TEXT);
        Store.Account to = store.accountsById.get(Request.intAttr(sent, Codes.PLAYER_ID, 0));
        if (to == null) {
            return error(ERROR_OWN_TEXT, "No such player.");
        }
        Store.PrivateMessage m = new Store.PrivateMessage();
        m.id = store.nextTimeId();
        m.time = m.id;
        long thread = 0;
        try {
            thread = Long.parseLong(orEmpty(Request.attr(sent, 315)).trim());
        } catch (NumberFormatException e) {
            thread = 0;
        }
        m.thread = thread > 0 ? thread : m.id;
        m.senderId = me.id;
        m.recipientId = to.id;
        m.subject = orEmpty(Request.attr(sent, 50));
        m.text = orEmpty(Request.attr(sent, 72));
        m.url = orEmpty(Request.attr(sent, 202));
        store.privateMessages.add(m);
        return ok();
    }

    /**
     * The private messages this player sent or received, as ChatHistoryRequest reads them (321 >
     * 15), and their states (330 @329: id, then recipient state | sender state << 4).
     */
    private Wbxml.Node privateMessages(Store.Account me) {
        Wbxml.Node list = Wbxml.el(Codes.PRIVATE_MESSAGES);
        StringBuilder states = new StringBuilder();
        for (Store.PrivateMessage m : store.privateMessages) {
            if (m.senderId != me.id && m.recipientId != me.id) {
                continue;
            }
            list.add(Wbxml.el(Codes.TEXT).attr(Codes.ID, m.id).attr(Codes.TEXT, m.text).attr(Codes.TIME, m.time)
                    .attr(202, m.url).attr(315, m.thread).attr(333, playerRef(m.senderId)).attr(334, playerRef(m.recipientId))
                    .attr(49, m.recipientState).attr(332, m.senderState).attr(322, m.subject));
            states.append(states.length() > 0 ? "," : "").append(m.id).append(',')
                    .append(m.recipientState | (m.senderState << 4));
        }
        return body().add(list).add(Wbxml.el(330).attr(329, states.toString()));
    }

    /**
     * A message from a tournament's organizer to its participants (15 @261 tournament, @50
     * subject, @72 text): each registered player gets it as a private message. The reply names
     * them (59) and numbers the report (@321: the messages kept so far), as SendGroupMessageRequest reads.
     */
    private Wbxml.Node messageToParticipants(Request r, Store.Account me) {
        Element sent = Request.child(r.body, Codes.TEXT);
        Wbxml.Node players = Wbxml.el(Codes.PLAYERS);
        long thread = store.nextTimeId();
        for (Integer id : participantIds(Request.intAttr(sent, Codes.TOURNAMENT_ID, 0))) {
            Store.Account to = store.accountsById.get(id);
            if (to == null) {
                continue;
            }
            Store.PrivateMessage m = new Store.PrivateMessage();
            m.id = store.nextTimeId();
            m.time = m.id;
            m.thread = thread;
            m.senderId = me.id;
            m.recipientId = to.id;
            m.subject = orEmpty(Request.attr(sent, 50));
            m.text = orEmpty(Request.attr(sent, 72));
            m.url = orEmpty(Request.attr(sent, 202));
            store.privateMessages.add(m);
            players.add(playerEntry(to));
        }
        return body().attr(Codes.PRIVATE_MESSAGES, store.privateMessages.size()).add(players);
    }

    /** The players this player has played games with, most recent game first. */
    private Wbxml.Node recentOpponents(Store.Account me) {
        Set<Integer> ids = new LinkedHashSet<Integer>();
        List<Store.OnlineGame> games = new ArrayList<Store.OnlineGame>(store.games.values());
        java.util.Collections.reverse(games);
        for (Store.OnlineGame game : games) {
            if (seatOf(game, me.id) != null) {
                for (Store.Seat seat : game.seats) {
                    if (seat.playerId > 0 && seat.playerId != me.id) {
                        ids.add(seat.playerId);
                    }
                }
            }
        }
        Wbxml.Node players = Wbxml.el(Codes.PLAYERS);
        for (Integer id : ids) {
            players.add(playerEntry(store.accountsById.get(id)));
        }
        return body().add(players);
    }

    /** "id,country,rights,name" as the client's PlayerInfo.parseFrom reads a message's sender and receiver. */
    private String playerRef(int id) {
        Store.Account a = store.accountsById.get(id);
        return a == null ? String.valueOf(id) : a.id + "," + a.country + "," + a.rights + "," + a.name;
    }

    /** New states of messages (321 > 15 @9 id, @49 state): the sender's own state or the receiver's. */
    private Wbxml.Node messageStates(Request r, Store.Account me) {
        for (Element e : Request.children(Request.child(r.body, Codes.PRIVATE_MESSAGES), Codes.TEXT)) {
            String id = Request.attr(e, Codes.LAST_ID);
            for (Store.PrivateMessage m : store.privateMessages) {
                if (String.valueOf(m.id).equals(id)) {
                    if (m.recipientId == me.id) {
                        m.recipientState = Request.intAttr(e, Codes.STATE, m.recipientState);
                    } else if (m.senderId == me.id) {
                        m.senderState = Request.intAttr(e, Codes.STATE, m.senderState);
                    }
                }
            }
        }
        return shopOk();
    }

    /**
     * Notes (97 scope, 3 on what, 384 text) are this player's own; they come back with the player
     * (15) and the game (386). Notes on a replay rename it.
     */
    private Wbxml.Node notes(Request r, Store.Account me) {
        int scope = r.intText(97, -1);
        int id = r.intText(Codes.ID, 0);
        String text = orEmpty(r.text(384));
        if (scope == SCOPE_REPLAY) {
            Store.OnlineGame game = store.games.get(id);
            if (game == null) {
                return error(ERROR_OWN_TEXT, "No such game.");
            }
            game.name = text;
        } else {
            me.notes.put(scope + ":" + id, text);
        }
        return ok();
    }

    /**
     * The Tube: finished games as TubeLinkRequest reads them (318 > 13 game, 20 name, 206 rated,
     * 211 team game, 161 players, 79 map, 51 map name, 184 theme); the featured queues (@97 7 and
     * 8) list only the games a moderator featured.
     */
    private Wbxml.Node tube(Request r, Store.Account me) {
        int mode = Request.intAttr(r.body, 97, 0);
        boolean featuredOnly = mode == FEATURED_BY_MOD || mode == FEATURED_BY_SERVER;
        Wbxml.Node body = body();
        for (Store.OnlineGame game : store.games.values()) {
            if (game.state != GAME_FINISHED || (featuredOnly && !game.featured)) {
                continue;
            }
            Store.StoredMap map = store.maps.get(game.levelId);
            body.add(Wbxml.el(318).add(Codes.GAME_ID, game.id).add(Codes.NAME, game.name).add(206, 0).add(211, 0)
                    .add(Codes.PLAYER_COUNT, game.seats.size()).add(Codes.LEVEL_ID, game.levelId)
                    .add(Codes.MAP, map != null ? map.name : Board.name(game.levelId))
                    .add(Codes.THEME, map != null ? map.theme : 0));
        }
        return body;
    }

    /**
     * A moderator's command, sent as a chat line to the moderators' room: /ban "name" ..., /fine
     * player "name" for N uc ..., /rename "name" "new name", /erase player bio "name", /rename team
     * ID new name, /erase team bio ID, /feature replay ID, /remove replay ID from featured.
     *
     * @return the text to show when the command cannot be done, or null when it was done
     */
    private String moderate(Store.Account me, String command) {
        if ((me.rights & MODERATOR_RIGHTS) == 0) {
            return "Only moderators can do this.";
        }
        java.util.regex.Matcher quoted = java.util.regex.Pattern.compile("\"([^\"]*)\"").matcher(command);
        List<String> names = new ArrayList<String>();
        while (quoted.find()) {
            names.add(quoted.group(1));
        }
        String[] words = command.trim().split("\\s+");
        Store.Account player = names.isEmpty() ? null : store.findAccount(names.get(0));
        if (command.startsWith("/rename team ") || command.startsWith("/erase team bio ")) {
            Store.Team team = store.teams.get(Request.toInt(words[command.startsWith("/rename") ? 2 : 3], 0));
            if (team == null) {
                return "No such team.";
            }
            if (command.startsWith("/erase")) {
                team.profile = "";
            } else if (words.length > 3) {
                team.name = command.trim().substring(command.indexOf(words[2]) + words[2].length()).trim();
            }
            return null;
        }
        if (command.startsWith("/feature replay ") || command.startsWith("/remove replay ")) {
            Store.OnlineGame game = store.games.get(Request.toInt(words[2], 0));
            if (game == null) {
                return "No such game.";
            }
            game.featured = command.startsWith("/feature");
            return null;
        }
        if (player == null) {
            return "No such player.";
        }
        if (command.startsWith("/ban ")) {
            player.chatBannedUntil = System.currentTimeMillis() + 24L * 3600 * 1000;
        } else if (command.startsWith("/fine player ")) {
            java.util.regex.Matcher amount = java.util.regex.Pattern.compile(" for (\\d+) uc").matcher(command);
            if (!amount.find()) {
                return "Say the fine: for N uc.";
            }
            int fine = Integer.parseInt(amount.group(1));
            player.coins -= fine;
            // No item was bought: the client lists an entry without one by its source (6, the one it
            // falls back on) and its notes, here the reason given ("... with reason \"...\"").
            record(player, -1, 1, -fine, player.coins, 6).notes = names.size() > 1 ? names.get(1) : "";
        } else if (command.startsWith("/rename ") && names.size() > 1) {
            if (store.findAccount(names.get(1)) != null) {
                return "This name is taken.";
            }
            store.rename(player, names.get(1));
        } else if (command.startsWith("/erase player bio ")) {
            player.profile = "";
        } else {
            return "Unknown command.";
        }
        return null;
    }

    // ---- games -----------------------------------------------------------------------------

    private Wbxml.Node createGame(Request r, Store.Account me) {
        Store.OnlineGame game = store.createGame();
        game.name = r.text(Codes.NAME);
        game.levelId = r.intText(Codes.LEVEL_ID, 0);
        // As GameMapCommand sends them: 140 the turn time limit, 206 0 for unrated, 211 1 for teams.
        game.timeLimit = r.intText(140, 0);
        game.rated = r.intText(206, 1) != 0;
        game.team = r.intText(Codes.TEAM, 0) != 0;
        Store.Seat own = new Store.Seat();
        own.playerId = me.id;
        own.seatState = SEAT_OCCUPIED;
        own.race = race(r.intText(174, -1), 0);
        game.seats.add(own);
        for (Element seat : Request.children(Request.child(r.body, Codes.PLAYERS), Codes.PLAYER)) {
            Store.Seat s = new Store.Seat();
            s.seatState = Request.intText(seat, Codes.SEAT, 0);
            s.playerId = Request.intText(seat, Codes.PLAYER_ID, 0);
            // The client sends an open seat as taken by player 0.
            if (s.seatState == SEAT_OCCUPIED && s.playerId == 0) {
                s.seatState = SEAT_OPEN;
            }
            s.invited = s.playerId > 0;
            game.seats.add(s);
        }
        seatSides(game, Request.text(Request.child(r.body, Codes.TEAM_LIST), Codes.TEAM_ID));
        if (game.seats.size() < 2) {
            game.seats.add(new Store.Seat());
        }
        return body().add(Codes.GAME_ID, game.id);
    }

    /**
     * A random game: the first player to ask on a leaderboard waits (the reply names nobody); the
     * next one gets a game with the waiting player, on a two-player map every client ships.
     */
    private Wbxml.Node randomOpponent(Request r, Store.Account me) {
        int board = r.intText(247, 0);
        Store.Account other = store.accountsById.get(store.randomWaiting.get(board));
        if (other == null || other.id == me.id) {
            store.randomWaiting.put(board, me.id);
            return ok();
        }
        store.randomWaiting.remove(board);
        Store.OnlineGame game = store.createGame();
        game.name = other.name + " - " + me.name;
        game.levelId = RANDOM_GAME_LEVEL;
        // The ask (46) sends no turn time: the create screen's default, a day.
        game.timeLimit = 24 * 60;
        for (Store.Account a : new Store.Account[] {other, me}) {
            Store.Seat seat = new Store.Seat();
            seat.playerId = a.id;
            seat.seatState = SEAT_OCCUPIED;
            seat.race = a == me ? r.intText(Codes.RACE, -1) : -1;
            game.seats.add(seat);
        }
        start(game);
        return body().add(playerEntry(other));
    }

    /**
     * The games not started that have an open seat, but none this player sits in, as the client's
     * GamesPageRequest asks: rated (206, 0 for unrated, else rated) and team games (211 1, else
     * not), the same flags the game was made with; in the sort order 224 (the client's
     * OpenGameSettings.SortOrder): 1 by name, 2 by seats, 3 by turn time limit, 4 by seats still
     * open; else, as it is by default, by date made.
     */
    private Wbxml.Node openGames(Request r, Store.Account me) {
        boolean rated = r.intText(206, 1) != 0;
        boolean team = r.intText(Codes.TEAM, 0) != 0;
        List<Store.OnlineGame> games = new ArrayList<Store.OnlineGame>();
        for (Store.OnlineGame game : store.games.values()) {
            boolean open = false;
            boolean mine = false;
            for (Store.Seat seat : game.seats) {
                open |= seat.seatState == SEAT_OPEN;
                mine |= seat.playerId == me.id;
            }
            if (game.state == 0 && open && !mine && game.rated == rated && game.team == team) {
                games.add(game);
            }
        }
        switch (r.intText(224, 0)) {
            case 1:
                games.sort(Comparator.comparing((Store.OnlineGame g) -> String.valueOf(g.name), String.CASE_INSENSITIVE_ORDER));
                break;
            case 2:
                games.sort(Comparator.comparingInt(g -> g.seats.size()));
                break;
            case 3:
                games.sort(Comparator.comparingInt(g -> g.timeLimit));
                break;
            case 4:
                games.sort(Comparator.comparingInt(g -> (int) g.seats.stream().filter(seat -> seat.seatState == SEAT_OPEN).count()));
                break;
            default:
                break;
        }
        Wbxml.Node body = body();
        for (Store.OnlineGame game : games) {
            body.add(gameEntry(Codes.GAME_ENTRY, game, me));
        }
        return body;
    }

    /** Seats the player in the open seat asked for (143), or the one invited to, or else in the first open one. */
    private Wbxml.Node takeSeat(Request r, Store.Account me) {
        Store.OnlineGame game = store.games.get(r.intText(Codes.GAME_ID, 0));
        if (game == null) {
            return error(ERROR_OWN_TEXT, "No such game.");
        }
        // With a team (248) the player's team takes the game's open side, as his room fills it.
        Store.Team team = store.teams.get(r.intText(Codes.TEAM_ID, 0));
        if (team != null) {
            return game.teams[1] == 0 ? seatTeam(game, 1, team) : error(ERROR_OWN_TEXT, "This seat is taken.");
        }
        int position = r.intText(Codes.POSITION, -1);
        for (int i = 0; i < game.seats.size(); i++) {
            Store.Seat seat = game.seats.get(i);
            if ((seat.seatState == SEAT_OPEN || seat.invited && seat.playerId == me.id) && (position < 0 || position == i)) {
                seat.playerId = me.id;
                seat.seatState = SEAT_OCCUPIED;
                seat.invited = false;
                seat.race = race(r.intText(Codes.RACE, -1), i);
                return ok();
            }
        }
        return error(ERROR_OWN_TEXT, "This seat is taken.");
    }

    /**
     * Leaving a game not started frees the seat (a game nobody sits in any more is gone);
     * leaving a game in play is giving it up.
     */
    private Wbxml.Node leaveGame(Request r, Store.Account me) {
        Store.OnlineGame game = store.games.get(r.intText(Codes.GAME_ID, 0));
        if (game != null && game.state == GAME_PLAYING) {
            return giveUp(game, me.id, PLAYER_SURRENDERED);
        }
        if (game != null && game.state == 0) {
            boolean anyoneLeft = false;
            for (Store.Seat seat : game.seats) {
                if (seat.playerId == me.id) {
                    seat.playerId = 0;
                    seat.seatState = SEAT_OPEN;
                }
                anyoneLeft |= seat.playerId > 0 && store.accountsById.containsKey(seat.playerId);
            }
            if (!anyoneLeft) {
                store.games.remove(game.id);
            }
        }
        return ok();
    }

    /** A finished game leaves this player's list (the others keep it); any other game is left. */
    private Wbxml.Node removeFromList(Request r, Store.Account me) {
        Store.OnlineGame game = store.games.get(r.intText(Codes.GAME_ID, 0));
        if (game != null && game.state == GAME_FINISHED) {
            game.deletedBy.add(me.id);
            return ok();
        }
        return leaveGame(r, me);
    }

    private Wbxml.Node currentGames(Store.Account me) {
        Wbxml.Node body = body();
        for (Store.OnlineGame game : store.games.values()) {
            if (seatOf(game, me.id) != null && !game.deletedBy.contains(me.id)) {
                body.add(gameEntry(Codes.GAME_ENTRY, game, me));
            }
        }
        return dailyChallenge(body);
    }

    private Wbxml.Node gamesById(Request r, Store.Account me) {
        Wbxml.Node body = body();
        String ids = r.text(Codes.GAME_VERSIONS);
        if (ids != null) {
            for (String id : ids.split(",")) {
                Store.OnlineGame game = store.games.get(Request.toInt(id.split(":")[0], 0));
                if (game != null) {
                    body.add(gameEntry(Codes.GAME_ENTRY, game, me));
                }
            }
        }
        return body;
    }

    /** The players of a game; 3 is its owner starting it, 6 resets a seat. */
    private Wbxml.Node gamePlayers(Request r) {
        Store.OnlineGame game = store.games.get(r.intText(Codes.GAME_ID, 0));
        if (game != null && r.command == 3 && game.state == 0) {
            start(game);
        }
        return game == null ? error(ERROR_OWN_TEXT, "No such game.") : body().add(players(game));
    }

    /**
     * A game starts with its seated players playing, in the first round, the first of them in turn.
     * A seat that asked for any race gets one: the client's races (1 to 3) in turn by seat.
     */
    private static void start(Store.OnlineGame game) {
        game.state = GAME_PLAYING;
        game.round = 1;
        game.positionInTurn = -1;
        game.turnStart = System.currentTimeMillis();
        for (int i = 0; i < game.seats.size(); i++) {
            Store.Seat seat = game.seats.get(i);
            seat.state = seat.playerId > 0 ? PLAYER_PLAYING : seat.state;
            seat.race = race(seat.race, i);
            if (seat.state == PLAYER_PLAYING && game.positionInTurn < 0) {
                game.positionInTurn = i;
            }
        }
        game.positionInTurn = Math.max(0, game.positionInTurn);
    }

    /**
     * The race of a seat taken (and of every seat at the start), as the room's map preview draws its
     * bases: the one asked for, else (for the client's Race.Invalid, 0, or none) one by seat in turn.
     */
    private static int race(int asked, int position) {
        return asked >= FIRST_RACE && asked <= LAST_RACE ? asked : FIRST_RACE + position % LAST_RACE;
    }

    /**
     * The game as its players load it: its fields and players, and once started its position after
     * the turns ended so far: the bases' owners (32) and the units (30), after the players; its
     * turns come with the replay (29). A map uploaded here comes first (51) when the client asks for it.
     */
    private Wbxml.Node gameState(Request r, Store.Account me) {
        Store.OnlineGame game = store.games.get(r.intText(Codes.GAME_ID, 0));
        if (game == null) {
            return error(ERROR_OWN_TEXT, "No such game.");
        }
        Wbxml.Node map = uploaded(game);
        Board board = game.state == 0 ? null : Board.of(game, map);
        Wbxml.Node entry = gameEntry(Codes.GAME, game, me);
        Wbxml.Node body = body();
        // A client that holds no map of the game asks for it (19); a level it ships it builds itself.
        if (r.intText(19, 0) != 0 && map != null) {
            body.add(map);
        }
        return body.add(board == null ? entry : entry.add(board.bases).add(board.units));
    }

    /**
     * A game as the client's GameRequest.parseGame and GameStateRequest.loadGameFields read it: 20 the
     * name of a map uploaded here (the client has the others' names), 57 the seat in turn, 63 the
     * round, 73 the turn time limit (minutes), once started 58 the seconds left in the turn in
     * progress, 194 the time of its last action (the count of actions played), 291 archived, 319 a
     * finished result this player has not acknowledged yet, 386 this player's notes on it, 211 only
     * on a team game, with its teams (251) once it has one; 206 rated, 314 its map rated as the
     * client registers it.
     */
    private Wbxml.Node gameEntry(int code, Store.OnlineGame game, Store.Account me) {
        Wbxml.Node entry = Wbxml.el(code)
                .attr(Codes.ID, game.id)
                .attr(Codes.LEVEL_ID, game.levelId)
                .attr(20, store.maps.containsKey(game.levelId) ? store.maps.get(game.levelId).name : null)
                .attr(Codes.STATE, game.state)
                .attr(Codes.PLAYER_COUNT, game.seats.size())
                .attr(57, game.positionInTurn)
                .attr(63, game.round)
                .attr(206, game.rated ? 1 : 0)
                .attr(314, Board.rated(game.levelId) ? 1 : 0)
                .attr(73, game.timeLimit)
                .attr(58, game.state == GAME_PLAYING ? game.timeLimit * 60 - (System.currentTimeMillis() - game.turnStart) / 1000 : null)
                .attr(194, game.actions.size())
                .attr(291, game.archivedBy.contains(me.id) ? 1 : 0)
                .attr(319, game.state == GAME_FINISHED && !game.acknowledgedBy.contains(me.id) ? 1 : 0)
                .attr(384, game.name)
                .attr(386, me.notes.get(SCOPE_GAME + ":" + game.id))
                .attr(Codes.TEAM, game.team ? 1 : null);
        return teams(entry.add(players(game)), game);
    }

    /** Adds a team game's teams (251), once it has one, as GameRequest.parsePlayers reads them. */
    private Wbxml.Node teams(Wbxml.Node to, Store.OnlineGame game) {
        Wbxml.Node teams = Wbxml.el(Codes.TEAM_LIST);
        for (int id : game.teams) {
            if (store.teams.containsKey(id)) {
                teams.add(teamEntry(store.teams.get(id)));
            }
        }
        return teams.children.isEmpty() ? to : to.add(teams);
    }

    /**
     * The seats; once the game has started, each seat's credits (69) and statistics as its position
     * has them: 159 credits spent, 209/225 units killed and their cost, 210/226 units lost and their
     * cost, 340 by unit type "unitId,purchased,enemyKilled,friendlyKilled" by ';', and 341 the
     * minutes of its ended turns, as GamePlayerStats.load reads them.
     */
    private Wbxml.Node players(Store.OnlineGame game) {
        Board board = game.state == 0 ? null : Board.of(game, uploaded(game));
        Wbxml.Node players = Wbxml.el(Codes.PLAYERS);
        for (int i = 0; i < game.seats.size(); i++) {
            Store.Seat seat = game.seats.get(i);
            Wbxml.Node p = Wbxml.el(Codes.PLAYER)
                    .attr(Codes.POSITION, i)
                    .attr(Codes.SEAT, seat.seatState)
                    .attr(Codes.STATE, game.state == 0 ? (seat.playerId > 0 ? (seat.invited ? PLAYER_PENDING : PLAYER_PLAYING) : -1) : seat.state)
                    .attr(Codes.RACE, seat.race);
            Store.Account a = store.accountsById.get(seat.playerId);
            if (a != null) {
                p.attr(Codes.ID, a.id).attr(Codes.NAME, a.name).attr(Codes.SCORE, a.score).attr(Codes.COUNTRY, a.country)
                        .attr(344, seat.ready ? 1 : 0)
                        .attr(345, seat.state == PLAYER_WON ? (seat.claimed ? REWARD_CLAIMED : REWARD_AVAILABLE) : 0)
                        .attr(214, seat.alliance)
                        .attr(69, board == null ? null : board.credits[i]);
                if (board != null) {
                    GamePlayerStats stats = board.stats[i];
                    p.attr(159, stats.getCreditSpent()).attr(209, stats.getNumUnitsKilled()).attr(210, stats.getNumUnitsLost())
                            .attr(225, stats.getCostUnitsKilled()).attr(226, stats.getCostUnitsLost()).attr(341, seat.turnTime / 60000)
                            .attr(340, stats.unitStats.stream().map(u -> u.unitId + "," + u.purchasedCount + "," + u.enemyKilled
                                    + "," + u.friendlyKilled).collect(Collectors.joining(";")));
                }
            }
            players.add(p);
        }
        return players;
    }

    private static Store.Seat seatOf(Store.OnlineGame game, int playerId) {
        for (Store.Seat seat : game.seats) {
            if (seat.playerId == playerId && playerId > 0) {
                return seat;
            }
        }
        return null;
    }

    // ---- turns -----------------------------------------------------------------------------

    /**
     * The end of a turn (9): its actions (148 > 194) are kept, the turn passes to the next seat
     * still playing, and the reply names it (57), as ActionListCommand.parseActionResponse reads.
     */
    private Wbxml.Node endTurn(Request r, Store.Account me) {
        Store.OnlineGame game = store.games.get(r.intText(Codes.GAME_ID, 0));
        Store.Seat seat = game == null ? null : seatOf(game, me.id);
        if (seat == null || game.state != GAME_PLAYING) {
            return error(ERROR_OWN_TEXT, "This game is not being played.");
        }
        if (game.seats.indexOf(seat) != game.positionInTurn) {
            return error(ERROR_OWN_TEXT, "It is not your turn.");
        }
        game.pending.clear();
        keepActions(game.actions, game.positionInTurn, r);
        passTurn(game);
        return body().add(57, game.positionInTurn).add(players(game));
    }

    /** The actions of the turn in progress, saved by the player in turn (91): they replace the last ones saved. */
    private Wbxml.Node saveTurn(Request r, Store.Account me) {
        Store.OnlineGame game = store.games.get(r.intText(Codes.GAME_ID, 0));
        Store.Seat seat = game == null ? null : seatOf(game, me.id);
        if (seat == null || game.seats.indexOf(seat) != game.positionInTurn) {
            return error(ERROR_OWN_TEXT, "It is not your turn.");
        }
        game.pending.clear();
        keepActions(game.pending, game.positionInTurn, r);
        return ok();
    }

    private static void keepActions(List<Store.TurnAction> into, int owner, Request r) {
        for (Element action : Request.children(Request.child(r.body, 148), 194)) {
            Store.TurnAction kept = new Store.TurnAction();
            kept.owner = owner;
            kept.action = action;
            into.add(kept);
        }
    }

    /**
     * The next seat still playing gets the turn, kept with the actions; going round past the last
     * seat starts a new round.
     */
    private static void passTurn(Store.OnlineGame game) {
        game.seats.get(game.positionInTurn).turnTime += System.currentTimeMillis() - game.turnStart;
        int count = game.seats.size();
        for (int step = 1; step <= count; step++) {
            int next = (game.positionInTurn + step) % count;
            if (game.seats.get(next).state == PLAYER_PLAYING) {
                if (next <= game.positionInTurn) {
                    game.round++;
                }
                game.positionInTurn = next;
                game.turnStart = System.currentTimeMillis();
                Store.TurnAction change = new Store.TurnAction();
                change.owner = next;
                game.actions.add(change);
                return;
            }
        }
    }

    /** Skips the turn of the player named (115) when it is theirs. */
    private Wbxml.Node skipTurn(Request r) {
        Store.OnlineGame game = store.games.get(r.intText(Codes.GAME_ID, 0));
        Store.Seat seat = game == null ? null : seatOf(game, r.intText(115, 0));
        if (seat != null && game.state == GAME_PLAYING && game.seats.indexOf(seat) == game.positionInTurn) {
            game.pending.clear();
            passTurn(game);
        }
        return ok();
    }

    /** A player (5) leaves a game in play: given up by themselves, removed by another. */
    private Wbxml.Node removePlayer(Request r, Store.Account me) {
        Store.OnlineGame game = store.games.get(r.intText(Codes.GAME_ID, 0));
        int playerId = r.intText(Codes.PLAYER_ID, 0);
        if (game == null || game.state != GAME_PLAYING) {
            return error(ERROR_OWN_TEXT, "This game is not being played.");
        }
        return giveUp(game, playerId, playerId == me.id ? PLAYER_SURRENDERED : PLAYER_REMOVED);
    }

    /**
     * The player is out of the game; when the one in turn leaves, the turn passes on. When only
     * one player is left playing, the game is over and that player has won.
     */
    private static Wbxml.Node giveUp(Store.OnlineGame game, int playerId, int state) {
        Store.Seat seat = seatOf(game, playerId);
        if (seat == null || seat.state != PLAYER_PLAYING) {
            return error(ERROR_OWN_TEXT, "This player is not playing.");
        }
        seat.state = state;
        if (game.seats.indexOf(seat) == game.positionInTurn) {
            game.pending.clear();
            passTurn(game);
        }
        Store.Seat last = null;
        int playing = 0;
        for (Store.Seat s : game.seats) {
            if (s.state == PLAYER_PLAYING) {
                playing++;
                last = s;
            }
        }
        if (playing == 1) {
            last.state = PLAYER_WON;
            game.state = GAME_FINISHED;
        }
        return ok();
    }

    /**
     * The turns played since the time asked for (194 @3; none: all of them), as ReplayRequest
     * reads them: each action with the seat that played it (143), each change of turn as the type
     * REPLAY_FORWARD_PLAYER_IN_TURN_CHANGED (@3) with the seat now in turn. The player in turn also gets
     * the actions they saved of the turn in progress. A backward ask (194 @213 = 1) gets the actions
     * since the asker's own last turn ended, with no change of turn: the client's step back would
     * pass the turn on from the asker; in a change's place come the bases it handed over
     * (REPLAY_BASE_CAPTURED). Each ended turn's action carries what it changed as
     * the client's replay played it (31, Board), which the client's step back rewinds to. A
     * finished game's turns end with REPLAY_FORWARD_GAME_FINISHED.
     */
    private Wbxml.Node replay(Request r, Store.Account me) {
        Store.OnlineGame game = store.games.get(r.intText(Codes.GAME_ID, 0));
        if (game == null) {
            return error(ERROR_OWN_TEXT, "No such game.");
        }
        Element asked = Request.child(r.body, 194);
        int since = (int) Math.max(0, Request.toInt(Request.attr(asked, Codes.ID), 0));
        List<Store.TurnAction> turns = new ArrayList<Store.TurnAction>(game.actions.subList(Math.min(since, game.actions.size()), game.actions.size()));
        Store.Seat seat = seatOf(game, me.id);
        boolean backward = seat != null && Request.intAttr(asked, 213, 0) == 1;
        if (backward) {
            // Backward: the turns since the asker's own last turn ended, at the change after its actions.
            since = 0;
            for (int i = 1; i < game.actions.size(); i++) {
                if (game.actions.get(i).action == null && game.actions.get(i - 1).owner == game.seats.indexOf(seat)) {
                    since = i + 1;
                }
            }
            turns = game.actions.subList(since, game.actions.size());
        } else if (seat != null && game.seats.indexOf(seat) == game.positionInTurn) {
            turns.addAll(game.pending);
        }
        Board board = game.state == 0 ? null : Board.of(game, uploaded(game));
        Wbxml.Node list = Wbxml.el(148);
        for (Store.TurnAction turn : turns) {
            if (turn.action != null || !backward) {
                Wbxml.Node action = replayAction(turn);
                if (board != null && board.affected.containsKey(turn)) {
                    action.children.addAll(board.affected.get(turn));
                }
                list.add(action);
            } else if (board != null && board.captured.containsKey(turn)) {
                // the bases that change of turn handed over, which the step back gives back first
                list.children.addAll(board.captured.get(turn));
            }
        }
        if (game.state == GAME_FINISHED && !backward) {
            list.add(Wbxml.el(194).attr(Codes.POSITION, game.positionInTurn).attr(Codes.ID, Action.ActionType.REPLAY_FORWARD_GAME_FINISHED.ordinal()));
        }
        return body().add(gameEntry(Codes.GAME, game, me)).add(list);
    }

    /** An action as the client sent it (fields as children) in the replay's form (positions as attributes), or a change of turn. */
    private static Wbxml.Node replayAction(Store.TurnAction turn) {
        Element a = turn.action;
        Wbxml.Node node = Wbxml.el(194).attr(Codes.POSITION, turn.owner);
        if (a == null) {
            // the turn passing to that seat, as Board plays it
            return node.attr(Codes.ID, Action.ActionType.REPLAY_FORWARD_PLAYER_IN_TURN_CHANGED.ordinal());
        }
        node.attr(Codes.ID, Request.text(a, Codes.ID));
        for (int code : new int[] {164, 116}) {
            Element position = Request.child(a, code);
            if (position != null) {
                node.add(Wbxml.el(code).attr(23, Request.text(position, 23)).attr(24, Request.text(position, 24))
                        .attr(25, Request.text(position, 25)));
            }
        }
        for (int code : new int[] {71, 132, 152}) {
            if (Request.text(a, code) != null) {
                node.add(code, Request.text(a, code));
            }
        }
        return node;
    }

    /**
     * Peace, from the pause menu (7): with 68 the player offers it or, to an offer, agrees; without
     * it refuses. An offer asks the other players still playing; a refusal tells those who offered
     * that it was refused. When all players still playing agree, the game is finished, drawn. The
     * reply holds the game's state (48 @3) and the player's answer (@214).
     */
    private Wbxml.Node peace(Request r, Store.Account me) {
        Store.OnlineGame game = store.games.get(r.intText(Codes.GAME_ID, 0));
        Store.Seat seat = game == null ? null : seatOf(game, me.id);
        if (seat == null || game.state != GAME_PLAYING || seat.state != PLAYER_PLAYING) {
            return error(ERROR_OWN_TEXT, "This game is not being played.");
        }
        boolean yes = r.text(68) != null;
        boolean agreed = true;
        for (Store.Seat s : game.seats) {
            if (s.state != PLAYER_PLAYING) {
                continue;
            }
            if (s == seat) {
                s.alliance = yes ? PEACE_YES : PEACE_NONE;
            } else if (yes) {
                s.alliance = s.alliance == PEACE_YES ? PEACE_YES : PEACE_ASKED;
            } else {
                s.alliance = s.alliance == PEACE_YES ? PEACE_REFUSED : PEACE_NONE;
            }
            agreed &= s.alliance == PEACE_YES;
        }
        if (agreed) {
            for (Store.Seat s : game.seats) {
                s.state = s.state == PLAYER_PLAYING ? PLAYER_DRAW : s.state;
            }
            game.state = GAME_FINISHED;
        }
        return body().add(Wbxml.el(Codes.GAME).attr(Codes.ID, game.state).attr(214, seat.alliance));
    }

    /** The game's owner invites a player (5) to a seat (143) before the start. */
    private Wbxml.Node inviteToSeat(Request r) {
        Store.OnlineGame game = store.games.get(r.intText(Codes.GAME_ID, 0));
        int position = r.intText(Codes.POSITION, -1);
        Store.Account invited = store.accountsById.get(r.intText(Codes.PLAYER_ID, 0));
        if (game == null || invited == null || position < 0 || position >= game.seats.size() || game.state != 0) {
            return error(ERROR_OWN_TEXT, "No such seat or player.");
        }
        Store.Seat seat = game.seats.get(position);
        seat.playerId = invited.id;
        seat.seatState = SEAT_OCCUPIED;
        seat.invited = true;
        return ok();
    }

    /** A seat's state (46) set by the game's owner before the start. */
    private Wbxml.Node seatState(Request r) {
        Store.OnlineGame game = store.games.get(r.intText(Codes.GAME_ID, 0));
        int position = r.intText(Codes.POSITION, -1);
        if (game == null || position < 0 || position >= game.seats.size()) {
            return error(ERROR_OWN_TEXT, "No such seat.");
        }
        Store.Seat seat = game.seats.get(position);
        seat.seatState = r.intText(46, seat.seatState);
        if (seat.seatState != SEAT_OCCUPIED) {
            seat.playerId = 0;
        }
        return ok();
    }

    /** Archives the game for this player, or takes it out of the archive again. */
    private Wbxml.Node archive(Request r, Store.Account me) {
        Store.OnlineGame game = store.games.get(r.intText(Codes.GAME_ID, 0));
        if (game == null) {
            return shopRefused(0, "No such game.");
        }
        if (!game.archivedBy.remove(me.id)) {
            game.archivedBy.add(me.id);
        }
        return shopOk();
    }

    /** Sets or clears this player's flag on the game (@318), which the game's players see (344). */
    private Wbxml.Node markGame(Request r, Store.Account me) {
        Store.OnlineGame game = store.games.get(r.intText(Codes.GAME_ID, 0));
        Store.Seat seat = game == null ? null : seatOf(game, me.id);
        if (seat == null) {
            return shopRefused(0, "You are not in this game.");
        }
        seat.ready = Request.intAttr(r.body, 318, 0) != 0;
        return shopOk();
    }

    /** The winner collects the reward of the game (13 @), once: the bonus coins. */
    private Wbxml.Node claimReward(Request r, Store.Account me) {
        Store.OnlineGame game = store.games.get(Request.intAttr(r.body, Codes.GAME_ID, 0));
        Store.Seat seat = game == null ? null : seatOf(game, me.id);
        if (seat == null || seat.state != PLAYER_WON || seat.claimed) {
            return shopRefused(0, "There is no reward to collect.");
        }
        seat.claimed = true;
        me.coins += WIN_BONUS_COINS;
        record(me, -1, 1, WIN_BONUS_COINS, me.coins, 6);
        // The reward (@349 item, @348 quantity, @343 time to the next one) and the new balance.
        return shopOk().attr(349, GIFT_TO_PLAYER).attr(348, WIN_BONUS_COINS).attr(343, 0).add(profile(me));
    }

    /** The player has seen the result of the finished game. */
    private Wbxml.Node acknowledge(Request r, Store.Account me) {
        Store.OnlineGame game = store.games.get(r.intText(Codes.GAME_ID, 0));
        if (game == null) {
            return shopRefused(0, "No such game.");
        }
        game.acknowledgedBy.add(me.id);
        return shopOk();
    }

    // ---- maps ------------------------------------------------------------------------------

    private Wbxml.Node uploadMap(Request r, Store.Account me) {
        Element element = Request.child(r.body, Codes.MAP);
        if (element == null) {
            return shopRefused(0, "No map was sent.");
        }
        Store.StoredMap map = store.createMap();
        map.element = element;
        map.name = Request.attr(element, Codes.NAME);
        map.players = Request.intAttr(element, Codes.MAX_PLAYERS, 2);
        map.theme = Request.intAttr(element, Codes.THEME, 0);
        map.authorId = me.id;
        map.authorName = me.name;
        return shopOk();
    }

    /** Renames a map of this player's and sets its description (51 @3 map, @20 name, @236 description). */
    private Wbxml.Node saveMap(Request r, Store.Account me) {
        Element sent = Request.child(r.body, Codes.MAP);
        Store.StoredMap map = store.maps.get(Request.intAttr(sent, Codes.ID, 0));
        if (map == null || map.authorId != me.id) {
            return error(ERROR_OWN_TEXT, "This is not one of your maps.");
        }
        map.name = Request.attr(sent, Codes.NAME) == null ? map.name : Request.attr(sent, Codes.NAME);
        map.description = Request.attr(sent, 236);
        return ok();
    }

    /**
     * Publishes a map or takes it back (51 @3 map, @258 published): the client sends it from the
     * details of a map the player did not write (MapDetailsScene).
     */
    private Wbxml.Node publishMap(Request r, Store.Account me) {
        Element sent = Request.child(r.body, Codes.MAP);
        Store.StoredMap map = store.maps.get(Request.intAttr(sent, Codes.ID, 0));
        if (map == null) {
            return error(ERROR_OWN_TEXT, "No such map.");
        }
        map.published = Request.intAttr(sent, 258, 0) != 0;
        return ok();
    }

    /** A player's vote on a map (13, or 79 when 13 is 0; 234 present: a good one). */
    private Wbxml.Node rateMap(Request r) {
        int id = r.intText(Codes.GAME_ID, 0);
        Store.StoredMap map = store.maps.get(id > 0 ? id : r.intText(Codes.LEVEL_ID, 0));
        if (map != null) {
            map.ratingCount++;
            map.ratingSum += r.text(234) != null ? 1 : 0;
        }
        return ok();
    }

    /** How many games were made on the map asked for (79), the count MapDetailsScene shows. */
    private Wbxml.Node gamesOnMap(Request r) {
        int levelId = r.intText(Codes.LEVEL_ID, 0);
        int count = 0;
        for (Store.OnlineGame game : store.games.values()) {
            count += game.levelId == levelId ? 1 : 0;
        }
        return body().add(Codes.LIST, count);
    }

    private Wbxml.Node mapList() {
        Wbxml.Node list = Wbxml.el(Codes.LIST);
        for (Store.StoredMap map : store.maps.values()) {
            list.add(mapHeader(map).add(author(map)));
        }
        return body().add(list);
    }

    private Wbxml.Node mapHeader(Store.StoredMap map) {
        return Wbxml.el(Codes.MAP)
                .attr(Codes.ID, map.id)
                .attr(Codes.NAME, map.name)
                .attr(Codes.THEME, map.theme)
                .attr(Codes.MAX_PLAYERS, map.players)
                .attr(140, 1)
                .attr(258, map.published ? 1 : 0)
                .attr(234, map.ratingSum)
                .attr(235, map.ratingCount);
    }

    private Wbxml.Node author(Store.StoredMap map) {
        Store.Account a = store.accountsById.get(map.authorId);
        return Wbxml.el(Codes.PLAYER)
                .attr(Codes.PLAYER_ID, map.authorId)
                .attr(Codes.NAME, map.authorName)
                .attr(Codes.SCORE, a == null ? 1500 : a.score)
                .attr(Codes.COUNTRY, a == null ? "UW" : a.country);
    }

    /**
     * The client uploads a map with its tiles (22 @117 x, @150 y, @162 kind), units (76 > 70 >
     * 61 player > 31 @97 kind) and bases (76 > 173 > 61 player > 109) apart, and reads a download
     * tile by tile (22 @23 x, @24 y, @26 kind), each followed by its unit (121 @137 player, @188
     * kind) and base (27 @3 player).
     */
    private Wbxml.Node downloadMap(Request r) {
        Store.StoredMap map = store.maps.get(r.intText(Codes.LEVEL_ID, 0));
        if (map == null) {
            // Not uploaded here (a level the client ships, or none): the reply holds no map.
            return ok();
        }
        return body().add(download(map));
    }

    /** A map uploaded here (51) as the client reads its download. */
    private Wbxml.Node download(Store.StoredMap map) {
        Element up = map.element;
        Wbxml.Node down = mapHeader(map);
        // The upload gives the width and height one larger than the board; a download gives them as they are.
        down.attr(113, map.name).attr(53, Request.intAttr(up, 53, 1) - 1).attr(54, Request.intAttr(up, 54, 1) - 1);
        for (int code : new int[] {153, 52, 123, 193, 236}) {
            down.attr(code, Request.attr(up, code));
        }
        down.add(author(map));
        Element unitsAndBases = Request.child(up, 76);
        for (Element tile : Request.children(Request.child(up, 21), 22)) {
            String x = Request.attr(tile, 117);
            String y = Request.attr(tile, 150);
            down.add(Wbxml.el(22).attr(23, x).attr(24, y).attr(26, Request.attr(tile, 162)));
            for (Element owner : Request.children(Request.child(unitsAndBases, 70), Codes.PLAYER)) {
                for (Element unit : Request.children(owner, 31)) {
                    if (x.equals(Request.attr(unit, 23)) && y.equals(Request.attr(unit, 24))) {
                        down.add(Wbxml.el(121).attr(137, Request.text(owner, Codes.ID)).attr(188, Request.attr(unit, 97)));
                    }
                }
            }
            for (Element owner : Request.children(Request.child(unitsAndBases, 173), Codes.PLAYER)) {
                for (Element base : Request.children(owner, 109)) {
                    if (x.equals(Request.attr(base, 23)) && y.equals(Request.attr(base, 24))) {
                        down.add(Wbxml.el(27).attr(Codes.ID, Request.text(owner, Codes.ID)));
                    }
                }
            }
        }
        String state = Request.text(up, 366);
        if (state != null) {
            down.add(366, state);
        }
        return down;
    }

    /** The game's map as the client downloads it, if it was uploaded here (null: a level the client ships). */
    private Wbxml.Node uploaded(Store.OnlineGame game) {
        Store.StoredMap map = store.maps.get(game.levelId);
        return map == null ? null : download(map);
    }

    // ---- teams -----------------------------------------------------------------------------

    private Wbxml.Node team(Request r, Store.Account me) {
        Store.Team team;
        if (r.command == 41) {
            int id = r.intText(Codes.TEAM_ID, 0);
            team = id > 0 ? store.teams.get(id) : findTeam(r.text(Codes.TEAM));
        } else {
            Element sent = Request.child(r.body, Codes.TEAM);
            team = r.command == 43 ? store.createTeam() : store.teams.get(Request.intAttr(sent, Codes.ID, 0));
            if (team == null || sent == null) {
                return error(ERROR_OWN_TEXT, "No such team.");
            }
            if (Request.attr(sent, Codes.NAME) != null) {
                team.name = Request.attr(sent, Codes.NAME);
            }
            team.country = Request.attr(sent, Codes.COUNTRY);
            team.profile = Request.attr(sent, Codes.PROFILE);
            team.privacy = Request.intAttr(sent, 93, 0);
            team.level = Request.intAttr(sent, 230, 0);
            team.members.clear();
            for (Element m : Request.children(Request.child(sent, Codes.MEMBERS), Codes.MEMBER)) {
                Store.Seat member = new Store.Seat();
                member.playerId = Request.intAttr(m, Codes.PLAYER_ID, 0);
                member.race = Request.intAttr(m, Codes.RACE, 0);
                // A new team's (43) seats come without a state: the leader's (the first) is
                // confirmed and the others invited, as the client's Team.createOwnTeam makes them.
                member.seatState = Request.intAttr(m, Codes.STATE, team.members.isEmpty() ? MEMBER_CONFIRMED : MEMBER_INVITED);
                team.members.add(member);
            }
        }
        if (team == null) {
            return error(ERROR_OWN_TEXT, "No such team.");
        }
        return body().add(teamEntry(team));
    }

    /**
     * A team game made with its teams (251 > 248, GameMapCommand's alliances: the id of each side's
     * team, 0 for a side left open) comes without a seat list: it has its map's seats, and each team
     * sits on its side.
     */
    private void seatSides(Store.OnlineGame game, String alliances) {
        if (alliances == null) {
            return;
        }
        Store.StoredMap map = store.maps.get(game.levelId);
        for (int seats = map != null ? map.players : Board.seats(game.levelId); game.seats.size() < seats; ) {
            game.seats.add(new Store.Seat());
        }
        String[] ids = alliances.split(",");
        for (int side = 0; side < Math.min(2, ids.length); side++) {
            Store.Team team = store.teams.get(Request.toInt(ids[side], 0));
            if (team != null) {
                seatTeam(game, side, team);
            }
        }
    }

    /**
     * A team takes a side of a team game: its members not seated yet sit, in order and with their
     * races (as race() gives a taken seat), on the open seats of that side (the client's
     * Team.SEAT_SIDES gives each seat its side).
     */
    private Wbxml.Node seatTeam(Store.OnlineGame game, int side, Store.Team team) {
        game.teams[side] = team.id;
        List<Store.Seat> members = new ArrayList<Store.Seat>(team.members);
        members.removeIf(m -> seatOf(game, m.playerId) != null);
        for (int i = 0; i < game.seats.size() && !members.isEmpty(); i++) {
            Store.Seat seat = game.seats.get(i);
            if (Team.SEAT_SIDES[i] == Team.SEAT_SIDES[side] && seat.seatState == SEAT_OPEN) {
                Store.Seat member = members.remove(0);
                seat.playerId = member.playerId;
                seat.seatState = SEAT_OCCUPIED;
                seat.race = race(member.race, i);
            }
        }
        return ok();
    }

    private Store.Team findTeam(String name) {
        for (Store.Team t : store.teams.values()) {
            if (t.name != null && t.name.equalsIgnoreCase(name)) {
                return t;
            }
        }
        return null;
    }

    private Wbxml.Node teamList(Request r, Store.Account me) {
        int id = Request.intAttr(r.body, Codes.SEARCH_ID, 0);
        String name = Request.attr(r.body, Codes.NAME);
        Wbxml.Node list = Wbxml.el(Codes.TEAM_LIST);
        for (Store.Team t : store.teams.values()) {
            boolean mine = false;
            for (Store.Seat m : t.members) {
                mine |= m.playerId == me.id;
            }
            boolean wanted = r.command == 42 ? mine
                    : t.id == id || (name != null && t.name != null && t.name.toLowerCase().contains(name.toLowerCase()));
            if (wanted) {
                list.add(teamEntry(t));
            }
        }
        return body().add(list);
    }

    /**
     * A team as PlayerTeamsRequest reads it: its state (ready when every member has confirmed), the team's
     * own player entry with its biography, privacy and level (238), then its members.
     */
    private Wbxml.Node teamEntry(Store.Team t) {
        boolean ready = !t.members.isEmpty();
        for (Store.Seat m : t.members) {
            ready &= m.seatState == MEMBER_CONFIRMED;
        }
        Wbxml.Node entry = Wbxml.el(Codes.TEAM).attr(Codes.STATE, ready ? TEAM_READY : TEAM_PENDING)
                .attr(Codes.PLAYER_COUNT, t.members.size());
        entry.add(Wbxml.el(Codes.PLAYER).add(Codes.ID, t.id).add(Codes.NAME, t.name).add(Codes.SCORE, 1500)
                .add(Codes.COUNTRY, t.country == null ? "UW" : t.country)
                .add(Wbxml.el(Codes.PROFILE).attr(113, t.profile).attr(93, t.privacy).attr(230, t.level).attr(365, -1).attr(366, -1)));
        Wbxml.Node members = Wbxml.el(Codes.MEMBERS);
        for (Store.Seat m : t.members) {
            Store.Account a = store.accountsById.get(m.playerId);
            Wbxml.Node member = Wbxml.el(Codes.MEMBER).attr(Codes.RACE, Math.max(0, m.race)).attr(Codes.STATE, m.seatState);
            member.add(a == null ? Wbxml.el(Codes.PLAYER) : playerEntry(a));
            members.add(member);
        }
        return entry.add(members);
    }

    // ---- tournaments -----------------------------------------------------------------------

    /**
     * The tournaments in the file named by calnenix.server.tournaments, if any: the client makes
     * none from nothing (its properties screen saves, with 55, one it fetched; "copy as new" needs
     * one too), so the first ones come from there.
     */
    private void readTournaments() throws IOException {
        String path = System.getProperty(TOURNAMENTS_PROPERTY, "");
        if (path.isEmpty()) {
            return;
        }
        try {
            String json = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(path)), StandardCharsets.UTF_8);
            for (Object t : (org.json.simple.JSONArray) new org.json.simple.parser.JSONParser().parse(json)) {
                org.json.simple.JSONObject tournament = (org.json.simple.JSONObject) t;
                store.tournaments.put(((Number) tournament.get("id")).intValue(), tournament.toJSONString());
            }
        } catch (org.json.simple.parser.ParseException e) {
            throw new IOException("Not a list of tournaments: " + path, e);
        }
    }

    private String tournamentList() {
        synchronized (this) {
            StringBuilder json = new StringBuilder("[");
            for (String t : store.tournaments.values()) {
                if (t != null && !t.isEmpty()) {
                    json.append(json.length() > 1 ? "," : "").append(t);
                }
            }
            return json.append(']').toString();
        }
    }

    /**
     * Registers a participant (211: a player or team id, the sender when not positive) in the
     * tournament 242, or with 254 "1" withdraws it (the client sends 254 as "not for itself":
     * TournamentPlayerCommand registers with assignSelf and withdraws without).
     */
    private Wbxml.Node register(Request r, Store.Account me) {
        int participant = r.intText(Codes.TEAM, -1);
        participant = participant > 0 ? participant : me.id;
        Set<Integer> tournaments = store.registrations.get(participant);
        if (tournaments == null) {
            tournaments = new LinkedHashSet<Integer>();
            store.registrations.put(participant, tournaments);
        }
        if (r.intText(254, 0) == 0) {
            tournaments.add(r.intText(242, 0));
        } else {
            tournaments.remove(r.intText(242, 0));
        }
        return ok();
    }

    /** The ids of the tournaments the player is registered in, comma separated. */
    private Wbxml.Node registered(Store.Account me) {
        Set<Integer> tournaments = store.registrations.get(me.id);
        return Wbxml.el(Codes.BODY).attr(Codes.TOURNAMENTS, tournaments != null ? ids(tournaments) : "");
    }

    private Wbxml.Node tournament(Request r) {
        String json = store.tournaments.get(r.intText(Codes.TOURNAMENT_ID, 0));
        return json == null ? error(ERROR_OWN_TEXT, "No such tournament.") : body().add(Codes.TOURNAMENT_DATA, json);
    }

    /**
     * Each stored tournament (242 @3 id) with what this player is registered in it as (@256: the
     * player's or one of the player's teams' id, 0 for none), as UpdateTournamentCommand keeps it in
     * registeredCount: the client shows a positive one as registered and withdraws that one.
     */
    private Wbxml.Node tournamentRegistrations(Store.Account me) {
        Wbxml.Node list = Wbxml.el(Codes.TOURNAMENTS);
        for (Integer id : store.tournaments.keySet()) {
            int registered = 0;
            for (Integer participant : participantIds(id)) {
                Store.Team team = store.teams.get(participant);
                boolean mine = participant == me.id;
                for (Store.Seat m : team != null ? team.members : new ArrayList<Store.Seat>()) {
                    mine |= m.playerId == me.id;
                }
                registered = mine ? participant : registered;
            }
            list.add(Wbxml.el(242).attr(Codes.ID, id).attr(256, registered));
        }
        return body().add(list);
    }

    private List<Integer> participantIds(int tournamentId) {
        List<Integer> ids = new ArrayList<Integer>();
        for (java.util.Map.Entry<Integer, Set<Integer>> e : store.registrations.entrySet()) {
            if (e.getValue().contains(tournamentId)) {
                ids.add(e.getKey());
            }
        }
        return ids;
    }

    /**
     * The participants of the tournament (242) as JSON, as ParticipantsCommand reads it: a
     * player's or team's id, name and country, round 0, and its players and races (p1name,
     * p1race, ...: a team's members, or the player alone), at least two of them.
     */
    private Wbxml.Node participants(Request r) {
        StringBuilder json = new StringBuilder("{\"participants\":[");
        for (Integer id : participantIds(r.intText(242, 0))) {
            Store.Account player = store.accountsById.get(id);
            Store.Team team = store.teams.get(id);
            List<String> names = new ArrayList<String>();
            List<Integer> races = new ArrayList<Integer>();
            if (team != null) {
                for (Store.Seat m : team.members) {
                    Store.Account a = store.accountsById.get(m.playerId);
                    names.add(a == null ? "" : a.name);
                    races.add(Math.max(0, m.race));
                }
            } else if (player != null) {
                names.add(player.name);
                races.add(0);
            } else {
                continue;
            }
            json.append(json.charAt(json.length() - 1) == '[' ? "" : ",").append("{\"id\":").append(id)
                    .append(",\"name\":").append(quote(team != null ? team.name : player.name))
                    .append(",\"country\":").append(quote(team != null ? team.country : player.country))
                    .append(",\"round\":0");
            for (int i = 0; i < Math.min(4, Math.max(2, names.size())); i++) {
                json.append(",\"p").append(i + 1).append("name\":").append(quote(i < names.size() ? names.get(i) : ""))
                        .append(",\"p").append(i + 1).append("race\":").append(i < races.size() ? races.get(i) : 0);
            }
            json.append('}');
        }
        return body().add(Codes.TOURNAMENT_DATA, json.append("]}").toString());
    }

    private static String quote(String s) {
        return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    // ---- shop ------------------------------------------------------------------------------

    /** An empty catalogue: the client keeps the items and prices it ships with. */
    private static Wbxml.Node catalogue() {
        return body().add(Wbxml.el(Codes.CATALOGUE));
    }

    private static Wbxml.Node shopOk() {
        return Wbxml.el(Codes.BODY).attr(Codes.SHOP_OK, 1);
    }

    /**
     * @param type 1 and 2 make the client offer the item that is lacking, other types show the text
     */
    private static Wbxml.Node shopRefused(int type, String text) {
        return Wbxml.el(Codes.BODY).attr(Codes.SHOP_OK, 0).attr(Codes.ERROR, type).add(Codes.TEXT, text);
    }

    /**
     * Buys an item (280 @3) in the game's own currency: a priced item (@382, in thousandths) is
     * paid in coins, another in tokens (@283 a unit) or, without enough tokens, in coins at the
     * client's exchange rate; times the quantity (@289). The account must hold enough; a gift
     * (@334) goes to its receiver.
     */
    private Wbxml.Node purchase(Request r, Store.Account me) {
        Element item = Request.child(r.body, 280);
        int quantity = Math.max(1, Request.intAttr(item, 289, 1));
        int price = Request.intAttr(item, 382, 0);
        int tokenCost = Request.intAttr(item, 283, 0);
        boolean inCoins = price > 0 || me.tokens < tokenCost * quantity;
        int cost = price > 0 ? (price * quantity + 999) / 1000
                : inCoins ? (int) (tokenCost * COINS_PER_TOKEN) * quantity : tokenCost * quantity;
        if ((inCoins ? me.coins : me.tokens) < cost) {
            return shopRefused(1, "Not enough " + (inCoins ? "coins." : "tokens."));
        }
        if (inCoins) {
            me.coins -= cost;
        } else {
            me.tokens -= cost;
        }
        Store.Account receiver = store.accountsById.get(Request.intAttr(item, 334, me.id));
        int number = Request.intAttr(item, Codes.ID, 0);
        addItems(receiver == null ? me : receiver, number, quantity);
        record(me, number, quantity, -cost, inCoins ? me.coins : me.tokens, 0);
        return shopOk().add(Codes.RIGHTS, me.rights).add(profile(me));
    }

    /** Uses up one item of the kind (an undo, a unit built with an item) when the account holds one. */
    private Wbxml.Node useItem(Store.Account me, int number) {
        Integer held = me.items.get(number);
        if (held == null || held <= 0) {
            return shopRefused(1, "You have none left.");
        }
        me.items.put(number, held - 1);
        return shopOk().add(profile(me));
    }

    /** A reward item (345 @3 item, @72 count) earned by watching an ad: the account gets it. */
    private Wbxml.Node redeem(Request r, Store.Account me) {
        Element item = Request.child(r.body, 345);
        int number = Request.intAttr(item, Codes.ID, 0);
        int count = Math.max(1, Request.intAttr(item, 72, 1));
        addItems(me, number, count);
        record(me, number, count, 0, me.coins, 6);
        return shopOk().add(profile(me));
    }

    /**
     * A reward (@97 its type, @160 the mission or amount) raises the coins once: by the points the
     * client's Reward.RewardType lists for that type. The reply says granted (@72 0) or already
     * granted (1), and the coins given (@275).
     */
    private Wbxml.Node campaignReward(Request r, Store.Account me) {
        int type = Request.intAttr(r.body, 97, 0);
        int coins = type >= 0 && type < REWARD_COINS.length ? REWARD_COINS[type] : 0;
        if (!me.rewards.add(type + ":" + Request.intAttr(r.body, 160, 0))) {
            return body().attr(72, 1).attr(275, 0);
        }
        me.coins += coins;
        record(me, -1, 1, coins, me.coins, 6);
        return body().attr(72, 0).attr(275, coins);
    }

    /** The account holds the items, and the rights their kind carries (the client's ShopItem2.flags). */
    private static void addItems(Store.Account a, int number, int count) {
        Integer held = a.items.get(number);
        a.items.put(number, (held == null ? 0 : held) + count);
        ShopItem2 kind = ShopItem2.fromIndex(number, false);
        a.rights |= kind == null ? 0 : kind.flags;
    }

    private static Store.Transaction record(Store.Account a, int item, int quantity, int change, int balance, int source) {
        Store.Transaction t = new Store.Transaction();
        t.item = item;
        t.quantity = quantity;
        t.change = change;
        t.balance = balance;
        t.source = source;
        t.time = System.currentTimeMillis();
        a.transactions.add(t);
        return t;
    }

    /** The account's purchases, rewards and fines, as GiftListRequest reads them (305 > 304; 236 the notes). */
    private static Wbxml.Node history(Store.Account me) {
        Wbxml.Node list = Wbxml.el(Codes.GIFTS);
        for (Store.Transaction t : me.transactions) {
            // The client stores amounts negated: a change and a balance are sent as their negatives.
            Wbxml.Node entry = Wbxml.el(304).attr(289, t.quantity).attr(118, -t.balance).attr(383, -t.change)
                    .attr(298, t.source).attr(Codes.TIME, t.time).attr(236, t.notes);
            if (t.item >= 0) {
                entry.attr(97, 1).attr(280, t.item);
            }
            list.add(entry);
        }
        return body().add(list);
    }

    /**
     * The account's profile as PlayerInfoRequest.readProfile reads it, with its tokens (275) and
     * coins (276); 365/366 -1: the stand-in keeps no campaign progress.
     */
    private static Wbxml.Node profile(Store.Account a) {
        return Wbxml.el(Codes.PROFILE).attr(113, a.profile).attr(93, a.league).attr(230, a.leagueLevel)
                .attr(275, a.tokens).attr(276, a.coins).attr(365, -1).attr(366, -1);
    }

    // ---- replies ---------------------------------------------------------------------------

    /** A new reply body "g"; command() puts it in the envelope. */
    private static Wbxml.Node body() {
        return Wbxml.el(Codes.BODY);
    }

    /** The reply every command accepts that reads nothing. */
    private static Wbxml.Node ok() {
        return body();
    }

    /** An error reply: tag 195 with the code, and for code 1 the text the client shows. */
    static Wbxml.Node error(int code, String text) {
        return body().add(Wbxml.el(Codes.ERROR).attr(Codes.ID, code).attr(Codes.TEXT, text));
    }

    // ---- transport -------------------------------------------------------------------------

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    private static String decodeBase64(String s) {
        if (s == null || s.isEmpty()) {
            return "";
        }
        try {
            return new String(Base64.getDecoder().decode(s.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static int queryInt(String query, String key) {
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(key)) {
                    return Request.toInt(pair.substring(eq + 1), -1);
                }
            }
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }
}
