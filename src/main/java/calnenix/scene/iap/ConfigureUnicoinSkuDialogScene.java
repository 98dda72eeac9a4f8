/*
 * Configures and starts the purchase of one game shop item. The dialog has a quantity picker,
 * price and balance rows, and, for gifts, a recipient button. Every layout pass rebuilds all
 * widgets from scratch. The quantity model and the confirm button are kept across rebuilds, so the
 * chosen amount and the button listener survive. From here, the flow goes to a confirmation dialog
 * (confirmPurchase), a recipient picker (pickRecipient) or a server request (purchaseSku,
 * acquireFreeSku), with listener objects that receive this scene.
 */
package calnenix.scene.iap;

import java.util.ArrayList;

import app.scene.SceneManager;
import tbs.scene.layout.AlignedLinearLayout;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.LinearLayout;
import tbs.scene.layout.SizeSource;
import tbs.scene.layout.Spacer;
import app.scene.sprite.gui.IntRangeModel;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.SelectBox;
import app.scene.sprite.gui.SingleLineLabel;
import app.scene.sprite.gui.WrappedLabel;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.BackgroundWidget;
import tbs.scene.widget.Sprite2;
import calnenix.command.ServerCommand;
import calnenix.net.request.PlayerRefreshRequest;
import calnenix.net.request.PurchaseRequest;
import calnenix.game.session.Player;
import calnenix.reward.shop.ShopItem2;
import calnenix.scene.dialog.ConfirmationDialogScene;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.game.MarkupBuilder;
import calnenix.scene.player.SelectPlayerDialogScene;

public class ConfigureUnicoinSkuDialogScene extends ConfirmationDialogScene {
    
    /**
     * Stays null until a recipient is picked; while it is null for the gift item, update() keeps
     * the confirm button disabled.
     */
    public Player selectedPlayer;
    final ShopItem2 sku;
    private SelectBox quantityPicker;
    private final LabeledButton confirmButton2;
    private WrappedLabel priceLabel;
    private WrappedLabel balanceLabel;
    private Sprite2 giftHeader;
    private LabeledButton payButton;
    private SingleLineLabel descriptionLabel;
    Sprite2 fields;
    /**
     * Created on the first rebuild and reused afterwards, so the selected amount persists when the
     * layout is rebuilt.
     */
    IntRangeModel quantity;
    final Runnable onPurchase;
    
    public ConfigureUnicoinSkuDialogScene(ShopItem2 sisi) {
        this(sisi, null);
    }

    /**
     * Builds markup on the shared layoutHelper, which describeSelectedPlayer also resets, so any
     * string built earlier must be taken before this runs.
     */
    private String formatText(int text) {
        MarkupBuilder text2 = this.layoutHelper;
        text2.reset();
        text2.appendChar((char) 9486);
        text2.appendIntPair(0xff00);
        text2.appendText(text);
        return text2.toString();
    }

    /**
     * Sends the picked index as the quantity, together with a fresh order id for the logged-in
     * player; the listener gets the same index.
     */
    final void purchaseSku() {
        int idx = quantity.getIndex();
        ServerCommand sc = new PurchaseRequest(sku, PurchaseManager.makeOrderId(canvas.loggedPlayer), idx, selectedPlayer);
        sc.addListener(new CoinConsumeListener(this, idx));
        sc.showOrSend();
    }

    /**
     * Sends only a player refresh instead of a purchase request, and the listener is handed this
     * scene.
     */
    final void acquireFreeSku() {
        ServerCommand sc = new PlayerRefreshRequest();
        sc.addListener(new ConfigureSkuConfirmListener(this));
        sc.showOrSend();
    }

    /**
     * For the gift item, the template fills #1 with the cost and #2 with the recipient; otherwise,
     * # holds the cost. The OK listener gets both scenes.
     */
    final void confirmPurchase() {
        int quantity = this.quantity.getIndex();
        String text;
        if (sku == ShopItem2.GIFT_TO_PLAYER) {
            text = getText(1160).replace("#1", sku.formatCost(quantity, canvas.loggedPlayer)).replace("#2", describeSelectedPlayer(false));
        }
        else {
            text = getText(1017).replace("#", sku.formatCost(quantity, canvas.loggedPlayer));
        }
        ConfirmPurchaseDialogScene dialog = new ConfirmPurchaseDialogScene(text);
        dialog.okButton.setActionListener(new ConfirmPurchaseCloseListener(this, dialog));
        app.setDefaultButton(dialog.okButton, true);
        SceneManager.pushScene(dialog);
    }

    final void pickRecipient() {
        // Copies the friends list, so adding the current recipient below leaves the player's own
        // list unchanged; a recipient who is not a friend stays selectable.
        ArrayList<Player> list = new ArrayList<Player>(canvas.loggedPlayer.friends);
        if (selectedPlayer != null && !list.contains(selectedPlayer)) {
            list.add(selectedPlayer);
        }
        SelectPlayerDialogScene dialog = new SelectPlayerDialogScene(list, selectedPlayer);
        dialog.showEmptyWarning = true;
        dialog.playerList.getModel().addListener(new SelectPlayerListener(this, dialog));
        SceneManager.pushScene(dialog);
    }

    final void updatePriceLabel() {
        String text = sku.formatCost(quantity.getIndex(), canvas.loggedPlayer);
        // When the player is already allowed the item, the formatted cost is replaced by the fixed
        // markup text.
        if (sku.isAllowedBy(canvas.loggedPlayer)) text = formatText(1012);
        priceLabel.setText(text);
    }

    private void updateSizes() {
        rebuildLayout();
    }

    private void rebuildLayout() {
        // Dialog content is three quarters of the scene width; for example, a scene 800 wide gives
        // 600.
        int currentWidth = (int)(SceneManager.getWidth()*0.75f);
        createButtons2();

        descriptionLabel = app.createLabel(sku.getDescription(), (float)currentWidth);
        descriptionLabel.fontScale.set(0.75f);
        balanceLabel = app.createWrappedLabel(sku.getPriceLabel(sku.bulkSize, canvas.loggedPlayer));
        priceLabel = app.createWrappedLabel(sku.formatCost(sku.bulkSize, canvas.loggedPlayer));
        quantityPicker = app.createSelectBox(this);
        
        int ig = sku.bulkSize;
        // Counts how many tokenCost units fit in getTeam(): 250 with a cost of 100 gives 2. With
        // no token cost, it falls back to bulkSize, which avoids dividing by zero.
        int coinMax = sku.tokenCost > 0 ? canvas.loggedPlayer.getTeam()/sku.tokenCost : sku.bulkSize;
        int seatMax = sku.getUnicoinPrice() > 0f ? (int)(canvas.loggedPlayer.getSeat()/sku.getUnicoinPrice()) : sku.bulkSize;
        
        int maxIg;
        // A time-limited item with a price allows getSeat()/price, at least 1 (seat 7, price 2
        // gives 3). A token item takes the larger of seatMax (at least 1) and coinMax. Any other
        // item caps at bulkSize.
        if (sku.hasTimeLimit && sku.price > 0f) maxIg = Math.max(1, (int)(canvas.loggedPlayer.getSeat()/sku.price));
        else if (sku.tokenCost > 0) maxIg = Math.max(Math.max(1, seatMax), coinMax);
        else maxIg = sku.bulkSize;
        // Reattaches the existing model instead of resetting the range, so no second refresh
        // listener is added.
        if (quantity != null) {
            quantityPicker.setModel(quantity);
            updatePriceLabel();
        }
        else {
            quantityPicker.setRange(ig, maxIg, ig);
            quantity = (IntRangeModel) quantityPicker.getModel();
            quantity.addListener(new ConfigureSkuRefreshListener(this));
            // The default quantity is clamped to the maximum; for example, a default of 5 with a
            // maximum of 3 selects 3.
            quantity.selectIndex(Math.min(sku.defaultQuantity, maxIg));
        }
        
        LayoutBase layout = new ColumnLayout(app.columnWidth);
        layout.setFillY(true);
        fields = new Sprite2();
        fields.width.setValue(currentWidth);
        fields.resetWidthLayout();
        fields.setLayout(layout);
        fields.addChild(descriptionLabel);
        if (sku == ShopItem2.GIFT_TO_PLAYER) {
            // giftHeader was rebuilt by createButtons2 above, so it is fresh for this layout.
            fields.addChild(giftHeader);
        }
        // Only time-limited items get the quantity picker, balance row and separator; every item
        // gets the price row.
        if (sku.hasTimeLimit) {
            fields.addChild(buildRow(965, new Sprite2[]{quantityPicker}));
            fields.addChild(buildRow(966, new Sprite2[]{balanceLabel, new Spacer(99-app.smallGap, 0)}));
            fields.addChild(app.createSeparator());
        }
        fields.addChild(buildRow(967, new Sprite2[]{priceLabel, new Spacer(99-app.smallGap, 0)}));
        
        // Clearing first stops repeated rebuilds from stacking copies of the fields.
        frame.getContentArea().removeAll();
        float dlgMaxHeight = SceneManager.getHeight() * DialogScene.maxHeightRatio;
        // Long descriptions are wrapped in a scrolling viewport of limited height
        if (descriptionLabel.getInnerHeight() > 2f*dlgMaxHeight/3f) {
            viewport = app.createViewport();
            viewport.addChild(fields);
            // The viewport is fixed at the fields' width and the maximum dialog height, and its
            // extent is the full field size, so the rest scrolls; with a maximum of 600,
            // descriptions taller than 400 take this path.
            viewport.policyHeight = viewport.policyWidth = SizeSource.FIXED;
            viewport.width.setValue(fields.width.getValue());
            viewport.height.setValue(dlgMaxHeight);
            viewport.setExtent(fields.width.getValue(), fields.height.getValue());
            frame.getContentArea().addChild(viewport);
        }
        else {
            frame.getContentArea().addChild(fields);
        }
    }

    @Override
    protected void layoutContent() {
        super.layoutContent();
        // The frame is hidden and the content rebuilt only after the superclass has done its own
        // content layout.
        hideFrame();
        rebuildLayout();
    }

    @Override
    public void layout() {
        // Widgets are rebuilt before the superclass lays them out, so it measures the new ones.
        updateSizes();
        super.layout();
    }
    
    public void createButtons2() {
        // The caption label is stored on the pay button and placed beside it in a row whose x
        // weight of 1 lets it stretch.
        payButton = app.createPayButton(this, new ConfigureSkuCloseListener(this));
        payButton.setListener(app.createLabel(app.getString(1075)));
        refreshPayLabel();

        LayoutBase p = new LinearLayout();
        p.setAnchorY(Alignment.CENTER);
        giftHeader = new Sprite2(p);
        giftHeader.layoutWeightX = 1f;
        giftHeader.addChild(payButton.getListener());
        giftHeader.addChild(payButton);
    }

    public String describeSelectedPlayer(boolean order) {
        // Resets the shared helper; with no selected player, nothing is appended. When order is
        // set, the pair text follows the flag and tag.
        layoutHelper.reset();
        if (selectedPlayer != null) {
            layoutHelper.appendPlayerFlag(selectedPlayer);
            layoutHelper.appendPlayerTag(selectedPlayer);
            if (order) layoutHelper.appendPairSpaced(selectedPlayer);
        }
        return layoutHelper.toString();
    }

    public void showUnavailableNotice() {
        // The bank shop close listener is attached only when the player cannot afford a single
        // unit.
        DialogScene d = DialogScene.createDialogFromIds(1011, 998);
        if (!sku.canAfford(1, canvas.loggedPlayer)) {
            d.setCloseListener(new OpenBankShopListener(this, d));
        }
    }

    public void refreshPayLabel() {
        payButton.setText(describeSelectedPlayer(true));
    }

    @Override
    public void update(int elapsedMillis) {
        super.update(elapsedMillis);
        // Re-evaluated every frame, so picking a recipient enables the gift confirm button without
        // any explicit callback.
        confirmButton2.enabled.set(sku != ShopItem2.GIFT_TO_PLAYER || selectedPlayer != null);
    }

    /**
     * onPurchase is null when the one-argument constructor is used. The confirm button is created
     * once here and reused by every rebuild.
     */
    public ConfigureUnicoinSkuDialogScene(ShopItem2 sisi, Runnable onPurchase) {
        this.sku = sisi;
        this.onPurchase = onPurchase;
        this.title = sisi.getTitle();
        this.confirmButton2 = app.createButton(this, getText(1104), null);
        app.setDefaultButton(confirmButton2, true);
        this.useWideIcon = true;
        this.forceScroll = true;
    }

    @Override
    protected void addButtons(BackgroundWidget c) {
        // Replaces the stock confirm and cancel buttons; the purchase button appears only when the
        // item is purchasable and not already allowed.
        useCustomButtons(true);
        showConfirm = false;
        showCancel = false;
        if (sku.isPurchasableBy(canvas.loggedPlayer) && !sku.isAllowedBy(canvas.loggedPlayer)) {
            confirmButton2.setActionListener(new ConfigureSkuPurchaseListener(this));
            c.addChild(confirmButton2);
        }
        super.addButtons(c);
    }

    /**
     * Lays out the label, then a spring, then the widgets, so the widgets sit at the far end with
     * the label centered.
     */
    private Sprite2 buildRow(int text, Sprite2... widgets) {
        WrappedLabel l = app.createWrappedLabel(app.getString(text));
        
        AlignedLinearLayout layout = new LinearLayout(app.smallGap);
        layout.setRightAlignment(l, Alignment.CENTER);
        Sprite2 s = new Sprite2();
        s.setLayout(layout);
        s.addChild(l);
        s.addSpring();
        for (Sprite2 w : widgets) {
            s.addChild(w);
        }
        return s;
    }

}
