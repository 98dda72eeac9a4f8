/*
 * Reads the player's gift and transaction history. Each tag-304 element in the reply becomes a
 * UnicoinTransaction in the public gifts list, which is then sorted and reversed. readGift takes
 * amounts, item, source, date and notes from the element's attributes. For received client-only
 * gifts and for gift items, it also reads a Player from that same element.
 */
package calnenix.net.request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import calnenix.game.session.Player;
import calnenix.reward.shop.ShopItem2;
import calnenix.reward.shop.UnicoinTransaction;
import calnenix.command.ServerCommand;
import calnenix.wbxml.WbxmlReader;

public class GiftListRequest extends ServerCommand {

    public final ArrayList<UnicoinTransaction> gifts = new ArrayList<UnicoinTransaction>();

    public GiftListRequest() {
        super((byte) 60);
    }

    private Player readPlayer(final WbxmlReader xmlParser) {
        final Player player = new Player();
        player.id = xmlParser.getAttributeInt((short) 5);
        player.name = xmlParser.getAttributeValue((short) 82);
        player.country = xmlParser.getAttributeValue((short) 229);
        player.accessRights = xmlParser.getAttributeLong((short) 265);
        return player;
    }

    private UnicoinTransaction readGift(final WbxmlReader xmlParser) {
        final UnicoinTransaction gift = new UnicoinTransaction();

        // An attribute-97 value of 0 marks a client-only entry, which gets a null sku even when
        // the item index is in range.
        final boolean clientOnly = xmlParser.getAttributeInt((short) 97) == 0;

        gift.setQuantity(xmlParser.getAttributeInt((short) 289));
        gift.setUnicoinsBefore(0);
        // Before is fixed at 0 and the server amounts are negated, so 50 in attribute 118 gives an
        // after-balance of -50.
        gift.setUnicoinsAfter(-xmlParser.getAttributeInt((short) 118));
        gift.setTokensChange(0);
        gift.setUnicoinsChange(-xmlParser.getAttributeInt((short) 383));

        // Indexes at or beyond the enum size fall back to a null sku, or to the REWARD source
        // below, rather than throwing.
        if (ShopItem2.values().length > xmlParser.getAttributeInt((short) 280)) {
            gift.setSku((!clientOnly) ? ShopItem2.values()[xmlParser.getAttributeInt((short) 280)] : null);
        } else {
            gift.setSku(null);
        }

        if (UnicoinTransaction.TransactionSource.values().length > xmlParser.getAttributeInt((short) 298)) {
            gift.setSource(UnicoinTransaction.TransactionSource.values()[xmlParser.getAttributeInt((short) 298)]);
        } else {
            gift.setSource(UnicoinTransaction.TransactionSource.REWARD);
        }

        gift.setDate(new Date(xmlParser.getAttributeLong((short) 2)));

        gift.setNotes(xmlParser.getAttributeValue((short) 236));

        // A received client-only gift stores the other player through setPlayer, and a gift item
        // stores them through setReceiver. Any other entry gets neither.
        if (gift.getSource() == UnicoinTransaction.TransactionSource.CLIENT_SIDE_ONLY_GIFT_RECEIVED) {
            gift.setPlayer(readPlayer(xmlParser));
        } else if (gift.getSku() != null && gift.getSku().isGift()) {
            gift.setReceiver(readPlayer(xmlParser));
        }

        return gift;
    }

    @Override
    public boolean isResponseValid() {
        xmlParser.setInput(response);
        // Without the tag-305 element nothing is added and the reply counts as invalid.
        if (!xmlParser.seekTag((short) 305, 3)) {
            return false;
        }

        int type;
        while (!xmlParser.isFinished()) {
            type = xmlParser.nextTag();
            if (xmlParser.matchesTag(type, (short) 304)) {
                gifts.add(readGift(xmlParser));
            }
        }

        Collections.sort(gifts);
        Collections.reverse(gifts);

        return true;
    }
}
