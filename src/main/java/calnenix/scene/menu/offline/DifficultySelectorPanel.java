/*
 * Builds the difficulty row of the map-selection screen and keeps its button text in step with
 * GameSetup.difficulty. The button's click handler receives the same GameSetup and the caller's
 * Refreshable. After a new level is chosen it calls refreshDifficultyText back through
 * SettingsRefreshListener.
 */
package calnenix.scene.menu.offline;

import app.scene.Scene;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.LinearLayout;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.Refreshable;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import calnenix.audio.UiFactory;
import calnenix.ai.bot.GameSetup;

/**
 * Row showing a label and a clickable button that opens the
 * difficulty-selection sub-scene.
 */
public class DifficultySelectorPanel extends Sprite2 {
    private final GameSetup settings;
    private final UiFactory textProvider;
    private final LabeledButton difficultyButton;

    public DifficultySelectorPanel(Scene scene, GameSetup gameSetup, Refreshable refreshable) {
        this.settings = gameSetup;
        this.textProvider = UiFactory.getInstance();
        // Label and button are spaced by the factory's itemSpacing and aligned on their vertical
        // centre.
        LayoutBase linearLayout = new LinearLayout(this.textProvider.itemSpacing);
        linearLayout.setAnchorY(Alignment.CENTER);
        setLayout(linearLayout);
        UiFactory uiFactory = this.textProvider;
        addChild(uiFactory.createLabel(uiFactory.getLabelText(548)));
        this.difficultyButton = this.textProvider.createTextButton(scene, new DifficultyClickHandler(this, refreshable, gameSetup));
        // The text is set before the button is added, so the current difficulty shows from the
        // first frame.
        refreshDifficultyText();
        addChild(this.difficultyButton);
    }


    /**
     * The label is looked up from the difficulty's value, so this must run again whenever
     * settings.difficulty is replaced.
     */
    final void refreshDifficultyText() {
        this.difficultyButton.setText(this.textProvider.getText(this.settings.difficulty.value));
    }
}
