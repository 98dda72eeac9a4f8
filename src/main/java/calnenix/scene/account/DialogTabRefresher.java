/*
 * Deferred task that tells a DialogTabScene's tab panel its selection changed, but only while the
 * scene is visible and the panel exists.
 */
package calnenix.scene.account;

class DialogTabRefresher
        implements Runnable {

    final DialogTabScene scene;

    DialogTabRefresher(DialogTabScene abstractTabScene) {
        this.scene = abstractTabScene;
    }

    @Override
    public void run() {
        if (scene.visibleState.get()
                && (scene.tabPanel != null)) {
            scene.tabPanel.onSelectionChanged();
        }
    }
}
