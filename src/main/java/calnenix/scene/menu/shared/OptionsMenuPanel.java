/*
 * Builds the Options tab of the settings dialog. It holds a column of toggle buttons, each seeded
 * from the canvas settings and wired to a package listener that updates and saves one setting,
 * plus an orientation picker. The layout is built once in the constructor, and its size is
 * reported through getHeightPx and getWidthPx. Which rows appear depends on the game context,
 * consent regulation and platform.
 */
package calnenix.scene.menu.shared;

import app.GameCanvas;
import app.scene.Scene;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutBase;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.NumberListModel;
import app.scene.sprite.gui.SelectBox;
import tbs.scene.widget.Sprite2;
import calnenix.ConsentManager;
import calnenix.game.session.Game;
import calnenix.scene.account.AccountBaseScene;

public class OptionsMenuPanel extends AccountBaseScene {

    /**
     * Select box whose model is the orientation picker; it is shown only when not on iOS.
     */
    private SelectBox listView;
    /**
     * Owning scene, passed to the UI factory for every widget created here.
     */
    private final Scene parentScene;
    private final Sprite2 rootPanel;

    /**
     * Package-visible so OrientationListener can read the selected index.
     */
    NumberListModel orientationPicker;
    /**
     * Game this dialog was opened from, or null; a replay-only game hides the game-specific rows.
     */
    private final Game gameContext;

    private LabeledButton notificationsToggle;
    private LabeledButton hintsToggle;
    private LabeledButton showTipsToggle;
    private LabeledButton resetButton;
    private LabeledButton leftHandedToggle;
    private LabeledButton autoRotateToggle;
    private LabeledButton chatToggle;
    private LabeledButton zoomToggle;
    private LabeledButton largeTextToggle;
    private LabeledButton serviceToggle;

    public OptionsMenuPanel(Scene parentScene, Game gameContext) {
        this.parentScene = parentScene;
        this.gameContext = gameContext;

        // Padding is zeroed here because the inner layout built below sets its own padding.
        setPaddingValues(0, 0, 0, 0);

        rootPanel = buildLayout();
        addChild(rootPanel);
    }

    private Sprite2 buildLayout() {
        this.listView = uiFactory.createCheckboxSelect(parentScene);
        // The factory's model is cast to NumberListModel and set back, and selectAt then marks the
        // stored orientation by its index.
        orientationPicker = (NumberListModel) listView.getModel();
        listView.setModel(orientationPicker);
        orientationPicker.selectAt(canvas.settings.orientation);
        this.notificationsToggle = uiFactory.createToggle(parentScene, getText(1230));
        showTipsToggle = uiFactory.createToggle(parentScene, getText(850));
        resetButton = uiFactory.createToggle(parentScene, getText(1360));
        leftHandedToggle = uiFactory.createToggle(parentScene, getText(1387));
        autoRotateToggle = uiFactory.createToggle(parentScene, getText(790));
        hintsToggle = uiFactory.createToggle(parentScene, getText(1041));
        chatToggle = uiFactory.createToggle(parentScene, uiFactory.getText(851));
        zoomToggle = uiFactory.createToggle(parentScene, uiFactory.getText(1086));
        largeTextToggle = uiFactory.createToggle(parentScene, uiFactory.getText(1166));
        serviceToggle = uiFactory.createToggle(parentScene, uiFactory.getText(1911));


        // Each button is seeded from its setting before any listener is attached, so seeding
        // cannot reach the listeners that update settings.
        notificationsToggle.setSelected(canvas.settings.notifications);
        showTipsToggle.setSelected(canvas.settings.showTips);
        resetButton.setSelected(canvas.settings.isResetEnabled());
        leftHandedToggle.setSelected(canvas.settings.leftHanded);
        autoRotateToggle.setSelected(canvas.settings.autoRotate);
        hintsToggle.setSelected(canvas.settings.hintsEnabled);
        chatToggle.setSelected(canvas.settings.chatEnabled);
        zoomToggle.setSelected(canvas.settings.zoomEnabled);
        largeTextToggle.setSelected(canvas.settings.largeTextEnabled);
        serviceToggle.setSelected(canvas.settings.adsConsent);

        // Most of these listeners invert their setting instead of reading the button state, so
        // they depend on the seeding above to stay in step.
        notificationsToggle.setSelectionListener(new NotificationsToggleListener(this));
        hintsToggle.setSelectionListener(new HintsToggleListener(this));
        showTipsToggle.setSelectionListener(new ShowTipsToggleListener(this));
        resetButton.setSelectionListener(new ResetSettingsListener(this));
        leftHandedToggle.setSelectionListener(new LeftHandedToggleListener(this));
        autoRotateToggle.setSelectionListener(new AutoRotateToggleListener(this));
        serviceToggle.setSelectionListener(new ServiceToggleListener(this));
        chatToggle.setSelectionListener(new ChatToggleListener(this));
        zoomToggle.setSelectionListener(new ZoomToggleListener(this));
        largeTextToggle.setSelectionListener(new LargeTextToggleListener(this));

        Sprite2 layout = new Sprite2();
        // Vertical padding is one line height and horizontal padding is two space widths.
        layout.setPaddingValues(uiFactory.lineHeight, uiFactory.spaceWidth * 2, uiFactory.lineHeight, uiFactory.spaceWidth * 2);

        LayoutBase columnLayout = new ColumnLayout(uiFactory.itemSpacing);
        columnLayout.setFillY(true);
        layout.setLayout(columnLayout);

        // True when opened outside a game, or in a game not limited to replay use; otherwise the
        // tips, reset, hints, left-handed and chat rows are left out.
        boolean addGameSettings = gameContext == null || !gameContext.replayUseOnly;

        if (addGameSettings) {
            layout.addChild(showTipsToggle);
            layout.addChild(resetButton);
            layout.addChild(hintsToggle);
            layout.addChild(leftHandedToggle);
        }
        layout.addChild(autoRotateToggle);
        layout.addChild(zoomToggle);
        layout.addChild(largeTextToggle);
        layout.addChild(uiFactory.createSeparator());
        if (addGameSettings) {
            layout.addChild(chatToggle);
        }
        layout.addChild(notificationsToggle);
        // The consent toggle appears only where consent is regulated; its listener hands the state
        // to the consent manager rather than to settings.
        if (ConsentManager.getInstance().isRegulated()) {
            layout.addChild(serviceToggle);
        }
        // On iOS the orientation section is omitted and no OrientationListener is registered, so
        // orientation cannot be changed from this panel.
        if (!GameCanvas.isIOS()) {
            listView.getModel().addListener(new OrientationListener(this));
            layout.addChild(uiFactory.createSeparator());
            layout.addChild(uiFactory.createLabel(uiFactory.getLabelText(591)));
            layout.addChild(listView);
        }
        // The layout is validated once here, because the size getters below only read the root
        // panel's stored width and height.
        layout.validateLayout();
        layout.resetLayoutState();
        return layout;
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
}
