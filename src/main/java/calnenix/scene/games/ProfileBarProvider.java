/*
 * Lets a scene hand its ProfileBarScene to callers.
 */
package calnenix.scene.games;

public interface ProfileBarProvider {
    ProfileBarScene getProfileBar();
}
