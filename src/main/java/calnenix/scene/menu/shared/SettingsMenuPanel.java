/*
 * Builds the Settings tab: account, language, sound, music and vibration controls, followed by
 * link buttons for rating, About, FAQ, translation and privacy policy. Each of these rows is gated
 * by login state, device support or build flags. Package listeners receive this panel and call
 * back into it for logging, discarding parentScene, timing the About hold and toggling audio.
 * openLanguageDialog rebuilds the open scenes after a language change.
 */
package calnenix.scene.menu.shared;

import config.BuildConfig;
import app.scene.Scene;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutBase;
import app.scene.sprite.gui.LabeledButton;
import tbs.scene.widget.Sprite2;
import calnenix.audio.Language;
import calnenix.game.session.Game;
import calnenix.maps.editor.sprite.EmoticonTable;
import calnenix.scene.account.AccountBaseScene;
import calnenix.scene.chat.SelectLanguageDialogScene;
import calnenix.scene.iap.ShopScene;

public class SettingsMenuPanel extends AccountBaseScene {

    /**
     * Package-visible so the link listeners can discard the dialog before leaving it.
     */
    final Scene parentScene;
    private final Sprite2 rootPanel;

    /**
     * Set when the About button is pressed and read on release by LongPressListener.
     */
    public long pressStartTime;

    private LabeledButton faqButton, languageButton,
            soundToggle, musicToggle, vibrationToggle, accountButton, aboutButton, rateButton,
            privacyButton, translatorButton;

    private final Game gameContext;

    public SettingsMenuPanel(Scene parentScene, Game gameContext) {
        this.parentScene = parentScene;
        this.gameContext = gameContext;

        setPaddingValues(0, 0, 0, 0);

        rootPanel = buildLayout();
        addChild(rootPanel);
    }

    /**
     * Shortcut for an icon button whose label is looked up by text id.
     */
    private LabeledButton addButton(int iconIndex, int textId) {
        return createLabeledButton(iconIndex, getText(textId));
    }

    private Sprite2 buildLayout() {
        // Created without a handler; its text and LanguageListener are set further down, once the
        // current language has been looked up.
        this.languageButton = uiFactory.createButton(parentScene, (InputHandler) null);

        accountButton = addButton(45, 116);
        aboutButton = addButton(104, 105);
        rateButton = addButton(34, 917);

        faqButton = createLabeledButton(25, "FAQ");
        privacyButton = createLabeledButton(16, getText(1466));
        translatorButton = createLabeledButton(115, getText(753));

        soundToggle = uiFactory.createToggle(parentScene, getText(131));
        musicToggle = uiFactory.createToggle(parentScene, getText(130));
        vibrationToggle = uiFactory.createToggle(parentScene, getText(201));
        // Toggles are seeded from the current state before their listeners are attached.
        vibrationToggle.setSelected(canvas.vibrationIsEnabled());
        soundToggle.setSelected(resources.audio.soundPlayer.isSoundEnabled());
        musicToggle.setSelected(resources.audio.soundPlayer.isMusicEnabled());

        soundToggle.setSelectionListener(new SoundToggleListener(this));
        musicToggle.setSelectionListener(new MusicToggleListener(this));
        vibrationToggle.setSelectionListener(new VibrationToggleListener(this));

        Language language = Language.getLanguage(canvas.settings.language);
        // The label joins text 132, the flag character for the language's country code and its
        // native name, separated by spaces.
        languageButton.setText(uiFactory.getLabelText(132) + ' ' + EmoticonTable.charForName(language.countryCode) + ' ' + language.nativeName);

        languageButton.setActionListener(new LanguageListener(this));
        accountButton.setActionListener(new AccountListener(this));
        // The About button has two listeners: the press listener times a long hold for the hidden
        // option, and the action listener opens the About scene.
        aboutButton.setPressListener(new LongPressListener(this));
        aboutButton.setActionListener(new AboutListener(this));
        rateButton.setActionListener(new RateUsListener(this));
        faqButton.setActionListener(new FaqListener(this));
        privacyButton.setActionListener(new PrivacyPolicyListener(this));
        translatorButton.setActionListener(new TranslatorListener(this));

        Sprite2 layout = new Sprite2();
        layout.setPaddingValues(uiFactory.lineHeight, uiFactory.spaceWidth * 2, uiFactory.lineHeight, uiFactory.spaceWidth * 2);

        LayoutBase columnLayout = new ColumnLayout(uiFactory.itemSpacing);
        columnLayout.setFillY(true);
        layout.setLayout(columnLayout);
        // The account row appears only when logged in, and it is highlighted.
        if (canvas.isLoggedIn()) {
            layout.addChild(accountButton);
            uiFactory.setHighlighted(accountButton, true);
        }

        layout.addChild(languageButton);
        layout.addChild(soundToggle);
        layout.addChild(musicToggle);
        if (canvas.vibrationSupported) {
            layout.addChild(vibrationToggle);
        }
        layout.addChild(uiFactory.createSeparator());
        // The rate, FAQ and translator rows need external links enabled in the build; the About
        // row always appears.
        if (BuildConfig.externalLinksEnabled) {
            layout.addChild(rateButton);
        }

        layout.addChild(aboutButton);
        if (BuildConfig.externalLinksEnabled) {
            layout.addChild(faqButton);
            layout.addChild(translatorButton);
        }
        boolean privacyPolicyEnabled = BuildConfig.privacyPolicyEnabled;
        if (privacyPolicyEnabled) {
            layout.addChild(privacyButton);
        }
        layout.validateLayout();
        layout.resetLayoutState();
        return layout;
    }

    final void openLanguageDialog() {
        Language language = Language.getLanguage(canvas.settings.language);
        // This anonymous dialog subclass hooks applyLanguage to rebuild scenes after a real
        // change; when nothing changed, it only passes the result through.
        SceneManager.pushScene(new SelectLanguageDialogScene(language) {

            @Override
            protected boolean applyLanguage(Language newLanguage) {
                boolean changed = super.applyLanguage(newLanguage);
                if (changed) {
                    // The dialog and the settings scene are both discarded before any scene is
                    // pushed.
                    discard();
                    SettingsMenuPanel.this.parentScene.discard();
                    // Outside a game, logged-in players return to current games and others get a
                    // fresh settings scene; inside a game, the status panel is refreshed and
                    // settings reopened.
                    if (SettingsMenuPanel.this.gameContext == null) {
                        if (canvas.isLoggedIn()) {
                            // This is read before goToCurrentGames so it reflects whether the shop
                            // was open before navigating; if it was, the shop is reopened on its
                            // BANK tab.
                            boolean fromShop = SceneManager.isSceneOpen(ShopScene.class);
                            canvas.goToCurrentGames();
                            if (fromShop) {
                                SceneManager.pushScene(new ShopScene(ShopScene.ShopTab.BANK));
                            }
                        } else
                            SceneManager.pushScene(new SettingsScene(SettingsMenuPanel.this.gameContext));
                    } else {
                        SettingsMenuPanel.this.gameContext.statusPanel.refresh();
                        SceneManager.pushScene(new SettingsScene(SettingsMenuPanel.this.gameContext));
                    }
                }
                return changed;
            }
        });
    }

    /**
     * Toggles audio playback, then saves settings.
     */
    final void toggleSound() {
        if (resources.isSoundOn()) {
            resources.audio.togglePlaying();
        } else {
            resources.audio.togglePlaying();
        }
        canvas.settings.save();
    }

    /**
     * The button sound plays only when toggleEnabled returns true. Settings are saved either way.
     */
    final void toggleMusic() {
        if (resources.audio.toggleEnabled()) {
            resources.playSound("sfx/gui_button.wav");
        }
        canvas.settings.save();
    }

    @Override
    public float getHeightPx() {
        // Reports the built column's height, so the tab is sized by its content.
        return rootPanel.height.get();
    }

    @Override
    public float getWidthPx() {
        return rootPanel.width.get();
    }

    /**
     * Icon buttons are created with a null handler; buildLayout attaches the action listeners
     * afterwards.
     */
    private LabeledButton createLabeledButton(int imageId, String text) {
        return uiFactory.createIconButton(parentScene, imageId, text, null);
    }
}
