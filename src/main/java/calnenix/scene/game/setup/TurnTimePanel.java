/*
 * Shows a labelled button with the game's turn time limit, formatted in minutes from
 * settings.timeLimit; pressing the button opens the turn time dialog through
 * TurnTimeButtonListener.
 */
package calnenix.scene.game.setup;

import app.scene.Scene;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.LinearLayout;
import app.scene.sprite.gui.LabeledButton;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import calnenix.audio.UiFactory;
import calnenix.game.session.TimeFormatter;
import calnenix.net.command.OnlineGameSettings;

public class TurnTimePanel extends Sprite2 {
    private final OnlineGameSettings settings;

    private final LabeledButton turnTimeButton;
    private final UiFactory uiFactory;

    public TurnTimePanel(Scene scene, OnlineGameSettings settings) {
        this.settings = settings;
        uiFactory = UiFactory.getInstance();

        turnTimeButton = uiFactory.createButton(scene, new TurnTimeButtonListener(this, settings));
        // The text is set right after the button is created, before the button joins the layout.
        updateText();

        LayoutBase layout = new LinearLayout(uiFactory.spacing);
        layout.setAnchorY(Alignment.CENTER);
        setLayout(layout);
        // Children.
        addChild(uiFactory.createLabel("\u2847 " + uiFactory.getLocalizedText(251)));
        addChild(turnTimeButton);
    }

    /**
     * The panel does not watch the settings, so this must be called again after timeLimit changes
     * to keep the text current.
     */
    public void updateText() {
        turnTimeButton.setText(TimeFormatter.formatMinutes(settings.timeLimit, false));
    }

}
