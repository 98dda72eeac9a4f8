/*
 * Click handler for one language cell in FolderListScene.
 */
package calnenix.scene.chat;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class SelectionClickListener implements InputHandler {
    final FolderListScene.FolderItem item;
    final FolderListScene dialog;

    SelectionClickListener(FolderListScene.FolderItem folderItem, FolderListScene dialog) {
        this.item = folderItem;
        this.dialog = dialog;
    }

    @Override
    public void onInput(PointerEvent pointerEvent, Sprite2 sprite2) {
        // With toggle selection on, clicking the already selected folder first resets the
        // selection to -1, so selectItem then starts from no selection rather than from that same
        // item.
        if (dialog.isToggleSelection() && item.folder.equals(dialog.folderList.getSelectedItem())) {
            dialog.folderList.setSelectedIndex(-1);
        }

        dialog.folderList.selectItem(item.folder);
    }
}
