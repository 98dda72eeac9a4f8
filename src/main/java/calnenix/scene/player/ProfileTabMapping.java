package calnenix.scene.player;

/**
 * Gives each Tab ordinal a case number from 1 to 5; unlisted slots stay 0.
 */
class ProfileTabMapping {
  static final int[] $SwitchMap$calnenix$scene$player$PlayerProfileScene$Tab = new int[PlayerProfileScene.Tab.values().length];

  static {
    // Each entry is guarded separately, so a constant absent at run time leaves only its own slot
    // at 0 instead of failing class loading.
    try {
      $SwitchMap$calnenix$scene$player$PlayerProfileScene$Tab[PlayerProfileScene.Tab.PROFILE.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$calnenix$scene$player$PlayerProfileScene$Tab[PlayerProfileScene.Tab.FRIENDS.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$calnenix$scene$player$PlayerProfileScene$Tab[PlayerProfileScene.Tab.TEAMS.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$calnenix$scene$player$PlayerProfileScene$Tab[PlayerProfileScene.Tab.ACHIEVEMENTS.ordinal()] = 4;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$calnenix$scene$player$PlayerProfileScene$Tab[PlayerProfileScene.Tab.MAPS.ordinal()] = 5;
    } catch (NoSuchFieldError e) {}
  }
}
