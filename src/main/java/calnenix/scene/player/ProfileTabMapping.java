/*
 * Table from each ProfileTabType ordinal to a case number: PROFILE 1, FRIENDS 2, TEAMS 3,
 * ACHIEVEMENTS 4, MAPS 5; any other constant stays 0.
 */
package calnenix.scene.player;

class ProfileTabMapping {
  /**
   * Sized from values().length, so every constant has a slot.
   */
  static final int[] $SwitchMap$calnenix$scene$player$PlayerProfileScene$Tab = new int[PlayerProfileScene.ProfileTabType.values().length];

  static {
    // Each try stands alone, so a constant that can't be resolved at run time leaves its slot at 0
    // and the other slots are still filled.
    try {
      $SwitchMap$calnenix$scene$player$PlayerProfileScene$Tab[PlayerProfileScene.ProfileTabType.PROFILE.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$calnenix$scene$player$PlayerProfileScene$Tab[PlayerProfileScene.ProfileTabType.FRIENDS.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$calnenix$scene$player$PlayerProfileScene$Tab[PlayerProfileScene.ProfileTabType.TEAMS.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$calnenix$scene$player$PlayerProfileScene$Tab[PlayerProfileScene.ProfileTabType.ACHIEVEMENTS.ordinal()] = 4;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$calnenix$scene$player$PlayerProfileScene$Tab[PlayerProfileScene.ProfileTabType.MAPS.ordinal()] = 5;
    } catch (NoSuchFieldError e) {}
  }
}
