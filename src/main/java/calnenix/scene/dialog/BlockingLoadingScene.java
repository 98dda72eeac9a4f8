package calnenix.scene.dialog;

public class BlockingLoadingScene extends PleaseWaitLoadingScene {

    private Runnable task;
    /**
     * Milliseconds left before the scene closes itself. Zero or less means it never closes on its
     * own.
     */
    private int remainingMs = 0;

    public BlockingLoadingScene(int gamePlayMsElapsed) {
        remainingMs = gamePlayMsElapsed;
    }

    @Override
    public boolean handleClick() {
        // run the pending task once while the scene is visible
        if (task != null && isVisible()) {
            task.run();
            task = null;
        }
        return false;
    }

    public void setTask(Runnable r) {
        task = r;
    }

    @Override
    public void update(int msElapsed) {
        super.update(msElapsed);

        // close the scene when the timeout has run out
        if (remainingMs > 0) {
            remainingMs -= msElapsed;
            if (remainingMs <= 0) {
                close();
            }
        }
    }
}
