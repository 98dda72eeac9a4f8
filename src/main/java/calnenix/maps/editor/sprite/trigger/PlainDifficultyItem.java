/*
 * Difficulty entry for a bare unit type, as built by DifficultyPanel.loadDefinitions. It returns
 * the type, no board unit and no edit button, so its row never offers editing.
 */
package calnenix.maps.editor.sprite.trigger;

import calnenix.game.session.BoardUnit;
import calnenix.game.session.UnitData;
import calnenix.ai.bot.Mission;

class PlainDifficultyItem extends DifficultyItem {

   private UnitData.UnitType definition;

   public PlainDifficultyItem(UnitData.UnitType definition) {
      this.definition = definition;
   }

   /**
    * @return the Definition
    */
   @Override
   public UnitData.UnitType getDefinition() {
      return definition;
   }

   public PlainDifficultyItem(UnitData.UnitType definition, Mission.Difficulty disparate) {
      this(definition);
      // The difficulty may be null, which stands for the None choice.
      setDifficulty(disparate);
   }

   @Override
   public boolean hasEditButton() {
      return false;
   }

   @Override
   public BoardUnit getBoardUnit() {
      return null;
   }

   @Override
   public void edit() {
      // do nothing here
   }

}
