/*
 * Shows a button labelled with the selected round; pressing it opens a round selection dialog over
 * the given list. The choice comes back through RoundSelectedListener, which stores it, relabels
 * the button and notifies roundListener.
 */
package calnenix.scene.game.setup;

import java.util.ArrayList;

import app.scene.Scene;
import app.scene.SceneManager;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.LinearLayout;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.ValueObserver;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import calnenix.audio.UiFactory;
import calnenix.scene.game.MarkupBuilder;
import calnenix.scene.player.SelectRoundDialogScene;

public class RoundSelectPanel extends Sprite2 {
    private final MarkupBuilder gameHelper = new MarkupBuilder();

    private final UiFactory uiFactory;

    private final LabeledButton button;

    private ArrayList<Integer> rounds;
    /**
     * Starts at 0, which the label shows as a marker character in place of a number.
     */
    int selectedRound;
    /**
     * Optional; RoundSelectedListener calls it only when it is non-null.
     */
    ValueObserver<Integer> roundListener;

    public RoundSelectPanel(Scene scene, ArrayList<Integer> rounds) {
        this.uiFactory = UiFactory.getInstance();

        this.rounds = rounds;
        this.button = uiFactory.createTextButton(scene, "", new RoundButtonListener(this));
        // This.
        LayoutBase layout = new LinearLayout(uiFactory.spacing);
        layout.setAnchorY(Alignment.CENTER);
        setLayout(layout);
        // Children.
        addChild(button);
        // Set text.
        refreshLabel();
    }

    final void openRoundDialog() {
        // A new dialog and listener are created for each press.
        SelectRoundDialogScene dialog = new SelectRoundDialogScene(rounds);
        dialog.roundList.getModel().addListener(new RoundSelectedListener(this, dialog));
        SceneManager.pushScene(dialog);
    }

    public int getSelectedRound() {
        return selectedRound;
    }

    public void refreshLabel() {
        gameHelper.reset();
        {
            gameHelper.appendChar('\u2819');
            gameHelper.appendString(": ");
            // Round 0 gets its own marker, and any other value is appended as a number; for
            // example, 3 produces the prefix character, ": " and then 3.
            if (selectedRound == 0) {
                gameHelper.appendChar('\u281f');
            } else {
                gameHelper.add(selectedRound);
            }
        }
        button.setText(gameHelper.toString());
        // The parent lays out again because the label width can change; this is skipped while the
        // panel has no parent.
        Sprite2 parent = getParent();
        if (parent != null) {
            parent.revalidateLater();
        }
    }

}
