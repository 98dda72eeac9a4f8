/*
 * Dialog that shows one radio-style button per replay speed, labelled like "x0.5" or "x4", and
 * selects the button matching the controller's current playback rate. In backward mode only speeds
 * up to DOUBLE get a button, so QUADRUPLE and OCTOPUS are left out.
 */
package calnenix.game.ui;

import app.scene.sprite.gui.LabeledButton;
import calnenix.action.ReplayController;
import calnenix.scene.menu.support.MenuDialogScene;

public class ReplaySpeedDialogScene extends MenuDialogScene
{

    ReplayController replaySettings;

    public ReplaySpeedDialogScene(ReplayController replaySettings) {
        super();
        this.replaySettings = replaySettings;
    }

    /**
     * Rates below 1 keep their fraction, so 0.5 gives "x0.5"; others are cast to int, so 2.0 gives
     * "x2" rather than "x2.0".
     */
    private String formatSpeed( float multiplier) {
        StringBuilder builder = new StringBuilder();
        builder.append("x");
        if(multiplier < 1.0F) {
            builder.append(multiplier);
        } else {
            builder.append((int) multiplier);
        }

        return builder.toString();
    }

    private void fireLifecycle(ReplaySpeed s) {

        // do not allow super-fast speed in backwards mode
        if(replaySettings.mode == ReplayController.ReplayMode.BACKWARD && (s.multiplier > ReplaySpeed.DOUBLE.multiplier)) {
            return;
        }

        String text = formatSpeed(s.multiplier);
        LabeledButton speedButton = addTextButton(text, new SpeedOptionListener(this, s, this, text));
        speedButton.setRadioButtonBehaviorEnabled(true);
        speedButton.setSelected(false);
        // Exact float comparison: a rate that no enum value has, such as 1.5, leaves every button
        // unselected.
        if(replaySettings.playbackRate == s.multiplier) {
            speedButton.setSelected(true);
        }

    }

    private void addSpeedButtons() {
        ReplaySpeedDialogScene.ReplaySpeed[] speeds = ReplaySpeedDialogScene.ReplaySpeed.values();
        int count = speeds.length;

        for(int i = 0; i < count; ++i) {
            ReplaySpeedDialogScene.ReplaySpeed s = speeds[i];
            this.fireLifecycle(s);
        }

    }

    @Override
    protected void buildContent() {
        this.addSpeedButtons();
        super.buildContent();
        frame.revalidate();
     }

    public enum ReplaySpeed {
        HALF(0.5F),
        NORMAL(1),
        DOUBLE(2),
        QUADRUPLE(4),
        OCTOPUS(8);

        /**
         * Compared with replaySettings.playbackRate to pick the selected button, and with DOUBLE
         * to filter speeds in backward mode.
         */
        float multiplier;

        private ReplaySpeed(float multiplier) {
            this.multiplier = multiplier;
        }
    }
}
