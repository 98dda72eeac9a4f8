package app.billing.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.uniwar.AndroidGameFixture;
import android.uniwar.ShadowAndroidGraphics;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.AppContext;
import app.platform.billing.Purchase;
import app.platform.billing.PurchaseService;
import app.platform.billing.Sku;
import calnenix.audio.UiFactory;
import calnenix.scene.iap.PurchaseFailedHelpDialog;
import calnenix.scene.menu.offline.SelectLoginMethodScene;

/**
 * A purchase on Android goes from the shop's PurchaseManager through the platform's store billing
 * to the Play billing service, which cannot be had: it ends unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class)
public class UnpaidPurchaseTest {

    @Test
    public void purchaseEndsUnpaid() {
        AndroidGameFixture game = new AndroidGameFixture().surfaceCreated();
        assertNotNull(game.framesUntilScene(300, SelectLoginMethodScene.class));
        PurchaseService store = AppContext.get().getPlatformFacade().getPurchaseService();
        assertTrue(AppContext.get().getPlatformFacade().isPurchaseSupported());

        // The shop asks the store what it offers and what is owned.
        Inventory inventory = new Inventory();
        store.requestInventory(inventory);
        assertTrue(game.framesUntil(60, () -> inventory.code != null));
        assertEquals(0, (int) inventory.code);
        assertTrue(inventory.owned.isEmpty());
        Sku offered = null;
        for (Sku sku : inventory.offered) {
            if (sku.getSkuType() == Sku.SkuType.IAP_SKU) {
                offered = sku;
            }
        }
        assertNotNull(offered);

        // A tap on the product's card.
        UiFactory.getCanvas().resources.iapScene.startPurchase(offered);

        PurchaseFailedHelpDialog failed = game.framesUntilScene(300, PurchaseFailedHelpDialog.class);
        assertNotNull(failed);
        assertTrue(failed.message.contains("Error code: 3"));
        Inventory after = new Inventory();
        store.requestInventory(after);
        game.framesUntil(60, () -> after.code != null);
        assertTrue(after.owned.isEmpty());
    }

    /** What the store answered when the shop asked it for its inventory. */
    public static class Inventory implements PurchaseService.InventoryListener {
        public Integer code;
        public List<Sku> offered = new ArrayList<>();
        public List<Purchase> owned = new ArrayList<>();

        @Override
        public void onInventory(int responseCode, String token, List<Sku> skuList, List<Purchase> products, List<Purchase> subscriptions) {
            code = responseCode;
            offered.addAll(skuList);
            owned.addAll(products);
            owned.addAll(subscriptions);
        }
    }
}
