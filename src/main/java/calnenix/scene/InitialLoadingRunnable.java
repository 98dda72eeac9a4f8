/*
 * Wraps the loading scene's platform registration as a Runnable, for use wherever a Runnable is
 * expected.
 */
package calnenix.scene;

class InitialLoadingRunnable implements Runnable {
    final InitialLoadingScene scene;

    InitialLoadingRunnable(InitialLoadingScene scene) {
        this.scene = scene;
    }

    @Override
    public void run() {
        scene.registerPlatform();
    }
}
