package calnenix.maps.editor.sprite.trigger;

import calnenix.game.session.BoardUnit;
import calnenix.game.session.UnitData;
import calnenix.ai.bot.Mission;

/**
 * Used to hold either a {@link UnitData.UnitType} or a {@link BoardUnit}.
 * This object enables to store the difficulty of one of these objects and
 * edit them in the unique {@link DifficultyPanel} (using manual casting).
 *
 */
public abstract class DifficultyItem {

   /**
    * New items start as EASY until the panel assigns them a difficulty.
    */
   Mission.Difficulty difficulty = Mission.Difficulty.EASY;

   DifficultyItem() {
   }

   /**
    * @param difficulty the Difficulty to set
    */
   public void setDifficulty(Mission.Difficulty difficulty) {
      this.difficulty = difficulty;
   }

   /**
    * @return the Difficulty
    */
   public Mission.Difficulty getDifficulty() {
      // Null means the None option was chosen.
      return difficulty;
   }

   /**
    * @return true when an edit button is shown for this item.
    */
   public abstract boolean hasEditButton();

   /**
    * @return a BoardUnit instance or null.
    */
   public abstract BoardUnit getBoardUnit();

   /**
    * @return a UnitType instance or null.
    */
   public abstract UnitData.UnitType getDefinition();

   /**
    * Opens the editor for this item, if it has one.
    */
   public abstract void edit();

}
