package calnenix.scene.dialog;

import java.util.Arrays;

import calnenix.audio.UiFactory;
import calnenix.reward.shop.ShopItem2;
import calnenix.scene.iap.IapProductScene;
import calnenix.scene.iap.ProductsTab;
import tbs.scene.viewport.Viewport;

/**
 * The game's own advertisement: a dialog offering store products instead of a third-party ad.
 * Subscription banners show the subscriptions, gem banners the store's in-app products, and the
 * other banners the shop items their filter lets through. With a timeout, the dialog cannot be
 * closed before that many milliseconds have passed.
 */
public class HouseBannerDialogScene extends DialogScene {

    public enum BannerChoice {
        GEMS,
        SUBSCRIPTION,
        NOTEPAD,
        COINS_PREMIUM
    }

    public final BannerChoice bannerType;
    /**
     * Time before which a close is ignored; set when the dialog loads.
     */
    public long expiresAt;
    /**
     * Receives the store's in-app products when the inventory arrives.
     */
    final IapProductScene product;
    /**
     * Receives the subscriptions; only subscription banners have one.
     */
    final ProductsTab filter;
    /**
     * Requests the inventory again; the product list offers it when a request fails.
     */
    final Runnable onComplete;
    private final IapProductScene shopItems;
    private final int timeout;

    public HouseBannerDialogScene(BannerChoice bannerType) {
        this(UiFactory.getInstance().getText(bannerType == BannerChoice.SUBSCRIPTION ? 1453 : 953), "", bannerType);
    }

    public HouseBannerDialogScene(String title, String message, BannerChoice bannerType) {
        this(title, message, bannerType, 0);
    }

    public HouseBannerDialogScene(String title, String message, BannerChoice bannerType, int timeout) {
        super(title, message);
        this.bannerType = bannerType;
        this.timeout = timeout;
        product = new IapProductScene(this);
        onComplete = new HouseBannerPurchaseTask(this);
        Viewport content;
        if (bannerType == BannerChoice.SUBSCRIPTION) {
            filter = new ProductsTab(this);
            shopItems = null;
            content = filter;
        } else if (bannerType == BannerChoice.GEMS) {
            filter = null;
            shopItems = null;
            content = product;
        } else {
            filter = null;
            shopItems = new IapProductScene(this);
            shopItems.setFilter(new HouseBannerFilter(this));
            shopItems.showSkus(Arrays.asList(ShopItem2.values()));
            content = shopItems;
        }
        // The products scroll in a viewport as high as a scrolled message's; the frame gives it none.
        content.height.setValue(getMaxHeight());
        setExtraContent(content);
        setCloseListener(new HouseBannerTimeoutListener(this));
    }

    @Override
    public void load() {
        super.load();
        expiresAt = System.currentTimeMillis() + timeout;
        onComplete.run();
    }

    /**
     * Runs for a close made after the timeout, and closes the banner.
     */
    public void refreshBanner() {
        discard();
    }
}
