package calnenix.scene.game.setup;

import app.scene.Scene;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.LinearLayout;
import app.scene.sprite.gui.LabeledButton;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import calnenix.audio.UiFactory;
import calnenix.net.command.OnlineGameSettings;

/**
 * A row showing a caption and a button with the current score bounds. Presses on the button go to
 * ScoreRequirementButtonListener.
 */
public class ScoreRequirementLabel extends Sprite2 {

   private final OnlineGameSettings gameSettings;
   private final UiFactory app;
   private final LabeledButton scoreText;

   public ScoreRequirementLabel(Scene scene, OnlineGameSettings gameSettings) {
      this.gameSettings = gameSettings;
      this.app = UiFactory.getInstance();

      // set the layout
      LayoutBase linearLayout = new LinearLayout(app.spaceWidth);
      linearLayout.setAnchorY(Alignment.VCENTER);
      setLayout(linearLayout);

      String caption = app.getLabelText(779);
      addChild(app.createLabel(caption));
      scoreText = app.createLabeledButton(scene, new ScoreRequirementButtonListener(this, gameSettings));
      scoreText.setDebugTag(caption);
      // Fills the button text before the button is added to the row.
      updateScoreText();
      addChild(scoreText);
   }

   /**
    * This refreshes the score text label after a score requirement changed.
    */
   final void updateScoreText() {
      // A zero in stepA or stepB means that bound is unset. For example, 0/0 gives text 778,
      // 1200/0 gives ">= 1200", and 1000/1500 gives ">= 1000, <= 1500".
      boolean minValid = gameSettings.stepA == 0;
      boolean maxValid = gameSettings.stepB == 0;

      // build score text
      String s;
      if (minValid && maxValid) {
         s = app.getText(778);
      } else if (minValid) {
         s = "<= " + gameSettings.stepB;
      } else if (maxValid) {
         s = ">= " + gameSettings.stepA;
      } else {
         s = ">= " + gameSettings.stepA + ", <= " + gameSettings.stepB;
      }

      scoreText.setText(s);
   }
}
