/*
 * Base for timed animations played for a game action. Each one counts down remainingMillis as
 * update or finish feeds it elapsed time, and when that reaches zero it marks itself finished
 * exactly once and notifies the game's playback. Subclasses override advance to run their own
 * steps, but they must still reach the finished state when handed Integer.MAX_VALUE, because
 * finish depends on it. Animators can be linked through next and setNext, and each reports the
 * board position it stands on.
 */
package calnenix.action;

import app.CanvasGraphics;
import calnenix.GameAssets;
import calnenix.CalneNixCanvas;
import calnenix.audio.UiFactory;
import calnenix.city.view.Tile;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.ChainNode;
import calnenix.game.session.Game;
import calnenix.game.session.Positioned;
import calnenix.game.ui.UnitDrawCallback;

/**
 * An element that is animated for an {@link Action}.
 */
public abstract class ActionAnimator implements UnitDrawCallback, Positioned, ChainNode<ActionAnimator> {

    // state
    private boolean finished;
    /**
     * Time left before the animator finishes. Subclasses set or extend it, and advance clamps it
     * to zero.
     */
    protected int remainingMillis;
    private ChainNode<ActionAnimator> listener;
    // context
    public final Action action;
    public final Game context;
    public final CalneNixCanvas canvas;
    public final UiFactory soundManager;
    public final GameAssets resources;
    public final BoardPosition coord;

    public ActionAnimator(final Action action, final Game context) {
        this(action, context, action.fromPosition);
    }

    public ActionAnimator(final Action action, final Game ctx, final BoardPosition coord) {
        this.action = action;
        this.context = ctx;
        this.coord = coord;
        this.canvas = context.canvas;
        this.soundManager = UiFactory.getInstance();
        this.resources = canvas.resources;
        // This check runs after the fields are assigned, so a null position is rejected whichever
        // constructor was used.
        if (this.coord == null) {
            throw new RuntimeException("ActionAnimator can not have a from coordinate that is null for its action");
        }
    }

    @Override
    public ChainNode<ActionAnimator> next() {
        return listener;
    }

    @Override
    public void setNext(ChainNode<ActionAnimator> node) {
        this.listener = node;
    }

    protected boolean isInstant() {
        // Any typed key, fast-forward playback or a disabled action type makes update jump
        // straight to the end.
        return (canvas.keyIsAnyTyped() || context.playback.fastForward || !isActionEnabled());
    }

    protected boolean isCancellable() {
        return true;
    }

    protected final void markFinished() {
        if (!finished) {
            finished = true;
            context.playback.notifyFinished(this);
        }
    }

    protected boolean isActionEnabled() {
        // Without an action, the setting for attack actions decides.
        return action != null ? context.playback.isTypeEnabled(action.type) : context.playback.isTypeEnabled(Action.ActionType.ATTACK);
    }

    /**
     * Called to force the animations to end, even when the update loop has not
     * yet reached their time limit.
     */
    public final void finish() {
        if (!finished) {
            advance(Integer.MAX_VALUE);
        }
        // Reached only if an override of advance did not finish even for the largest possible time
        // step.
        if (!finished) {
            throw new RuntimeException("Unable to finish ActionAnimation");
        }
    }

    /**
     *
     * @param gameMillis time since the last update cycle
     */
    public final void update(final int gameMillis) {
        if (!finished) {
            advance(isInstant() ? Integer.MAX_VALUE : gameMillis);
        }
    }
    
    protected void advance(int gameMillis){
        // Zero or negative steps change nothing. For example, with 350 ms left, a step of 200
        // leaves 150, and the next step of 200 clamps it to 0 and finishes.
        if (!isFinished() && gameMillis > 0) {
            // check timeout
            if (remainingMillis > gameMillis) {
                remainingMillis -= gameMillis;
            } else {
                remainingMillis = 0;
                markFinished();
            }
        }
    }

    public final boolean isFinished() {
        return finished;
    }

    @Override
    public BoardPosition position() {
        return coord;
    }

    @Override
    public String toString() {
        return "coord:" + coord + ", finished:" + finished + ", remainingMillis:" + remainingMillis + ", action:" + action;
    }

    @Override
    public void drawUnit(CanvasGraphics g, Tile m, float alpha, float zoom) {
    }
}
