/*
 * Builds a compact, centred menu with one button per entry of TIME_LIMITS, labelled with its
 * minutes as formatted by TimeFormatter. Each button carries a TurnTimeApplyAction for its time
 * and the change listener.
 */
package calnenix.scene.game.selector.dialog;

import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.Refreshable;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import calnenix.net.command.OnlineGameSettings;
import calnenix.game.session.TimeFormatter;
import calnenix.scene.menu.support.MenuDialogScene;

public class SelectTurnTimeDialogScene extends MenuDialogScene {

   private LabeledButton selectedButton;

   /**
    * Creates the turn time selection dialog.
    */
   public SelectTurnTimeDialogScene(OnlineGameSettings settings, Refreshable onChange) {
      compact = true;
      anchor = Alignment.CENTER;
      contentLayout.gapY = app.menuGap;
      title = getText(143);

      for (int i = 0; i < OnlineGameSettings.TIME_LIMITS.length; i++) {
         int time = OnlineGameSettings.TIME_LIMITS[i];
         String timeStr = TimeFormatter.formatMinutes(time, false);
         boolean allowed = settings.isTimeAllowed(time);
         // Times the settings reject still get a button, marked with a suffix and disabled just
         // below, so the list keeps its full length.
         if (!allowed) {
            // mark times that are not allowed
            timeStr += " (\u2804)";
         }

         LabeledButton button = addButtonWithText(-1, timeStr, new TurnTimeApplyAction(this, onChange, settings, time));
         button.enabled.set(allowed);

         // The button whose time equals the current limit becomes the default focus. If no button
         // matches, selectedButton stays null.
         if (time == settings.timeLimit) {
            selectedButton = button;
         }
      }
   }

   @Override
   public Sprite2 getDefaultLayer() {
      return selectedButton;
   }
}
