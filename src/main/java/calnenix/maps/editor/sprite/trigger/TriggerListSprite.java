/*
 * Lists every Trigger of the mission's script and keeps the TriggerList in step with the rows.
 * Additions, moves and removals go to the list model first and then to the TriggerList by the same
 * index.
 */
package calnenix.maps.editor.sprite.trigger;

import app.scene.Scene;
import app.scene.sprite.gui.ArrayListSpriteModel;
import calnenix.ai.bot.Mission;
import calnenix.constraint.Trigger;
import calnenix.constraint.TriggerList;

public class TriggerListSprite extends TriggerItemListPanel<Trigger> {

   private final TriggerList triggers;

   public TriggerListSprite(Scene scene, Mission mission) {
      super(scene);
      triggers = mission.getScript();
      list = new ArrayListSpriteModel<>();
      for (Trigger trigger : triggers.getTriggers()) {
         list.list.add(new TriggerSprite(trigger, mission));
      }
      setModel(list);
   }

   @Override
   public void moveDown(int i) {
      super.moveDown(i);
      triggers.moveDown(i);

   }

   @Override
   public void moveUp(int i) {
      super.moveUp(i);
      triggers.moveUp(i);
   }

   @Override
   public void addItem(TriggerListItem<Trigger> triggerItem) {
      super.addItem(triggerItem);
      triggers.addTrigger(triggerItem.getValue());
      // Adding and removing change the row count, and only they request revalidation afterwards.
      revalidateLater();
   }

   @Override
   public void remove(int i) {
      super.remove(i);
      triggers.removeAt(i);
      revalidateLater();
   }

   @Override
   int getItemNameId() {
      return 1536;
   }

}
