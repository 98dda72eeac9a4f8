/*
 * Builds the chat scene's options dialog: it sets a title, adds a help button only when
 * BuildConfig.DEV_BUILD is set, then adds the language, player, clear and pair buttons, each wired
 * to its own action object. The clear button's checked state is copied from the scene's message
 * list filter once, when the dialog is built.
 */
package calnenix.scene.chat;

import config.BuildConfig;
import app.scene.sprite.gui.LabeledButton;
import calnenix.scene.menu.support.MenuDialogScene;

public class ChatMenuDialog extends MenuDialogScene {
    private final ChatScene chatScene;

    public ChatMenuDialog(ChatScene chatScene) {
        this.chatScene = chatScene;

        title = getText(114);
        if (BuildConfig.DEV_BUILD) {
            addButtonWithText(25, getText(643), new ChatMenuHelpAction(this));
        }
        addLabelledButton(115, 733, new ChatMenuLanguageAction(this, chatScene));
        addLabelledButton(124, 1103, new ChatMenuPlayerAction(this, chatScene));
        LabeledButton markAllCb = addLabelledButton(124, 1134, new ChatMenuClearAction(this, chatScene));
        // chatScene.messageList is only assigned in ChatScene.initViews, so this dialog must be
        // built after the scene has loaded, or this line reads null.
        platform.setChecked(markAllCb, chatScene.messageList.isFilterEnabled());
        addLabelledButton(104, 104, new ChatMenuPairAction(this));
    }
}
