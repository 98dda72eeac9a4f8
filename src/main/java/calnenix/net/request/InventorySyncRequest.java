/*
 * Syncs the local shop catalogue with the server. Each tag-280 element in the reply names a
 * ShopItem2 by ordinal, and updateSku copies its cost, price, quantity and display flags onto that
 * item. changed becomes true when any item is modified and is never reset here.
 */
package calnenix.net.request;

import calnenix.reward.shop.ShopItem2;
import calnenix.command.ServerCommand;
import calnenix.wbxml.WbxmlReader;

public class InventorySyncRequest extends ServerCommand {

    public boolean changed;

    public InventorySyncRequest() {
        super((byte) 57);
    }

    private void updateSku(WbxmlReader xmlParser) {
        int id;
        ShopItem2 sku;

        id = xmlParser.getAttributeInt((short) 3);
        sku = ShopItem2.fromOrdinal(id);
        // Ordinals that fromOrdinal does not know are skipped.
        if (sku == null) {
            return;
        }
        final boolean enabled = xmlParser.getAttributeBoolean((short) 149);
        final boolean hasTimeLimit = xmlParser.getAttributeBoolean((short) 282);
        final int tokenCost = xmlParser.getAttributeInt((short) 283);
        final int price = xmlParser.getAttributeInt((short) 382);

        final int quantity = xmlParser.getAttributeInt((short) 281);
        final int defaultTokenCost = xmlParser.getAttributeInt((short) 350);
        final boolean showInStore = xmlParser.getAttributeBoolean((short) 351);
        final boolean showPremiumHint = xmlParser.getAttributeBoolean((short) 352);
        final boolean needPriceConfirm = xmlParser.getAttributeBoolean((short) 363);

        // This sync only ever disables an item. A server flag that would enable it is ignored and
        // does not set changed.
        if (sku.isEnabled() != enabled) {
            //don't enable automatically
            if (!enabled) {
                sku.setEnabled(false);
                changed = true;
            }
        }

        // Prices travel as integer thousandths, so 1990 becomes 1.99, and the local price is
        // multiplied by 1000 and truncated for the comparison. If any one field differs, all of
        // them are overwritten together.
        if (sku.hasTimeLimit != hasTimeLimit
                || sku.tokenCost != tokenCost || (int) (sku.price * 1000) != price
                || sku.defaultTokenCost != defaultTokenCost || sku.defaultQuantity != quantity
                || sku.showInStore != showInStore || sku.showPremiumHint != showPremiumHint
                || sku.requiresPurchaseConfirm != needPriceConfirm) {
            sku.hasTimeLimit = hasTimeLimit;
            sku.tokenCost = tokenCost;
            sku.price = (float) price / (float) 1000;

            sku.defaultTokenCost = defaultTokenCost;
            sku.defaultQuantity = quantity;
            sku.showInStore = showInStore;
            sku.showPremiumHint = showPremiumHint;
            sku.requiresPurchaseConfirm = needPriceConfirm;

            changed = true;
        }
    }

    @Override
    public boolean isResponseValid() {
        xmlParser.setInput(response);
        if (!xmlParser.seekTag((short) 279, 3)) {
            return false;
        }

        int type;
        while (!xmlParser.isFinished()) {
            type = xmlParser.nextTag();
            if (xmlParser.matchesTag(type, (short) 280)) {
                updateSku(xmlParser);
            }
        }
        return true;
    }
}
