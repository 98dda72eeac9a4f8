/*
 * Bottom sheet scene that slides its content panel vertically over the previous scene, which it
 * draws first. load starts the panel below the screen, slides it up to the bottom inset and lets
 * it be dragged only vertically. After onSceneUpdate, or 150 ms after the last onSceneUpdateAt,
 * settleSlide slides the panel out if its top is below 20% of the screen height and back in
 * otherwise. Sliding out sets autoCloseTime, and update discards the scene once that time passes.
 */
package calnenix.scene;

import app.CanvasGraphics;
import app.scene.Pointer;
import app.scene.Scene;
import app.scene.SceneManager;
import tbs.scene.animation.tween.Interpolator;
import tbs.scene.input.SceneListener;
import tbs.scene.widget.Sprite2;

public class FullscreenInterstitialScene
        extends PositionedFullscreenScene
        implements SceneListener {

    private boolean transitionPending;
    private long showStartTime = 0L;

    private void settleSlide() {
        if (contentPanel.yProp.get() > SceneManager.getHeight() * 0.2F) {
            slideOut();
        } else {
            slideIn();
        }
    }

    /**
     * In portrait the panel rests at y = topInset and is that much shorter, so it still ends at
     * the screen bottom; landscape uses 0.
     */
    private float getBottomInset() {
        if (SceneManager.get().isPortrait()) {
            return platform.topInset;
        }
        return 0.0F;
    }

    private void resizeSheet() {
        contentPanel.setSize(SceneManager.getWidth(), SceneManager.getHeight() - getBottomInset());
        contentPanel.setBackgroundSize(0.0F, 0.0F);
    }

    @Override
    public void onSceneUpdateAt(Sprite2 selectedSprite, Pointer pointer, int dx, int dy) {
        transitionPending = true;
        showStartTime = System.currentTimeMillis();
        contentPanel.yProp.stop(false);
    }

    private long autoCloseTime = 0L;

    @Override
    public void layout() {
        super.layout();
        resizeSheet();
    }

    @Override
    public void draw(CanvasGraphics g) {
        Scene scene = getPreviousScene();
        if (scene != null) {
            scene.draw(g);
        }
        super.draw(g);
    }

    protected void slideIn() {
        // Duration is y * 500 / height, so the slide takes 500 ms from y = height and 100 ms from
        // y = 0.2 * height.
        contentPanel.yProp.animate(contentPanel.yProp.get(), getBottomInset(), (int) (contentPanel.yProp.get() * 500.0F / SceneManager.getHeight()), Interpolator.EASE_IN_OUT_QUAD);
    }

    @Override
    public void load() {
        super.load();
        usesPortraitOffset = false;
        contentPanel.yProp.setImmediate(SceneManager.getHeight());
        resizeSheet();
        slideIn();
        contentPanel.setDragEnabled(true);
        contentPanel.getDragHandler().setTrackX(false);
        contentPanel.getDragHandler().setListener(this);
        contentPanel.getTitleLabel().clearListeners();
    }

    public void slideOut() {
        // Duration is the distance left to travel times 500 / height, so a sheet halfway down
        // takes 250 ms; autoCloseTime marks when that slide ends.
        int duration = (int) ((SceneManager.getHeight() - contentPanel.yProp.get()) * 500.0F / SceneManager.getHeight());
        autoCloseTime = System.currentTimeMillis() + (long) duration;
        contentPanel.yProp.animate(contentPanel.yProp.get(), SceneManager.getHeight(), duration, Interpolator.EASE_IN_OUT_QUAD);
    }

    @Override
    public void update(int delta) {
        super.update(delta);
        // Stops the panel from rising above the point where its bottom meets the screen bottom.
        if (contentPanel.yProp.get() < SceneManager.getHeight() - contentPanel.height.get()) {
            contentPanel.yProp.setImmediate(SceneManager.getHeight() - contentPanel.height.get());
        }
        if (!isFirstFrame() && autoCloseTime > 0L && System.currentTimeMillis() >= autoCloseTime) {
            autoCloseTime = 0L;
            discard();
        }
        if (transitionPending && System.currentTimeMillis() - showStartTime > 150L) {
            transitionPending = false;
            settleSlide();
        }
    }

    @Override
    public void onSceneUpdate(Sprite2 selectedSprite, Pointer pointer) {
        transitionPending = false;
        settleSlide();
    }
}
