/*
 * Takes the round picked in the round dialog, closes the dialog, stores the round on the panel and
 * refreshes its label, then tells the panel's roundListener.
 */
package calnenix.scene.game.setup;

import app.scene.sprite.gui.ValueObserver;
import calnenix.scene.player.SelectRoundDialogScene;

class RoundSelectedListener implements ValueObserver<Integer> {
    final RoundSelectPanel panel;
    final SelectRoundDialogScene dialog;

    RoundSelectedListener(RoundSelectPanel panel, SelectRoundDialogScene dialog) {
        this.panel = panel;
        this.dialog = dialog;
    }

    @Override
    public void onValueChanged(Integer newValue) {
        // Null is ignored, and the dialog stays open.
        if (newValue != null) {
            dialog.discard();
            panel.selectedRound = newValue;
            panel.refreshLabel();

            if (panel.roundListener != null) {
                panel.roundListener.onValueChanged(newValue);
            }
        }
    }

}
