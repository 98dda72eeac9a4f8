/*
 * Lookup table from each EditAction ordinal to a case number: EDIT_NAME 1, SELECT_COLOR 2,
 * SELECT_COUNTRY 3, EDIT_BIOGRAPHY 4; any other constant stays 0.
 */
package calnenix.scene.player;

class AccountEditModeMapping {
  static final int[] $SwitchMap$calnenix$scene$player$PlayerAccountScene$EditAction = new int[PlayerAccountScene.EditAction.values().length];

  static {
    // Each assignment has its own try, so a constant that can't be resolved at run time leaves
    // only its own slot at 0.
    try {
      $SwitchMap$calnenix$scene$player$PlayerAccountScene$EditAction[PlayerAccountScene.EditAction.EDIT_NAME.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$calnenix$scene$player$PlayerAccountScene$EditAction[PlayerAccountScene.EditAction.SELECT_COLOR.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$calnenix$scene$player$PlayerAccountScene$EditAction[PlayerAccountScene.EditAction.SELECT_COUNTRY.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$calnenix$scene$player$PlayerAccountScene$EditAction[PlayerAccountScene.EditAction.EDIT_BIOGRAPHY.ordinal()] = 4;
    } catch (NoSuchFieldError e) {}
  }
}
