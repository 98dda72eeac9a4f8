/*
 * Confirmation dialog with two option boxes for the minimum and maximum score, which start at the
 * settings' stepA and stepB. Each box's model listener is given both boxes, and the apply action
 * attached to the confirm button also receives both boxes.
 */
package calnenix.scene.game.selector.dialog;

import app.scene.sprite.gui.Refreshable;
import app.scene.sprite.gui.SelectBox;
import tbs.scene.widget.Sprite2;
import calnenix.net.command.OnlineGameSettings;
import calnenix.scene.dialog.ConfirmationDialogScene;

public class SelectScoreRequirementDialogScene extends ConfirmationDialogScene {

   OnlineGameSettings gameSettings;
   Refreshable onChange;

   public SelectScoreRequirementDialogScene(OnlineGameSettings gameSettings, Refreshable onChange) {
      this.gameSettings = gameSettings;
      this.onChange = onChange;
      title = getText(143);
   }

   @Override
   protected void createContent() {
      super.createContent();

      // create selector boxes for the min and max score
      final SelectBox minBox = app.createOptionBox(this, getText(662));
      final SelectBox maxBox = app.createOptionBox(this, getText(663));
      // Each box is watched by the validator named for the other bound: the min model gets
      // ScoreMaxValidator and the max model gets ScoreMinValidator.
      minBox.getModel().addListener(new ScoreMaxValidator(this, minBox, maxBox));
      maxBox.getModel().addListener(new ScoreMinValidator(this, minBox, maxBox));

      // show the current limits
      minBox.getModel().setValue(gameSettings.stepA);
      maxBox.getModel().setValue(gameSettings.stepB);

      // create labels
      Sprite2 labelPane = frame.getBody();
      labelPane.addChild(app.createLabel(app.getLabelText(660)));
      labelPane.addChild(minBox);
      labelPane.addSpace(app.spaceHeight);
      labelPane.addChild(app.createLabel(app.getLabelText(661)));
      labelPane.addChild(maxBox);

      // configure listener when apply button is pressed
      confirmButton.addAction(new ScoreRequirementApplyAction(this, minBox, maxBox));
   }
}
