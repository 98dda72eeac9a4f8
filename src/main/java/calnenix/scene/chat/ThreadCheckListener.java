/*
 * Keeps the scene's selected-thread set in step with a thread cell's check box. Checking adds the
 * cell's thread unless containsAny already finds it, unchecking removes it, and the games scene is
 * told of the new selection only when the set changed; cells with no thread are ignored.
 */
package calnenix.scene.chat;

import app.scene.sprite.gui.ButtonSprite;
import app.scene.sprite.gui.ToggleListener;

class ThreadCheckListener implements ToggleListener {

    final MessageListScene.ThreadCellSprite cell;
    final MessageListScene owner;

    ThreadCheckListener(MessageListScene.ThreadCellSprite cell, MessageListScene scene) {
        this.cell = cell;
        owner = scene;
    }

    @Override
    public void onToggle(ButtonSprite button, boolean checked) {
        if (cell.thread != null) {
            if (checked) {
                if (!cell.scene.selectedThreads.containsAny(cell.thread)) {
                    cell.scene.selectedThreads.addThreads(cell.thread);
                    cell.scene.gamesScene.updateSelection(cell.scene.selectedThreads);
                }
            } else if (cell.scene.selectedThreads.removeThreads(cell.thread)) {
                cell.scene.gamesScene.updateSelection(cell.scene.selectedThreads);
            }
        }
    }
}
