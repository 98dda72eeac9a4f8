/*
 * Runnable posted by BasePlatform.setInteractive that forwards the interactive flag to the canvas
 * as a system event.
 */
package app.platform;

import app.GameCanvas;

class SystemEventTask implements Runnable {

    final BasePlatform platform;

    SystemEventTask(BasePlatform platform) {
        this.platform = platform;
    }

    @Override
    public void run() {
        GameCanvas canvas = GameCanvas.get();
        // Dropped before startup completes or while the app is exiting; otherwise an interactive
        // platform sends INTERRUPT and a non-interactive one sends RESUME.
        if (canvas.isStartCompleted() && !canvas.isExitingApp()) {
            canvas.onSystemEvent(platform.interactive ? GameCanvas.SystemEvent.INTERRUPT : GameCanvas.SystemEvent.RESUME);
        }
    }
}
