/*
 * Drives the shop and coin purchases against one server started for the class, with each test
 * logging in its own account. The first test opens the shop on the game loop and has a coin
 * purchase refused for a player with no coins. The second earns coins through a campaign reward
 * and checks that the same reward is not granted twice. It then spends the coins on an item and
 * checks the balance and the purchase history. Every purchase gets a fresh order id made from the
 * logged player.
 */
package calnenix.net.request;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.scene.SceneManager;
import calnenix.CalneNixCanvas;
import calnenix.account.ServerSession;
import calnenix.reward.shop.ShopItem2;
import calnenix.scene.iap.PurchaseManager;
import calnenix.scene.iap.ShopScene;

public class ShopTest {

    private static ServerSession session;

    @BeforeClass
    public static void startServer() throws Exception {
        session = ServerSession.start();
    }

    @AfterClass
    public static void stopServer() {
        session.stop();
    }

    /** The shop opens after its catalogue is synced; buying with coins the player lacks is refused. */
    @Test
    public void shopOpensAndACoinPurchaseWithoutCoinsIsRefused() throws Exception {
        assertEquals(Arrays.asList(true), session.logIn("Yan", "secret"));

        session.game.run(() -> ShopScene.open(ShopScene.ShopTab.BANK));
        session.game.waitUntil(() -> SceneManager.getActiveScene() instanceof ShopScene);

        CalneNixCanvas canvas = session.game.canvas();
        List<Boolean> bought = new CopyOnWriteArrayList<Boolean>();
        session.execute(() -> new PurchaseRequest(ShopItem2.EXTRA_GAME,
                PurchaseManager.makeOrderId(canvas.loggedPlayer), 1, null), bought);
        // The request completes but reports one false, because Yan's new account holds no coins to
        // pay with.
        assertEquals(Arrays.asList(false), bought);
    }

    /**
     * A mission's reward raises the coins once; an item is then bought with them, and the
     * purchase history lists both.
     */
    @Test
    public void aMissionRewardPaysForAnItemBoughtWithCoins() throws Exception {
        assertEquals(Arrays.asList(true), session.logIn("Zoe", "secret"));
        CalneNixCanvas canvas = session.game.canvas();
        Reward mission = new Reward();
        mission.type = Reward.RewardType.CAMPAIGN_MISSION_COMPLETED;
        mission.amount = 3;
        CampaignRewardRequest reward = session.execute(() -> new CampaignRewardRequest(mission), new CopyOnWriteArrayList<Boolean>());
        // The first grant succeeds and pays the points fixed on the reward type.
        assertEquals(Reward.GrantResult.GRANTED, reward.outcome);
        assertEquals(Reward.RewardType.CAMPAIGN_MISSION_COMPLETED.points, reward.coinReward);
        CampaignRewardRequest again = session.execute(() -> new CampaignRewardRequest(mission), new CopyOnWriteArrayList<Boolean>());
        // Sending the same reward again is answered ALREADY_GRANTED, so the coins were raised only
        // once.
        assertEquals(Reward.GrantResult.ALREADY_GRANTED, again.outcome);

        List<Boolean> bought = new CopyOnWriteArrayList<Boolean>();
        session.execute(() -> new PurchaseRequest(ShopItem2.UNDO_TURN_TOKEN,
                PurchaseManager.makeOrderId(canvas.loggedPlayer), 1, null), bought);
        assertEquals(Arrays.asList(true), bought);
        // The price is the token cost times the exchange item's price, and the cast drops any
        // fraction, so a product of 2.5 counts as 2.
        int price = (int) (ShopItem2.UNDO_TURN_TOKEN.getTokenCost() * ShopItem2.UNIGEMS_TO_100COINS_EXCHANGE.price);
        // getSeat, read on the game loop, must equal the reward's coins less the price: the
        // balance after one grant and one purchase.
        assertEquals(reward.coinReward - price, (int) session.game.call(() -> canvas.loggedPlayer.getSeat()));

        GiftListRequest history = session.execute(GiftListRequest::new, new CopyOnWriteArrayList<Boolean>());
        // The history holds two entries, the reward and the purchase.
        assertEquals(2, history.gifts.size());
        // the reward's scenes are left for the other test
        session.game.run(canvas::goToSelectLoginMethod);
    }
}
