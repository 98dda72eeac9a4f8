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
        /** The access rights the client reads (tag 265); moderators get theirs from a setting, an item held its kind's. */
        long rights;
        /** The game's two currencies as the client's profile reads them: tokens (275) and coins (276). */
        int tokens;
        int coins;
        /** Shop items owned, by the client's item number, and how many. */
        final Map<Integer, Integer> items = new LinkedHashMap<Integer, Integer>();
        /** Rewards already granted, as "type:amount". */
        final Set<String> rewards = new LinkedHashSet<String>();
        /** This account's notes, by what they are on ("scope:id", scopes as the client numbers them). */
        final Map<String, String> notes = new LinkedHashMap<String, String>();
        /** Until when a moderator banned the account from the chat (milliseconds). */
        long chatBannedUntil;
        /** The account's purchases and rewards, oldest first, as the purchase history lists them. */
        final List<Transaction> transactions = new ArrayList<Transaction>();
        final Set<Integer> friends = new LinkedHashSet<Integer>();

        Account(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** A change of an account's coins or items: an item bought in the shop (source 0), a reward or a fine (6). */
    static final class Transaction {
        int item;
        int quantity;
        int change;
        int balance;
        int source;
        long time;
        /** What the history shows for an entry without an item (a fine's reason); null for none. */
        String notes;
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
        /** Invited by the game's owner (1, 83) and not yet joined (4): the client's pending player, with no race. */
        boolean invited;
        /** The player's state in the game, numbered as the client numbers it (0 pending, 1 playing...). */
        int state;
        /** The player's flag on the game (63; the client's "ready", 344). */
        boolean ready;
        /** The winner's reward for the game has been collected (71). */
        boolean claimed;
        /** The player's answer to peace (7), numbered as the client's InvitationState (0 none). */
        int alliance;
        /** The time of the seat's ended turns, in ms (GameServer.passTurn). */
        long turnTime;
    }

    /** A private message between two accounts; its states are the client's PrivateMessage.State numbers. */
    static final class PrivateMessage {
        long id;
        long thread;
        int senderId;
        int recipientId;
        String subject;
        String text;
        String url;
        long time;
        int senderState = 1;
        int recipientState;
    }

    /**
     * One action of a turn as the client sent it, and the seat that played it; one without an
     * action is the turn passing to that seat.
     */
    static final class TurnAction {
        int owner;
        Element action;
    }

    static final class OnlineGame {
        int id;
        String name;
        int levelId;
        int state;
        int positionInTurn;
        int round;
        /** As the game was made: its turn time limit, rated, a team game. */
        int timeLimit;
        boolean rated;
        boolean team;
        /** When the turn in progress began (the game's start, then each change of turn), in ms. */
        long turnStart;
        /** A team game's teams by side (0 the first, 1 the second), by id; 0 for a side still open. */
        final int[] teams = new int[2];
        final List<Seat> seats = new ArrayList<Seat>();
        /** The actions of every turn ended so far and the changes of turn, in order; their count is the game's time. */
        final List<TurnAction> actions = new ArrayList<TurnAction>();
        /** The actions of the turn in progress the player in turn saved (91); its own replays show them. */
        final List<TurnAction> pending = new ArrayList<TurnAction>();
        /** Featured by a moderator: the Tube lists it among the featured replays. */
        boolean featured;
        /** Players who archived, acknowledged or deleted the game from their list. */
        final Set<Integer> archivedBy = new LinkedHashSet<Integer>();
        final Set<Integer> acknowledgedBy = new LinkedHashSet<Integer>();
        final Set<Integer> deletedBy = new LinkedHashSet<Integer>();
    }

    static final class StoredMap {
        int id;
        String name;
        int players;
        int theme;
        int authorId;
        String authorName;
        String description;
        boolean published;
        /** Players' votes (35): how many, and how many of them good. */
        int ratingCount;
        int ratingSum;
        Element element;
    }

    static final class Team {
        int id;
        String name;
        String country;
        String profile;
        /** Who may see the team (the client's PrivacyLevel) and its level. */
        int privacy;
        int level;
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
    final List<PrivateMessage> privateMessages = new ArrayList<PrivateMessage>();
    final Map<Integer, String> tournaments = new LinkedHashMap<Integer, String>();
    /** Per player (or team) id, the tournaments it is registered in. */
    final Map<Integer, Set<Integer>> registrations = new LinkedHashMap<Integer, Set<Integer>>();
    /** Per leaderboard, the player who asked for a random opponent and found none yet. */
    final Map<Integer, Integer> randomWaiting = new LinkedHashMap<Integer, Integer>();

    /** Player and team ids share one range; the client takes ids of 2 and below as no player. */
    private int nextPlayerId = 1001;
    private int nextGameId = 1;
    /** Uploaded maps are numbered above the levels the client ships (their numbers stay below 1000). */
    private int nextMapId = 1001;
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

    /** A new id that is also a time in milliseconds, later than every id handed out before. */
    long nextTimeId() {
        lastChatId = Math.max(System.currentTimeMillis(), lastChatId + 1);
        return lastChatId;
    }

    /** Ids double as times in milliseconds, so a client may ask for "newer than" either. */
    ChatLine addChatLine(int thread, Account sender, String text) {
        ChatLine line = new ChatLine();
        line.id = nextTimeId();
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
