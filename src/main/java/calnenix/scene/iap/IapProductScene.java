/*
 * Scrollable shop page that shows product cards, or a header with a message and a retry action
 * when a title is given. show() stores the products and marks the page for refresh. refresh() then
 * swaps in the header or the card container and rebuilds the cards, filtered and sorted.
 * layoutContent picks a horizontal list in landscape and a two-column grid in portrait. Every
 * frame, update advances a reflection animation on one card and picks another randomly when it
 * ends. The resource download started in the constructor is released in dispose.
 */
package calnenix.scene.iap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import app.platform.billing.Product2;
import app.anim.GobSet;
import app.scene.Scene;
import app.scene.SceneManager;
import tbs.scene.layout.GridLayout;
import tbs.scene.layout.LinearLayout;
import tbs.scene.widget.Sprite2;
import tbs.scene.widget.TabContainer;
import tbs.scene.viewport.Viewport;
import calnenix.CalneNixCanvas;
import calnenix.audio.DownloadRequest;
import calnenix.audio.LoadingScreen;
import calnenix.audio.UiFactory;
import calnenix.reward.shop.ShopItem;
import calnenix.reward.shop.ShopItem2;

public class IapProductScene extends Viewport
implements TabContainer.TabPage {

    private final UiFactory app;
    private final CalneNixCanvas canvas;
    /**
     * False until show() runs, so the refresh from the constructor does nothing; after that, every
     * refresh rebuilds.
     */
    private boolean needsRefresh;
    private String title;
    private SkuFilter<Product2> filter;
    private final List<IapSkuCard> rows;
    /**
     * Clamped each frame in updateCurrentRow, because a rebuild can leave fewer rows.
     */
    private int selectedIndex;
    private List<Product2> skus;
    private final LoadingScreen header;
    private final LinearLayout spacer;
    private final GridLayout shortSpacer;
    private final Sprite2 container;
    private DownloadRequest<GobSet> iapDownload;
    public IapProductScene(Scene parent) {
        this.rows = new ArrayList<IapSkuCard>();
        this.skus = new ArrayList<Product2>();
        this.app = UiFactory.getInstance();
        this.canvas = app.canvas;
        this.spacer = new LinearLayout(12f);
        spacer.padding.top = spacer.padding.bottom = app.margin;
        // Two columns; maxHeightPerRow is set on this grid.
        this.shortSpacer = new GridLayout(2, 0, 12f, app.columnWidth);
        shortSpacer.maxHeightPerRow = true;

        this.container = new Sprite2();
        header = new LoadingScreen(parent);
        addChild(header);
        app.register(this);
        layoutContent();
        iapDownload = canvas.downloadManager.startDownload("gui/iap.rsc");
    }

    private void updateCurrentRow(int elapsed) {
        if (rows.size() == 0) return;
        // Clamping guards against the list having shrunk since the index was chosen.
        selectedIndex = Math.min(selectedIndex, rows.size()-1);
        IapSkuCard i = rows.get(selectedIndex);
        i.reflectionTimer.update(elapsed);
        // When the current card's animation ends, another card is chosen and started.
        if (!i.reflectionTimer.isAnimating()) {
            pickRandomRow();
        }
    }

    private ArrayList<ShopItem> wrapSkus() {
        ArrayList<ShopItem> alsis = new ArrayList<ShopItem>();
        for (Product2 sku : skus) {
            alsis.add(new ShopItem(sku));
        }
        return alsis;
    }

    private boolean hasTitle() {
        return title != null;
    }

    private void rebuildRows() {
        if (filter != null) {
            // Walks backwards so removals do not shift unvisited indices; accepted products are
            // removed from skus itself, so they stay gone on later rebuilds.
            for (int i = skus.size()-1; i>=0; --i) {
                Product2 sku = skus.get(i);
                if (filter.accepts(sku)) skus.remove(i);
            }
        }
        ArrayList<ShopItem> alsis = wrapSkus();
        Collections.sort(alsis, new PurchaseOrderComparator(this));
        rows.clear();
        container.removeAll();
        // Leading gaps before the cards: one side gap in landscape and two gaps in portrait,
        // matching the trailing gaps added after them.
        if (SceneManager.get().isLandscape()) {
            container.addSideGap(0f);
        }
        else {
            container.addGap(0f);
            container.addGap(0f);
        }
        for (ShopItem sisi : alsis) {
            // The undo token card is skipped when the infinite undo item is already allowed for
            // the player.
            boolean hidden = sisi.isGameItem() && sisi.getGameItem() == ShopItem2.UNDO_TURN_TOKEN && ShopItem2.UNDO_TURN_INFINITE.isAllowedBy(canvas.loggedPlayer);
            if (hidden) continue;
            IapSkuCard card = new IapSkuCard(sisi);
            rows.add(card);
            container.addChild(card);
        }
        if (SceneManager.get().isLandscape()) {
            container.addSideGap(app.smallGap*2);
        }
        else {
            container.addGap(app.gap());
            container.addGap(app.gap());
        }
    }

    private IapSkuCard pickRandomRow() {
        int oldIdx = this.selectedIndex;
        Random r = new Random();
        // Requires a non-empty rows list; updateCurrentRow checks this first.
        this.selectedIndex = r.nextInt(rows.size());
        IapSkuCard sc = rows.get(selectedIndex);
        // Retries only once, so the second draw can still repeat the old index or land on a
        // purchased card.
        if (oldIdx == selectedIndex || sc.isPurchased()) {
            this.selectedIndex = r.nextInt(rows.size());
        }
        IapSkuCard card = rows.get(selectedIndex);
        // Animates from 0 to 1 over 3750 ms.
        card.reflectionTimer.animate(0d, 1d, 3750);
        return card;
    }

    /**
     * Landscape uses a horizontal linear layout with horizontal scrolling. Portrait uses the grid
     * with vertical scrolling. validateLayout runs this again whenever the layout is invalid.
     */
    private void layoutContent() {
        if (SceneManager.get().isLandscape()) {
            container.setLayout(spacer);
            enableHorizontalScroll();
        }
        else {
            container.setLayout(shortSpacer);
            enableVerticalScroll();
        }
        refresh();
    }

    public void setFilter(SkuFilter f) {
        // Applied only on the next rebuildRows.
        this.filter = f;
    }

    @Override
    public void validateLayout() {
        // The content is reconfigured only when the current layout has been invalidated.
        if (!getLayout().isValid()) layoutContent();
        super.validateLayout();
    }

    @Override
    public void dispose() {
        super.dispose();
        canvas.downloadManager.release(iapDownload, "dispose");
    }

    public void refresh() {
        if (needsRefresh) {
            removeAll();
            // A titled page shows only the header; otherwise, the card container is shown.
            if (hasTitle()) addChild(header);
            else addChild(container);
            rebuildRows();
            revalidateLater();
            Sprite2 p = getParent();
            // The parent is revalidated too, since the page size may change with the new content.
            if (p != null) {
                p.revalidateLater();
            }
        }
    }

    public void showSkus(List<Product2> skus) {
        show(skus, null, null);
    }

    @Override
    public void update(int elapsedMillis) {
        super.update(elapsedMillis);
        updateCurrentRow(elapsedMillis);
    }

    @Override
    public void onUpdate() {
    }

    @Override
    public void onTabActivated(Scene lastScene, boolean scrollUp) {
    }

    public void show(List<Product2> skus, String title, Runnable retry) {
        this.needsRefresh = true;
        this.title = title;
        // With a title, the product list is left as it was and the header shows the title and
        // retry action with the loading indicator hidden.
        if (hasTitle()) {
            header.setText(title);
            header.setRetryAction(retry);
            header.setLoadingVisible(false);
        }
        else {
            // Copies the list, so filtering in rebuildRows never changes the caller's list.
            this.skus = new ArrayList<Product2>(skus);
        }
        refresh();
    }
}
