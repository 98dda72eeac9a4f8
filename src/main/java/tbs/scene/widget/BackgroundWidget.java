/*
 * Draws up to three layers under the button's own content, in this order: a background, an overlay
 * and a global overlay. Each layer is resized to the widget before it is drawn and again when the
 * widget's width or height changes. Backgrounds and overlays can be given as nine-patch layouts,
 * and an existing NinePatchSprite is kept and only has its patch swapped. Alpha changes on the
 * widget are pushed to the layers and to all children.
 */
package tbs.scene.widget;

import app.CanvasGraphics;

import app.anim.Margin;
import app.anim.NinePatchLayout;

import tbs.scene.layout.LayoutBase;

import tbs.scene.animation.property.Property;

import app.scene.sprite.gui.ButtonSprite;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public class BackgroundWidget extends ButtonSprite
{
    private Sprite2 background;
    private Sprite2 overlay;
    private Sprite2 globalOverlay;
    /**
     * A value of -1 leaves the canvas paint untouched while the background is drawn; any other
     * value is set as the paint color for that draw only.
     */
    private int overlayIndex = -1;

    public void setOverlayIndex(final int index)
    {
        overlayIndex = index;
    }

    public void setBackground(final Sprite2 background)
    {
        this.background = background;
    }

    public void setOverlay(final Sprite2 overlay)
    {
        this.overlay = overlay;
    }

    @Override
    protected void drawContent(final CanvasGraphics canvas, final float parentAlpha, final float parentZ)
    {
        // The current shader is saved and restored, so the widget's shader covers only its layers
        // and content, and anything drawn afterwards uses the old one.
        final ShaderProgram oldShader = canvas.getShader();
        canvas.setShader(shader);
        // The layers are drawn before super.drawContent, so the button's own content sits on top
        // of them.
        drawBackground(canvas, parentAlpha, parentZ);
        drawOverlay(canvas, parentAlpha, parentZ);
        drawGlobalOverlay(canvas, parentAlpha, parentZ);
        super.drawContent(canvas, parentAlpha, parentZ);
        canvas.setShader(oldShader);
    }

    public void setBackgroundPatch(final NinePatchLayout patch)
    {
        // A null patch removes the background. An existing NinePatchSprite is reused and gets
        // setPatch only when the patch differs. Any other background is replaced by a new
        // NinePatchSprite.
        if (patch == null)
        {
            background = null;
        }
        else if (background != null && background instanceof NinePatchSprite)
        {
            final NinePatchSprite nps = (NinePatchSprite) background;
            if (nps.patch != patch)
            {
                nps.setPatch(patch);
            }
        }
        else
        {
            setBackground(new NinePatchSprite(patch));
        }
    }

    /**
     * The name subclasses override to record their normal look (StyledSprite).
     */
    public void setBackgroundLayout(final NinePatchLayout patch)
    {
        setBackgroundPatch(patch);
    }

    /**
     * Follows the same null, reuse and replace rules as setBackgroundPatch, but for the overlay.
     */
    public void setOverlayPatch(final NinePatchLayout patch)
    {
        if (patch == null)
        {
            overlay = null;
        }
        else if (overlay != null && overlay instanceof NinePatchSprite)
        {
            final NinePatchSprite nps = (NinePatchSprite) overlay;
            if (nps.patch != patch)
            {
                nps.setPatch(patch);
            }
        }
        else
        {
            setOverlay(new NinePatchSprite(patch));
        }
    }

    /**
     * Matches a layer to the inner size and calls setSize only when a dimension differs, so
     * repeated draws at the same size do no work. A null layer is ignored.
     */
    private void fitTo(final Sprite2 bg)
    {
        if (bg != null)
        {
            final float w = getInnerWidth();
            final float h = getInnerHeight();
            if (bg.width.i() != w || bg.height.i() != h)
            {
                bg.setSize(w, h);
            }
        }
    }

    /**
     * Unlike fitTo, this uses the widget's full width and height rather than its inner size.
     */
    private void syncOverlaySize()
    {
        if (overlay != null)
        {
            final float w = width.i();
            final float h = height.i();
            if (overlay.width.i() != w || overlay.height.i() != h)
            {
                overlay.setSize(w, h);
            }
        }
    }

    /**
     * The frame drawn over the background; the callers pair it with the frame's content margins.
     */
    public void setHeaderBackdrop(final NinePatchLayout patch)
    {
        setOverlayPatch(patch);
    }

    /**
     * The callers' name for setBackgroundPatch: the patch frames the content.
     */
    public void setPadding(final NinePatchLayout patch)
    {
        setBackgroundPatch(patch);
    }

    public void setContentMargins(final Margin margins)
    {
        setPadding(margins);
    }

    public Sprite2 getBackground()
    {
        return background;
    }

    protected void drawBackground(final CanvasGraphics canvas, final float parentAlpha, final float parentZ)
    {
        fitTo(background);
        if (background != null)
        {
            // The current paint is saved before the background is drawn so it can be put back
            // afterwards.
            final int oColor = canvas.getPaintArgb();
            if (overlayIndex != -1)
            {
                canvas.setPaintArgb(overlayIndex);
            }
            background.draw(canvas, parentAlpha, parentZ);
            if (overlayIndex != -1)
            {
                canvas.setPaintArgb(oColor);
            }
        }
    }

    protected void drawOverlay(final CanvasGraphics canvas, final float parentAlpha, final float parentZ)
    {
        syncOverlaySize();
        if (overlay != null)
        {
            overlay.draw(canvas, parentAlpha - padding.left, parentZ - padding.top);
        }
    }

    protected void drawGlobalOverlay(final CanvasGraphics canvas, final float parentAlpha, final float parentZ)
    {
        fitTo(globalOverlay);
        if (globalOverlay != null)
        {
            globalOverlay.draw(canvas, parentAlpha, parentZ);
        }
    }

    // -------------- ctor -----------------

    public BackgroundWidget()
    {
    }

    public BackgroundWidget(final LayoutBase layout)
    {
        super(layout);
    }

    public BackgroundWidget(final NinePatchLayout patch)
    {
        setBackgroundPatch(patch);
    }

    public BackgroundWidget(final LayoutBase layout, final NinePatchLayout patch)
    {
        super(layout);
        setBackgroundPatch(patch);
    }

    @Override
    public void onPropertyChanged(final Property changed)
    {
        // The base class handles the change first. The widget's new alpha is then copied to the
        // overlay, the background and, recursively, the children.
        super.onPropertyChanged(changed);
        if (changed == alpha)
        {
            final int a = alpha.get();
            if (overlay != null)
            {
                overlay.alpha.set(a);
            }
            if (background != null)
            {
                background.alpha.set(a);
            }
            setAlphaRecursive(a);
        }
        else if (changed == width || changed == height)
        {
            // Resizing the layers here means they already have the new size before the next draw.
            syncOverlaySize();
            fitTo(background);
            fitTo(globalOverlay);
        }
    }
}
