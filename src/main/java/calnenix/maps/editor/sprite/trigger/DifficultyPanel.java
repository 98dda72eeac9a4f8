/*
 * Shows one row per unit type or per initial unit of a mission player, each with a difficulty
 * dropdown, and writes the choices back into the mission. A load method (loadDefinitions or
 * loadInitialUnits) fills the items model from the player's state, gives each entry a tier through
 * difficultyFor and the player's three counters, and sets allowNone. The matching store method
 * then regroups the items by difficulty, replaces the player's list and reports cumulative
 * boundary counts to the mission. Rows are ItemRow sprites that createCell builds or recycles, and
 * each row's dropdown writes the chosen difficulty straight into its DifficultyItem.
 */
package calnenix.maps.editor.sprite.trigger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.scene.Scene;
import tbs.scene.layout.LinearLayout;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.ArrayListSpriteModel;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.ListSprite;
import app.scene.sprite.gui.SelectBox;
import app.scene.sprite.gui.WrappedLabel;
import tbs.scene.widget.Sprite2;
import calnenix.audio.UiFactory;
import calnenix.game.session.BoardUnit;
import calnenix.game.session.Race;
import calnenix.game.session.UnitData;
import calnenix.ai.bot.Mission;
import calnenix.ai.bot.Mission.Difficulty;
import calnenix.ai.bot.PlayerState;
import calnenix.map.BattleMap;
import calnenix.model.unit.UnitEntity;
import calnenix.maps.editor.sprite.EmoticonTable;

/**
 * Editor sprite allowing to edit, for a given {@link PlayerState}, the
 * following information:
 * <ol>
 * <li>Difficulty of each {@link UnitData.UnitType} defined in the player's
 * {@link PlayerState#skills}.</li>
 * <li>Difficulty of each {@link BoardUnit} defined in the player's
 * {@link PlayerState#units}.</li>
 * </ol>
 *
 */
public class DifficultyPanel extends ListSprite {

   private UiFactory uiFactory;
   private Scene parentScene;
   /**
    * Replaced by each load method and read back by the store methods, so a store call only sees
    * what the last load put here.
    */
   private ArrayListSpriteModel<DifficultyItem> items;
   /**
    * Set by the load methods before setModel; buildOptions reads it when a row builds its options,
    * so it decides whether the extra None entry exists.
    */
   private boolean allowNone;

   public DifficultyPanel(Scene scene, UiFactory _uiFactory) {
      super();
      parentScene = scene;
      uiFactory = _uiFactory;
   }

   /**
    * @return a list of all {@link UnitData#unitType} that belongs to a given
    * {@link Race}.
    */
   private List<UnitData.UnitType> collectUnitTypes(Race race) {
      // Keeps the type of every UnitData entry whose race is the very instance given, in the order
      // of UnitData.getAll().
      List<UnitData.UnitType> types = new ArrayList<>();
      for (UnitData unitData : UnitData.getAll()) {
         if (unitData.race == race) {
            types.add(unitData.unitType);
         }
      }
      return types;
   }

   /**
    * Stores the units of this panel, ordered by difficulty, into the player's
    * {@link PlayerState#units} and updates the mission's counts.
    */
   public void storeInitialUnits(int player, Mission mission) {
      // Items are split into three buckets by difficulty, then concatenated: the human player's
      // list starts at HARD, every other player's starts at EASY.
      PlayerState state = mission.players[player];
      List<BoardUnit> units = new ArrayList<>();
      List<BoardUnit> hard = new ArrayList<>();
      List<BoardUnit> normal = new ArrayList<>();
      List<BoardUnit> easy = new ArrayList<>();
      for (DifficultyItem item : items.list) {
         switch (item.getDifficulty()) {
            case EASY:
               easy.add(item.getBoardUnit());
               break;
            case NORMAL:
               normal.add(item.getBoardUnit());
               break;
            case HARD:
               hard.add(item.getBoardUnit());
               break;
         }
      }
      int hd, nd, ed;
      // Each count is the list size right after its bucket is added, so counts are cumulative: for
      // the human with 1 hard, 2 normal and 3 easy units, hd = 1, nd = 3, ed = 6; for another
      // player with the same units, ed = 3, nd = 5, hd = 6.
      if (mission.humanIndex == player) {
         units.addAll(hard);
         hd = units.size();
         units.addAll(normal);
         nd = units.size();
         units.addAll(easy);
         ed = units.size();
      } else {
         units.addAll(easy);
         ed = units.size();
         units.addAll(normal);
         nd = units.size();
         units.addAll(hard);
         hd = units.size();
      }
      state.units = units;
      mission.setInitialUnitCounts(player, ed, nd, hd);
   }

   /**
    * Loads, in this panel, the unit types of a given mission and player. Must
    * call {@link #storeDefinitions(int, Mission)} in oder to apply
    * modifications made by the user.
    *
    * @param scenario the mission to read from.
    */
   public void loadDefinitions(int player, Mission scenario) {
      // Unit types may be left without a difficulty, so the None choice is offered.
      allowNone = true;
      PlayerState state = scenario.players[player];
      List<UnitData.UnitType> types = state.skills;
      // A player with no skills gets every unit type of the race from getUnitScript(player);
      // state.skills is not changed until storeDefinitions runs.
      boolean isEmpty = types.size() == 0;
      if (isEmpty) {
         types = collectUnitTypes(scenario.getUnitScript(player));
      }
      // The limit counters act as cumulative bounds, the same form storeDefinitions computes.
      int easy = state.getCounter(Difficulty.EASY).limit;
      int normal = state.getCounter(Difficulty.NORMAL).limit;
      int hard = state.getCounter(Difficulty.HARD).limit;

      items = new ArrayListSpriteModel<>();
      ArrayList<DifficultyItem> itemList = items.list;
      itemList.ensureCapacity(types.size());
      boolean player1 = scenario.humanIndex == player;
      int index = 0;
      for (UnitData.UnitType definition : types) {
         // The position in the list, not the type, selects the tier, so the order of state.skills
         // carries the stored difficulties.
         Mission.Difficulty difficulty = difficultyFor(player1, index,
                 easy, normal, hard, 0);
         itemList.add(new PlainDifficultyItem(definition, difficulty));
         index++;
      }
      setModel(items);
   }

   /**
    * Loads, in this panel, the initial units of a given mission and player.
    * Must call {@link #storeInitialUnits(int, Mission)} in order to apply
    * modifications made by the user.
    */
   public void loadInitialUnits(int player, Mission mission) {
      // No None option here, since storeInitialUnits files units only under the three difficulties.
      allowNone = false;
      PlayerState state = mission.players[player];
      BattleMap map = mission.getCampaign();
      List<BoardUnit> units = state.units;
      items = new ArrayListSpriteModel<>();
      // Board entities keyed by position; each unit's entity is fetched by its position and passed
      // to the item as found.
      Map entities = map.getUnitMap(false);
      ArrayList<DifficultyItem> list = items.list;
      list.ensureCapacity(units.size());
      // Here the age counters are the cumulative bounds and -1 is passed as none, so a tier is
      // matched through that value only when its count is -1.
      int easy = state.getCounter(Difficulty.EASY).age;
      int normal = state.getCounter(Difficulty.NORMAL).age;
      int hard = state.getCounter(Difficulty.HARD).age;

      boolean player1 = mission.humanIndex == player;
      int i = 0;
      for (BoardUnit unit : units) {
         UnitEntity actual = (UnitEntity) entities.get(unit.position);
         Mission.Difficulty difficulty = difficultyFor(player1, i, easy, normal,
                 hard, -1);
         list.add(new InitialUnitDifficultyItem(unit, actual, map, difficulty));
         i++;
      }
      setModel(items);
   }

   /**
    * Stores the unit types of this panel, ordered by difficulty, into the
    * player's {@link PlayerState#skills} and updates the mission's counts.
    */
   public void storeDefinitions(int player, Mission mission) {
      PlayerState state = mission.players[player];
      List<UnitData.UnitType> types = new ArrayList<>();
      List<UnitData.UnitType> none = new ArrayList<>();
      List<UnitData.UnitType> hard = new ArrayList<>();
      List<UnitData.UnitType> normal = new ArrayList<>();
      List<UnitData.UnitType> easy = new ArrayList<>();
      // A null difficulty, chosen through the None option, puts the type in its own bucket.
      for (DifficultyItem item : items.list) {
         if (item.getDifficulty() == null) {
            none.add(item.getDefinition());
         } else {
            switch (item.getDifficulty()) {
               case EASY:
                  easy.add(item.getDefinition());
                  break;
               case NORMAL:
                  normal.add(item.getDefinition());
                  break;
               case HARD:
                  hard.add(item.getDefinition());
                  break;
            }
         }
      }
      int hd, nd, ed;
      // Counting works as in storeInitialUnits; the None bucket is appended last and is in no
      // total, so those types fall past every bound on the next load.
      if (mission.humanIndex == player) {
         types.addAll(hard);
         hd = types.size();
         types.addAll(normal);
         nd = types.size();
         types.addAll(easy);
         ed = types.size();
         types.addAll(none);
      } else {
         types.addAll(easy);
         ed = types.size();
         types.addAll(normal);
         nd = types.size();
         types.addAll(hard);
         hd = types.size();
         types.addAll(none);
      }
      state.skills = types;

      mission.setUnitTypeCounts(player, ed, nd, hd);
   }

   /**
    * Maps a list index to a tier using three cumulative upper bounds, checked HARD, NORMAL, EASY
    * for the human player and EASY, NORMAL, HARD otherwise. Example for the human with hard = 2,
    * normal = 5, easy = 7: indices 0 to 1 give HARD, 2 to 4 NORMAL, 5 to 6 EASY, and 7 or more
    * null. A bound equal to none makes its tier match any index that reaches that check.
    */
   private Mission.Difficulty difficultyFor(boolean player1, int i, int easy,
           int normal, int hard, int none) {
      if (player1) {
         if (i < hard || hard == none) {
            return Mission.Difficulty.HARD;
         } else if (i < normal || normal == none) {
            return Mission.Difficulty.NORMAL;
         } else if (i < easy || easy == none) {
            return Mission.Difficulty.EASY;
         }
      } else {
         if (i < easy || easy == none) {
            return Mission.Difficulty.EASY;
         } else if (i < normal || normal == none) {
            return Mission.Difficulty.NORMAL;
         } else if (i < hard || hard == none) {
            return Mission.Difficulty.HARD;
         }
      }
      return null;
   }

   /**
    * An existing cell is reused when one is passed in; only ItemRow instances are created here, so
    * the cast holds and the row is simply pointed at the new item.
    */
   @Override
   public Sprite2 createCell(Sprite2 sprite2, int i, Object object) {
      if (sprite2 == null) {
         sprite2 = new ItemRow((DifficultyItem) object);
      } else {
         ItemRow row = (ItemRow) sprite2;
         row.setItem((DifficultyItem) object);
      }
      return sprite2;
   }

   /**
    * Single line of this list.
    */
   class ItemRow extends Sprite2 {

      /**
       * Read by the change and edit listeners when they fire, so setItem redirects them without
       * creating new listeners.
       */
      DifficultyItem item;
      private WrappedLabel statusLabel;
      private SelectBox dropdown;
      private DifficultyOption[] options;
      private LabeledButton editButton;

      public ItemRow(DifficultyItem item) {
         super();
         this.item = item;
         policyWidth = SizeSource.BOUND;
         width.bind(DifficultyPanel.this.width);
         initControls();
         rebuild();
      }

      private void initControls() {
         setLayout(new LinearLayout());
         editButton = uiFactory.createEditButton(parentScene, new EditClickListener(this));
         statusLabel = uiFactory.createLabel("");
         dropdown = createDropdown();
      }

      private SelectBox createDropdown() {
         dropdown = uiFactory.createSelectBox(parentScene);
         // Options are built once per row, so the None choice depends on allowNone at the moment
         // the row was created.
         if (options == null) {
            options = buildOptions(uiFactory);
         }
         dropdown.setValues(options);
         dropdown.getModel().addObserver(new DifficultyChangeListener(this));
         return dropdown;
      }

      private void rebuild() {
         refreshLabel();
         Difficulty difficulty = item.getDifficulty();
         // the "None" option follows the difficulty values
         int index = difficulty == null ? Difficulty.values().length : difficulty.ordinal();
         dropdown.getModel().setValue(options[index]);
         // Children are cleared and added again because rows are reused for items that differ in
         // whether they show the edit button; springs separate the controls.
         removeAll();
         addSpring();
         if (item.hasEditButton()) {
            addChild(editButton);
            addSpring();
         }
         addChild(statusLabel);
         addSpring();
         addChild(dropdown);
         addSpring();
      }

      public void refreshLabel() {
         UnitData.UnitType definition = item.getDefinition();
         // The label is the type's emoticon character followed by its translated name.
         char icon = EmoticonTable.emoticonChar(definition.iconId);
         String nom = uiFactory.getText(definition.nameTextId);
         statusLabel.setText(icon + " " + nom);
      }

      public void setItem(DifficultyItem item) {
         this.item = item;
         rebuild();
      }

   }

   /**
    * One option per Difficulty value in ordinal order, so an option's index equals the ordinal
    * that rebuild looks up; with allowNone one more option with a null difficulty goes at the end.
    */
   private DifficultyOption[] buildOptions(UiFactory _uiFactory) {
      Difficulty[] values = Difficulty.values();
      int i, l;
      if (allowNone) {
         l = values.length + 1;
      } else {
         l = values.length;
      }
      DifficultyOption[] options2 = new DifficultyOption[l];
      for (i = 0; i < values.length; i++) {
         options2[i] = new DifficultyOption(values[i], _uiFactory.getText(values[i].value));
      }
      if (allowNone) {
         // After the loop i equals values.length, the slot kept for None.
         options2[i] = new DifficultyOption(null, "None");
      }
      return options2;
   }

   /**
    * Pairs a difficulty, null for None, with the text that toString returns.
    */
   class DifficultyOption {

      private Mission.Difficulty difficulty;
      private String text;

      public DifficultyOption(Difficulty difficulty,
              String text) {
         this.difficulty = difficulty;
         this.text = text;
      }

      @Override
      public String toString() {
         return text;
      }

      public Mission.Difficulty getDifficulty() {
         return difficulty;
      }

   }

}
