/*
 * Draws optional focus and selection sprites over an owner sprite, sized to the owner and shifted
 * out by its left and top padding. Each overlay is drawn only when its flag is set, its sprite is
 * assigned and its When flag matches the draw call's inTransform argument. Focus is drawn before
 * selection.
 */
package tbs.scene.widget;

import app.CanvasGraphics;

public class SelectionOverlay {
    public Sprite2 selectedSprite;
    public Sprite2 focusedSprite;
    public boolean selected;
    public boolean focused;
    /**
     * These flags pick which draw pass, in-transform or not, shows each overlay; both default to
     * true.
     */
    public boolean selectedWhen = true;
    public boolean focusedWhen = true;

    public final Sprite2 owner;

    public SelectionOverlay(Sprite2 sprite2) {
        this.owner = sprite2;
    }

    public void draw(CanvasGraphics sb, float worldX, float worldY, boolean inTransform) {
        final boolean drawFocused = (this.focused && this.focusedWhen == inTransform) && this.focusedSprite != null;
        final boolean drawSelected = (this.selected && this.selectedWhen == inTransform) && this.selectedSprite != null;

        if (drawFocused || drawSelected) {
            float width = owner.width.getValue();
            float height = owner.height.getValue();
            // For example, worldX 50 with a left padding of 4 draws the overlay at 46.
            float offsetX = worldX - owner.getPadding().left;
            float offsetY = worldY - owner.getPadding().top;

            if (drawFocused)
                this.drawOverlay(sb, offsetX, offsetY, this.focusedSprite, width, height);

            if (drawSelected)
                this.drawOverlay(sb, offsetX, offsetY, this.selectedSprite, width, height);

        }
    }

    /**
     * Both setters return this, so calls can be chained.
     */
    public SelectionOverlay setFocused(boolean focused) {
        this.focused = focused;
        return this;
    }

    public SelectionOverlay setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }

    // Temporarily attaches the overlay to the owner so it draws with the owner's size.
    protected void drawOverlay(CanvasGraphics sb, float worldX, float worldY, Sprite2 overlay, float width, float height) {
        this.owner.addChild(overlay);

        // The overlay is a child of the owner only for the length of this call, since it is
        // removed right after drawing.
        overlay.setSize(width, height);
        overlay.draw(sb, worldX, worldY);

        this.owner.removeChild(overlay);
    }
}
