/*
 * Base for timed scene transitions: each update adds the frame time to the timer and calls onTick,
 * and once the timer reaches duration it runs onTransitionEnd, unpauses the scene manager, and
 * either switches to toScene or, when state is 2, discards itself.
 */
package app.scene;

public abstract class TransitionScene extends Scene {
    protected Scene toScene; // 目标场景
    protected int duration; // 总时长
    protected int timer; // 计时器
    protected int state;

    public TransitionScene() {
        this.state = 3;
        SceneManager.createRenderBuffer();
    }

    @Override
    public final void update(int dt) {
        super.update(dt);

        this.timer += dt;
        this.onTick(dt);

        if (this.timer >= this.duration) {
            this.onTransitionEnd();

            SceneManager.setPaused(false);
            if (this.state != 2) {
                SceneManager.replaceScene(this.toScene);
            } else {
                this.discard();
            }
        }
    }

    protected void onTick(int dt) {
    }

    protected void onTransitionEnd() {
    }
}
