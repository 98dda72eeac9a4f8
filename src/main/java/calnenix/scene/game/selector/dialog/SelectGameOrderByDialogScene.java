/*
 * Builds a compact, centred menu with one button per sort order for the open-games list. Pressing
 * a button closes the menu and hands that order to the caller's observer through
 * SelectGameOrderByListener.
 */
package calnenix.scene.game.selector.dialog;

import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.ValueObserver;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import calnenix.scene.games.OpenGameSettings;
import calnenix.scene.menu.support.MenuDialogScene;

public class SelectGameOrderByDialogScene extends MenuDialogScene {

   private final OpenGameSettings settings;
   private LabeledButton selectedButton;

   /**
    * Creates the sort order selection dialog.
    */
   public SelectGameOrderByDialogScene(OpenGameSettings settings, ValueObserver<OpenGameSettings.SortOrder> callback) {
      this.settings = settings;
      compact = true;
      anchor = Alignment.CENTER;
      contentLayout.gapY = app.menuGap;
      title = getText(143);

      for (OpenGameSettings.SortOrder sort : OpenGameSettings.SortOrder.ALL) {
         // BY_DATE is skipped, so it never gets a button.
         if (sort == OpenGameSettings.SortOrder.BY_DATE) {
            continue;
         }
         LabeledButton button = addButtonWithText(-1, getText(sort.code), new SelectGameOrderByListener(this, callback, sort));
         // The button for the current setting becomes the default focus. If the current sort is
         // BY_DATE, no button matches and selectedButton stays null.
         if (sort == settings.sort) {
            this.selectedButton = button;
         }
      }
   }

   @Override
   public Sprite2 getDefaultLayer() {
      return selectedButton;
   }
}
