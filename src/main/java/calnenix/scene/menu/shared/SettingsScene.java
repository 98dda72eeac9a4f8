/*
 * Dialog with two tabs: the Settings panel first and the Options panel second. Both panels are
 * built in populateTabs with this scene as parent, so their listeners can discard it.
 */
package calnenix.scene.menu.shared;

import tbs.scene.widget.TabContainer;
import calnenix.game.session.Game;
import calnenix.scene.account.DialogTabScene;

public class SettingsScene extends DialogTabScene {

    private SettingsMenuPanel settingsPanel;
    private OptionsMenuPanel optionsPanel;
    /**
     * Passed unchanged to both panels; null when opened outside a game.
     */
    private final Game gameContext;

    public SettingsScene(Game game) {
        this.gameContext = game;
    }

    @Override
    protected void populateTabs(TabContainer tabs) {
        settingsPanel = new SettingsMenuPanel(this, gameContext);
        optionsPanel = new OptionsMenuPanel(this, gameContext);
        tabs.addTab(tabs.createTabButton(this, SettingsTab.SETTINGS.icon, SettingsTab.SETTINGS.yOffset), settingsPanel);
        tabs.addTab(tabs.createTabButton(this, SettingsTab.OPTIONS.icon, SettingsTab.OPTIONS.yOffset), optionsPanel);
    }

    /**
     * Icon id and vertical offset for each tab button, passed straight to createTabButton.
     */
    public enum SettingsTab {
        SETTINGS(90, 422),
        OPTIONS(85, 422);
        public final int icon;
        public final int yOffset;

        SettingsTab(int icon, int yOffset) {
            this.icon = icon;
            this.yOffset = yOffset;
        }
    }
}
