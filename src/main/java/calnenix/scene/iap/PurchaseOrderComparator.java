/*
 * Orders shop items ascending by their float sort key through SortedLists.compareFloat;
 * rebuildRows sorts the cards with it.
 */
package calnenix.scene.iap;

import java.util.Comparator;

import app.collections.SortedLists;
import calnenix.reward.shop.ShopItem;

class PurchaseOrderComparator implements Comparator<ShopItem> {

    final IapProductScene scene;

    PurchaseOrderComparator(IapProductScene s) {
        scene = s;
    }

    @Override
    public int compare(ShopItem i1, ShopItem i2) {
        return SortedLists.compareFloat(i1.getSortKey(), i2.getSortKey());
    }

}
