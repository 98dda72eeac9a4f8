/*
 * Part of the game server stand-in (stubs/server): a small local replacement for the game's
 * server. The client names every tag and attribute by a number written as a short name: the
 * number modulo 52 picks a letter (a-z, then A-Z), and a quotient above zero adds the digit
 * quotient - 1. This file turns numbers into names and back, and names the numbers this stand-in
 * uses (read off the client's request builders and reply parsers).
 */
package server;

final class Codes {

    private Codes() {
    }

    static String name(int code) {
        StringBuilder sb = new StringBuilder(2);
        int base = code % 52;
        sb.append(base < 26 ? (char) ('a' + base) : (char) ('A' + base - 26));
        if (code / 52 > 0) {
            sb.append(code / 52 - 1);
        }
        return sb.toString();
    }

    static int code(String name) {
        if (name == null || name.isEmpty()) {
            return -1;
        }
        char c = name.charAt(0);
        int code = c >= 'a' ? c - 'a' : c - 'A' + 26;
        if (name.length() > 1) {
            code += 52 * (name.charAt(1) - '0' + 1);
        }
        return code;
    }

    // envelope
    static final int ROOT = 0;
    static final int HEADER = 1;
    static final int COMMAND = 3;
    static final int LOGIN_CODE = 4;
    static final int PLAYER_ID = 5;
    static final int BODY = 6;

    // common fields
    static final int ID = 3;
    static final int TIME = 2;
    static final int CHAT_POLL = 8;
    static final int LAST_ID = 9;
    static final int CHAT = 12;
    static final int GAME_ID = 13;
    static final int SENDER_NAME = 14;
    static final int TEXT = 15;
    static final int NAME = 20;
    static final int GAME = 48;
    static final int STATE = 49;
    static final int MAP = 51;
    static final int SCORE = 55;
    static final int PLAYERS = 59;
    static final int MAX_PLAYERS = 60;
    static final int PLAYER = 61;
    static final int TOTAL = 74;
    static final int LEVEL_ID = 79;
    static final int USER = 82;
    static final int PASSWORD_MD5 = 134;
    static final int PASSWORD_UPDATE = 90;
    static final int FRIEND_NAME = 130;
    static final int SEAT = 131;
    static final int LIST = 142;
    static final int POSITION = 143;
    static final int PLAYER_COUNT = 161;
    static final int RACE = 179;
    static final int THEME = 184;
    static final int EMAIL = 190;
    static final int ERROR = 195;
    static final int TEAM = 211;
    static final int CHAT_TYPE = 211;
    static final int CHALLENGE_1 = 216;
    static final int CHALLENGE_2 = 217;
    static final int COUNTRY = 229;
    static final int PROFILE = 238;
    static final int TEAM_ID = 248;
    static final int TEAM_LIST = 251;
    static final int MEMBERS = 252;
    static final int MEMBER = 253;
    static final int TOURNAMENTS = 255;
    static final int TOURNAMENT_ID = 261;
    static final int TOURNAMENT_DATA = 263;
    static final int RIGHTS = 265;
    static final int CATALOGUE = 279;
    static final int SHOP_OK = 290;
    static final int GIFTS = 305;
    static final int GAME_VERSIONS = 301;
    static final int PRIVATE_MESSAGES = 321;
    static final int SEARCH_ID = 259;
    static final int TUBE_ENTRY = 318;
    static final int OAUTH = 359;
    static final int LOGIN_METHOD = 358;
    static final int OAUTH_USER_ID = 354;
    static final int OAUTH_NAME = 355;
    static final int GAME_ENTRY = 175;
}
