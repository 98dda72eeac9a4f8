package billing.amazon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.uniwar.AndroidGameFixture;
import android.uniwar.ShadowAndroidGraphics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.AppContext;
import app.billing.google.UnpaidPurchaseTest.Inventory;
import app.platform.billing.PurchaseService;
import app.platform.billing.Sku;
import app.scene.SceneManager;
import calnenix.audio.UiFactory;
import calnenix.scene.dialog.BlockingLoadingScene;
import calnenix.scene.iap.PurchaseFailedHelpDialog;
import calnenix.scene.menu.offline.SelectLoginMethodScene;

/**
 * Installed from Amazon's store, the activity bills through Amazon in-app purchasing, which cannot
 * be had: its products are listed, nothing is owned and a purchase ends unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class)
public class UnpaidAmazonPurchaseTest {

    @Test
    public void amazonStartListsProductsAndAPurchaseEndsUnpaid() {
        Context app = RuntimeEnvironment.getApplication();
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.amazon.venezia");
        AndroidGameFixture game = new AndroidGameFixture().surfaceCreated();
        assertNotNull(game.framesUntilScene(300, SelectLoginMethodScene.class));
        PurchaseService store = AppContext.get().getPlatformFacade().getPurchaseService();
        assertEquals("Amazon", store.getImplementationName());

        // The shop asks the store what it offers and what is owned.
        Inventory inventory = new Inventory();
        store.requestInventory(inventory);
        assertTrue(game.framesUntil(60, () -> inventory.code != null));
        assertEquals(0, (int) inventory.code);
        assertTrue(inventory.owned.isEmpty());
        Sku offered = null;
        for (Sku sku : inventory.offered) {
            if (Sku.KnownSku.fromSku(sku.getSku()) != Sku.KnownSku.UNKNOWN) {
                offered = sku;
            }
        }
        assertNotNull(offered);

        // A tap on the product's card: the store answers that the purchase failed, which closes
        // the shop's wait at once (long before the wait's own 3 s) and shows no dialog.
        UiFactory.getCanvas().resources.iapScene.startPurchase(offered);
        assertNotNull(game.framesUntilScene(60, BlockingLoadingScene.class));
        assertNotNull(game.framesUntilScene(30, SelectLoginMethodScene.class));
        assertNull(SceneManager.findScene(PurchaseFailedHelpDialog.class));
        Inventory after = new Inventory();
        store.requestInventory(after);
        game.framesUntil(60, () -> after.code != null);
        assertTrue(after.owned.isEmpty());
    }
}
