/*
 * Full-screen setup for a local game: each faction slot gets a label and a race selector, plus a
 * balanced-team toggle and a toggle tied to settings.fogEnabled. load builds the dialog;
 * buildSlots creates one label and one UnitSetPanel per faction, gives each a listener holding its
 * slot index, and stacks them with the toggles in a column inside a viewport. Start and default
 * buttons go on their own layer.
 */
package calnenix.scene.game;

import app.scene.SceneManager;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.SizeSource;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import tbs.scene.viewport.Viewport;
import app.scene.sprite.gui.TitledPanel;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.WrappedLabel;
import calnenix.game.session.Race;
import calnenix.ai.bot.GameSetup;
import calnenix.scene.FullscreenScene;
import calnenix.scene.game.setup.UnitSetPanel;
import calnenix.audio.UiFactory;

public class SelectLocalGameRacesScene extends FullscreenScene {
    private TitledPanel dialog;
    private Viewport viewport;
    final GameSetup settings;
    private UnitSetPanel[] raceSelectors;
    private WrappedLabel[] slotLabels;
    private LabeledButton balancedToggle;
    private LabeledButton aiToggle;

    public SelectLocalGameRacesScene(GameSetup settings) {
        this.settings = settings;
    }

    private void setupDialog() {
        viewport = app.createViewport();
        Sprite2 content = buildSlots();
        viewport.addChild(content);
        viewport.setBackground(app.createContentPanel());
        viewport.padding.right = viewport.padding.left = 20;
        dialog = app.createToggleDialog(this, true);
        dialog.setTitle(getText(160));
        dialog.addChild(viewport);
        addLayerAt(0, dialog);
        addLayerAt(2, createStartButton());
        addLayerAt(2, createDefaultButton());
    }

    private Sprite2 buildSlots() {
        // One label and one selector per entry of settings.factions; both arrays are rebuilt on
        // each call.
        int factionCount = settings.factions.length;

        slotLabels = new WrappedLabel[factionCount];
        raceSelectors = new UnitSetPanel[factionCount];
        for (int i = 0; i < factionCount; i++) {
            String label = getText(231) + " " + (i + 1) + ":";
            // In hotseat sessions every slot after the first uses text 232 instead of a numbered
            // label, so three slots give one numbered label and two identical ones.
            if (i > 0 && settings.session.isHotseat()) {
                label = getText(232) + ":";
            }
            slotLabels[i] = app.createWrappedLabel(label);
            raceSelectors[i] = new UnitSetPanel(this, Race.DEFAULT_ORDER);
            raceSelectors[i].setMode(settings.session);
            raceSelectors[i].setRoundIndex(i);
            // Each selector starts at the stored faction, and its listener holds index i so it
            // knows which slot changed.
            raceSelectors[i].selectSpecies(settings.factions[i]);
            raceSelectors[i].rebuildPreview();
            raceSelectors[i].addSpeciesListener(new SelectRaceListener(this, i));
        }

        balancedToggle = app.createLabeledButton(this, app.getText(503));
        balancedToggle.setToggleListener(new TeamMatchToggleListener(this));
        aiToggle = app.createLabeledButton(this, app.getText(170));
        // The initial state comes from settings.fogEnabled.
        aiToggle.setSelected(settings.fogEnabled);
        aiToggle.setToggleListener(new FogToggleListener(this));

        Sprite2 settingsPanel = new Sprite2();
        settingsPanel.policyWidth = SizeSource.FULL;
        LayoutBase layout = new ColumnLayout();
        layout.setFillY(false);
        layout.setAnchorX(Alignment.START);
        settingsPanel.setLayout(layout);

        settingsPanel.addVerticalSpace(app.halfLineHeight);
        // The balanced toggle is shown only for an even count above two, such as 4 or 6. For 2, 3
        // or 5 teamMatch is forced to false, so it cannot stay on while its toggle is hidden.
        if (factionCount > 2 && factionCount % 2 == 0) {
            balancedToggle.setSelected(settings.teamMatch);
            settingsPanel.addChild(balancedToggle);
        } else {
            settings.teamMatch = false;
        }

        for (int slot = 0; slot < factionCount; slot++) {
            Sprite2 slotLabel = slotLabels[slot];
            settingsPanel.addChild(slotLabel);
            settingsPanel.addChild(raceSelectors[slot]);
            settingsPanel.addVerticalSpace(app.lineSpacing);
        }
        settingsPanel.addChild(aiToggle);

        settingsPanel.addVerticalSpace(app.getBottomSpacing());
        return settingsPanel;
    }

    /**
     * Visibility is bound to visibleState, so the button shows and hides with the scene.
     */
    protected LabeledButton createStartButton() {
        LabeledButton button = app.createPrimaryButton(this, new LocalGameStartListener(this));
        button.visible.bindTo(visibleState);
        return button;
    }

    @Override
    public void layout() {
        // The dialog fills the screen; in portrait the top inset is passed as background size,
        // otherwise zero.
        dialog.setSize(SceneManager.getWidth(), SceneManager.getHeight());

        if (SceneManager.get().isPortrait()) {
            dialog.setBackgroundSize(0, UiFactory.getInstance().topInset);
        } else {
            dialog.setBackgroundSize(0, 0);
        }

        // Runs last so the base layout sees the new dialog size.
        super.layout();
    }

    @Override
    public void load() {
        // layout dereferences dialog, which setupDialog creates here, so load must run before
        // layout.
        super.load();

        setupDialog();
    }
}
