/*
 * Opens the notepad by showing the house banner dialog with the notepad choice, and declares the
 * export scopes.
 */
package calnenix.audio;

import calnenix.scene.dialog.HouseBannerDialogScene;

public class NotepadLauncher {

    public enum ExportScope {
        PLAYER, TEAM, MAP, GAME, REPLAY
    }

    public static void openNotepad() {
        UiFactory.getInstance().showBanner(HouseBannerDialogScene.BannerChoice.NOTEPAD);
    }

}
