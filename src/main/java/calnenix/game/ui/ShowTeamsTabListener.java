package calnenix.game.ui;

import calnenix.scene.player.PlayerProfileScene;

/**
 * Opens the teams tab once the player profile is ready.
 */
class ShowTeamsTabListener implements PlayerProfileScene.ProfileLoadListener {

    final DeepLink deepLink;

    ShowTeamsTabListener(DeepLink deepLink) {

        this.deepLink = deepLink;
    }

    /**
     * Runs once the profile has loaded; the stored deep link is not consulted.
     */
    @Override
    public void onReady(PlayerProfileScene profile) {
        profile.selectTab(PlayerProfileScene.ProfileTabType.TEAMS);
    }
}
