/*
 * Invisible, non-clickable panel that fades in on show, fades out on hide, and can fade itself out
 * after a countdown. Showing lowers the viewport's minimum view by 2.5 panel heights. Both hide
 * and the end of the countdown reset that view to zero.
 */
package calnenix.audio;

import tbs.scene.widget.BackgroundWidget;
import tbs.scene.sprite.DrawableSprite;
import tbs.scene.viewport.Viewport;

public class FadingPanel extends BackgroundWidget {

    public static int fadeDuration = 300;
    public static int autoHideDelay = 1000;

    private final DrawableSprite panel;
    public Viewport viewport;
    /**
     * Milliseconds left before auto-hide; zero or below means no countdown is running.
     */
    private int remainingMs = 0;

    public FadingPanel(Viewport viewport) {
        this.viewport = viewport;
        panel = UiFactory.getInstance().createPanel();
        addChild(panel);
        panel.needsRedraw = false;
        hittable = false;
        alpha.set(0);
    }

    /**
     * show does not arm the countdown, so the panel stays visible until this is called or hide
     * runs.
     */
    public void restartCountdown() {
        remainingMs = autoHideDelay;
    }

    public void hide() {
        alpha.animateTo(0, fadeDuration / 2);
        remainingMs = 0;
        viewport.setMinView(0.0f, 0.0f);
    }

    public void show() {
        alpha.animateTo(255, fadeDuration);
        viewport.setMinView(0.0f, height.get() * -2.5f);
    }

    @Override
    public void update(int delta) {
        super.update(delta);
        if (remainingMs > 0) {
            remainingMs -= delta;
            // The fade-out starts once only fadeDuration remains. With the defaults of 1000 and
            // 300, it begins about 700 ms after restartCountdown. The alpha and isAnimating checks
            // keep the fade from being restarted every frame.
            if (remainingMs <= fadeDuration && alpha.get() > 200 && !alpha.isAnimating()) {
                alpha.animateTo(0, fadeDuration);
            }
            if (remainingMs <= 0) {
                viewport.setMinView(0.0f, 0.0f);
            }
        }
    }
}
