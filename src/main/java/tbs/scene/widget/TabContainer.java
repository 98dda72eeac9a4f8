/*
 * Keeps tab buttons and pages in two lists that share indices, and attaches only the selected page
 * as a child. addTab registers a button and its page together, gives the button a
 * TabSelectListener and selects the first tab. selectTab deactivates the old page and swaps in the
 * new one. It then requests layout and calls onSelectionChanged, the page's activation and the
 * listener, in that order.
 */
package tbs.scene.widget;

import java.util.ArrayList;
import java.util.List;

import app.scene.Scene;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.LabeledButton;
import calnenix.audio.UiFactory;
import calnenix.scene.UpdateListener;
import calnenix.scene.account.AccountBaseScene;

public abstract class TabContainer extends Sprite2 {
    protected final Sprite2 background;
    private final Scene host;
    protected final Sprite2 content;
    protected final List<LabeledButton> tabButtons = new ArrayList<>();
    protected final UiFactory settings;
    /**
     * -1 means nothing is selected yet, so the first selection skips deactivating a previous page.
     */
    protected int selectedIndex = -1;
    private final List<Sprite2> pages = new ArrayList<>();
    private TabSelectionListener selectionListener;

    public TabContainer(Scene host, Sprite2 background) {
        this.host = host;
        this.background = background;
        this.settings = UiFactory.getInstance();

        // Width and height both use the WEIGHT policy, each with a weight of 1, set below.
        this.policyHeight = this.policyWidth = SizeSource.WEIGHT;

        LayoutBase layout = new ColumnLayout();
        setLayout(layout);

        layout.anchorX = Alignment.Center;
        this.layoutWeightX = 1;
        this.layoutWeightY = 1;

        // createContent runs inside this constructor, so a subclass's own field initialisers have
        // not run yet when it is called.
        content = createContent();
    }

    /**
     * index must be a valid position in both lists, because the List.get calls throw otherwise.
     */
    public void selectTab(int index) {
        // Reselecting the current tab does nothing: no page is reactivated and no listener is
        // called.
        if (this.selectedIndex == index)
            return;

        if (this.selectedIndex != -1) {
            Sprite2 prevPage = this.pages.get(this.selectedIndex);
            if (prevPage instanceof TabPage)
                ((TabPage) prevPage).onTabActivated(this.host, false);
        }

        this.selectedIndex = index;

        // Every button is cleared first, so only the chosen button ends up selected.
        for (LabeledButton button : this.tabButtons) {
            button.setSelected(false);
        }

        this.tabButtons.get(index).setSelected(true);


        // All pages are detached, not just the previous one, before the chosen page is added.
        for (Sprite2 page : this.pages) {
            page.removeFromParent();
        }

        final Sprite2 page = this.pages.get(index);

        addChild(page);
        resetAdjustments();
        invalidateAncestors();

        revalidateLater();


        onSelectionChanged();

        if (page instanceof TabPage)
            ((TabPage) page).onTabActivated(this.host, true);

        // The listener is read into a local once, so the null check and the call use the same
        // value.
        var listener = selectionListener;
        if (listener != null)
            listener.onTabSelected(index);
    }

    /**
     * A null page or a page not in the list is ignored.
     */
    public void selectPage(Sprite2 page) {
        if (page == null)
            return;

        int pageIndex = this.pages.indexOf(page);
        if (pageIndex != -1) {
            this.selectTab(pageIndex);
        }
    }

    public void addTab(LabeledButton button, Sprite2 page) {
        // Only TabPage pages are accepted, so the casts in selectTab and getSelectedPage hold for
        // every page added here.
        if (!(page instanceof TabPage))
            throw new RuntimeException(getTypeName(page) + " must implement " + simpleNameOf(TabPage.class));

        this.tabButtons.add(button);
        this.pages.add(page);

        content.addChild(button);

        button.addInputHandler(new TabSelectListener(this));
        button.enabled.set(true);

        // Only the first tab added is selected automatically; later tabs wait for a click or a
        // selectTab call.
        if (this.tabButtons.size() == 1)
            this.selectTab(0);
    }

    @Override
    public void validateLayout() {
        // This is read before the super call, so the hook runs only when this pass had layout work
        // pending.
        final boolean needsLayout = needsLayout();

        super.validateLayout();

        if (needsLayout) {
            onSelectionChanged();
        }
    }

    public int getSelectedTab() {
        return this.selectedIndex;
    }

    /**
     * Validates each page first so its size is current; AccountBaseScene pages report their pixel
     * height instead. Returns 0 when there are no pages.
     */
    public float maxChildHeight() {
        float maxHeight = 0;
        for (Sprite2 page : this.getPages()) {
            page.validateLayout();

            float pageHeight = page instanceof AccountBaseScene s ? s.getHeightPx() : page.height.get();
            maxHeight = Math.max(pageHeight, maxHeight);
        }
        return maxHeight;
    }

    /**
     * Same as maxChildHeight, but for widths.
     */
    public float maxChildWidth() {
        float maxWidth = 0;
        for (Sprite2 page : this.getPages()) {
            page.validateLayout();

            float pageWidth = page instanceof AccountBaseScene s ? s.getWidthPx() : page.width.get();
            maxWidth = Math.max(pageWidth, maxWidth);
        }
        return maxWidth;
    }

    public TabPage getSelectedPage() {
        // Returns null when no tab is selected.
        return (TabPage) (this.selectedIndex >= 0 && this.selectedIndex < this.pages.size() ? this.pages.get(this.selectedIndex) : null);
    }

    public Sprite2 getContent() {
        return this.content;
    }

    public List<Sprite2> getPages() {
        return this.pages;
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void createEvent(TabSelectionListener event) {
        this.selectionListener = event;
    }

    public abstract LabeledButton createLabeledTabButton(Scene scene, int size, String label);

    public abstract LabeledButton createTabButton(Scene scene, int index, int size);

    protected abstract Sprite2 createContent();

    /**
     * Hook called after each selection change and after a layout pass that had work; it does
     * nothing by default.
     */
    public void onSelectionChanged() {

    }

    public interface TabSelectionListener {
        void onTabSelected(int index);
    }

    public interface TabPage extends UpdateListener {
        void onTabActivated(Scene scene, boolean active);
    }
}
