/*
 * Handles the result of sending a turn's actions online, and always clears the sending flag first.
 * On success, reward coins bring up a coin rain whose unload opens the player profile. With no
 * coins, it requests an end-of-turn interstitial ad and then calls handleReplayOrNext. On failure
 * nothing else runs.
 */
package calnenix.game.session;

import calnenix.AdManager;
import calnenix.command.CommandListener;
import calnenix.scene.account.CoinRainScene;
import app.scene.Scene;
import app.scene.SceneManager;

class TurnEndCallback
        implements CommandListener
{
    TurnEndCallback(Game game) {
        this.game = game;
    }

    @Override
    public void onComplete(boolean sent) {
        game.sendingTurnActionsOnline = false;
        if (sent) {
            short rewards = game.turnRewardCoins;
            if (rewards > 0) {
                Scene rainScene = new CoinRainScene(CoinRainScene.RainPreset.forAmount(rewards, 0), true);
                rainScene.unloadCallback = new CoinRainFollowUp(this);
                SceneManager.pushScene(rainScene);
            } else {
                game.canvas.adManager.requestAd(game, AdManager.AdPlacement.INTERSTITIAL_END_TURN);
                game.handleReplayOrNext();
            }
        }
    }


    final Game game;
}
