/*
 * Handles a press on one option of the replay speed dialog: it sets the dialog's shared replay
 * settings to that option's multiplier, saves the rate for the current mode, closes the dialog and
 * shows the option's label.
 */
package calnenix.game.ui;

import app.input.PointerEvent;
import app.scene.Scene;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.action.ReplayController;
import calnenix.game.session.SavedValues;

class SpeedOptionListener implements InputHandler {
        final ReplaySpeedDialogScene scene;
        final ReplaySpeedDialogScene.ReplaySpeed speedChoice;
        final Scene dialog;
        /**
         * Used only in the confirmation message, so its text need not match the multiplier.
         */
        final String speedLabel;

        SpeedOptionListener(ReplaySpeedDialogScene scene,
                            ReplaySpeedDialogScene.ReplaySpeed speedChoice,
                            Scene dialog,
                            String speedLabel) {
            this.scene = scene;
            this.speedChoice = speedChoice;
            this.dialog = dialog;
            this.speedLabel = speedLabel;
        }

        @Override
        public void onInput(PointerEvent event, Sprite2 sprite) {
            // The rate is set before the mode checks, so it also applies in modes whose rate is
            // never saved.
            scene.replaySettings.playbackRate = speedChoice.multiplier;
            // The chosen speed is stored separately for full replay and backward mode
            if (scene.replaySettings.mode == ReplayController.ReplayMode.FULL_REPLAY) {
                SavedValues.saveFloat(scene.replaySettings.playbackRate, (byte) 60);
            } else if (scene.replaySettings.mode == ReplayController.ReplayMode.BACKWARD) {
                SavedValues.saveFloat(scene.replaySettings.playbackRate, (byte) 62);
            }
            // The dialog closes on every choice, including when nothing was saved.
            dialog.discard();
            MessageOverlay.enqueueDefault("Speed " + speedLabel);
        }

    }
