/*
 * Inverts and saves the chat setting each time its toggle changes.
 */
package calnenix.scene.menu.shared;

import app.scene.SceneManager;
import app.scene.sprite.gui.ButtonSprite;
import app.scene.sprite.gui.ToggleListener;
import calnenix.game.ui.MessageOverlay;
import calnenix.scene.chat.ChatScene;
import calnenix.scene.games.CurrentGamesScene;

class ChatToggleListener implements ToggleListener {
    final OptionsMenuPanel panel;

    ChatToggleListener(OptionsMenuPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onToggle(ButtonSprite button, boolean state) {
        panel.canvas.settings.chatEnabled = !panel.canvas.settings.chatEnabled;
        panel.canvas.settings.save();
        // When both the current-games scene and a chat scene are open, it returns to current
        // games, pushes a fresh chat scene on top and queues message text 149, rebuilding the chat
        // after the setting changed.
        if (SceneManager.isSceneOpen(CurrentGamesScene.class) && SceneManager.isSceneOpen(ChatScene.class)) {
            panel.canvas.goToCurrentGames();
            SceneManager.pushScene(new ChatScene());
            MessageOverlay.enqueueDefault(panel.uiFactory.getText(149));
        }
    }
}
