/*
 * Draws a widget whose background and overlays follow its state. updateAppearance picks one stored
 * nine-patch by priority (disabled, pressed, selected, focused, normal) and is rerun from
 * onPropertyChanged when enabled or focused changes. updateAlpha sets the whole subtree to
 * enabledAlpha or disabledAlpha. drawContent wraps the inherited content drawing with the pressed
 * or selected overlay and the focus foreground, placing each before or after the content as the
 * flags say, under a shader it swaps in and then restores.
 */
package app.scene.sprite.gui;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import app.CanvasGraphics;
import app.anim.NinePatchLayout;
import tbs.scene.layout.LayoutBase;
import tbs.scene.animation.property.Property;
import tbs.scene.widget.BackgroundWidget;
import tbs.scene.widget.Sprite2;

/**
 * Used to implement pressed and selected overlays.
 */
public class StyledSprite extends BackgroundWidget {
    /**
     * True draws the focus foreground under the content instead of over it.
     */
    public boolean foregroundFirst;

    /**
     * These two flags put their overlay under the content; false draws it on top.
     */
    public boolean selectedBeforeContent;
    public boolean pressedBeforeContent;

    public Sprite2 foregroundSprite;
    public Sprite2 selectedOverlay;
    public Sprite2 pressedOverlay;
    /** Used instead of shader while pressed; null keeps shader. */
    private ShaderProgram pressedShader;

    /**
     * Alpha applied to the whole subtree by updateAlpha; the defaults are 255 when enabled and 64
     * when disabled.
     */
    public int enabledAlpha = 255;
    public int disabledAlpha = 64;
    /**
     * normalAppearance tracks only what setBackgroundLayout receives; the other five are stored by
     * their setters and take effect only through updateAppearance.
     */
    private NinePatchLayout normalAppearance;
    private NinePatchLayout activeAppearance;
    private NinePatchLayout disabledAppearance;
    private NinePatchLayout selectedAppearance;
    private NinePatchLayout focusedAppearance;
    private NinePatchLayout pressedAppearance;

    public StyledSprite() {
        this(null);
    }

    /**
     * Takes effect at once, using the current enabled state.
     */
    public void setDisabledAlpha(int val) {
        disabledAlpha = val;
        updateAlpha();
    }

    public void setEnabledAlpha(int val) {
        enabledAlpha = val;
        updateAlpha();
    }

    @Override
    protected void drawContent(CanvasGraphics g, float parentOffsetX, float parentOffsetY) {
        // The canvas shader is saved here and restored at the end, so the pressed shader does not
        // carry over into later drawing.
        ShaderProgram sh = g.getShader();
        g.setShader(isPressed() && pressedShader != null ? pressedShader : shader);

        // A pressed widget shows only the pressed overlay; the selected overlay is drawn only when
        // not pressed.
        if (isPressed()) {
            if (pressedBeforeContent) {
                drawPressedOverlay(g, parentOffsetX, parentOffsetY);
            }
        } else {
            if (isSelected() && selectedBeforeContent) {
                drawSelectedOverlay(g, parentOffsetX, parentOffsetY);
            }
        }
        // The focus foreground is drawn only while focused; foregroundFirst decides whether that
        // happens before or after the content.
        if (foregroundFirst && focused.get()) {
            drawForeground(g, parentOffsetX, parentOffsetY);
        }

        super.drawContent(g, parentOffsetX, parentOffsetY);

        if (isPressed()) {
            if (!pressedBeforeContent) {
                drawPressedOverlay(g, parentOffsetX, parentOffsetY);
            }
        } else {
            if (isSelected() && !selectedBeforeContent) {
                drawSelectedOverlay(g, parentOffsetX, parentOffsetY);
            }
        }

        if (!foregroundFirst && focused.get()) {
            drawForeground(g, parentOffsetX, parentOffsetY);
        }
        g.setShader(sh);
    }

    @Override
    public void setBackgroundLayout(NinePatchLayout texture) {
        // Recorded as the normal look that updateAppearance falls back to; updateAppearance calls
        // the super method directly so state textures never overwrite this record.
        normalAppearance = texture;
        super.setBackgroundLayout(texture);
    }

    /**
     * Sets the sprite drawn with the content while focused. A button given as its own foreground
     * shows its focus through focusedAppearance only, so no second copy of it is drawn.
     */
    public void setForeground(Sprite2 sprite) {
        foregroundSprite = sprite == this ? null : sprite;
    }

    public void setNormalAppearance(NinePatchLayout texture) {
        setBackgroundLayout(texture);
    }

    public void setActiveAppearance(NinePatchLayout texture) {
        activeAppearance = texture;
    }

    public void setDisabledAppearance(NinePatchLayout texture) {
        disabledAppearance = texture;
    }

    public void setFocusedAppearance(NinePatchLayout texture) {
        focusedAppearance = texture;
    }

    public void setPressedAppearance(NinePatchLayout texture) {
        pressedAppearance = texture;
    }

    public void setSelectedAppearance(NinePatchLayout texture) {
        selectedAppearance = texture;
    }

    public void setPressedShader(ShaderProgram pressedShader) {
        this.pressedShader = pressedShader;
    }

    protected void drawForeground(CanvasGraphics g, float parentOffsetX, float parentOffsetY) {
        if (foregroundSprite != null) {
            // Flexible sizes are reset to the inner area on every draw, so they follow changes in
            // this widget's size.
            if (foregroundSprite.isWidthFlexible()) {
                foregroundSprite.width.setFloat(getInnerWidth());
            }
            if (foregroundSprite.isHeightFlexible()) {
                foregroundSprite.height.setFloat(getInnerHeight());
            }

            // The offset comes from the sprite's anchors resolved against this widget's full width
            // and height.
            float dx = parentOffsetX + foregroundSprite.anchorX.resolve(width);
            float dy = parentOffsetY + foregroundSprite.anchorY.resolve(height);

            foregroundSprite.draw(g, dx, dy);
        }
    }

    protected void drawPressedOverlay(CanvasGraphics g, float parentOffsetX, float parentOffsetY) {
        // With the widget itself as overlay, as the constructor sets when the animated setting is
        // on, the children are drawn a second time at the same offset.
        if (pressedOverlay == this) {
            super.drawChildren(g, parentOffsetX, parentOffsetY);
        } else if (pressedOverlay != null) {
            float dx = parentOffsetX + pressedOverlay.anchorX.resolve(width);
            float dy = parentOffsetY + pressedOverlay.anchorY.resolve(height);

            pressedOverlay.draw(g, dx, dy);
        }
    }

    protected void drawSelectedOverlay(CanvasGraphics g, float parentOffsetX, float parentOffsetY) {
        if (selectedOverlay != null) {
            float dx = parentOffsetX + selectedOverlay.anchorX.resolve(width);
            float dy = parentOffsetY + selectedOverlay.anchorY.resolve(height);

            selectedOverlay.draw(g, dx, dy);
        }
    }

    public NinePatchLayout getNormalAppearance() {
        return normalAppearance;
    }

    public NinePatchLayout getActiveAppearance() {
        return activeAppearance;
    }

    public NinePatchLayout getDisabledAppearance() {
        return disabledAppearance;
    }

    public NinePatchLayout getFocusedAppearance() {
        return focusedAppearance;
    }

    public NinePatchLayout getSelectedAppearance() {
        return selectedAppearance;
    }

    protected void updateAlpha() {
        setAlphaRecursive(enabled.get() ? enabledAlpha : disabledAlpha);
    }

    protected void updateAppearance() {
        NinePatchLayout texture;

        // The first match wins: a disabled, selected widget shows disabledAppearance if one is
        // set, else falls through to the pressed and selected checks.
        if ((disabledAppearance != null) && !enabled.get()) {
            texture = disabledAppearance;
        } else if ((pressedAppearance != null) && isPressed()) {
            texture = pressedAppearance;
        } else if ((selectedAppearance != null) && isSelected()) {
            texture = selectedAppearance;
        } else if ((focusedAppearance != null) && focused.get()) {
            texture = focusedAppearance;
        } else {
            texture = normalAppearance;
        }

        // A null result, when no normal texture was ever set, leaves the current background as it
        // is.
        if (texture != null) {
            super.setBackgroundLayout(texture);
        }
    }

    public StyledSprite(LayoutBase layout) {
        super(layout);

        // With animated on, the pressed overlay is the widget itself; setForeground(this) leaves
        // the foreground empty.
        soundName = GuiSettings.get().subtitle;
        if (GuiSettings.get().animated) {
            pressedOverlay = this;
        }
        setForeground(this);
    }

    @Override
    protected void appendDebugInfo(StringBuilder out) {
        // Only values other than 255 are listed, so the default disabled alpha of 64 appears
        // unless changed.
        if (disabledAlpha != 255) {
            out.append(" alphaValueDisabled:");
            out.append(disabledAlpha);
            out.append(',');
        }
        if (enabledAlpha != 255) {
            out.append(" alphaValueEnabled:");
            out.append(enabledAlpha);
            out.append(',');
        }
    }

    @Override
    public void onPropertyChanged(Property q) {
        super.onPropertyChanged(q);

        // An enabled change updates both alpha and background; an alpha change is pushed to the
        // whole subtree; a focus change updates only the background.
        if (q == enabled) {
            updateAlpha();
            updateAppearance();
        } else if (q == alpha) {
            setAlphaRecursive(alpha.get());
        } else if (q == focused) {
            updateAppearance();
        }
    }

}
