package calnenix.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayDeque;

import org.junit.Test;

import app.AppContext;
import app.scene.SceneManager;
import app.scene.sprite.gui.SingleLineLabel;
import calnenix.HeadlessGame;
import calnenix.account.ServerSession;
import calnenix.audio.UiFactory;
import calnenix.scene.dialog.MoreButtonsDialogScene;
import calnenix.scene.iap.IapSkuCard;
import calnenix.scene.iap.ShopScene;
import tbs.scene.widget.Sprite2;

/**
 * The desktop has no store: purchases are not supported, so the shop offers no product to buy and
 * says why; the purchase check stays in force.
 */
public class DesktopPurchaseTest {

    @Test
    public void shopOffersNothingToBuy() throws Exception {
        ServerSession session = ServerSession.start();
        HeadlessGame game = session.game;
        // The first start on this device: the game asks for the ads consent after the login.
        game.run(() -> UiFactory.getCanvas().settings.adsConsentPending = true);
        assertTrue(session.logIn("Buyer", "secret1").get(0));
        assertFalse(game.call(() -> AppContext.get().getPlatformFacade().isPurchaseSupported()));
        // A region the server doesn't name counts as regulated; the player answers it first.
        game.waitUntil(() -> SceneManager.getActiveScene() instanceof MoreButtonsDialogScene);
        game.tap(((MoreButtonsDialogScene) game.activeScene()).positiveButton);
        game.waitUntil(() -> !(SceneManager.getActiveScene() instanceof MoreButtonsDialogScene));

        // The shop's button opens it on its bank page.
        game.run(() -> ShopScene.open(ShopScene.ShopTab.BANK));
        game.waitUntil(() -> SceneManager.getActiveScene() instanceof ShopScene && count(SingleLineLabel.class, "No store") > 0);

        assertEquals(0, (int) game.call(() -> count(IapSkuCard.class, null)));
        game.run(() -> SceneManager.getActiveScene().discard());
        session.stop();
    }

    /** The sprites of the type in the active scene; for labels, those whose text holds the part. */
    private static int count(Class<? extends Sprite2> type, String part) {
        int found = 0;
        ArrayDeque<Sprite2> queue = new ArrayDeque<>();
        queue.add(SceneManager.getActiveScene().getRoot());
        while (!queue.isEmpty()) {
            Sprite2 sprite = queue.poll();
            if (type.isInstance(sprite) && (part == null || ((SingleLineLabel) sprite).getText().contains(part))) {
                found++;
            }
            queue.addAll(sprite.sprites);
        }
        return found;
    }
}
