/*
 * A subscription tab that shows the on-sale subscription SKUs as a selectable list, with a details
 * label and footer under it. The first update after the shared static request flag is cleared
 * calls requestInventory, which hands the billing result to an InventoryRefreshListener.
 * setProducts filters and orders the SKUs into sortedProducts, and setSubscribedSkus records owned
 * subscription SKUs. rebuildList turns both into widgets, so it has to run after them to reflect
 * them. selectProduct keeps the check buttons, the static selectedProduct and the details text in
 * step.
 */
package calnenix.scene.iap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.AppContext;
import app.platform.billing.Purchase;
import app.platform.billing.PurchaseService;
import app.platform.billing.Sku;
import app.anim.Margin;
import app.scene.Scene;
import app.scene.SceneManager;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.LinearLayout;
import tbs.scene.layout.SizeSource;
import tbs.scene.layout.Spring;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.SingleLineLabel;
import app.scene.sprite.gui.WrappedLabel;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.BackgroundWidget;
import tbs.scene.widget.Sprite2;
import tbs.scene.widget.TabContainer;
import tbs.scene.viewport.Viewport;
import tbs.util.TextSize;
import calnenix.CalneNixCanvas;
import calnenix.audio.LoadingScreen;
import calnenix.audio.UiFactory;
import calnenix.game.session.GameConstants;
import calnenix.scene.game.MarkupBuilder;

/**
 * Tab that lists the subscription products on sale.
 */
public class ProductsTab extends Viewport implements TabContainer.TabPage {

    /**
     * Filled by setSubscribedSkus. A row whose SKU is in this set is preselected in rebuildList
     * and locks every other row's button.
     */
    HashSet<String> subscribedSkus = new HashSet<String>();
    /**
     * Set only when a subscribed SKU was found in the last rebuild. It disables every unselected
     * button and leaves out the buy button.
     */
    boolean anySelected = false;
    private SingleLineLabel detailsLabel = null;
    /**
     * setProducts replaces this only with a non-null list. Its size decides whether the restore
     * button appears in the footer.
     */
    private List<Purchase> offers = new ArrayList<Purchase>();
    private List<Sku> products = new ArrayList<Sku>();

    private final UiFactory game = UiFactory.getInstance();
    final CalneNixCanvas canvas;

    public ProductsTab(Scene parent) {
        super();
        canvas = game.canvas;
        policyWidth = SizeSource.WEIGHT;

        // Populate details panel
        detailsLabel = game.createTextLabel("");
        Margin dp = detailsLabel.padding;
        dp.set(game.lineHeight, game.spaceWidth, game.lineHeight, game.spaceWidth);

        // The list panel is attached to the tab only when at least one product is on sale, and is
        // cleared and refilled on each rebuild.
        contentPanel = new Sprite2(new ColumnLayout());
        contentPanel.policyWidth = SizeSource.FILL;
        contentPanel.policyHeight = SizeSource.PREFERRED;
        contentPanel.layoutWeightX = 1.f;
        contentPanel.layoutWeightY = 0.f;
        // Added at construction, so the tab shows the loading screen before the first rebuild.
        // Retrying runs a RefreshRunnable bound to this tab.
        messagePanel = new LoadingScreen(parent);
        messagePanel.setRetryAction(new RefreshRunnable(this));
        addChild(messagePanel);
        game.initViewport(this);

        sortedProducts = new ArrayList<Sku>();
        productButtons = new ArrayList<LabeledButton>();
    }

    /**
     * Static, so it is shared by every instance. update() sets it and requests inventory once,
     * until invalidateInventoryCache clears it again.
     */
    private static boolean subscriptionsRequested = false;

    /**
     * Clearing the flag together with the billing cache makes the next update of any tab request a
     * fresh inventory. onTabActivated calls this on each activation.
     */
    public static void invalidateInventoryCache() {
        subscriptionsRequested = false;
        AppContext.get().getPlatformFacade().getBillingService().invalidateCache();
    }
    ArrayList<Sku> sortedProducts;

    /**
     * Rebuilds sortedProducts from scratch on each call; a null offers list keeps the previous
     * offers.
     */
    final void setProducts(List<Sku> products, List<Purchase> offers) {
        this.products = products;
        if (offers != null) {
            this.offers = offers;
        }
        sortedProducts.clear();
        // The base visibility depends on the network type: for type 0 it is tutorialEnabled or
        // autoSave, otherwise debugEnabled. The player flag below can still turn it on. The
        // non-short-circuit | evaluates both operands.
        boolean shouldSee = (AppContext.get().getPlatformFacade().getNetworkType() == 0
                ? GameConstants.tutorialEnabled | GameConstants.autoSave
                : GameConstants.debugEnabled);
        shouldSee = shouldSee | canvas.loggedPlayer.hasFlag(562949953421312L);
        // The yearly SKU is dropped only when autoSave is off and shouldSee is on.
        boolean removeYearly = !GameConstants.autoSave && shouldSee;

        for (Sku sku : products) {
            // The special-offer SKU is skipped only when all three hold: special offers are off in
            // settings, shouldSee is false, and it is not the last requested subscription. Any one
            // of them keeps it.
            if (sku.getSku().equals("pro_subscription_special_offer")
                    && !canvas.settings.specialOffersEnabled
                    && !shouldSee
                    && !isLastRequestedSubscription(sku.getSku())) {
                continue;
            }
            if (!sku.isOnSale()) {
                continue;
            }
            if (removeYearly && sku.getSku().equals("pro_subscription_yearly")) {
                continue;
            }
            // keep the list ordered by price per unit
            int j;
            // Insertion sort, ascending by price micros divided by price value: the SKU goes
            // before the first entry whose ratio is strictly larger, and equal ratios keep arrival
            // order. For example, 12,000,000 micros over 12 gives 1,000,000, which is placed ahead
            // of an existing 3,000,000 over 1.
            for (j = 0; j < sortedProducts.size(); ++j) {
                Sku s1 = sku, s2 = sortedProducts.get(j);
                if (s1.getPriceAmountMicros() / s1.getPriceValue() < s2.getPriceAmountMicros() / s2.getPriceValue()) {
                    break;
                }
            }
            sortedProducts.add(j, sku);
        }
    }

    private Sprite2 buildFooter() {
        // The small size must be set before the buttons are created so they pick it up;
        // resetTextSize at the end restores the factory for later widgets.
        game.sizeMode = game.lastSizeMode = TextSize.SMALL;
        Sprite2 productFooterPanel = new Sprite2();
        productFooterPanel.setLayout(new ColumnLayout(Alignment.CENTER, Alignment.CENTER));
        productFooterPanel.getLayout().gapY = game.lineHeight;
        // The restore button is always created but is attached only when there is at least one
        // offer.
        LabeledButton restore = game.createButton(getScene(), "Restore purchases", new InventoryRequestClickListener(this));
        if (offers.size() > 0) {
            productFooterPanel.addChild(restore);
        }

        productFooterPanel.addChild(game.createButton(getScene(), game.getText(643), new BuyPageClickListener(this)));

        productFooterPanel.addChild(game.createButton(getScene(), game.getText(1466), new StorePageClickListener(this)));

        productFooterPanel.addVerticalSpace(game.lineHeight);
        game.resetTextSize();
        return productFooterPanel;
    }
    ArrayList<LabeledButton> productButtons;

    /**
     * Clears and rebuilds the tab content from scratch.
     */
    final void rebuildList() {
        // Clears the lock state and all children so repeated calls do not stack widgets.
        anySelected = false;
        // Remove all components from tab
        removeAll();

        // Cleared so that the fallback at the end can select the first row when no preselection
        // happens.
        selectedProduct = null;
        int productCount = sortedProducts.size();

        // The on-sale count chooses between building the list and showing the message panel.
        int countOnSale = 0;
        if (productCount > 0) {
            for (Sku p : sortedProducts) {
                if (p.isOnSale()) {
                    ++countOnSale;
                }
            }
        }

        List<Sku> list = new ArrayList<Sku>();

        if (countOnSale > 0) {
            addChild(contentPanel);
            // Add products to main panel
            contentPanel.removeAll();
            productButtons.clear();
            boolean anySubscribed = false;
            // Each on-sale SKU becomes a column holding a clickable centered row and a separator.
            // The row holds a check button, springs, and the title and currency labels. The check
            // button and the row share one ProductSelectListener.
            for (Sku p : sortedProducts) {
                if (!p.isOnSale()) {
                    continue;
                }

                Sprite2 tabularProductListItem = new LabeledButton();
                tabularProductListItem.setLayout(new ColumnLayout());
                tabularProductListItem.policyWidth = SizeSource.FILL;
                tabularProductListItem.policyHeight = SizeSource.PREFERRED;

                LabeledButton centeredTabularProductListItem = new LabeledButton();
                centeredTabularProductListItem.setLayout(new ColumnLayout());
                centeredTabularProductListItem.setAlign(Alignment.CENTER, Alignment.CENTER);
                centeredTabularProductListItem.padding.set(game.halfLineHeight, 0f, game.halfLineHeight, 0f);
                centeredTabularProductListItem.policyWidth = SizeSource.FILL;

                WrappedLabel productTitle = new WrappedLabel(game.labelFont, p.getSubtitle());
                WrappedLabel productCurrency = game.createLabel(p.getCurrencySymbol());

                LayoutBase selectLayout = new LinearLayout();
                selectLayout.setAnchorX(Alignment.CENTER);
                Sprite2 productSelect = new BackgroundWidget(selectLayout);
                LayoutBase vl = new ColumnLayout();
                vl.setAnchorX(Alignment.CENTER);
                Sprite2 productSelectLabels = new BackgroundWidget(vl);
                productSelectLabels.addChild(productTitle);
                productSelectLabels.addChild(productCurrency);
                productSelect.setPolicies(SizeSource.FIXED, SizeSource.PREFERRED);
                // The row width is fixed at 90% of the scene width.
                productSelect.width.setValue(SceneManager.getWidth() * 0.9f);
                productSelect.setLayout(new LinearLayout(game.spaceWidth));
                LabeledButton productSelectButton = game.createCheckButton(getScene(), "", game.labelFont);
                productSelect.addHorizontalSpace(game.spaceWidth);
                productSelect.addChild(productSelectButton);
                productSelect.addChild(new Spring(game.spaceWidth, game.spaceWidth));
                productSelect.addChild(productSelectLabels);
                productSelect.addChild(new Spring(game.spaceWidth, game.spaceWidth));

                // The tag lets selectProduct find this button by equals on the SKU.
                productSelectButton.setUserTag(p);
                ProductSelectListener ps = new ProductSelectListener(this, p);

                productSelectButton.setOnClick(ps);
                centeredTabularProductListItem.setOnClick(ps);
                // The button is added before the preselection below, so selectProduct can mark it.
                // Buttons added later in the loop start unselected.
                productButtons.add(productSelectButton);

                centeredTabularProductListItem.addChild(productSelect);

                tabularProductListItem.addChild(centeredTabularProductListItem);
                tabularProductListItem.addChild(game.createSeparator());

                contentPanel.addChild(tabularProductListItem);
                list.add(p);
                // An owned SKU both selects its row and sets anySelected, which locks the list.
                // The last requested SKU only selects its row, so the list stays open and the buy
                // button stays. Both show the manage button. When several rows match, the last
                // selectProduct call wins and clears the earlier selection.
                if (subscribedSkus.contains(p.getSku())) {
                    anySubscribed = true;
                    selectProduct(p);
                    anySelected = true;
                } else if (isLastRequestedSubscription(p.getSku())) {
                    selectProduct(p);
                    anySubscribed = true;
                }
            }
            String asb = game.getText(1454);
            String amns = game.getText(273);
            // With an owned subscription, every button not selected is disabled, so the user
            // cannot pick another plan here.
            if (anySelected) {
                for (LabeledButton btn : productButtons) {
                    if (!btn.isSelected()) {
                        btn.enabled.set(false);
                    }
                }
            }
            LabeledButton buySubButton = game.createButton(getScene(), asb, new ReleaseClickListener(this));
            buySubButton.setIconPicture(game.iconSheet.getFrame(26));
            Sprite2 productNotSubscribedFooterPanel = game.createIconButton(getScene(), 87, amns, new ManageSubscriptionClickListener(this));
            productNotSubscribedFooterPanel.setPaddingValues(game.lineHeight, 0f, 0f, 0f);

            // Action buttons
            Sprite2 actionsPanel = new LabeledButton();
            actionsPanel.setLayout(new ColumnLayout());
            actionsPanel.policyWidth = SizeSource.FILL;
            actionsPanel.policyHeight = SizeSource.PREFERRED;

            LabeledButton cBtnTam2 = new LabeledButton();
            cBtnTam2.setLayout(new ColumnLayout());
            cBtnTam2.setAlign(Alignment.CENTER, Alignment.CENTER);
            cBtnTam2.padding.set(game.halfLineHeight, 0f, game.halfLineHeight, 0f);
            cBtnTam2.policyWidth = SizeSource.FILL;

            // The buy button is shown and highlighted only when no owned subscription was found.
            if (!anySelected) {
                cBtnTam2.addChild(buySubButton);
                game.setHighlighted(buySubButton, true);
            }

            // Add manage subscription button at the bottom
            if (anySubscribed) {
                cBtnTam2.addChild(productNotSubscribedFooterPanel);
            }

            actionsPanel.addChild(cBtnTam2);
            contentPanel.addChild(actionsPanel);

            // Details panel
            final Sprite2 detailsPanel = new LabeledButton();
            {
                detailsPanel.setLayout(new ColumnLayout());
                detailsPanel.policyWidth = SizeSource.FILL;
                detailsPanel.policyHeight = SizeSource.PREFERRED;

                LabeledButton cBtnTam = new LabeledButton();
                cBtnTam.setLayout(new ColumnLayout());
                cBtnTam.setAlign(Alignment.CENTER, Alignment.CENTER);
                cBtnTam.padding.set(game.halfLineHeight, 0f, game.halfLineHeight, 0f);
                cBtnTam.policyWidth = SizeSource.FILL;
                cBtnTam.addChild(detailsLabel);
                cBtnTam.addVerticalSpace(game.lineHeight);
                cBtnTam.addChild(buildFooter());
                cBtnTam.addVerticalSpace(game.lineHeight * 3);

                detailsPanel.addChild(cBtnTam);
                contentPanel.addChild(detailsPanel);
            }

            // Fallback: with no preselection, the first listed SKU is selected so the details
            // label is never left empty while rows exist.
            if (selectedProduct == null && list.size() > 0 && list.get(0) != null) {
                selectProduct(list.get(0));
            }

        } else {
            // With nothing on sale, the message panel shows a text with its loading indicator
            // hidden, instead of the list.
            messagePanel.setText(game.getText(622));
            messagePanel.setLoadingVisible(false);
            addChild(messagePanel);
        }
        // Layout is deferred until after all the children have been swapped.
        revalidateLater();
    }

    /**
     * Does nothing when no billing service exists; the result goes to an InventoryRefreshListener
     * for this tab.
     */
    public void requestInventory() {
        PurchaseService iab = AppContext.get().getPlatformFacade().getBillingService();
        if (iab != null) {
            iab.requestInventory(new InventoryRefreshListener(this));
        }
    }

    /**
     * True only when the player properties contain the key and its value equals sku. sku must not
     * be null, since equals is called on it.
     */
    public boolean isLastRequestedSubscription(String sku) {
        return canvas.loggedPlayer.getProperties().containsKey("LastRequestedSubscriptionSku")
                && sku.equals(canvas.loggedPlayer.getProperties().get("LastRequestedSubscriptionSku"));
    }

    /**
     * Replaces the set on each call and keeps only purchases of type SUBS_SKU; other purchase
     * types are ignored.
     */
    public void setSubscribedSkus(List<Purchase> gifts) {
        subscribedSkus.clear();
        for (Purchase gift : gifts) {
            if (gift.getSkuType().equals(Sku.SkuType.SUBS_SKU)) {
                subscribedSkus.add(gift.getSku());
            }
        }
    }

    @Override
    public void onUpdate() {
    }

    @Override
    public void update(int elapsedTime) {
        super.update(elapsedTime);
        if (!subscriptionsRequested) {
            // The flag is set before the request, so later frames do not send another one while
            // this one is pending.
            subscriptionsRequested = true;
            requestInventory();
        }
    }

    /**
     * Selects every button whose tag equals p and deselects the rest. The details text is written
     * only while handling a matching button, so an unlisted SKU clears all selections and leaves
     * the label as it was.
     */
    void selectProduct(Sku p) {
        selectedProduct = p;
        for (LabeledButton btn : productButtons) {
            if (btn.getUserTag() != null && btn.getUserTag().equals(p)) {
                btn.setSelected(true);
                String monthly = "";
                // The compared strings have the form of ISO 8601 durations (three days, one week,
                // seven days), and each adds its own highlighted note followed by a blank line.
                if (p.getDescription().equals("P3D")) {
                    monthly = MarkupBuilder.formatTagged(game.getText(1455), -16711936) + "\n\n";
                } else if (p.getDescription().equals("P1W") || p.getDescription().equals("P7D")) {
                    monthly = MarkupBuilder.formatTagged(game.getText(1456), -16711936) + "\n\n";
                }
                String legalAgr = AppContext.get().getPlatformFacade().getBillingService().getSubscriptionsLegalAgreement();
                // Details text: the tagged title and price, a blank line, the optional period
                // note, then a fixed text and the billing service's legal agreement.
                detailsLabel.setText(
                        MarkupBuilder.formatTagged(p.getTitle() + " - " + p.getPrice(), -256)
                        + "\n\n"
                        + monthly
                        + game.getText(1873) + "\n" + legalAgr);
            } else {
                btn.setSelected(false);
            }
        }
    }

    private final Sprite2 contentPanel;
    /**
     * Static, so the value is shared across instances and survives rebuilds, except that
     * rebuildList resets it.
     */
    static Sku selectedProduct;
    /**
     * Loading screen overlaid on top of list.
     */
    private final LoadingScreen messagePanel;

    @Override
    public void onTabActivated(Scene parent, boolean peek) {
        // Each time the tab becomes active the cache is invalidated, so the following update
        // fetches inventory again.
        invalidateInventoryCache();
    }

}
