/*
 * Renders a Spine skeleton through the scaled-animation interface. play builds a skeleton and
 * animation state and poses them. update advances the state by the frame time and reapplies it.
 * draw swaps the texture batch transform to place and scale the skeleton, renders it tinted with
 * the current paint colour, then restores the saved matrix. Nothing is drawn until a play method
 * has set initialized.
 */
package calnenix.game.ui;

import app.CanvasGraphics;
import app.GameCanvas;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.SkeletonData;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Matrix4;
import app.anim.ColorUtils;
import calnenix.audio.UiFactory;
import calnenix.game.session.Race;
import calnenix.map.PlayerColor;

public class SpineAnimationPlayer extends ScaledAnimation {

    /**
     * Copy of the batch transform, saved by setupTransform and put back by restoreTransform.
     * setupTransform throws if a copy is still held, so each setup needs a restore before the next
     * one.
     */
    private static Matrix4 worldMatrix;
    private static SkeletonRenderer renderer = new SkeletonRenderer();
    /**
     * Base offsets that drawSpine adds, scaled by the skeleton's scale, when placing it. draw also
     * scales them by (1 - scale) to form its position.
     */
    private static float baseOffsetX = 80.0f;
    private static float baseOffsetY = 144.0f;
    /**
     * Created by play. getDurationSeconds and isFinished use it without a null check, so they need
     * play to have run first.
     */
    private CombatEffectPlayer animationState;
    public int animSlot;
    private Skeleton skeleton;
    private float offsetX = 0;
    private float offsetY = 0;

    public SpineAnimationPlayer() {
        super();
    }

    public SpineAnimationPlayer(float scale) {
        this.scale = scale;
    }

    /**
     * For -1 the colour is built from 0. Any other index takes that PlayerColor's primary HSB
     * value and passes its hue, saturation and brightness as the first three components, with
     * alpha 1.
     */
    public static Color colorFor(int playerIndex) {
        if (playerIndex == -1) {
            return new Color(0);
        } else {
            final PlayerColor pc = PlayerColor.values()[playerIndex];
            final int hsb = pc.getHsbPrimary();
            return new Color(PlayerColor.extractHue(hsb), PlayerColor.extractSaturation(hsb), PlayerColor.extractBrightness(hsb), 1);
        }
    }

    /**
     * Clears the saved copy after reinstating it, so the next setupTransform can run. With no
     * saved copy it does nothing.
     */
    public static void restoreTransform(CanvasGraphics g) {
        if (worldMatrix != null) {
            g.textures.setTransformMatrix(worldMatrix);
            worldMatrix = null;
        }
    }

    @Override
    public float getAscent() {
        return this.offsetY;
    }

    /**
     * Only prints a stack trace when play has not run; it never throws. draw calls it only on an
     * emulator.
     */
    @Override
    protected void validate() {
        if (this.skeleton == null || this.animationState == null) {
            final Exception e = new Exception(
                    "Animation index set is not set. You can set it by calling setAnimIndex(int) method.");
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 once play has created the skeleton and state, and -1 before that.
     */
    @Override
    public int getAnimationIndex() {
        if (this.skeleton != null && this.animationState != null) {
            return 0;
        }
        return -1;
    }

    /**
     * styleIndex selects both the tinted skeleton data and the state data, and it is recorded as
     * the slot.
     */
    public void playIndex(final int styleIndex, final int colorIndex) {
        this.play(AtlasRegistry.tintById(styleIndex, colorIndex),
                AtlasRegistry.spriteById(styleIndex), styleIndex);
    }

    /**
     * For example, an animation ending at 1.25 s gives 1250 ms; the cast truncates any fraction.
     */
    public int getDurationMillis() {
        return (int) (this.getDurationSeconds() * 1000.0f);
    }

    /**
     * Does nothing for this player; the animation is chosen by play.
     */
    @Override
    public void startSequence(final int ignored) {
    }

    /**
     * Returns 160 without a skeleton; otherwise 160 times the skeleton's Y scale, so 0.5 gives 80.
     */
    @Override
    public float getHeightAt(final int frameIndex) {
        if (this.skeleton == null) {
            return 160.0f;
        }
        return this.skeleton.getScaleY() * 160.0f;
    }

    @Override
    public float getDepthAt(final int frameIndex) {
        return this.offsetX;
    }

    @Override
    public float getAscentAt(final int frameIndex) {
        return this.offsetY;
    }

    @Override
    public float getWidthAt(final int frameIndex) {
        if (this.skeleton == null) {
            return 160.0f;
        }
        return this.skeleton.getScaleX() * 160.0f;
    }

    /**
     * End time of the animation on track 0, which play sets.
     */
    public float getDurationSeconds() {
        return this.animationState.getCurrent(0).getAnimationEnd();
    }

    /**
     * Plays the IDLE animation, looping.
     */
    public void play(final SkeletonData atlas, final AnimationStateData spriteAsset,
                     final int typeIndex) {
        this.play(atlas, spriteAsset, typeIndex, AtlasRegistry.AnimationState.IDLE.name, true);
    }

    @Override
    public void drawFrame(final CanvasGraphics g) {
        super.drawFrame(g);
    }

    @Override
    public boolean isFinished() {
        // Like getDurationSeconds, this requires animationState to exist.
        return this.animationState.getCurrent(0).isComplete();
    }

    @Override
    public boolean isPlaying() {
        return !this.isFinished();
    }

    public Skeleton getSkeleton() {
        return this.skeleton;
    }

    @Override
    public String toString() {
        return "UnitSpineAnimPlayer: " + this.skeleton.toString();
    }

    /**
     * Converts the delta to seconds (16 ms gives 0.016), marks the screen modified, poses the
     * skeleton and recomputes its world transform. It always returns true.
     */
    @Override
    public boolean update(final int deltaMillis) {
        super.update(deltaMillis);
        if (this.animationState != null) {
            this.animationState.update(deltaMillis * 0.001f);
            GameCanvas.setScreenModified(true);
            this.animationState.apply(this.skeleton);
            this.skeleton.updateWorldTransform();
        }
        return true;
    }

    @Override
    public float getDepth() {
        return this.offsetX;
    }

    public void play(final SkeletonData atlas, final AnimationStateData spriteAsset, final int typeIndex, final boolean loop) {
        this.play(atlas, spriteAsset, typeIndex, AtlasRegistry.AnimationState.IDLE.name, loop);
    }

    /**
     * Replaces any previous skeleton and state. The first pose is applied at once, so the skeleton
     * has a valid world transform before the first update or draw.
     */
    public void play(final SkeletonData atlas, final AnimationStateData spriteAsset, final int typeIndex, final String animationName, final boolean loop) {
        this.skeleton = new Skeleton(atlas);
        this.animationState = new CombatEffectPlayer(spriteAsset);
        this.animationState.setAnimation(0, animationName, loop);
        this.animationState.apply(this.skeleton);
        this.skeleton.updateWorldTransform();
        this.animSlot = typeIndex;
        this.initialized = true;
    }

    /**
     * Looks up the faction's asset through buildingAssetFor with 2, builds skeleton data tinted
     * for colorIndex and records the asset's type id as the slot.
     */
    public void playFor(final int entityType, final Race faction, final int colorIndex) {
        final AtlasRegistry.SpriteAsset asset = AtlasRegistry.buildingAssetFor(2, faction);
        this.play(AtlasRegistry.atlasTinted(asset, colorIndex),
                AtlasRegistry.spriteFor(asset), asset.typeId);
    }

    public static void drawSpine(final CanvasGraphics g, final int lowColor, final Skeleton skeleton, final float drawX, final float drawY, final int width) {
        drawSpine(UnitOverlayRenderer.spriteBatch, g, lowColor, skeleton, drawX, drawY, width);
    }

    /**
     * Maps the draw position into skeleton coordinates scaled by maxTextureSize / width, with Y
     * negated, after adding the base offsets scaled by the skeleton. For example, with drawX 0, X
     * scale 1 and width 160, skelX = 80 / 160 * maxTextureSize, half the texture size.
     */
    public static void drawSpine(final SkeletonRenderer renderer, final CanvasGraphics g, final int lowColor, final Skeleton skeleton, final float drawX, final float drawY, final int width) {
        g.beginTextureMode();
        final float skelX = (drawX + Math.abs(skeleton.getScaleX()) * baseOffsetX) / width * AtlasRegistry.maxTextureSize;
        final float skelY = (-drawY - skeleton.getScaleY() * baseOffsetY) / width * AtlasRegistry.maxTextureSize;
        skeleton.setX(skelX);
        skeleton.setY(skelY);
        skeleton.updateWorldTransform();
        try {
            // The paint colour is passed through rotateAlphaLeft before it becomes the skeleton's
            // tint.
            skeleton.setColor(new Color(ColorUtils.rotateAlphaLeft(lowColor)));
            renderer.draw(g.textures, skeleton);
        } catch (final ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws with the given paint colour, and restores the previous one afterwards.
     */
    public void drawTinted(final CanvasGraphics g, final float drawX, final float drawY, final int width, final int color) {
        final int savedColor = g.getPaintArgb();
        g.setPaintArgb(color);
        this.draw(g, drawX, drawY, width);
        g.setPaintArgb(savedColor);
    }

    @Override
    public void draw(final CanvasGraphics g, final float drawX, final float drawY, final int width) {
        if (!this.initialized) {
            return;
        }
        if (GameCanvas.isEmulator()) {
            this.validate();
        }
        if (this.skeleton != null && this.animationState != null) {
            final int lowColor = g.getPaintArgb();
            try {
                // The finally block restores the transform even when drawing throws. Without it,
                // the next setupTransform would throw on the leftover saved copy.
                setupTransform(g, drawX, drawY, this.scale);
                // With scale 0.5 the position passed is (40, 72), and 160 is used as the frame
                // width.
                drawSpine(renderer, g, lowColor, this.skeleton,
                        baseOffsetX * (1.0f - this.scale),
                        baseOffsetY * (1.0f - this.scale),
                        160);
            } catch (final Exception e) {
                e.printStackTrace();
            } finally {
                restoreTransform(g);
            }
        }
    }

    /**
     * Saves a copy of the batch transform, then replaces it with a translation to the draw
     * position and a uniform scale, converted from logical to physical units, with Y flipped
     * against the physical screen height. mirror negates the Y scale. For example, graphics scale
     * 1, scale 1, conversion factor 2 and sizeOverride 160 give 1 * 1 / 2 * 160 / 160 = 0.5. A
     * null matrix returns before anything is saved.
     */
    public static void setupTransform(final CanvasGraphics g, final float drawX, final float drawY, final float scale, final float sizeOverride, final boolean mirror) throws java.lang.Exception {
        g.beginTextureMode();
        final GameCanvas canvas = UiFactory.getInstance().canvas;
        final Matrix4 matrix = g.textures.getTransformMatrix();
        if (matrix == null) {
            return;
        }
        if (worldMatrix != null) {
            throw new Exception("World matrix for spine has already been initialized!");
        }
        worldMatrix = new Matrix4(matrix);
        final float scaleFactor = g.getScaleX() * scale / canvas.getPhysicalToLogicalScaleFactor() * 160.0f / sizeOverride;
        final float translateX = g.getScaleX() * drawX / canvas.getPhysicalToLogicalScaleFactor() + g.translateX / canvas.getPhysicalToLogicalScaleFactor();
        final float translateY = g.getScaleX() * drawY / canvas.getPhysicalToLogicalScaleFactor() + g.translateY / canvas.getPhysicalToLogicalScaleFactor();
        matrix.setToTranslationAndScaling(translateX, canvas.getPhysicalScreenSize().height - translateY, 0, scaleFactor, mirror ? -scaleFactor : scaleFactor, scaleFactor);
        g.textures.setTransformMatrix(matrix);
    }

    /**
     * Uses maxTextureSize as the size and no mirroring.
     */
    public static void setupTransform(final CanvasGraphics g, final float drawX, final float drawY, final float scale) throws java.lang.Exception {
        setupTransform(g, drawX, drawY, scale, AtlasRegistry.maxTextureSize, false);
    }
}
