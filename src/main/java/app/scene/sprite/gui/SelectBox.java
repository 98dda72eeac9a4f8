/*
 * Draws a horizontal selector: a left arrow button, a nine-patch middle panel showing the current
 * item's icon and text, and a right arrow button, all in a fixed-size linear layout. The current
 * item comes from a SelectionModel. The convenience setters wrap ints, a range or objects in the
 * matching model and pass it to setModel, which registers one shared observer and refreshes the
 * label. The arrows get previous and next handlers, horizontal navigation presses them, and
 * measureWidths widens the panel to fit the widest entry.
 */
package app.scene.sprite.gui;

import app.CanvasGraphics;
import app.anim.Drawable;
import app.anim.GlyphRenderer;
import app.anim.Margin;
import app.anim.NinePatchLayout;
import tbs.scene.layout.LinearLayout;
import tbs.scene.layout.SizeSource;
import tbs.scene.animation.property.Property;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.BackgroundWidget;
import tbs.scene.widget.Direction;
import tbs.scene.widget.NinePatchSprite;
import tbs.scene.widget.Sprite2;

public class SelectBox extends BackgroundWidget {

    private FontWidget style;

    /**
     * Alpha values for the enabled and disabled states, on a 0 to 255 scale, applied recursively
     * when enabled changes.
     */
    private int activeAlpha = 255;
    private int inactiveAlpha = 112;

    private Drawable icon;
    /**
     * Width of the middle panel. It starts as the measured width of maxLabel plus the panel's
     * horizontal insets and is later raised by measureWidths.
     */
    private float contentWidth;
    private final WrappedLabel label;
    private WrappedLabel caption;
    private final LabeledButton rightArrow;
    private final NinePatchSprite middlePanel;
    private final LabeledButton leftArrow;
    private float spacing;
    SelectionModel model;
    public Sprite2 content;
    private ValueObserver listener;

    public SelectBox(LabeledButton left, LabeledButton right,
                     NinePatchLayout contentPanel, GlyphRenderer font, String maxLabel) {
        setFocusAllowed(true);
        setFocusable(true);
        leftArrow = left;
        label = new WrappedLabel(font, "");
        rightArrow = right;
        contentWidth = font.measureString(maxLabel) + contentPanel.content.getHorizontal();
        middlePanel = new NinePatchSprite(contentPanel);
        spacing = GuiSettings.get().dialogScale;
        left.setFocusAllowed(false);
        middlePanel.setFocusAllowed(false);
        right.setFocusAllowed(false);
        // The arrows are laid out and auto-sized first so their widths and heights are known
        // before the panel height and total width are derived from them.
        configurePanel(left);
        configurePanel(right);
        middlePanel.policyWidth = middlePanel.policyHeight = SizeSource.FIXED;
        middlePanel.width.set(contentWidth);
        middlePanel.height.set(Math.max(left.height.get(), right.height.get()));
        addChild(left);
        addChild(middlePanel);
        addChild(right);
        policyWidth = policyHeight = SizeSource.FIXED;
        setLayout(new LinearLayout());
        updateWidth();
        updateHeight();
        label.anchorX = Alignment.START;
        label.anchorY = Alignment.CENTER;
        attachArrows(left, right);

    }

    /**
     * A single observer is created lazily and reused for every model passed to setModel.
     */
    private ValueObserver getOrCreateListener() {
        if (listener == null) {
            listener = new RefreshHandler(this);
        }
        return listener;
    }

    private int getCurrentAlpha() {
        return enabled.get() ? activeAlpha : inactiveAlpha;
    }

    private float computeContentWidth() {
        // Example: an icon 20 wide with spacing 2 and a label 50 wide gives 22, then 24 because
        // both are present, for a total of 74.
        float iconWidth = icon == null ? 0 : icon.getWidth() + (spacing);
        float labelWidth = label.width.get();
        if (labelWidth > 0 && iconWidth > 0) {
            iconWidth += spacing;
        }
        return iconWidth + labelWidth;
    }

    private void updateHeight() {
        // Height is the middle panel height (the taller arrow) plus vertical padding; the padding
        // setters call this again.
        height.set(middlePanel.height.get() + padding.getVertical());
    }

    private void updateWidth() {
        width.set(leftArrow.width.get() + middlePanel.width.get() + rightArrow.width.get() + padding.getHorizontal());
    }

    final void refreshLabel() {
        // The icon is cleared before reading the model, so a null model leaves an empty label and
        // no icon.
        icon = null;
        String text = "";
        if (model != null) {
            text = model.getText();
            icon = model.getIcon();
        }
        label.setText(text);
    }

    private void attachArrows(LabeledButton left, LabeledButton right) {
        left.setActionListener(new PreviousHandler(this));
        right.setActionListener(new NextHandler(this));
    }


    private void configurePanel(Sprite2 sprite2) {
        sprite2.validateLayout();
        sprite2.getLayout().autoSize = true;
        sprite2.policyWidth = SizeSource.FIXED;
        sprite2.layoutWeightX = 0;
    }

    private void updateAlpha() {
        setAlphaRecursive(getCurrentAlpha());
    }

    @Override
    public void setPaddingValues(float left, float right, float top, float bottom) {
        super.setPaddingValues(left, right, top, bottom);
        updateHeight();
    }

    public SelectionModel getModel() {
        return model;
    }

    protected void drawContentSprite(CanvasGraphics gfx, float x, float y) {
        if (content != null) {
            content.setSize(getInnerWidth(), getInnerHeight());
            content.draw(gfx, x, y);
        }
    }

    public void setIntItems(int[] items) {
        setModel(new NumberListModel(items));
    }

    public void measureWidths() {
        // cycle through every entry once to find the widest one
        float finalWidth = contentWidth;
        // Wrapping is forced on so next() eventually returns to the starting entry instead of
        // stopping at the last one. The original flag is restored afterwards.
        boolean old = model.isWrapping();
        model.setWrapping(true);
        float padding = middlePanel.patch.content.getHorizontal();
        if (model.isIndexed()) {
            // Indexed models stop when getIndex returns the starting value again, and selectIndex
            // then restores that selection.
            int start = model.getIndex();
            do {
                refreshLabel();
                finalWidth = Math.max(finalWidth, computeContentWidth() + padding);
                model.next();
            } while (model.getIndex() != start);
            model.selectIndex(start);
        } else {
            Object start = model.getValue();
            // With no selection, one step selects the first item so the loop has a non-null
            // reference to stop at. The loop compares by identity.
            if (start == null) {
                model.next();
                start = model.getValue();
            }
            do {
                refreshLabel();
                float itemWidth = computeContentWidth() + padding;
                finalWidth = Math.max(finalWidth, itemWidth);
                model.next();
            } while (model.getValue() != start);
            model.setValue(start);
        }
        model.setWrapping(old);
        contentWidth = finalWidth;
        middlePanel.width.set(contentWidth);
        updateWidth();
        policyWidth = SizeSource.FIXED;
        layoutWeightX = 0;
        revalidate();
    }

    public void setRange(int min, int max, int step) {
        setModel(new IntRangeModel(min, max, step));
    }

    /**
     * The caption that names this box; the scene places it (beside or above the box).
     */
    public void setLabel(WrappedLabel caption) {
        this.caption = caption;
    }

    public void setTitleLabel(WrappedLabel caption) {
        setLabel(caption);
    }

    public WrappedLabel getLabel() {
        return caption;
    }

    public WrappedLabel getCaption() {
        return caption;
    }

    public FontWidget getStyle() {
        return style;
    }

    @Override
    public void setPadding(Margin value) {
        super.setPadding(value);
        updateHeight();
    }

    public void setValues(Object[] values) {
        setModel(new ObjectListModel(values));
    }

    @Override
    protected void drawContent(CanvasGraphics gfx, float parentWidth, float parentHeight) {
        super.drawContent(gfx, parentWidth, parentHeight);
        float iconWidth = icon == null ? 0 : icon.getWidth();
        float iconHeight = icon == null ? 0 : icon.getHeight();
        float labelWidth = label.width.get();
        // Unlike computeContentWidth, this adds spacing to the icon width only once, and only when
        // a label is also present.
        if (labelWidth > 0 && iconWidth > 0) {
            iconWidth += spacing;
        }
        float panelPadding = middlePanel.patch.content.getHorizontal();
        float totalWidth = iconWidth + labelWidth;
        // clip to the middle panel when the content does not fit into it
        boolean clip = totalWidth > (middlePanel.width.get() - panelPadding);
        // The current clip is saved here but only changed and restored when clip is true.
        float origClipX = gfx.getClipLeft();
        float origClipY = gfx.getClipBottom();
        float origClipWidth = gfx.getClipWidth();
        float origClipHeight = gfx.getClipHeight();
        float width = getInnerWidth();
        float height = getInnerHeight();
        if (clip) {
            // parentWidth and parentHeight serve as the drawing origin, so the clip starts just
            // after the left arrow and spans the middle panel.
            gfx.setClip(parentWidth + leftArrow.width.get(), parentHeight, middlePanel.width.get(), height);
        }
        // The content sprite is drawn only while the box has focus, sized to the inner area.
        if (focused.get()) {
            drawContentSprite(gfx, parentWidth, parentHeight);
        }
        float startX = parentWidth + Alignment.CENTER.scale(width);
        float startY = parentHeight + Alignment.CENTER.scale(height);
        // Centers the icon and label together on startX. With a total width of 72, drawing starts
        // 36 left of startX, and the label follows the icon plus spacing.
        float offset = -(totalWidth) / 2;
        float x = startX + offset;
        if (icon != null) {
            icon.draw(gfx, x - icon.getDepth(), startY - iconHeight / 2 - icon.getAscent(), 0);
        }
        x = startX + (offset + iconWidth);
        int alpha = getCurrentAlpha();
        // The label follows the enabled or disabled alpha, and is written only when it differs.
        if (label.alpha.get() != alpha) {
            label.alpha.set(alpha);
        }
        label.drawContent(gfx, x, startY);

        if (clip) {
            gfx.setClip(origClipX, origClipY, origClipWidth, origClipHeight);
        }
    }

    @Override
    public boolean onNavigate(Direction direction, boolean press) {
        // Every horizontal direction counts as handled, on both press and release, while vertical
        // ones return false. Only a press schedules a click on the matching arrow.
        boolean handled = false;
        if (direction.isHorizontal()) {
            handled = true;
            if (press) {
                if (leftArrow != null && direction == Direction.LEFT) {
                    leftArrow.schedulePress();
                }
                if (rightArrow != null && direction == Direction.RIGHT) {
                    rightArrow.schedulePress();
                }
            }
        }
        return handled;
    }

    public void setModel(SelectionModel model) {
        // Passing the current model again skips re-registering the observer but still refreshes
        // the label.
        if (this.model != model) {
            this.model = model;
            model.addListener(getOrCreateListener());
        }
        refreshLabel();
    }

    @Override
    public void onPropertyChanged(Property p) {
        super.onPropertyChanged(p);
        if (p == enabled) {
            updateAlpha();
        } else if (p == alpha) {
            setAlphaRecursive(alpha.get());
        } else if (p == width) {
            // When the box width changes, the middle panel takes whatever inner width the two
            // arrows leave.
            middlePanel.width.set(getInnerWidth() - leftArrow.width.get() - rightArrow.width.get());
        }
    }

    public void setStyle(FontWidget style) {
        this.style = style;
    }
}
