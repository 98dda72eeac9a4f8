/*
 * A list scene whose model is a MenuList of MenuItem rows, each shown by a reusable ItemView.
 * Selecting a row goes through ItemSelectionListener to the item's activate, and refreshModel
 * rebuilds the rows after the list changes. On each layout, ItemView switches between a one-column
 * header layout and a two-column label and value layout. It also draws a cursor behind header
 * rows, an item icon beside the label and a star bar for ProgressItem rows.
 */
package calnenix.scene.menu;

import app.CanvasGraphics;
import app.anim.Drawable;
import app.anim.GlyphRenderer;
import app.anim.Gob;
import app.anim.NinePatchLayout;
import app.scene.sprite.gui.SingleLineLabel;
import app.scene.sprite.gui.StyledSprite;
import tbs.scene.layout.GridLayout;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.LinearLayout;
import tbs.scene.layout.SizeSource;
import tbs.scene.sprite.DrawableSprite;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.NinePatchSprite;
import tbs.scene.widget.Sprite2;
import calnenix.scene.player.PlayerListBase;

public class ListScene extends PlayerListBase {

    public final MenuList list;
    /**
     * The same list under the name that subclasses read.
     */
    public final MenuList menuList;

    public ListScene() {
        setCellAlignment(Alignment.RIGHT);

        list = new MenuList();
        menuList = list;
        // Registering this listener on the list is what connects row selection to
        // MenuItem.activate.
        list.addListener(new ItemSelectionListener(this));

        setModel(list);
    }

    public MenuList getList() {
        return list;
    }

    public MenuList getMenuList() { return list; }

    /**
     * Rebuilds the rows from the list, for callers that changed an item.
     */
    public void refresh() {
        refreshModel();
    }

    @Override
    public Sprite2 createCell(Sprite2 sprite, int i, Object item) {
        // A recycled sprite comes back unchanged; only a null sprite makes a new ItemView.
        return sprite == null ? new ItemView() : sprite;
    }

    class ItemView extends StyledSprite {

        private final SingleLineLabel labelWidget;
        private final SingleLineLabel valueWidget;
        /**
         * Created the first time this view shows a header row, then kept for later ones.
         */
        private LayoutBase headerBar;
        private final LayoutBase normalBar;
        private NinePatchSprite ratingSprite;
        private final GlyphRenderer font;

        public ItemView() {
            ListScene.this.gameContext.register(getSelectionOverlay());

            font = ListScene.this.gameContext.listFont;

            // Two columns: the left-justified label and the right-justified value.
            normalBar = new GridLayout(2, 1, ListScene.this.gameContext.columnSpacing, 0);

            setLayout(normalBar);

            this.padding.set(0, 0, ListScene.this.gameContext.itemSpacing, 0);

            this.policyWidth = SizeSource.FILL;
            this.policyHeight = SizeSource.WRAP;
            this.height.setValue(font.getHeight());

            this.labelWidget = new SingleLineLabel(ListScene.this.gameContext.listFont, "");
            this.labelWidget.withJustify(Alignment.LEFT);

            this.valueWidget = new SingleLineLabel(ListScene.this.gameContext.listFont, "");
            this.valueWidget.withJustify(Alignment.RIGHT);

            this.addChild(this.labelWidget);
            this.addChild(this.valueWidget);

            setInputHandler(new ItemActivationListener(this, ListScene.this));
        }

        private void drawIcon(CanvasGraphics g, float x, float y) {
            Gob icon = ListScene.this.gameContext.getCursorGob();
            // Centres the graphic vertically: with an inner height of 40 and a graphic height of
            // 24 it is drawn 8 below the top, stretched to the full inner width.
            float offset = (this.getInnerHeight() - icon.height) / 2.0F;
            icon.paintScaled(g, x, y + offset, 0, this.getInnerWidth(), icon.height);
        }

        @Override
        protected void drawContent(CanvasGraphics g, float x, float y) {
            // Drawn before super.drawContent, so that content is painted over the cursor.
            if (boundItem instanceof HeaderItem) {
                drawIcon(g, x, y);
            }

            super.drawContent(g, x, y);

            MenuItem item = (MenuItem)boundItem;
            Drawable icon;
            if (item.icon != null && (icon = item.icon.getDrawable()) != null) {
                float height = this.labelWidget.height.get();
                // Keeps the drawable's aspect ratio at label height: a drawable 15 wide and 10
                // high beside a label 20 high becomes 30 wide.
                float width = height / icon.getHeight() * icon.getWidth();
                item.icon.setSize(width, height);
                // The icon's right edge lines up with the label widget's right edge.
                item.icon.draw(g, x + this.labelWidget.xProp.get() + this.labelWidget.width.get() - item.icon.width.get(), y);
            }

            if (boundItem instanceof ProgressItem) {
                drawRating(g, x, y, (ProgressItem)boundItem);
            }
        }

        @Override
        public void onLayoutChanged() {
            MenuItem item = (MenuItem)boundItem;
            // Rows with neither label nor value, such as those from addBlankItem, cannot take
            // focus.
            this.setFocusable(!item.isEmpty());

            if (item.isHeader) {
                if (headerBar == null) {
                    headerBar = new LinearLayout();
                }
                setLayout(headerBar);
                this.labelWidget.fontScale.setValue(item.fontScale);
                this.labelWidget.setTextWithWidth(item.label, 0);
                this.labelWidget.setAlphaFraction(1.0f);
                this.labelWidget.withJustify(item.alignment);
                this.valueWidget.removeFromParent();
            } else {
                setLayout(normalBar);
                this.labelWidget.fontScale.setValue(item.fontScale);
                this.labelWidget.setTextWithWidth(item.label, 0);
                // Non-header labels use labelScale as their alpha, 0.6 unless the item sets it
                // higher.
                this.labelWidget.setAlphaFraction(item.labelScale);
                this.labelWidget.withJustify(Alignment.LEFT);
                this.valueWidget.fontScale.setValue(item.fontScale);
                this.valueWidget.setTextWithWidth(item.value, 0);
                // A reused view may have dropped the value widget while it showed a header, so it
                // is added back here.
                this.addChild(this.valueWidget);
            }
        }

        @Override
        protected void onUpdate(int dt) {
            super.onUpdate(dt);
            DrawableSprite icon = ((MenuItem)boundItem).icon;
            if (icon != null) {
                // Keeps the item's icon updated with the elapsed time dt.
                icon.update(dt);
            }
        }

        private void drawRating(CanvasGraphics g, float x, float y, ProgressItem stars) {
            Gob goldStar = ListScene.this.gameContext.boldFont.getGob(59);
            Gob starEmpty = ListScene.this.gameContext.boldFont.getGob(60);
            Gob starHalf = ListScene.this.gameContext.boldFont.getGob(74);
            Gob bar = ListScene.this.gameContext.boldFont.getGob(58);
            NinePatchLayout patch = bar.getCollisionLayout();
            // Room reserved for the value text, clamped to 3 or 4 digit widths: "7" gives 3, "123"
            // gives 4 and "12345" still gives 4.
            int digits = Math.max(3, Math.min(valueWidget.getText().length() + 1, 4));
            // The bar starts after the value column's reserved digits plus an 8-unit gap.
            x += valueWidget.xProp.round() + this.font.getCharAdvance('0') * digits + 8.0F;
            y += valueWidget.yProp.round() + (valueWidget.height.round() - patch.height) / 2.0F;
            if (this.ratingSprite == null) {
                this.ratingSprite = new NinePatchSprite(patch);
            }
            // The width covers both end columns plus one star per slot: end columns of 4 and 4
            // with five stars 12 wide give 68.
            this.ratingSprite.width.setValue(patch.columnWidths[0] + patch.columnWidths[2] + stars.total * goldStar.width);
            this.ratingSprite.draw(g, x, y);
            // Moves the origin past the bar's top-left corner so the stars sit inside it.
            x += patch.columnWidths[0];
            y += patch.rowHeights[0];

            // Filled stars within the partial count are drawn as half stars
            for (int i = 0; i < stars.total; ++i) {
                // E.g. filled 3, partial 1, total 5: slot 0 is a half star, slots 1 and 2 are
                // full, and slots 3 and 4 are empty; the sign of partial is ignored.
                boolean filled = stars.filled > i;
                boolean half = Math.abs(stars.partial) > i;
                Gob icon = filled ?
                        half ? starHalf : goldStar :
                        starEmpty;
                icon.draw(g, x, y, 0);
                x += icon.width;
            }
        }
    }
}
