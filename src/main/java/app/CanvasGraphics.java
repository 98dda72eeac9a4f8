package app;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.Disposable;

import app.anim.ColorUtils;
import app.anim.FpsOverlay;
import app.anim.Size;
import app.collections.FloatList;
import app.collections.IntList;
import app.scene.SceneManager;

import config.BuildConfig;

import java.util.Arrays;

import tbs.scene.widget.ShaderEffect;

public class CanvasGraphics implements Disposable {
    /**
     * Shared by all instances; it holds one polygon of up to five vertices with five floats each
     * and is overwritten by every fillVertices call.
     */
    private static final float[] vertexBuffer = new float[5 * 5];
    private static final short[] triangleIndices = new short[]{0, 1, 2};
    private static final short[] quadIndices = new short[]{0, 1, 2, 2, 3, 0};
    /**
     * Triangles 0-1-2, 2-3-4 and 4-0-2 cover a convex pentagon.
     */
    private static final short[] pentagonIndices = new short[]{0, 1, 2, 2, 3, 4, 4, 0, 2};
    public final PolygonBatch textures;
    private final ShapeRenderer shapes;
    private final FloatList stackOps = new FloatList(64);
    private final IntList argbStack = new IntList(16);
    private final Color paintColor = new Color();
    private final float[] roundRect = new float[16];
    private final Rectangle clip = new Rectangle();
    private final Rectangle tempRect = new Rectangle();
    private final Color shapeColor = new Color();
    private final Rectangle scissorRect = new Rectangle();
    private final boolean emulator;
    public int scissorCount;
    public int textureBindCount;
    private ShaderProgram defaultShader;
    private float physicalToLogicalScaleFactor = 1f;
    private float renderWidth;
    private float renderHeight;
    private float virtualWidth;
    private float virtualHeight;
    private Texture.TextureFilter filter = Texture.TextureFilter.Linear;
    private long lastTextureId;
    private boolean clipDirty;
    private boolean filterDirty;
    private int paintAlpha;
    private int paintArgb;
    public float clipX1;
    public float clipX2;
    public float clipY1;
    public float clipY2;
    private boolean started;
    private boolean locationScaled = true;
    private RenderMode mode = RenderMode.TEXTURE;
    private boolean imageFiltered = true;
    private BlendMode blendingMode = BlendMode.SRC_OVER;
    private float scaleX = 1f;
    private float scaleY = 1f;
    public float translateX;
    public float translateY;
    private OrthographicCamera camera;
    private boolean scissorPushed;
    private ShaderProgram lastShader;
    private ShaderProgram shader;
    public int drawCount;
    public int shapeCount;

    {
        textures = BuildConfig.customPolygonBatch ? new PolygonSpriteBatch() : new PolygonSpriteBatch();
        defaultShader = textures.getShader();
        lastShader = shader = defaultShader;
        shapes = new ShapeRenderer();
        shapes.setAutoShapeType(true);
        emulator = GameCanvas.isEmulator();
    }

    private void endCurrentMode() {
        if (mode == RenderMode.TEXTURE) {
            if (textures.isDrawing()) {
                textures.end();
            }
        } else if (mode == RenderMode.SHAPE) {
            if (shapes.isDrawing()) {
                shapes.end();
            }
        }
        mode = RenderMode.NONE;
    }

    private void updateClipBounds() {
        // Bounds are in untranslated caller space and truncated to whole units. For example,
        // clip.x 110.7 with translateX 10 gives clipX1 100, and with width 50 an exclusive clipX2
        // of 151.
        clipX1 = (int) (clip.x - translateX);
        clipY1 = (int) (clip.y - translateY);
        clipX2 = (int) (clipX1 + clip.width + 1);
        clipY2 = (int) (clipY1 + clip.height + 1);
    }

    private void popScissor() {
        if (scissorPushed) {
            scissorPushed = false;
            flush();
            ScissorStack.popScissors();
        }
    }

    private void beginShapeMode() {
        if (mode != RenderMode.SHAPE) {
            // Only one of the texture batch and the shape renderer draws at a time, and blending
            // is reapplied after each switch.
            endCurrentMode();
            mode = RenderMode.SHAPE;
            shapes.begin();
            applyBlendMode(blendingMode);
        }
    }

    /**
     * don't use a scissor unless it's limiting the screen bounds or the clip is marked dirty.
     * otherwise just pop any pushed scissor.
     */
    private void applyClip() {
        if (clip.x != 0
                || clip.y != 0
                || clip.width != virtualWidth
                || clip.height != virtualHeight
                || clipDirty) {
            clipDirty = false;
            // Batched draws must reach the GPU under the old scissor before it changes.
            flush();
            popScissor();
            // Clip y is measured from the top of the virtual screen, while the scissor counts from
            // the bottom. With height 480, clip.y 100 and clip.height 50 this gives 330, and
            // dividing by the factor converts it to physical pixels (165 at factor 2).
            float flippedClipY = virtualHeight - clip.y - clip.height;
            scissorRect.set(clip.x / physicalToLogicalScaleFactor,
                    flippedClipY / physicalToLogicalScaleFactor,
                    clip.width / physicalToLogicalScaleFactor,
                    clip.height / physicalToLogicalScaleFactor);
            // pushScissors rejects a rectangle under one pixel, such as an empty clip; a one-pixel
            // scissor off the screen is pushed instead, so nothing is drawn until the clip changes.
            scissorPushed = ScissorStack.pushScissors(scissorRect) || ScissorStack.pushScissors(scissorRect.set(-1, -1, 1, 1));
            scissorCount++;
        } else {
            popScissor();
        }
    }

    private void checkOperation(ContextOperation contextOperation, float operation) {
        // Ordinals 0 to 3 are exact as floats, so the equality test is reliable.
        if (contextOperation.ordinal() != operation) {
            throw new RuntimeException("Invalid context operation expected " + contextOperation);
        }
    }

    private void applyPaintArgb(int argb) {
        this.paintArgb = argb;
        this.paintAlpha = argb >>> 24; // unsigned shift keeps alpha in 0..255
        // The batch color tints every later texture draw and is also the vertex color that
        // fillVertices packs.
        textures.setColor(getRedComponent(argb), getGreenComponent(argb), getBlueComponent(argb), getAlphaComponent(argb));
    }

    private void setImageFiltered(boolean imageFiltered) {
        if (mode != RenderMode.TEXTURE) {
            this.imageFiltered = imageFiltered;
        } else {
            flush();
            this.imageFiltered = imageFiltered;
        }
    }

    public final void flushShader() {
        if (lastShader != shader) {
            applyShader(shader);
            // lastShader already equals shader after applyShader; only the exact ShaderEffect
            // class gets its uniforms applied, not its subclasses.
            if (lastShader.getClass() == ShaderEffect.class) {
                ((ShaderEffect) lastShader).applyUniforms();
            }
        }
    }

    public final int getPaintArgb() {
        return this.paintArgb;
    }

    public float getClipHeight() {
        return clipY2 - clipY1 - 1;
    }

    public float getClipWidth() {
        return clipX2 - clipX1 - 1;
    }

    public void drawQuad(final ImageTexture texture, final float xScale, final float yScale, float[] vertices, float x, float y) {
        fillVertices(texture, xScale, yScale, vertices, x, y, 4);

        bindTexture(texture);
        textures.draw(texture.texture, vertexBuffer, 0, 4 * 5, quadIndices, 0, quadIndices.length);

        drawCount++;
    }

    public float getClipLeft() {
        return clipX1;
    }

    public void drawTriangle(final ImageTexture texture, final float xScale, final float yScale, float[] vertices, float x, float y) {
        fillVertices(texture, xScale, yScale, vertices, x, y, 3);

        bindTexture(texture);
        textures.draw(texture.texture, vertexBuffer, 0, 3 * 5, triangleIndices, 0, triangleIndices.length);

        drawCount++;
    }

    /**
     * Intersects the current clip with the given rectangle.
     */
    public void clipRect(float x, float y, float w, float h) {
        tempRect.set(x + translateX, y + translateY, w, h);
        intersect(clip, clip, tempRect);
        updateClipBounds();
        applyClip();
    }

    public float getClipBottom() {
        return clipY1;
    }

    @Override
    public void dispose() {
        textures.dispose();
        shapes.dispose();
    }

    public final Color getPaintColor() {
        // Returns one shared Color that is overwritten on every call.
        paintColor.r = ColorUtils.redOf(paintArgb) / 255f;
        paintColor.g = ColorUtils.greenOf(paintArgb) / 255f;
        paintColor.b = ColorUtils.blueOf(paintArgb) / 255f;
        paintColor.a = ColorUtils.alphaOf(paintArgb) / 255f;
        return paintColor;
    }

    public boolean isLinearFilter() {
        return filter == Texture.TextureFilter.Linear;
    }

    public void flush() {
        if (mode == RenderMode.TEXTURE) {
            if (textures.isDrawing()) {
                textures.flush();
                // Only texture flushes are counted in the overlay.
                FpsOverlay.flushCount++;
            }
        } else if (mode == RenderMode.SHAPE) {
            if (shapes.isDrawing()) {
                shapes.flush();
            }
        }
    }

    /**
     * forgets the last bound texture so that the next draw binds its texture again
     */
    public void resetLastTexture() {
        lastTextureId = -1; /* nothing is cached */
    }

    public final int getAlpha() {
        return paintAlpha;
    }

    public float getPhysicalToLogicalScaleFactor() {
        return physicalToLogicalScaleFactor;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public ShaderProgram getShader() {
        return shader;
    }

    public float getTranslateX() {
        return translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    public void popArgb() {
        if (emulator) {
            // On the emulator a marker sits above each pushed group, so popping the wrong kind
            // throws instead of reading another group's values.
            checkOperation(ContextOperation.ARGB, argbStack.removeLast());
        }
        setPaintArgb(argbStack.removeLast());
    }

    public void popClip() {
        if (emulator) {
            checkOperation(ContextOperation.CLIP, stackOps.removeLast());
        }
        int index = stackOps.size();
        // Values come off in the reverse of pushClip order: left, bottom, width, height.
        setClip(stackOps.remove(index - 1),
                stackOps.remove(index - 2),
                stackOps.remove(index - 3),
                stackOps.remove(index - 4)
        );
    }

    public void popScale() {
        if (emulator) {
            checkOperation(ContextOperation.SCALE, stackOps.removeLast());
        }
        int index = stackOps.size();
        setScale(stackOps.remove(index - 1), stackOps.remove(index - 2));
    }

    public void popTranslation() {
        if (emulator) {
            checkOperation(ContextOperation.TRANSLATION, stackOps.removeLast());
        }
        int index = stackOps.size();
        this.translateX = stackOps.remove(index - 1);
        this.translateY = stackOps.remove(index - 2);
    }

    public void pushArgb() {
        // ARGB values use their own int stack because a float cannot hold every 32-bit color
        // exactly.
        argbStack.add(getPaintArgb());
        if (emulator) {
            argbStack.add(ContextOperation.ARGB.ordinal());
        }
    }

    public void pushClip() {
        // Four clip values and, on the emulator, a marker go onto the float stack shared with
        // scale and translation; pops of any kind must mirror the pushes in reverse order.
        stackOps.add(getClipHeight());
        stackOps.add(getClipWidth());
        stackOps.add(getClipBottom());
        stackOps.add(getClipLeft());
        if (emulator) {
            stackOps.add(ContextOperation.CLIP.ordinal());
        }
    }

    public void pushScale() {
        // pushed in reverse so that popScale reads x first
        stackOps.add(getScaleY());
        stackOps.add(getScaleX());
        if (emulator) {
            stackOps.add(ContextOperation.SCALE.ordinal());
        }
    }

    public void pushTranslation() {
        // pushed in reverse so that popTranslation reads x first
        stackOps.add(getTranslateY());
        stackOps.add(getTranslateX());
        if (emulator) {
            stackOps.add(ContextOperation.TRANSLATION.ordinal());
        }
    }

    /**
     * Ends the current mode and begins the texture batch, unless texture mode is already active.
     */
    public void beginTextureMode() {
        if (mode != RenderMode.TEXTURE) {
            endCurrentMode();
            mode = RenderMode.TEXTURE;
            textures.begin();
            applyBlendMode(blendingMode);
        }
    }

    public void fillScreen(int color) {
        float clipWidth = getClipWidth();
        float clipHeight = getClipHeight();
        // A fill of the full clip covers the whole physical screen, ignoring translation and
        // scale. Otherwise the clip size is divided by the scale so that the scaling in
        // drawRectangle restores it.
        if (clipWidth == SceneManager.getWidth() && clipHeight == SceneManager.getHeight()) {
            beginShapeMode();
            Size screenSize = AppContext.get().getCanvas().getPhysicalScreenSize();
            shapeColor.set(toRgba(color));
            shapes.set(ShapeRenderer.ShapeType.Filled);
            shapes.setColor(shapeColor);
            shapes.rect(0, renderHeight - screenSize.height, screenSize.width, screenSize.height);
            shapeCount++;
        } else {
            fillRect(0, 0, clipWidth / getScaleX(), clipHeight / getScaleY(), color);
        }
    }

    public final void setPaintArgb(int argb) {
        if (this.paintArgb != argb) {
            applyPaintArgb(argb);
        }
    }

    public void setLinearFilter(boolean linear) {
        if (linear) {
            // The filter takes effect at the next texture bind.
            if (filter != Texture.TextureFilter.Linear) {
                filter = Texture.TextureFilter.Linear;
                filterDirty = true;
            }
        } else {
            if (filter != Texture.TextureFilter.Nearest) {
                filter = Texture.TextureFilter.Nearest;
                filterDirty = true;
            }
        }
    }

    public final void setAlpha(int alpha) {
        if (this.paintAlpha != alpha) {
            // Only the low 8 bits of alpha survive the shift; e.g. alpha 0x80 on paint 0xFF112233
            // gives 0x80112233.
            setPaintArgb((alpha << 24) | (this.paintArgb & 0x00FFFFFF));
        }
    }

    public void setScale(float uniform) {
        this.scaleX = uniform;
        this.scaleY = uniform;
    }

    public void setShader(ShaderProgram shader) {
        // A null shader is ignored and the current one is kept.
        if (shader != null) {
            this.shader = shader;
        }
    }

    public void stop() {
        if (!started) {
            throw new RuntimeException("Invalid state, already stopped");
        }
        started = false;
        // Ends the batch first so that geometry queued under the scissor is drawn before the
        // scissor is popped; the flush inside popScissor does nothing once mode is NONE.
        endCurrentMode();
        popScissor();
    }

    @Override
    public String toString() {
        return "Graphics{" +
                "virtual=" + virtualWidth + "x" + virtualHeight +
                ", render=" + renderWidth + "x" + renderHeight +
                ", roundRect=" + Arrays.toString(roundRect) +
                ", locationScaled=" + locationScaled +
                ", mode=" + mode +
                ", paintAlpha=" + paintAlpha +
                ", paintARGB=" + paintArgb +
                ", imageFiltered=" + imageFiltered +
                ", blendingMode=" + blendingMode +
                ", scaleX=" + scaleX +
                ", scaleY=" + scaleY +
                ", translateX=" + translateX +
                ", translateY=" + translateY +
                ", clipX1=" + clipX1 +
                ", clipX2Exclusive=" + clipX2 +
                ", clipY1=" + clipY1 +
                ", clipY2Exclusive=" + clipY2 +
                ", clip=" + clip +
                ", tempRect=" + tempRect +
                ", camera=" + camera +
                ", textures=" + textures +
                ", shapes=" + shapes +
                '}';
    }

    public void translate(float x, float y) {
        this.translateX += x;
        this.translateY += y;
    }

    private void applyShader(ShaderProgram shader) {
        // Shaders are set on the texture batch, so texture mode is begun first.
        if (mode != RenderMode.TEXTURE) {
            beginTextureMode();
        }
        textures.setShader(shader);
        lastShader = shader;
    }

    public void setScale(float uniformX, float uniformY) {
        this.scaleX = uniformX;
        this.scaleY = uniformY;
    }

    private void bindTexture(ImageTexture tex) {
        beginTextureMode();
        flushShader();
        // The bind is skipped while the same texture id stays bound and the filter is unchanged.
        if (lastTextureId != tex.getTextureId() || filterDirty) {
            lastTextureId = tex.getTextureId();
            // Queued sprites are flushed before the new filter is set on the texture, so they
            // aren't drawn with it.
            if (filterDirty) {
                filterDirty = false;
                flush();
            }

            if (tex.sharedTexture != null) {
                // Unit 1 is bound before unit 0 because each bind switches the active texture
                // unit; binding the main texture last leaves unit 0 active for its setFilter and
                // for the batch.
                tex.sharedTexture.bind(1);
                tex.sharedTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            }

            tex.texture.bind(0);
            tex.texture.setFilter(filter, filter);

            textureBindCount++;
        }
    }

    public void drawRect(float x, float y, float w, float h, int color) {
        drawRectangle(x, y, w, h, false, color);
    }

    /**
     * @param x clip x : left
     * @param y clip y : bottom
     * @param w clip width
     * @param h clip height
     */
    public void setClip(final float x, final float y, final float w, final float h) {
        // The clip is stored with the current translation applied, so later translate calls don't
        // move it.
        this.clip.set(x + translateX, y + translateY, w, h);
        updateClipBounds();
        applyClip();
    }

    public void start(OrthographicCamera camera, float physicalToLogicalScaleFactor) {
        // start and stop must alternate; calling either one twice in a row throws.
        if (started) {
            throw new RuntimeException("Invalid state, already started");
        }
        started = true;
        this.physicalToLogicalScaleFactor = physicalToLogicalScaleFactor;

        this.camera = camera;

        // Translation is cleared before setClip, because setClip adds it to the stored clip.
        translateX = 0;
        translateY = 0;

        renderWidth = camera.viewportWidth;
        renderHeight = camera.viewportHeight;

        // The virtual size is the camera viewport in logical units; e.g. a 640x360 viewport with
        // factor 2 gives a 1280x720 virtual screen.
        virtualWidth = renderWidth * physicalToLogicalScaleFactor;
        virtualHeight = renderHeight * physicalToLogicalScaleFactor;
        // Forces the setClip below to push a scissor even though the clip covers the whole virtual
        // screen.
        clipDirty = true;

        setClip(0, 0, virtualWidth, virtualHeight);
        setScale(1f);

        textures.setTransformMatrix(new Matrix4());
        textures.setProjectionMatrix(camera.combined);
        shapes.setTransformMatrix(new Matrix4());
        shapes.setProjectionMatrix(camera.combined);

        // The field starts as TEXTURE without the batch having begun, so it is reset here;
        // otherwise beginTextureMode would skip textures.begin().
        mode = RenderMode.NONE;
        beginTextureMode();

        // Called directly instead of through setPaintArgb, so the batch color is set even when
        // paintArgb already holds opaque white.
        applyPaintArgb(0xFFFFFFFF);

        setImageFiltered(imageFiltered);

        // reset per-frame counters
        drawCount = 0;
        scissorCount = 0;
        shapeCount = 0;
        textureBindCount = 0;
        // The first draw of each frame always binds its texture.
        resetLastTexture();
    }

    /**
     * draw a filled rectangle to the default screen
     *
     * @param x x coordinate of top
     * @param y y coordinate of corner
     * @param w width
     * @param h height
     */
    public void fillRect(float x, float y, float w, float h, int color) {
        drawRectangle(x, y, w, h, true, color);
    }

    public void drawImage(ImageTexture tex, float cx, float cy, int anchor) {
        int w = tex.getWidth();
        int h = tex.getHeight();
        drawImageScaled(tex, 0, 0, w, h, 0, cx, cy, w, h, anchor);
    }

    /**
     * Convenience shortcut that draws a part of an image at the part's own size.
     */
    public void drawImage(ImageTexture tex, float sx, float sy, float sw, float sh, int orientation, float cx, float cy, int anchor) {
        drawImageScaled(tex, sx, sy, sw, sh, orientation, cx, cy, sw, sh, anchor);
    }

    /**
     * Draws a part of an image, scaled to the given dimensions and tinted with the paint color.
     * <p>
     * Only the portion of the image given by (sx,sy,sw,sh) will be drawn.
     * <p>
     * The position of the image is determined by (dx,dy,dw,dh), the anchor and the given transforms
     * (set with the {@link #setScale} and {@link #translate(float, float)}).
     * Nothing is drawn when a size is not positive or the image lies outside the clip.
     *
     * @param texture     The image to draw.
     * @param sx          The x-coordinate of the bounding box in texture space.
     * @param sy          The y-coordinate of the bounding box in texture space.
     * @param sw          The width of the bounding box in texture space.
     * @param sh          The height of the bounding box in texture space.
     * @param orientation bit 2 flips horizontally, bit 1 flips vertically
     * @param dx          The x-coordinate of the bounding box in screen space.
     * @param dy          The y-coordinate of the bounding box in screen space.
     * @param dw          The width of the bounding box in screen space.
     * @param dh          The height of the bounding box in screen space.
     * @param anchor      8 right, 1 horizontal center, 32 bottom, 2 or 64 vertical center; 0 and 20 top left
     */
    public void drawImageScaled(
            ImageTexture texture,
            float sx,
            float sy,
            float sw, final float sh,
            int orientation,
            final float dx, final float dy,
            final float dw, final float dh,
            final int anchor) {

        // where to draw on virtual space?
        final float xPosition = (locationScaled ? scaleX * dx : dx) + translateX;
        final float yPosition = (locationScaled ? scaleY * dy : dy) + translateY;

        // how large to draw? width/height are always scaled
        final float dscaledW = dw * scaleX;
        final float dscaledH = dh * scaleY;

        // An empty source or destination draws nothing; a negative scale is rejected here as well.
        if (sw <= 0 || sh <= 0 || dscaledW <= 0 || dscaledH <= 0) {
            return;
        }

        float correctedXPosition = xPosition;
        float correctedYPosition = yPosition;
        // For example, anchor 40 (8|32) with a 100x50 scaled size subtracts 100 from x and 50 from
        // y. When bits 8 and 1 are both set, 8 wins.
        if (anchor != 20 && anchor != 0) {
            if ((anchor & 8) != 0) {
                correctedXPosition -= dscaledW;
            } else if ((anchor & 1) != 0) {
                correctedXPosition -= dscaledW / 2;
            }
            if ((anchor & 0x20) != 0) {
                correctedYPosition -= dscaledH;
            } else if ((anchor & 2) != 0 || (anchor & 0x40) != 0) {
                correctedYPosition -= dscaledH / 2;
            }
        }

        // The comparisons are strict, so an image that only touches a clip edge is skipped.
        if (clip.x >= correctedXPosition + dscaledW
                || clip.x + clip.width <= correctedXPosition
                || clip.y >= correctedYPosition + dscaledH
                || clip.y + clip.height <= correctedYPosition) {
            return;
        }

        // ensure the normal texture mode is active
        bindTexture(texture);

        // Dividing by the factor turns virtual units into physical render units.
        final float binSpaceScale = physicalToLogicalScaleFactor;
        final float correctedXBinSpace = correctedXPosition / binSpaceScale;
        final float correctedYBinSpace = correctedYPosition / binSpaceScale;
        final float dscaledWBinSpace = dscaledW / binSpaceScale;
        final float dscaledHBinSpace = dscaledH / binSpaceScale;

        // Takes the unscaled draw when there is no flip and the source size equals the physical
        // destination size, e.g. sw 64 drawn at 128 virtual units with factor 2.
        if (orientation == 0 && sw == dscaledWBinSpace && sh == dscaledHBinSpace) {
            textures.draw(
                    texture.texture,
                    correctedXBinSpace,
                    // the batch draws upside-down compared to the application framework
                    // so the draw origin needs to be starting at the top, not the bottom
                    renderHeight - correctedYBinSpace - dscaledHBinSpace,
                    (int) sx,
                    (int) sy,
                    (int) sw,
                    (int) sh);
        } else {
            textures.draw(
                    texture.texture,
                    correctedXBinSpace,
                    renderHeight - correctedYBinSpace - dscaledHBinSpace,
                    dscaledWBinSpace,
                    dscaledHBinSpace,
                    (int) sx,
                    (int) sy,
                    (int) sw,
                    (int) sh,
                    (orientation & 2) != 0,
                    (orientation & 1) != 0
            );
        }
        drawCount++;
    }

    /**
     * draws a textured pentagon from five vertex offsets as three triangles
     */
    public void drawPentagon(final ImageTexture texture, final float xScale, final float yScale, float[] vertices, float x, float y) {
        fillVertices(texture, xScale, yScale, vertices, x, y, 5);

        bindTexture(texture);
        textures.draw(texture.texture, vertexBuffer, 0, 5 * 5, pentagonIndices, 0, pentagonIndices.length);

        drawCount++;
    }

    private void fillVertices(final ImageTexture texture, final float xScale, final float yScale, float[] vertices, float x, float y, int vertexCount) {
        // The color is read from the batch once per call, so all vertices share the current paint
        // tint.
        final float color = textures.getColor().toFloatBits();
        int textureWidth = texture.getWidth();
        int textureHeight = texture.getHeight();
        // Each vertex takes five floats in vertexBuffer (x, y, packed color, u, v), so at most
        // five vertices fit, and vertices must hold 2 * vertexCount values.
        for (int v = 0, vi = 0, bi = 0; v < vertexCount; ++v) {
            float borderX = vertices[vi++];
            float borderY = vertices[vi++];
            // origin to corner position
            final float xPosition = (locationScaled ? (borderX + x) * scaleX : borderX + x) + translateX;
            final float dxScaled = xPosition / physicalToLogicalScaleFactor;
            final float yPosition = (locationScaled ? (borderY + y) * scaleY : borderY + y) + translateY;
            final float dyScaled = yPosition / physicalToLogicalScaleFactor;
            vertexBuffer[bi++] = dxScaled;

            // y is flipped against renderHeight because the batch's y axis runs opposite to the
            // application's.
            float renderY = renderHeight - dyScaled;
            vertexBuffer[bi++] = renderY;
            vertexBuffer[bi++] = color;

            // texture coordinates start at (xScale, yScale)
            float xNormalized = (xScale + borderX) / textureWidth;
            float yNormalized = (yScale + borderY) / textureHeight;
            vertexBuffer[bi++] = xNormalized;
            vertexBuffer[bi++] = yNormalized;
        }
    }

    /**
     * draw a line to the default screen
     *
     * @param x1 x coordinate of the start
     * @param y1 y coordinate of the start
     * @param x2 x coordinate of the end
     * @param y2 y coordinate of the end
     */
    public void drawLine(float x1, float y1, float x2, float y2, int color) {
        beginShapeMode();

        // Only the endpoints are scaled; translation and the factor are applied afterwards.
        if (scaleX != 1 || scaleY != 1) {
            if (locationScaled) {
                x1 = x1 * scaleX;
            }
            if (locationScaled) {
                y1 = y1 * scaleY;
            }
            if (locationScaled) {
                x2 = x2 * scaleX;
            }
            if (locationScaled) {
                y2 = y2 * scaleY;
            }
        }

        final float xOffset = translateX;
        final float yOffset = translateY;
        final float scaleFactor = physicalToLogicalScaleFactor;

        shapeColor.set(toRgba(color));
        shapes.set(ShapeRenderer.ShapeType.Line);
        shapes.setColor(shapeColor);
        shapes.line((x1 + xOffset) / scaleFactor, renderHeight - (y1 + yOffset) / scaleFactor, (x2 + xOffset) / scaleFactor, renderHeight - (y2 + yOffset) / scaleFactor);

        shapeCount++;
    }

    // draws a filled or outlined rectangle
    private void drawRectangle(float nx, float ny, float nw, float nh, boolean filled, int color) {
        beginShapeMode();

        // apply scale operation
        if (scaleX != 1 || scaleY != 1) {
            if (locationScaled) {
                nx = nx * scaleX;
            }
            if (locationScaled) {
                ny = ny * scaleY;
            }
            nw = nw * scaleX;
            nh = nh * scaleY;
        }

        nx += translateX;
        ny += translateY;

        float physScale = physicalToLogicalScaleFactor;

        nx /= physScale;
        ny /= physScale;
        nw /= physScale;
        nh /= physScale;

        shapeColor.set(toRgba(color));
        shapes.set(filled ? ShapeRenderer.ShapeType.Filled : ShapeRenderer.ShapeType.Line);
        shapes.setColor(shapeColor);
        // Subtracting y and the height from renderHeight maps the application's top-down y onto
        // the renderer's bottom-up y.
        shapes.rect(nx, renderHeight - ny - nh, nw, nh);

        shapeCount++;
    }

    /**
     * writes the intersection of r1 and r2 to result
     * <p>
     * width/height are 0 when the rects do not overlap
     *
     * @param result intersection rect
     * @param r1     rect 1
     * @param r2     rect 2
     */
    public void intersect(Rectangle result, final Rectangle r1, final Rectangle r2) {

        final float left1 = r1.x;
        final float right1 = r1.width + left1;
        final float top1 = r1.y + r1.height;
        final float left2 = r2.x;
        final float right2 = r2.width + left2;
        final float top2 = r2.y + r2.height;

        // For example, (0,0,100,100) and (50,20,100,30) give (50,20,50,30).
        result.x = !(left1 >= left2) ? left2 : left1;
        final float bottom1 = r1.y;
        final float bottom2 = r2.y;
        result.y = !(bottom1 >= bottom2) ? bottom2 : bottom1;

        result.width = Math.max(0, (!(right1 <= right2) ? right2 : right1) - result.x);
        result.height = Math.max(0, (!(top1 <= top2) ? top2 : top1) - result.y);
    }

    /**
     * apply custom blending mode
     *
     * @param blend new blending mode
     */
    private void applyBlendMode(BlendMode blend) {
        // Flushes first so that geometry already batched is drawn with the previous blending.
        flush();
        // Blending is enabled on GL itself, which the shape renderer draws with; SRC only turns
        // off blending inside the texture batch.
        Gdx.gl.glEnable(GL20.GL_BLEND);
        if (blend == BlendMode.SRC) {
            textures.disableBlending();
        } else {
            // standard alpha blending
            textures.enableBlending();
            textures.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        }
    }

    private float getAlphaComponent(int color) {
        return ((color >>> 24) & 0xFF) / 255f;
    }

    private float getBlueComponent(int color) {
        return (color & 0xFF) / 255f;
    }

    private float getGreenComponent(int color) {
        return ((color >> 8) & 0xFF) / 255f;
    }

    private float getRedComponent(int color) {
        return ((color >> 16) & 0xFF) / 255f;
    }

    private static int toRgba(int color) {
        // Moves alpha from the top byte to the bottom for the RGBA8888 layout of Color.set; e.g.
        // 0x80FF0000 becomes 0xFF000080.
        return (color >>> 24) & 0xFF | (0x00FFFFFF & color) << 8;
    }

    /**
     * Determines how to interpret the color values when drawing an image.
     */
    public enum BlendMode {
        /**
         * Uses the source-over alpha blending rule (the color is blended with the existing pixel at each fragment)
         */
        SRC_OVER,
        /**
         * The source color values are not blended when drawing, but simply replace the existing pixel color.
         */
        SRC
    }

    /**
     * The rendering mode that determines the type of graphic object that can be rendered
     */
    enum RenderMode {
        NONE, /* without a texture or shapes */
        TEXTURE, /* texture batch is drawing */
        SHAPE /* shape renderer is drawing */
    }

    private enum ContextOperation {
        CLIP, SCALE, ARGB, TRANSLATION
    }
}
