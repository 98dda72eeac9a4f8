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
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;


public class GameServer {

    public static final String PORT_PROPERTY = "calnenix.server.port";
    public static final String PORT_ENV = "CALNENIX_SERVER_PORT";
    public static final int DEFAULT_PORT = 8080;

    /** Error codes the client knows: 1 shows the server's own text, 52 is the expired session. */
    static final int ERROR_OWN_TEXT = 1;
    static final int ERROR_SESSION_EXPIRED = 52;
    /** Game and player states as the client numbers them; a seated player plays (SeatAssignCommand). */
    static final int GAME_PLAYING = 1;
    static final int PLAYER_PLAYING = 1;
    /** Seat states as the client numbers them. */
    static final int SEAT_OPEN = 0;
    static final int SEAT_OCCUPIED = 1;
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
            case 82:
                return leaveGame(r, me);
            case 3:
            case 6:
                return gamePlayers(r);
            case 4:
                return takeSeat(r, me);
            case 10:
                return openGames(me);
            case 5:
                return gameState(r);
            case 11:
            case 52:
                return currentGames(me);
            case 13:
                return updateAccount(r, me);
            case 14:
                return account(me);
            case 15:
                return playerInfo(r);
            case 17:
                return leaderboard(me);
            case 19:
                return mapList();
            case 21:
                store.sessions.remove(me.id);
                return ok();
            case 22:
                return refresh(r);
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
            case 38:
                return gamesById(r);
            case 39:
                return body().add(Codes.LIST, 0);
            case 41:
            case 43:
            case 44:
                return team(r, me);
            case 42:
            case 61:
                return teamList(r, me);
            case 46:
                return randomOpponent(r, me);
            case 48:
                return body().add(Wbxml.el(Codes.TOURNAMENTS));
            case 53:
                return body().add(Codes.TOURNAMENT_DATA, "{\"participants\":[]}");
            case 54:
                return tournament(r);
            case 55:
                store.tournaments.put(r.intText(Codes.TOURNAMENT_ID, 0), r.text(Codes.TOURNAMENT_DATA));
                return ok();
            case 57:
                return catalogue();
            case 60:
                return body().add(Wbxml.el(Codes.GIFTS));
            case 74:
                return friends(me);
            case 75:
                return search(r);
            case 40:
                return register(r, me);
            case 81:
                return registered(me);
            // Shop family: buying with the game's currency, undo and item use need coins this
            // player has not got; a store purchase is never verified (no purchase is ever paid).
            case 56:
            case 58:
            case 59:
            case 84:
            case 85:
                return r.command == 56 ? shopRefused(0, "The purchase could not be verified.")
                        : shopRefused(1, "Not enough coins.");
            case 37:
            case 63:
            case 66:
            case 68:
            case 71:
            case 72:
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
        String code = store.openSession(account);
        Wbxml.Node loginCode = Wbxml.el(Codes.LOGIN_CODE).text(code);
        if (oauth != null) {
            loginCode.attr(Codes.LOGIN_METHOD, Request.attr(oauth, Codes.LOGIN_METHOD));
        }
        return body()
                .add(Codes.PLAYER_ID, account.id)
                .add(Codes.NAME, account.name)
                .add(loginCode)
                .add(Codes.SCORE, account.score)
                .add(Codes.COUNTRY, account.country);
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

    private Wbxml.Node playerInfo(Request r) {
        int id = r.intText(Codes.PLAYER_ID, 0);
        Store.Account player = id > 0 ? store.accountsById.get(id) : store.findAccount(r.text(Codes.USER));
        if (player == null) {
            return error(ERROR_OWN_TEXT, "No such player.");
        }
        Wbxml.Node body = body();
        addPlayerFields(body, player);
        return body;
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

    /** A player of exactly the name asked for comes alone (347); otherwise the players whose names hold it. */
    private Wbxml.Node search(Request r) {
        String name = r.text(Codes.NAME);
        Store.Account exact = store.findAccount(name);
        if (exact != null) {
            Wbxml.Node found = Wbxml.el(347);
            addPlayerFields(found, exact);
            return body().add(found);
        }
        Wbxml.Node list = Wbxml.el(Codes.PLAYERS);
        for (Store.Account a : store.accountsById.values()) {
            if (name == null || a.name.toLowerCase().contains(name.trim().toLowerCase())) {
                list.add(playerEntry(a));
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

    /** The poll of an open chat, and of an open game (7 @3): its state and players as they stand. */
    private Wbxml.Node refresh(Request r) {
        Wbxml.Node body = chatSince(Request.child(r.body, Codes.CHAT_POLL));
        Store.OnlineGame game = store.games.get(Request.intAttr(Request.child(r.body, 7), Codes.ID, 0));
        if (game != null) {
            body.add(Wbxml.el(Codes.GAME).attr(Codes.STATE, game.state)).add(players(game));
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

    // ---- games -----------------------------------------------------------------------------

    private Wbxml.Node createGame(Request r, Store.Account me) {
        Store.OnlineGame game = store.createGame();
        game.name = r.text(Codes.NAME);
        game.levelId = r.intText(Codes.LEVEL_ID, 0);
        Store.Seat own = new Store.Seat();
        own.playerId = me.id;
        own.seatState = SEAT_OCCUPIED;
        own.race = r.intText(174, -1);
        game.seats.add(own);
        for (Element seat : Request.children(Request.child(r.body, Codes.PLAYERS), Codes.PLAYER)) {
            Store.Seat s = new Store.Seat();
            s.seatState = Request.intText(seat, Codes.SEAT, 0);
            s.playerId = Request.intText(seat, Codes.PLAYER_ID, 0);
            // The client sends an open seat as taken by player 0.
            if (s.seatState == SEAT_OCCUPIED && s.playerId == 0) {
                s.seatState = SEAT_OPEN;
            }
            game.seats.add(s);
        }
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
        for (Store.Account a : new Store.Account[] {other, me}) {
            Store.Seat seat = new Store.Seat();
            seat.playerId = a.id;
            seat.seatState = SEAT_OCCUPIED;
            seat.race = a == me ? r.intText(Codes.RACE, -1) : -1;
            game.seats.add(seat);
        }
        return body().add(playerEntry(other));
    }

    /** The games not started that have an open seat, but none this player sits in. */
    private Wbxml.Node openGames(Store.Account me) {
        Wbxml.Node body = body();
        for (Store.OnlineGame game : store.games.values()) {
            boolean open = false;
            boolean mine = false;
            for (Store.Seat seat : game.seats) {
                open |= seat.seatState == SEAT_OPEN;
                mine |= seat.playerId == me.id;
            }
            if (game.state == 0 && open && !mine) {
                body.add(gameEntry(Codes.GAME_ENTRY, game));
            }
        }
        return body;
    }

    /** Seats the player in the open seat asked for (143), or else in the first open one. */
    private Wbxml.Node takeSeat(Request r, Store.Account me) {
        Store.OnlineGame game = store.games.get(r.intText(Codes.GAME_ID, 0));
        if (game == null) {
            return error(ERROR_OWN_TEXT, "No such game.");
        }
        int position = r.intText(Codes.POSITION, -1);
        for (int i = 0; i < game.seats.size(); i++) {
            Store.Seat seat = game.seats.get(i);
            if (seat.seatState == SEAT_OPEN && (position < 0 || position == i)) {
                seat.playerId = me.id;
                seat.seatState = SEAT_OCCUPIED;
                seat.race = r.intText(Codes.RACE, -1);
                return ok();
            }
        }
        return error(ERROR_OWN_TEXT, "This seat is taken.");
    }

    private Wbxml.Node leaveGame(Request r, Store.Account me) {
        Store.OnlineGame game = store.games.get(r.intText(Codes.GAME_ID, 0));
        if (game != null) {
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

    private Wbxml.Node currentGames(Store.Account me) {
        Wbxml.Node body = body();
        for (Store.OnlineGame game : store.games.values()) {
            for (Store.Seat seat : game.seats) {
                if (seat.playerId == me.id) {
                    body.add(gameEntry(Codes.GAME_ENTRY, game));
                    break;
                }
            }
        }
        return body;
    }

    private Wbxml.Node gamesById(Request r) {
        Wbxml.Node body = body();
        String ids = r.text(Codes.GAME_VERSIONS);
        if (ids != null) {
            for (String id : ids.split(",")) {
                Store.OnlineGame game = store.games.get(Request.toInt(id.split(":")[0], 0));
                if (game != null) {
                    body.add(gameEntry(Codes.GAME_ENTRY, game));
                }
            }
        }
        return body;
    }

    /** The players of a game; 3 is its owner starting it, 6 resets a seat. */
    private Wbxml.Node gamePlayers(Request r) {
        Store.OnlineGame game = store.games.get(r.intText(Codes.GAME_ID, 0));
        if (game != null && r.command == 3) {
            game.state = GAME_PLAYING;
        }
        return game == null ? error(ERROR_OWN_TEXT, "No such game.") : body().add(players(game));
    }

    private Wbxml.Node gameState(Request r) {
        Store.OnlineGame game = store.games.get(r.intText(Codes.GAME_ID, 0));
        return game == null ? error(ERROR_OWN_TEXT, "No such game.") : body().add(gameEntry(Codes.GAME, game));
    }

    private Wbxml.Node gameEntry(int code, Store.OnlineGame game) {
        Wbxml.Node entry = Wbxml.el(code)
                .attr(Codes.ID, game.id)
                .attr(Codes.LEVEL_ID, game.levelId)
                .attr(Codes.STATE, game.state)
                .attr(Codes.PLAYER_COUNT, game.seats.size())
                .attr(384, game.name);
        return entry.add(players(game));
    }

    private Wbxml.Node players(Store.OnlineGame game) {
        Wbxml.Node players = Wbxml.el(Codes.PLAYERS);
        for (int i = 0; i < game.seats.size(); i++) {
            Store.Seat seat = game.seats.get(i);
            Wbxml.Node p = Wbxml.el(Codes.PLAYER)
                    .attr(Codes.POSITION, i)
                    .attr(Codes.SEAT, seat.seatState)
                    .attr(Codes.STATE, seat.playerId > 0 ? PLAYER_PLAYING : 0)
                    .attr(Codes.RACE, seat.race);
            Store.Account a = store.accountsById.get(seat.playerId);
            if (a != null) {
                p.attr(Codes.ID, a.id).attr(Codes.NAME, a.name).attr(Codes.SCORE, a.score).attr(Codes.COUNTRY, a.country);
            }
            players.add(p);
        }
        return players;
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
                .attr(140, 1);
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
            return error(ERROR_OWN_TEXT, "No such map.");
        }
        Element up = map.element;
        Wbxml.Node down = mapHeader(map);
        // The upload gives the width and height one larger than the board; a download gives them as they are.
        down.attr(53, Request.intAttr(up, 53, 1) - 1).attr(54, Request.intAttr(up, 54, 1) - 1);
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
        return body().add(down);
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
            team.members.clear();
            for (Element m : Request.children(Request.child(sent, Codes.MEMBERS), Codes.MEMBER)) {
                Store.Seat member = new Store.Seat();
                member.playerId = Request.intAttr(m, Codes.PLAYER_ID, 0);
                member.race = Request.intAttr(m, Codes.RACE, 0);
                member.seatState = Request.intAttr(m, Codes.STATE, 0);
                team.members.add(member);
            }
        }
        if (team == null) {
            return error(ERROR_OWN_TEXT, "No such team.");
        }
        return body().add(teamEntry(team));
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

    /** A team as GameParser reads it: the team's own player entry, then its members. */
    private Wbxml.Node teamEntry(Store.Team t) {
        Wbxml.Node entry = Wbxml.el(Codes.TEAM).attr(Codes.STATE, 0).attr(Codes.PLAYER_COUNT, t.members.size());
        entry.add(Wbxml.el(Codes.PLAYER).add(Codes.ID, t.id).add(Codes.NAME, t.name).add(Codes.SCORE, 1500)
                .add(Codes.COUNTRY, t.country == null ? "UW" : t.country));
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
     * tournament 242, or with 254 "0" withdraws it.
     */
    private Wbxml.Node register(Request r, Store.Account me) {
        int participant = r.intText(Codes.TEAM, -1);
        participant = participant > 0 ? participant : me.id;
        Set<Integer> tournaments = store.registrations.get(participant);
        if (tournaments == null) {
            tournaments = new LinkedHashSet<Integer>();
            store.registrations.put(participant, tournaments);
        }
        if (r.intText(254, 1) != 0) {
            tournaments.add(r.intText(242, 0));
        } else {
            tournaments.remove(r.intText(242, 0));
        }
        return ok();
    }

    /** The ids of the tournaments the player is registered in, comma separated. */
    private Wbxml.Node registered(Store.Account me) {
        StringBuilder ids = new StringBuilder();
        Set<Integer> tournaments = store.registrations.get(me.id);
        if (tournaments != null) {
            for (Integer id : tournaments) {
                ids.append(ids.length() > 0 ? "," : "").append(id);
            }
        }
        return Wbxml.el(Codes.BODY).attr(Codes.TOURNAMENTS, ids.toString());
    }

    private Wbxml.Node tournament(Request r) {
        String json = store.tournaments.get(r.intText(Codes.TOURNAMENT_ID, 0));
        return json == null ? error(ERROR_OWN_TEXT, "No such tournament.") : body().add(Codes.TOURNAMENT_DATA, json);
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
