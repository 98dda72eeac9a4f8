/*
 * Edits the actions of a Trigger as a list that can be reordered and trimmed, with
 * ActionAddObjective entries kept out of view. The constructor moves those entries out of
 * trigger.actions into hiddenActions. The rows and the trigger's remaining actions therefore share
 * indices, and each move or remove is applied to both by the same index. restoreHidden appends the
 * hidden entries back.
 */
package calnenix.maps.editor.sprite.trigger;

import java.util.ArrayList;

import app.scene.Scene;
import app.scene.sprite.gui.ArrayListSpriteModel;
import calnenix.ai.bot.Mission;
import calnenix.constraint.Action;
import calnenix.constraint.ActionAddObjective;
import calnenix.constraint.Trigger;

public class ActionListSprite extends TriggerItemListPanel<Action> {

   private Trigger trigger;
   /**
    * Actions hidden from user that cannot be modified. Put back by
    * {@link #restoreHidden()}.
    */
   private ArrayList<Action> hiddenActions;

   public ActionListSprite(Scene scene, Trigger trigger, Mission mission) {
      super(scene);
      this.trigger = trigger;
      hiddenActions = new ArrayList<>();
      list = new ArrayListSpriteModel<>();
      for (Action action : trigger.actions) {
         if (action instanceof ActionAddObjective) {
            hiddenActions.add(action);
         } else {
            list.list.add(new TriggerActionItem(action, mission));
         }
      }
      // Taking the hidden actions out here keeps trigger.actions aligned one-to-one with the rows.
      trigger.actions.removeAll(hiddenActions);
      setModel(list);
   }

   @Override
   public void moveDown(int i) {
      super.moveDown(i);
      trigger.moveActionDown(i);

   }

   @Override
   public void moveUp(int i) {
      super.moveUp(i);
      trigger.moveActionUp(i);
   }

   /**
    * Re-enable complex actions which cannot be edited by user (ie
    * {@link ActionAddObjective}) and must not be removed.
    */
   public void restoreHidden() {
      // Hidden actions come back at the end, after every visible one.
      trigger.actions.addAll(hiddenActions);
   }

   public void removeAction(Action action) {
      for (int i = 0; i < list.list.size(); i++) {
         // Rows are matched by identity; only the first matching row is removed, and nothing
         // happens when none matches.
         if (list.list.get(i).getValue() == action) {
            remove(i);
            return;
         }
      }
   }

   @Override
   public void remove(int i) {
      super.remove(i);
      trigger.actions.remove(i);
   }

   @Override
   int getItemNameId() {
      return 1538;
   }

}
