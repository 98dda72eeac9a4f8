/*
 * Part of the game server stand-in (stubs/server): a small local replacement for the game's
 * server. It keeps, in memory only, what the clients send: accounts and their sessions, chat
 * lines, the games, maps, teams and tournaments they create. It keeps no game rules.
 */
package server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

final class Store {

    static final class Account {
        final int id;
        String name;
        String passwordMd5 = "";
        String email = "";
        String country = "UW";
        String profile = "";
        int score = 1500;
        int league;
        int leagueLevel;
        int accountType;
        int flags;
        int sessionTimeout = 720;
        final Set<Integer> friends = new LinkedHashSet<Integer>();

        Account(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    static final class ChatLine {
        long id;
        int thread;
        int type;
        boolean typed;
        int senderId;
        String senderName;
        String country;
        String text;
        long time;
    }

    static final class Seat {
        int playerId;
        int seatState;
        int race = -1;
    }

    static final class OnlineGame {
        int id;
        String name;
        int levelId;
        int state;
        final List<Seat> seats = new ArrayList<Seat>();
    }

    static final class StoredMap {
        int id;
        String name;
        int players;
        int theme;
        int authorId;
        String authorName;
        Element element;
    }

    static final class Team {
        int id;
        String name;
        String country;
        String profile;
        final List<Seat> members = new ArrayList<Seat>();
    }

    final Map<String, Account> accountsByName = new LinkedHashMap<String, Account>();
    final Map<Integer, Account> accountsById = new LinkedHashMap<Integer, Account>();
    final Map<String, Account> accountsByLogin = new LinkedHashMap<String, Account>();
    final Map<Integer, String> sessions = new LinkedHashMap<Integer, String>();
    final Map<Integer, List<ChatLine>> chat = new LinkedHashMap<Integer, List<ChatLine>>();
    final Map<Integer, OnlineGame> games = new LinkedHashMap<Integer, OnlineGame>();
    final Map<Integer, StoredMap> maps = new LinkedHashMap<Integer, StoredMap>();
    final Map<Integer, Team> teams = new LinkedHashMap<Integer, Team>();
    final Map<Integer, String> tournaments = new LinkedHashMap<Integer, String>();
    /** Per player (or team) id, the tournaments it is registered in. */
    final Map<Integer, Set<Integer>> registrations = new LinkedHashMap<Integer, Set<Integer>>();
    /** Per leaderboard, the player who asked for a random opponent and found none yet. */
    final Map<Integer, Integer> randomWaiting = new LinkedHashMap<Integer, Integer>();

    /** Player and team ids share one range; the client takes ids of 2 and below as no player. */
    private int nextPlayerId = 1001;
    private int nextGameId = 1;
    private int nextMapId = 1;
    private long lastChatId;
    private final SecureRandom random = new SecureRandom();

    Account findAccount(String name) {
        return name == null ? null : accountsByName.get(name.trim().toLowerCase());
    }

    Account createAccount(String name) {
        Account account = new Account(nextPlayerId++, name.trim());
        accountsByName.put(account.name.toLowerCase(), account);
        accountsById.put(account.id, account);
        return account;
    }

    /** A name not yet taken, built from the wanted one. */
    String freeName(String wanted) {
        String base = wanted == null || wanted.trim().isEmpty() ? "Player" : wanted.trim();
        String name = base;
        for (int i = 2; findAccount(name) != null; i++) {
            name = base + i;
        }
        return name;
    }

    void rename(Account account, String name) {
        accountsByName.remove(account.name.toLowerCase());
        account.name = name.trim();
        accountsByName.put(account.name.toLowerCase(), account);
    }

    String openSession(Account account) {
        StringBuilder code = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            code.append(Character.forDigit(random.nextInt(36), 36));
        }
        sessions.put(account.id, code.toString());
        return code.toString();
    }

    boolean isSessionValid(int playerId, String loginCode) {
        String code = sessions.get(playerId);
        return code != null && code.equals(loginCode);
    }

    String randomToken() {
        return Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
    }

    /** Ids double as times in milliseconds, so a client may ask for "newer than" either. */
    ChatLine addChatLine(int thread, Account sender, String text) {
        ChatLine line = new ChatLine();
        long now = System.currentTimeMillis();
        line.id = Math.max(now, lastChatId + 1);
        lastChatId = line.id;
        line.time = line.id;
        line.thread = thread;
        line.senderId = sender.id;
        line.senderName = sender.name;
        line.country = sender.country;
        line.text = text;
        List<ChatLine> lines = chat.get(thread);
        if (lines == null) {
            lines = new ArrayList<ChatLine>();
            chat.put(thread, lines);
        }
        lines.add(line);
        return line;
    }

    List<ChatLine> chatSince(int thread, long last) {
        List<ChatLine> result = new ArrayList<ChatLine>();
        List<ChatLine> lines = chat.get(thread);
        if (lines != null) {
            for (ChatLine line : lines) {
                if (line.id > last) {
                    result.add(line);
                }
            }
        }
        return result;
    }

    OnlineGame createGame() {
        OnlineGame game = new OnlineGame();
        game.id = nextGameId++;
        games.put(game.id, game);
        return game;
    }

    StoredMap createMap() {
        StoredMap map = new StoredMap();
        map.id = nextMapId++;
        maps.put(map.id, map);
        return map;
    }

    Team createTeam() {
        Team team = new Team();
        team.id = nextPlayerId++;
        teams.put(team.id, team);
        return team;
    }
}
