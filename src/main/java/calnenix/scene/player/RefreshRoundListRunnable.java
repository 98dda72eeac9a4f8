/*
 * Scrolls the owner's round list so the currently selected index is visible, reading the selection
 * when run rather than when created.
 */
package calnenix.scene.player;

class RefreshRoundListRunnable implements Runnable
{

    final SelectRoundDialogScene owner;

    RefreshRoundListRunnable(SelectRoundDialogScene aThis) {
        owner = aThis;
    }

    @Override
    public void run() {
        // scroll to the selected round
        NumberListScene r = owner.roundList;
        r.ensureVisible(
                r.itemSelector.getSelectedIndex());
    }
}
