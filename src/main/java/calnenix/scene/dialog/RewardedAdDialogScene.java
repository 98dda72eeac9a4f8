package calnenix.scene.dialog;

import app.AppContext;
import calnenix.AdManager;
import calnenix.game.session.Game;
import calnenix.game.session.GameLauncher;
import calnenix.net.request.InventorySyncRequest;
import calnenix.net.request.ItemRedeemRequest;
import calnenix.reward.shop.ShopItem2;

/**
 * Plays a rewarded video for a shop item. Once the video was watched to the end, the item is
 * redeemed on the server, and the reward is claimed when the server confirms it. Closing the
 * dialog before that gives nothing.
 */
public class RewardedAdDialogScene extends DialogScene {

    final AdManager.AdNetwork adNetwork;
    final Game game;
    final ShopItem2 sku;
    /**
     * When the video started playing.
     */
    long startTime;
    /**
     * Encoded watching time, sent with the redeem request.
     */
    long lastShownTime;

    /**
     * Syncs the inventory first; the dialog opens once that succeeded.
     */
    public static void show(Game game, ShopItem2 item) {
        InventorySyncRequest request = new InventorySyncRequest();
        request.addListener(new RewardedAdLoadListener(game, item));
        request.showOrSend();
    }

    public RewardedAdDialogScene(AdManager.AdNetwork adNetwork, Game game, ShopItem2 sku) {
        super(1217, 1474);
        this.adNetwork = adNetwork;
        this.game = game;
        this.sku = sku;
    }

    @Override
    public void load() {
        super.load();
        startTime = System.currentTimeMillis();
        AppContext.get().getPlatformFacade().showRewardedVideo(adNetwork, new RewardedAdShownTask(this));
    }

    /**
     * The video was watched: redeems the item, tagged with the encoded watching time.
     */
    final void onAdShown() {
        ItemRedeemRequest request = new ItemRedeemRequest(sku, lastShownTime, 1);
        request.addListener(new RewardedAdDismissListener(this));
        request.showOrSend();
    }

    /**
     * The server granted the reward; the dialog has done its job. The simulation's reward starts
     * the game's copy.
     */
    final void claimReward() {
        discard();
        if (sku == ShopItem2.REWARDED_VIDEO_FOR_SIMULATION) {
            GameLauncher.startGameCopy(game);
        }
    }
}
