/*
 * Serializable record of one unicoin or token movement: the product, where it came from, the
 * quantity, balances before and after, the changes, the paying player and an optional receiver.
 * Instances sort chronologically through compareTo, and toString lists the stored fields.
 */
package calnenix.reward.shop;

import java.io.Serializable;
import java.util.Date;

import calnenix.game.session.Player;

public class UnicoinTransaction implements Serializable, Comparable<UnicoinTransaction> {

    private Integer id;
    private ShopItem2 sku;
    private String orderId;
    private TransactionSource source;
    private Date date;
    private int quantity;
    private int unicoinsBefore;
    private int unicoinsAfter;
    private int tokensBefore;
    private int tokensAfter;
    private Player player;
    /**
     * May stay null; toString then leaves the receiver entry out entirely.
     */
    private Player receiver;
    /**
     * Starts as an empty string, so getNotes returns empty rather than null until setNotes
     * replaces it.
     */
    private String notes = "";
    private int tokensChange;
    private int unicoinsChange;

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setUnicoinsAfter(int unicoinsAfter) {
        this.unicoinsAfter = unicoinsAfter;
    }

    public void setUnicoinsBefore(int unicoinsBefore) {
        this.unicoinsBefore = unicoinsBefore;
    }

    public void setUnicoinsChange(int unicoinsChange) {
        this.unicoinsChange = unicoinsChange;
    }

    public void setTokensChange(int tokensChange) {
        this.tokensChange = tokensChange;
    }

    public void setSource(TransactionSource source) {
        this.source = source;
    }

    public void setSku(ShopItem2 sku) {
        this.sku = sku;
    }

    public Date getDate() {
        return date;
    }

    public ShopItem2 getSku() {
        return sku;
    }

    public TransactionSource getSource() {
        return source;
    }

    public int getQuantity() {
        return quantity;
    }

    public Player getReceiver() {
        return receiver;
    }

    public int getUnicoinsAfter() {
        return unicoinsAfter;
    }

    public int getUnicoinsBefore() {
        return unicoinsBefore;
    }

    public int getUnicoinsChange() {
        return unicoinsChange;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public int getTokensChange() {
        return tokensChange;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * Each transaction stores one of these through setSource; toString prints it by constant name.
     */
    public enum TransactionSource {
        SHOP,
        REFUND,
        PARTIAL_REFUND,
        TOURNAMENT_PRIZE,
        CLIENT_SIDE_ONLY_GIFT_RECEIVED,
        CLIENT_SIDE_ONLY_PURCHASE_FROM_BANK,
        REWARD,
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    @Override
    public String toString() {
        return "UnicoinTransaction{" +
                "id=" + id +
                ", sku=" + sku +
                ", orderId=" + orderId +
                ", source=" + source +
                ", date=" + date +
                ", quantity=" + quantity +
                ", unicoinsBefore=" + unicoinsBefore +
                ", unicoinsAfter=" + unicoinsAfter +
                ", tokensBefore=" + tokensBefore +
                ", tokensAfter=" + tokensAfter +
                ", player=" + player +
                ", notes=" + notes +
                ((receiver == null) ? "" : ", receiver=" + receiver) +
                '}';
    }

    public Player getPlayer() {
        return player;
    }

    public void setReceiver(Player receiver) {
        this.receiver = receiver;
    }

    public String getNotes() {
        return notes;
    }

    @Override
    public int compareTo(UnicoinTransaction other) {
        // Orders by date, oldest first. Both transactions need a date set through setDate before
        // sorting, since a null date here throws NullPointerException.
        return this.getDate().compareTo(other.getDate());
    }
}
