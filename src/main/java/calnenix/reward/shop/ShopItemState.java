/*
 * Holds one shop item entry: its sku, item id, quantity, expiry and description, all set through
 * setters. It builds a display title from the quantity and item, and a countdown text to the
 * expiry date that is cached between calls.
 */
package calnenix.reward.shop;

import java.util.Date;

import calnenix.game.session.TimeFormatter;
import calnenix.scene.game.MarkupBuilder;

public class ShopItemState {
    private int quantity;
    private String sku;
    public ShopItem2 item;
    private int itemId;
    private Date expiryDate;
    private String description;
    String remainingText;
    private Integer id;
    private MarkupBuilder timerBuffer;
    private long lastTextUpdate = 0;

    public String getDescription() {
        return this.description;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
        // Also resolves the ShopItem2 for this id and caches it in the public item field.
        this.item = ShopItem2.fromIndex(itemId, false);
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getSku() {
        return this.sku;
    }

    public String getPlatformItem() {
        return getSku();
    }

    public Integer getId() {
        return this.id;
    }

    public String getTitle() {
        String result = "";
        // Quantity 3 with a resolved item gives "3 " plus the title, and quantity 1 gives just the
        // title. An unresolved id leaves only the prefix or an empty string.
        if (getQuantity() > 1) {
            result = getQuantity() + " ";
        }
        ShopItem2 shop = ShopItem2.fromIndex(getItemId(), false);
        if (shop != null) {
            result = result + shop.getTitle();
        }
        return result;
    }

    public Date getExpiryDate() {
        return this.expiryDate;
    }

    public int getQuantity() {
        return this.quantity;
    }

    // Refreshes the cached countdown text at most once per second.
    public String getRemainingTime() {
        if (this.timerBuffer == null) {
            this.timerBuffer = new MarkupBuilder();
        }
        long remain = getExpiryDate().getTime() - System.currentTimeMillis();
        // The first call always refreshes, because lastTextUpdate starts at 0. Once the expiry has
        // passed, the last computed text is returned unchanged, and it stays null if it was never
        // computed.
        if (System.currentTimeMillis() - this.lastTextUpdate > 1000 && remain > 0) {
            this.lastTextUpdate = System.currentTimeMillis();
            TimeFormatter.appendTimeSpanShort(this.timerBuffer.buffer, remain, true);
            this.remainingText = this.timerBuffer.toString();
        }
        return this.remainingText;
    }

    public int getItemId() {
        return this.itemId;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }
}
