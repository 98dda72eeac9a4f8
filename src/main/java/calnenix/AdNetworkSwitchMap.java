/*
 * Holds two int tables, filled once in the static initializer, that map the ordinal of an
 * AdManager.AdNetwork or AdManager.AdType constant to a fixed case number. Google, Facebook and
 * MyTarget get 1, 2 and 3, INTERSTITIAL and REWARDED_VIDEO get 1 and 2, and any other slot stays
 * 0.
 */
package calnenix;

/**
 * Ordinal lookup tables for switches over the ad network and ad type enums.
 */
class AdNetworkSwitchMap {
    static final int[] $SwitchMap$calnenix$AdManager$AdNetwork = new int[AdManager.AdNetwork.values().length];
    static final int[] $SwitchMap$calnenix$AdManager$AdType;

    static {
        // Each store has its own guard, so a constant missing from the enum at run time raises
        // NoSuchFieldError, leaves its slot at 0 and does not stop the remaining entries.
        try {
            $SwitchMap$calnenix$AdManager$AdNetwork[AdManager.AdNetwork.Google.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$calnenix$AdManager$AdNetwork[AdManager.AdNetwork.Facebook.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$calnenix$AdManager$AdNetwork[AdManager.AdNetwork.MyTarget.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        // Sized from the current AdType enum, so every ordinal has a slot.
        $SwitchMap$calnenix$AdManager$AdType = new int[AdManager.AdType.values().length];
        try {
            $SwitchMap$calnenix$AdManager$AdType[AdManager.AdType.INTERSTITIAL.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            $SwitchMap$calnenix$AdManager$AdType[AdManager.AdType.REWARDED_VIDEO.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
    }
}
