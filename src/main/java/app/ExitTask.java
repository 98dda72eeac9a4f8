/*
 * Runnable that asks libGDX to end the application when run.
 */
package app;

import com.badlogic.gdx.Gdx;

class ExitTask implements Runnable {
    final GameCanvas canvas;

    ExitTask(GameCanvas canvas) {
        this.canvas = canvas;
    }

    public void run() {
        Gdx.app.exit();
    }
}
