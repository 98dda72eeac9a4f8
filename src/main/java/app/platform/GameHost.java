package app.platform;

/**
 * Marks the game canvas a platform hosts.
 */
public interface GameHost {
}
