/*
 * Advances a set of child tweens in step with one group clock and copies each Tweenable child's
 * new value into the Property at the same index in valueSinks. advance scales the incoming time by
 * speed, and AbstractTween then calls applyProgress, which moves every child by the difference
 * between the group progress and that child's own time. The group passes a duration of 0 to its
 * parent class.
 */
package tbs.scene.animation.tween;

import java.util.ArrayList;

import tbs.scene.animation.property.Property;

/**
 * A Tween implementation that arranges tweens into a logical group that
 * advances a set of tweens together and passes their values on.
 */
public final class TweenGroup extends AbstractTween {
    /**
     * Children and valueSinks are matched by index, so each Tweenable child needs a Property at
     * the same position.
     */
    private ArrayList<AbstractTween> children;
    private ArrayList<Property> valueSinks;
    private int carryMillis;
    private boolean enabled;
    /**
     * Group time and progress from the previous applyProgress call, used to spot iteration changes
     * and which children were active.
     */
    private int lastTime;
    private int lastProgress;
    private double speed = 1;
    /**
     * Set before super.advance so that applyProgress, which is called from inside it, knows
     * whether this step is a seek.
     */
    private boolean seeking;

    /**
     * Creates a new group with the given interpolator and start delay.
     */
    public TweenGroup(Interpolator interpolator, int startDelay) {
        super(0, interpolator, startDelay);
        this.children = new ArrayList<>(2);
        this.valueSinks = new ArrayList<>(2);
        this.enabled = true;
    }

    public TweenGroup() {
        this(null, 0);
    }

    @Override
    boolean advance(int deltaTime, boolean seek) {
        if (enabled) {
            if (speed == 0) {
                deltaTime = 0;
            } else if (speed == -1) {
                deltaTime = -deltaTime;
            } else if (speed != 1) {
                // Scales in thousandths and keeps the remainder for the next frame. For example,
                // 16 ms at speed 0.3 gives 4800, so 4 ms with a carry of 800; the next 16 ms gives
                // 5600, so 5 ms with a carry of 600.
                long millis = (long)deltaTime * 1000;
                millis = Math.round(millis * speed) + carryMillis;
                deltaTime = (int)(millis / 1000);
                carryMillis = (int)(millis % 1000);
            }
        } else {
            deltaTime = 0;
        }

        this.seeking = seek;
        return super.advance(deltaTime, seek);
    }

    @Override
    protected void applyProgress(int time) {
        int ot = getIterationAt(lastTime);
        int nt = getIterationAt(getTime());

        // On a seek or an iteration change, every child is forced to the new progress, and each
        // one is told to seek.
        if (seeking || nt != ot) {
            int n = time;
            for (int i = 0; i < children.size(); i++) {
                AbstractTween child = children.get(i);
                int dt = n - child.getTime();
                if (child.advance(dt, true)) {
                    if (child instanceof Tweenable) {
                        valueSinks.get(i).setValue(((Tweenable)child).getValue());
                    }
                }
            }
        } else {
            int n = time;
            for (int i = 0; i < children.size(); i++) {
                AbstractTween child = children.get(i);
                if (child.getStateAt(lastProgress) == STATE_ACTIVE) {
                    int dt = n - child.getTime();
                    if (child.advance(dt, false)) {
                        if (child instanceof Tweenable) {
                            valueSinks.get(i).setValue(((Tweenable)child).getValue());
                        }
                    }
                }
            }
            // A second pass runs after the children that were active at the last progress. If two
            // children write the same Property, the later write wins.
            for (int i = 0; i < children.size(); i++) {
                AbstractTween child = children.get(i);
                if (child.getStateAt(lastProgress) != STATE_ACTIVE) {
                    int dt = n - child.getTime();
                    if (child.advance(dt, false)) {
                        if (child instanceof Tweenable) {
                            valueSinks.get(i).setValue(((Tweenable)child).getValue());
                        }
                    }
                }
            }
        }
        lastProgress = time;
        lastTime = getTime();
    }
}
