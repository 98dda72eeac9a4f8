/*
 * Holds SKU details and purchases, each keyed by SKU string. Package-internal add methods fill it,
 * and readers get copies of the map values.
 */
package app.billing.iab;

import app.platform.billing.Sku;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents an inventory of SKU details and purchase details.
 */
public class Inventory {
    /**
     * Keyed by SKU, so adding details for an SKU that is already present replaces the earlier
     * entry, and purchaseMap behaves the same way.
     */
    private Map<String, SkuDetails> skuDetailsMap;
    private Map<String, Purchase> purchaseMap;

    Inventory() {
        skuDetailsMap = new HashMap<>();
        purchaseMap = new HashMap<>();
    }

    public List<app.platform.billing.Purchase> getPurchases() {
        // Returns a new list, so callers can change it without touching the map, and its order
        // follows the HashMap and is not fixed.
        return new ArrayList<app.platform.billing.Purchase>(purchaseMap.values());
    }

    public List<Sku> getSkuDetails() {
        return new ArrayList<Sku>(skuDetailsMap.values());
    }

    void addSkuDetails(SkuDetails d) {
        skuDetailsMap.put(d.getSku(), d);
    }

    List<String> getSkusByType(String type) {
        List<String> result = new ArrayList<>();
        for (Purchase p : purchaseMap.values()) {
            if (p.getSkuType().equals(type)) result.add(p.getSku());
        }
        return result;
    }

    void addPurchase(Purchase p) {
        purchaseMap.put(p.getSku(), p);
    }
}
