/*
 * Fullscreen tab scene with two tabs, login and registration, described by LoginMode. populateTabs
 * adds both pages in enum order, so each mode's ordinal equals its tab index. On load, saved
 * credentials go into the login page. The register tab is selected when the stored name and
 * password are both empty; otherwise the login tab is shown.
 */
package calnenix.scene.account;

import app.scene.sprite.gui.LabeledButton;
import tbs.scene.widget.TabContainer;
import calnenix.CalneNixCanvas;
import calnenix.scene.BackgroundType;

public class LoginScene
        extends TabScene {

    private LoginFormScene loginAction;
    private RegisterScene registerAction;

    public LoginScene() {
        this.background = BackgroundType.GalaxyLowDef;
    }

    @Override
    protected LabeledButton createDefaultButton() {
        return uiFactory.createBackButton(this, new LoginMethodListener(this));
    }

    @Override
    protected void layoutTabs() {
        super.layoutTabs();
        // The back button is layered only after the base class has built its own layers, at the
        // same index it gave the menu button.
        this.addLayerAt(2, createDefaultButton());
    }

    @Override
    public void layout() {
        super.layout();
    }

    @Override
    public void load() {
        // The connection state is set before super.load, which builds the tabs through layoutTabs.
        this.setConnectionState("OFFLINE");
        super.load();

        // Relies on super.load having run populateTabs, which creates loginAction.
        loginAction.loadSavedCredentials();

        LoginMode loginMode = LoginMode.LOGIN;
        // Both values must be empty to choose REGISTER. For example, a stored name with an empty
        // password still opens the LOGIN tab.
        if (CalneNixCanvas.isEmpty(canvas.settings.name) && CalneNixCanvas.isEmpty(canvas.settings.password)) {
            loginMode = LoginMode.REGISTER;
        }

        tabPanel.selectTab(loginMode.ordinal());
    }

    @Override
    protected void populateTabs(TabContainer tabPanel) {
        loginAction = new LoginFormScene(this);
        registerAction = new RegisterScene(this);

        LoginMode loginMode = LoginMode.LOGIN;
        tabPanel.addTab(tabPanel.createTabButton(this, loginMode.icon, loginMode.textId), loginAction);

        loginMode = LoginMode.REGISTER;
        tabPanel.addTab(tabPanel.createTabButton(this, loginMode.icon, loginMode.textId), registerAction);
    }

    public enum LoginMode {
        LOGIN(45, 153),
        REGISTER(73, 154);

        public final int icon;
        public final int textId;

        LoginMode(int spriteId, int textId) {
            this.icon = spriteId;
            this.textId = textId;
        }
    }

}
