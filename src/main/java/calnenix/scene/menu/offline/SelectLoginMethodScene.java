/*
 * Login-method screen. addSettingsButtons creates the buttons, each with a click action that calls
 * back into this scene, and addButtons places those that exist into a container. The Google,
 * Facebook and guest actions go through startLogin. startLogin disables the pressed button, starts
 * a login request with offline fallback, and re-enables the button through LoginEnableCallback
 * when the request completes. The CalneNix action instead switches to the canvas's login scene.
 * show starts the title music and logs the scene view.
 */
package calnenix.scene.menu.offline;

import app.AppContext;
import app.platform.LoginMethod;
import app.platform.PlatformServices;
import app.scene.sprite.gui.LabeledButton;
import tbs.scene.widget.Sprite2;
import calnenix.account.LoginRequest2;
import calnenix.scene.menu.support.MenuFullscreenScene;

/**
 * Scene that shows the available login methods: Google and Facebook when the platform
 * offers them, CalneNix, and a guest login.
 */
public class SelectLoginMethodScene extends MenuFullscreenScene {
    /**
     * The Google and Facebook buttons stay null when the platform does not offer that method. The
     * CalneNix and guest buttons are always created.
     */
    LabeledButton facebookButton;
    LabeledButton googleButton;
    LabeledButton guestButton;
    /**
     * This field is private, unlike the other three, because its action never hands it to
     * startLogin.
     */
    private LabeledButton calnenixButton;

    public SelectLoginMethodScene() {
        this.buttonHandler = this.platform.defaultButtonHandler;
    }

    @Override
    public void show() {
        super.show();
        this.resources.playMusic("music/music_title.mp3");
        this.resources.updateAudio(this.platform.getWidthScale());
        logAnalyticsEvent("selectLoginScene", "a", "0");
    }

    /**
     * Adds the buttons in a fixed order: Google, Facebook, CalneNix, guest. Buttons that were never
     * created are skipped.
     */
    public void addButtons(Sprite2 sprite) {
        if (this.googleButton != null) {
            sprite.addChild(this.googleButton);
        }
        if (this.facebookButton != null) {
            sprite.addChild(this.facebookButton);
        }
        if (this.calnenixButton != null) {
            sprite.addChild(this.calnenixButton);
        }
        if (this.guestButton != null) {
            sprite.addChild(this.guestButton);
        }
    }

    @Override
    protected LabeledButton createDefaultButton() {
        return null;
    }

    @Override
    protected void addSettingsButtons() {
        // The base setup runs first. The column is then set to fill vertically and upper-casing is
        // turned off, both before any login button is added.
        super.addSettingsButtons();
        this.buttonColumn.getLayout().setFillY(true);
        this.uppercaseButtons = false;
        PlatformServices platformFacade = AppContext.get().getPlatformFacade();
        // Each optional button depends on isGuestSession for its own method. When that returns
        // false the field stays null and addButtons skips it.
        if (platformFacade.isGuestSession(LoginMethod.Google)) {
            this.googleButton = addButtonAt(143, getText(1209), new GoogleLoginAction(this));
            this.platform.styleLoginButton(this.googleButton, LoginMethod.Google);
        }
        if (platformFacade.isGuestSession(LoginMethod.Facebook)) {
            this.facebookButton = addButtonAt(145, getText(1208), new FacebookLoginAction(this));
            this.platform.styleLoginButton(this.facebookButton, LoginMethod.Facebook);
        }
        // The CalneNix and guest buttons are created on every call.
        this.calnenixButton = addButtonAt(146, getText(1838), new CalneNixLoginAction(this));
        this.platform.styleLoginButton(this.calnenixButton, LoginMethod.CalneNix);
        this.guestButton = addButtonAt(146, getText(485), new GuestLoginAction(this));
        // Of the login buttons, only the guest one is highlighted.
        this.platform.setHighlighted(this.guestButton, true);
        this.platform.styleLoginButton(this.guestButton, LoginMethod.Guest);
    }

    void startLogin(LabeledButton labeledButton, LoginMethod loginMethod) {
        // The button is disabled first, so repeated taps cannot start a second request while this
        // one runs.
        labeledButton.enabled.set(false);
        LoginRequest2.Config config = new LoginRequest2.Config();
        config.offlineFallback = true;
        // The listener is attached before loginByMethod runs, so a completion reported during that
        // call still re-enables the button.
        config.addListener(new LoginEnableCallback(this, labeledButton));
        LoginRequest2.loginByMethod(config, loginMethod);
    }
}
