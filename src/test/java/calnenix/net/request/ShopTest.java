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
        assertEquals(Arrays.asList(false), bought);
    }
}
