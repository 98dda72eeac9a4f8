/*
 * Stand-in for the Amazon In-App Purchasing SDK (com.amazon.device.iap.model): a product for sale.
 */
package com.amazon.device.iap.model;

public final class Product {
    private final String sku;
    private final String price;
    private final String title;

    /**
     * Unlike the SDK's Product, there is no description, type or icon.
     */
    public Product(String sku, String price, String title) {
        this.sku = sku;
        this.price = price;
        this.title = title;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "Product{sku=" + sku + ", price=" + price + ", title=" + title + "}";
    }
}
