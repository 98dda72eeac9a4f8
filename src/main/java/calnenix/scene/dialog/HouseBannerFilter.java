package calnenix.scene.dialog;

import calnenix.reward.shop.ShopItem2;
import calnenix.scene.iap.SkuFilter;

class HouseBannerFilter implements SkuFilter<ShopItem2> {
    final HouseBannerDialogScene scene;

    HouseBannerFilter(HouseBannerDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public boolean accepts(ShopItem2 s) {
        // Hiding banners in settings rejects every item. Otherwise hidden items always pass.
        // COINS_PREMIUM accepts items whose flags are not 256, NOTEPAD accepts anything except
        // CALNENIX_NOTEPAD, and other types accept only hidden items.
        return !scene.canvas.settings.hideHouseBanners && (
                s.isHidden() || (scene.bannerType == HouseBannerDialogScene.BannerChoice.COINS_PREMIUM ?
                        s.flags != 256L :
                        scene.bannerType == HouseBannerDialogScene.BannerChoice.NOTEPAD && s != ShopItem2.CALNENIX_NOTEPAD));
    }
}
