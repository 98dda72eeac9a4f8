/*
 * Holds game-wide settings as mutable public static fields, so all code reads and changes the same
 * values. The base multiplier is private and is read only through methods that scale it by
 * speedFactor.
 */
package calnenix.game.session;

public class GameConstants {
    public static int counter = 0;
    public static byte maxPlayers = (byte) 11;
    public static int maxRounds = 5;
    public static short maxSpeed = (short) 20;
    public static byte maxTeamSize = (byte) 2;
    public static byte maxTurns = (byte) 12;
    public static byte minPlayers = (byte) 10;
    public static int minRounds = 3;
    public static short minSpeed = (short) 0;
    public static byte minTeamSize = (byte) 1;
    public static byte reserved = (byte) 0;
    public static byte startingArmy = (byte) 1;
    public static byte startingCity = (byte) 1;
    public static int difficulty = 1;
    public static int bonusCounter = 0;
    public static int minUnits = 10;
    public static int maxUnits = 80;
    /**
     * This is the raw value; readers get it multiplied by speedFactor, so setting speedFactor to 2
     * doubles every scaled result.
     */
    private static int baseMultiplier = 5;
    public static boolean fogEnabled = true;
    public static boolean soundEnabled = true;
    public static boolean musicEnabled = true;
    public static boolean cheatsEnabled = false;
    public static boolean debugEnabled = false;
    public static boolean tutorialEnabled = false;
    public static boolean autoSave = false;
    public static boolean chatEnabled = true;
    public static int speedFactor = 1;
    public static int timeoutSeconds = 300;
    public static int reconnectSeconds = 20;

    public static int getBaseMultiplier() {
        return baseMultiplier * speedFactor;
    }

    public static void setBaseMultiplier(int multiplier) {
        // Stores the unscaled value; getBaseMultiplier still multiplies it by speedFactor
        // afterwards.
        baseMultiplier = multiplier;
    }

    /**
     * The cast truncates toward zero: with the defaults 5 and 1, an input of 2.5 gives (int) 12.5,
     * which is 12.
     */
    public static int scaleByMultiplier(float v) {
        return (int) ((((float) (baseMultiplier * speedFactor)) * v));
    }
}
