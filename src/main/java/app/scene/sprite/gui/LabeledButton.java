package app.scene.sprite.gui;

import java.util.ArrayList;

import app.anim.Drawable;
import app.anim.GlyphRenderer;
import app.anim.NinePatchLayout;
import app.scene.SceneManager;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.LinearLayout;
import tbs.scene.layout.SizeSource;
import tbs.scene.layout.Spacer;
import tbs.scene.animation.property.Property;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import tbs.scene.sprite.DrawableSprite;
import calnenix.audio.UiFactory;

/**
 * Button built from an optional icon and an optional text label, laid out side by side. Children
 * are ordered by priority: the icon starts at 100 and the label at 200, and the spacer between
 * them takes the midpoint, 150.
 */
public class LabeledButton extends StyledSprite {
    /**
     * if true, the background's alpha is changed when the button is disabled
     */
    private boolean backgroundAlphaChangedWhenDisabled = true;
    private Sprite2 icon;

    private WrappedLabel label;
    private Spacer gap;
    private float iconSpacing;

    private GlyphRenderer font;

    /**
     * setPriorityOrder swaps these two values, so the label can come first.
     */
    private int iconPriority = 100;
    private int labelPriority = 200;

    public boolean fitWidth = false;

    public boolean fitHeight = false;

    public NinePatchLayout frame;

    /**
     * Set by the builders whose icon goes above the label; they switch to a column themselves
     * where the screen has the room for it (UiFactory.extraHeight), else the row stays.
     */
    public boolean iconAboveText;

    /**
     * validateLayout centres the icon picture on its position.
     */
    public boolean centerIcon;

    private Drawable selectedPicture;
    private Drawable normalPicture;

    private FontWidget caption;

    /**
     * The text alignment a label gets when it is created; null keeps the label's default.
     */
    private Alignment labelJustify;

    /**
     * An empty text creates no label; getLabel or setText creates it on demand.
     */
    public LabeledButton() {
        this("");
    }

    /**
     * Does nothing when a label already exists, so the text argument is then ignored. A new label
     * gets the current enabled or disabled alpha so it matches the rest of the button.
     */
    private void createLabel(String text) {
        if (label == null) {
            label = new WrappedLabel(font, text);
            label.alpha.set(enabled.get() ? enabledAlpha : disabledAlpha);
            label.priority = labelPriority;
            if (labelJustify != null) {
                label.setAlignment(labelJustify);
            }
            addChild(label);
        }
    }

    /**
     * Limits the label width to the space that still fits in the layout.
     */
    private void fitLabelWidth(float maxWidth) {
        LayoutBase layout = getLayout();

        // A layout maxWidth of 0 disables the fit.
        if ((label == null) || (layout.maxWidth == 0) || !hasChild(label)) {
            return;
        }

        // first get the taken width
        int takenWidth = 0;

        // Sibling widths are summed only for a LinearLayout; other layouts count just the gaps.
        // The compound assignment casts back to int, so each fractional width is truncated.
        if (layout instanceof LinearLayout) {
            for (Sprite2 s : sprites) {
                if (s != label) {
                    takenWidth += s.width.getFloat();
                }
            }
        }
        // Gaps are counted over all children, label included. Example: icon 40, spacer 8, gapX 4,
        // three children gives 48 + 2*4 = 56; with maxWidth 200, layout padding 10 and own padding
        // 6, the label is capped at 128.
        int spacers = Math.max(0, sprites.size() - 1);
        takenWidth = (int) (takenWidth + spacers * layout.gapX);

        float freeWidth = maxWidth - layout.padding.getHorizontal() - padding.getHorizontal() - takenWidth;
        // The label is only narrowed here, never widened.
        if (label.width.getFloat() > freeWidth) {
            label.width.setFloat(freeWidth);
        }
    }

    private void ensureDrawableIcon(Drawable d) {
        if (icon == null) {
            setIcon(new DrawableSprite(d));
        }
    }

    /**
     * Debug text only. Anything over 16 characters is cut to 16 plus "...", so at most 19
     * characters.
     */
    private String truncatedText() {
        String txt = (label == null) ? "" : label.getText();

        if (txt.length() > 16) {
            txt = txt.substring(0, 16) + "...";
        }
        return txt;
    }

    /**
     * @return null if the icon sprite is not a DrawableSprite
     */
    public DrawableSprite getPictureIcon() {
        return (icon instanceof DrawableSprite) ? (DrawableSprite) icon : null;
    }

    @Override
    public void onPressedChanged(boolean pressed) {
        updateAppearance();
    }

    /**
     * Order matters: revalidate first so width holds the preferred size, record it as minWidth,
     * then switch to FIXED. maxWidth is the larger scene dimension, which is the same in either
     * orientation.
     */
    public void resetLayout() {
        soundName = "";
        policyHeight = policyWidth = SizeSource.PREFERRED;
        clearHeightDirty();

        setAlign(Alignment.CENTER, Alignment.CENTER);
        revalidate();

        LayoutBase layout = getLayout();

        layout.minWidth = width.getFloat();
        layout.maxWidth = Math.max(SceneManager.getWidth(), SceneManager.getHeight());

        policyWidth = SizeSource.FIXED;
        layoutWeightX = 1;
        resetHeightLayout();
        setFocusAllowed(false);
        // Clears only the bit with value 4; other dirty flags are kept.
        dirtyFlags &= ~4;

        touchable = false;
    }

    public void setBackgroundAlphaChangedWhenDisabled(boolean backgroundAlphaChangedWhenDisabled) {
        this.backgroundAlphaChangedWhenDisabled = backgroundAlphaChangedWhenDisabled;
    }

    public void setIconState(boolean enabled) {
        ensureDrawableIcon(null);
        if (icon instanceof DrawableSprite) {
            ((DrawableSprite) icon).setCentered(enabled);
        }
    }

    public void setLabelPriority(int priority) {
        if (label == null) {
            createLabel("");
        }
        // Nothing is re-added when the priority is unchanged.
        if (label.priority != priority) {
            label.priority = priority;
            addChild(label);
        }
    }

    public void setLabelSize(int s) {
        createLabel("");
        label.setShadowColor(s);
    }

    /**
     * Sets the gap between the icon and the label.
     */
    public void setIconSpacing(float pixels) {
        iconSpacing = pixels;
    }

    /**
     * Any previous icon is removed first; passing null leaves the button without an icon. Layout
     * is deferred to the next validation.
     */
    public void setIcon(Sprite2 q) {
        if (icon != null) {
            removeChild(icon);
        }

        icon = q;

        if (q != null) {
            q.alpha.set(enabled.get() ? enabledAlpha : disabledAlpha);
            q.priority = iconPriority;
            addChild(q);
        }
        revalidateLater();
    }

    public void setIcon(Drawable d) {
        setIconPicture(d);
    }

    /**
     * Enables toggle behaviour. setSelected then swaps the icon between the two pictures, starting
     * from normal. The button handles its own taps, so a checkbox toggles without an action
     * listener.
     */
    public void setPictures(Drawable normal, Drawable selected) {
        setIcon(new DrawableSprite(normal));
        normalPicture = normal;
        selectedPicture = selected;

        setToggleButtonBehaviorEnabled(true);
        addListener(this);
    }

    /**
     * An identical drawable schedules no revalidation. An icon that is not a DrawableSprite is
     * kept as is, because ensureDrawableIcon only creates one when icon is null.
     */
    public void setIconPicture(Drawable d) {
        if (icon instanceof DrawableSprite) {
            DrawableSprite s = (DrawableSprite) icon;
            Drawable d_ = s.getDrawable();
            if (d_ != d) {
                s.setDrawable(d);
                revalidateLater();
            }
        } else {
            revalidateLater();
            ensureDrawableIcon(d);
        }
    }

    /**
     * The gap is added before fitLabelWidth so its width counts as taken space; super.validateLayout
     * runs last, after the sizes are set.
     */
    @Override
    public void validateLayout() {
        float maxWidth = getMaxWidth();

        LayoutBase lb = getLayout();

        if (centerIcon && (icon instanceof DrawableSprite)) {
            ((DrawableSprite) icon).setCentered(true);
        }

        // if there is both a label and an icon, create margin between them
        if ((lb instanceof LinearLayout) && (gap == null) && (icon != null) && (icon.width.getFloat() != 0) && (label != null) && (label.getText().length() > 0)) {
            gap = new Spacer(iconSpacing, 0);
            gap.priority = (icon.priority + label.priority) / 2;
            addChild(gap);
        }

        fitLabelWidth(maxWidth);

        // fitWidth wins over fitHeight. Either flag requires frame to be non-null. In landscape
        // the extra size is added only for START or END anchoring; other anchors leave the size
        // unchanged.
        if (fitWidth) {
            if (SceneManager.get().isLandscape()) {
                if (anchorX == Alignment.START) {
                    setSize(frame.width + UiFactory.getInstance().extraHeight, frame.height);

                } else if (anchorX == Alignment.END) {
                    setSize(frame.width + UiFactory.getInstance().extraHeight, frame.height);
                }
            } else {
                setSize(frame.width, frame.height);
            }
        } else if (fitHeight) {
            setSize(frame.width, frame.height + UiFactory.getInstance().extraHeight);
        }

        super.validateLayout();
    }

    /**
     * Creates the icon and label if missing. START puts the icon first, any other value puts the
     * label first.
     */
    public void setPriorityOrder(Alignment a_first) {
        ensureDrawableIcon(null);
        createLabel("");

        iconPriority = (a_first == Alignment.START) ? 100 : 200;
        labelPriority = (a_first == Alignment.START) ? 200 : 100;
        icon.priority = iconPriority;
        label.priority = labelPriority;

        addChild(icon);
        addChild(label);
        revalidateLater();
    }

    public void setLayoutFirstAlign(Alignment firstAxisAlign) {
        setAlign(firstAxisAlign, getLayout().getAnchorY());
    }

    public void setLayoutSecondAlign(Alignment secondAxisAlign) {
        setAlign(getLayout().getAnchorX(), secondAxisAlign);
    }

    /**
     * Puts a part of the button (its icon or label) back into the layout.
     */
    public void showSprite(Sprite2 sprite) {
        if (sprite != null && !hasChild(sprite)) {
            addChild(sprite);
            revalidateLater();
        }
    }

    /**
     * Takes a part of the button out of the layout, so it neither shows nor takes space.
     */
    public void hideSprite(Sprite2 sprite) {
        if (sprite != null && hasChild(sprite)) {
            removeChild(sprite);
            revalidateLater();
        }
    }

    public Sprite2 getIcon() {
        return icon;
    }

    /**
     * Returns label. Label will never be null.
     *
     */
    public WrappedLabel getLabel() {
        if (label == null) {
            createLabel("");
        }

        return label;
    }

    /**
     * Falls back to the scene width when there is no parent, the parent sizes to its preferred
     * size, or the parent has no positive inner width.
     */
    protected float getMaxWidth() {
        // 1. get the maximum width for the inner layout
        float maxWidth = ((parent == null) || (parent.policyWidth == SizeSource.PREFERRED) || (parent.getInnerWidth() <= 0)) ? SceneManager.getWidth() : parent.getInnerWidth();

        // 2. a fixed, non-weighted own width takes precedence
        if ((policyWidth == SizeSource.FIXED) && (width.getFloat() > 0) && (layoutWeightX == 0)) {
            maxWidth = width.getFloat();
        }
        return maxWidth;
    }

    public String getText() {
        return (label == null) ? "" : label.getText();
    }

    /**
     * A null frame is ignored, leaving the current background and padding. The layout must already
     * exist because its padding is copied from the frame's content insets.
     */
    public void setFrame(NinePatchLayout texture) {
        if (texture != null) {
            setBackgroundLayout(texture);

            getLayout().padding.copyFrom(texture.content);
        }
    }

    /**
     * Switches from toggle to radio behaviour; the list becomes the group before this button is
     * appended to it.
     */
    public void addTo(ArrayList<StyledSprite> c) {
        setToggleButtonBehaviorEnabled(false);
        setRadioButtonBehaviorEnabled(true);

        setRadioGroup(c);
        c.add(this);
    }

    public void setFont(GlyphRenderer font) {
        this.font = font;

        if (label != null) {
            label.setFont(font);
            revalidateLater();
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Repeating the current state changes nothing, not even the appearance.
        if (isSelected() == selected) {
            return;
        }
        super.setSelected(selected);

        updateAppearance();

        // The icon picture is swapped only with toggle or radio behaviour and both pictures set.
        if ((isToggleButtonBehaviorEnabled() || isRadioButtonBehaviorEnabled()) && (icon != null) && (normalPicture != null) && (selectedPicture != null)) {
            setIconPicture(selected ? selectedPicture : normalPicture);
        }
    }

    public boolean setText(String s) {
        // A null or empty string never creates a label; it only clears an existing one.
        boolean changed = (s != null) && (s.length() != 0);

        if (changed) {
            createLabel(s);
        } else {
            s = "";
        }

        if (label != null) {
            changed = !label.getText().equals(s);
            if (changed) {
                label.setText(s);
                revalidateLater();
            }
        }
        return changed;
    }

    public GlyphRenderer getFont() {
        return font;
    }

    public DrawableSprite getRenderer() {
        return getPictureIcon();
    }

    public void setRenderer(GlyphRenderer font) {
        setFont(font);
    }

    public void setStyle(GlyphRenderer font) {
        setFont(font);
    }

    /**
     * Gives the button the frames of the given style in the UI sheet.
     */
    public void setVariant(int frameId) {
        UiFactory.getInstance().setIconFrame(this, frameId);
    }

    public void setDescription(String text) {
        tooltip = text;
    }

    /**
     * How the label's text is aligned inside the label, now or once the label is created.
     */
    public void setLabelAlignment(Alignment justify) {
        labelJustify = justify;
        if (label != null) {
            label.setAlignment(justify);
        }
    }

    public void setContentAlignment(Alignment firstAxisAlign) {
        setLayoutFirstAlign(firstAxisAlign);
    }

    /**
     * False lets the label grow to its widest line on every text change; true keeps the width it
     * was given, and longer lines are cut.
     */
    public void setWordWrap(boolean wrap) {
        getLabel().autoWidth = !wrap;
    }

    /**
     * The space kept free on each side of the label.
     */
    public void setTextInset(float inset) {
        WrappedLabel l = getLabel();
        l.padding.left = inset;
        l.padding.right = inset;
        // The label's width is its text's plus this padding, so it is measured again.
        l.refresh();
        revalidateLater();
    }

    public void setTouchArea(float left, float top, float right, float bottom) {
        setMargins(left, top, right, bottom);
    }

    public void setSelectedFrame(NinePatchLayout texture) {
        setSelectedAppearance(texture);
    }

    public void setCaption(FontWidget caption) {
        setListener(caption);
    }

    /**
     * How the icon and label are placed inside the button (the layout's anchors).
     */
    public void setAlignment(Alignment first, Alignment second) {
        setAlign(first, second);
    }

    @Override
    protected void updateAlpha() {
        super.updateAlpha();

        // Must run after super, which has already faded the whole subtree, background included.
        if (!backgroundAlphaChangedWhenDisabled) {
            Sprite2 background = getBackground();
            if (background != null) {
                background.alpha.set(enabledAlpha);
            }
        }
    }

    public FontWidget getListener() {
        return caption;
    }

    public LabeledButton(Sprite2 checkBox) {
        this(null, checkBox);
    }

    @Override
    protected void appendDebugInfo(StringBuilder out) {
        super.appendDebugInfo(out);

        out.append(" text:\"");
        out.append(truncatedText());
        out.append("\",");

        if (icon != null) {
            out.append(" icon:yes");
            out.append(',');
        }
        if ((padding.getHorizontal() != 0) || (padding.getVertical() != 0)) {
            out.append(" margin:");
            out.append(padding);
            out.append(',');
        }
        if (this.backgroundAlphaChangedWhenDisabled) {
            out.append(" backgroundAlphaChangedWhenDisabled:");
            out.append(this.backgroundAlphaChangedWhenDisabled);
            out.append(',');
        }
        out.append(" fontHeight:");
        out.append(font.getHeight());
    }

    public LabeledButton(String text) {
        this(null, GuiSettings.get().warningIcon, text);
    }

    public void setAlign(Alignment first, Alignment second) {
        LayoutBase lb = getLayout();

        if ((lb.getAnchorX() != first) || (lb.getAnchorY() != second)) {
            lb.setAnchors(first, second);
            revalidateLater();
        }
    }

    public LabeledButton(GlyphRenderer font, String text) {
        this(null, font, text);
    }

    public LabeledButton(NinePatchLayout frame, Sprite2 q) {
        this(frame, GuiSettings.get().warningIcon, "", q);
    }

    private void initialize(NinePatchLayout frame, GlyphRenderer font, String text, Sprite2 q) {
        policyWidth = policyHeight = SizeSource.PREFERRED;
        setFocusAllowed(true);

        setFocusable(true);

        // The default icon gap equals the dialog scale.
        iconSpacing = GuiSettings.get().dialogScale;

        LinearLayout lb = new LinearLayout();
        setLayout(lb);
        lb.setAnchors(Alignment.START, Alignment.CENTER);
        lb.fillX = false;

        // Must follow setLayout, because setFrame writes the layout's padding.
        setFrame(frame);

        icon = q;
        this.font = font;
        this.label = (text == null) || (text.length() == 0) ? null : new WrappedLabel(font, text);

        addDebugTag(text);

        if (q != null) {
            q.priority = iconPriority;
            addChild(q);
        }
        if (label != null) {
            label.priority = labelPriority;
            addChild((Sprite2) label);
        }

    }

    public LabeledButton(NinePatchLayout frame, GlyphRenderer font, String text) {
        this(frame, font, text, null);
    }

    public LabeledButton(NinePatchLayout frame, GlyphRenderer font, String text, Sprite2 q) {
        initialize(frame, font, text, q);
        // The field is read by validateLayout when fitWidth or fitHeight is set.
        this.frame = frame;
    }

    @Override
    public void onPropertyChanged(Property q) {
        // super already updates alpha on enabled changes; this adds the background switch.
        super.onPropertyChanged(q);

        if (q == enabled) {
            updateAppearance();
        }
    }

    public void setListener(FontWidget caption) {
        this.caption = caption;
    }

}
