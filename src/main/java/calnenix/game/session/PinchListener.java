/*
 * Turns pinch gestures into zoom on the in-game scene: during a pinch it hands the start and
 * current finger distances to the AutoZoomController along with a focus point, and on release it
 * lets the controller animate and adopt the game's scale.
 */
package calnenix.game.session;

import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import app.scene.PointerManager;
import calnenix.scene.ingame.InGameScene;

/**
 * A listener responsible for handling pinch gestures.
 */
class PinchListener extends GestureDetector.GestureAdapter {

    final AutoZoomController controller;

    final InGameScene scene;

    PinchListener(final AutoZoomController controller, final InGameScene scene) {
        this.controller = controller;
        this.scene = scene;
    }

    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
        final Game game = scene.getScreen();
        if (game != null) {
            final float d1 = initialPointer1.dst(initialPointer2);
            final float d2 = pointer1.dst(pointer2);

            // The focus point is the fingers' midpoint in logical units, e.g. (100,200) and
            // (300,400) give (200,300) before scaling.
            controller.focusPoint.set(pointer1);
            controller.focusPoint.add(pointer2);
            controller.focusPoint.x *= 0.5f;
            controller.focusPoint.y *= 0.5f;
            controller.focusPoint.x *= controller.canvas.getPhysicalToLogicalScaleFactor();
            controller.focusPoint.y *= controller.canvas.getPhysicalToLogicalScaleFactor();

            PointerManager.touchActive = true;
            controller.applyZoom(game, d1, d2);
            game.pointerHeld = true;

            // ensure that no pointerHeld occurs
            for (int i = 0; i < 5; i++) {
                // Cancelling taps on pointers 0 to 4 keeps the pinch from also registering as a
                // tap.
                PointerManager.getPointer(i).tapCancelled = true;
            }
            return true;
        }
        return false;
    }

    @Override
    public void pinchStop() {
        super.pinchStop();
        final Game game = scene.getScreen();
        // Without a game screen there is nothing to release.
        if (game == null) {
            return;
        }
        game.pointerHeld = false;
        controller.animateToTarget();
        // Syncs the controller with the scale the game ends on.
        controller.setZoomScale(game.getScale());
    }
}
