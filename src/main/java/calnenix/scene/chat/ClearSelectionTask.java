/*
 * Clears the selection in the thread scene's list by setting its selected index to -1, reaching
 * that scene through the owning details action.
 */
package calnenix.scene.chat;

class ClearSelectionTask implements Runnable {
    final ThreadDetailsAction owner;

    ClearSelectionTask(ThreadDetailsAction action) {
        owner = action;
    }

    @Override
    public void run() {
        owner.scene.listRoot.getModel().setSelectedIndex(-1);
    }
}
