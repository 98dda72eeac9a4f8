/*
 * Declares one no-argument boolean check, canClose, for implementers to answer.
 */
package app.scene;

public interface SceneCloseGuard {
	boolean canClose();
}
