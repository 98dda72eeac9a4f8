/*
 * Receives the store's inventory reply, closes the loading scene, and then either reports an error
 * or builds the product list that IapProductScene shows. On success it gives the active
 * subscriptions to the ProductsTab. It then passes each owned purchase that is not a subscription
 * to the shared iapScene for server verification. Subscription purchases are left to
 * PurchaseManager.processSubscriptions.
 */
package calnenix.scene.iap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.platform.billing.Product2;
import app.platform.billing.Purchase;
import app.platform.billing.PurchaseService;
import app.platform.billing.Sku;
import store.billing.StoreProduct;
import calnenix.scene.dialog.BlockingLoadingScene;

final class InventoryResultHandler
    implements PurchaseService.InventoryListener
{
    
    InventoryResultHandler(BlockingLoadingScene blockingLoadingScene, boolean includeDefaultItem, IapProductScene p_iap_product_scene, ProductsTab p_products_tab, Runnable runnable) {
        this.scene = blockingLoadingScene;
        this.addDefaultItem = includeDefaultItem;
        this.callback = p_iap_product_scene;
        this.restoreHandler = p_products_tab;
        this.onFailure = runnable;
    }
    
    /**
     * Purchases whose sku id matches nothing in skus are skipped, as are subscriptions, so each
     * purchase reaching processPurchase has a known one-time sku.
     */
    private void grantItems(List<Sku> skus, List<Purchase> purchases) {
        for (Iterator<Purchase> i = purchases.iterator(); i.hasNext();) {
            Purchase p = (Purchase) i.next();
            Sku sku = PurchaseManager.findBySku(skus, p.getSku());
            if (sku != null && !sku.getSkuType().equals(Sku.SkuType.SUBS_SKU)) {
                calnenix.audio.UiFactory.getCanvas().resources.iapScene.processPurchase(p, sku);
            }
        }
    }


    @Override
    public void onInventory(int status, String details, List<Sku> skus, List<Purchase> purchases, List<Purchase> subscriptions) {
        if (this.scene != null)
        {
            this.scene.discard();
        }
        // A nonzero status counts as failure unless settings.ignoreIapErrors is set, in which case
        // the lists are used as they arrived. On failure the details are cut to 128 characters,
        // and onFailure runs only through this dialog.
        if ((status != 0 && !calnenix.audio.UiFactory.getCanvas().settings.ignoreIapErrors)) 
        {
            String message = 
                (calnenix.audio.UiFactory.getInstance().getLocalizedString(996)) + 
                (((details != null) ? ("\n\nInternal details: " + app.util.text.StringUtils.truncate(details, 128)) : ""));
            if (this.callback != null)
            {
                this.callback.show(null, message, this.onFailure);
            }
            return;
        }
        List<Product2> p_fake_products = new ArrayList<Product2>();
        // The watch-ad product goes in only when no returned sku has its id and the base
        // multiplier is positive. Index 0 makes it the first entry.
        if (this.addDefaultItem) {
            StoreProduct store_product = StoreProduct.createWatchAdProduct();
            boolean match = false;
            for (Iterator<Sku> it = skus.iterator(); it.hasNext();) {
                if (it.next().getSku().equals(store_product.getSku())) {
                    match = true;
                }
            }
            if (!match && calnenix.game.session.GameConstants.getBaseMultiplier() > 0) {
                p_fake_products.add(0, store_product);
            }
        }
        // Only IAP_SKU entries are listed, so subscriptions never appear among the products.
        for (Iterator<Sku> iterator = skus.iterator(); iterator.hasNext();) {
            Sku sku = iterator.next();
            if (sku.getSkuType() == Sku.SkuType.IAP_SKU)
            {
                p_fake_products.add(sku);
            }
        }
        if (this.callback != null)
        {
            this.callback.show(p_fake_products, null, null);
        }
        if (this.restoreHandler != null)
        {
            this.restoreHandler.setSubscribedSkus(subscriptions);
        }
        // Granting runs after the list is shown, so the list appears even while verification is
        // pending.
        this.grantItems(skus, purchases);
    }

    final BlockingLoadingScene scene;
    final boolean addDefaultItem;
    final IapProductScene callback;
    final ProductsTab restoreHandler;
    final Runnable onFailure;
}
