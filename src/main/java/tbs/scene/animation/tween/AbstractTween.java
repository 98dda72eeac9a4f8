package tbs.scene.animation.tween;

/**
 * A class for calculating the current state of an animation. Each Tween has
 * a given duration and the relation between the current time and the duration
 * can be used to calculate the animation state.<p>
 * <p>
 * The tween alone is not used to hold the animation state as you also need
 * to apply  the calculation results to something. See {@link Tweenable} for more
 * details.
 */
public abstract class AbstractTween {
    /**
     * States returned by getStateAt; the repeat gap after each cycle counts as STATE_FINISHED.
     */
    final static public int STATE_DELAY = 0;
    final static public int STATE_ACTIVE = 1;
    final static public int STATE_FINISHED = 2;

    int duration;
    int currentTime;
    int repeatDelay;
    int repeatCount;
    int startDelay;
    public boolean reversing;
    Interpolator interpolator;

    /**
     * Creates a new Tween with the given duration and interpolator. The duration
     * should be given in milliseconds. The animation runs once without a
     * repeat delay.
     *
     * @param duration     The duration of the Tween in milliseconds.
     * @param interpolator The interplator the Tween should use. May be null.
     * @param startDelay   The delay in milliseconds before the Tween starts.
     */
    public AbstractTween(int duration, Interpolator interpolator, int startDelay) {
        this.duration = duration;
        this.interpolator = interpolator;
        this.startDelay = startDelay;
        setRepeat(1, 0);
    }

    /**
     * Removes the startDelay and adjusted for the repeatDelay.
     */
    private int toCycleTime(int time) {
        // Before the start, or when running once, only the start delay is removed and no wrapping
        // happens, so times past the end stay at or above duration and read as finished.
        if (time - startDelay <= 0 || repeatCount == 1) {
            return time - startDelay;
        }
        if (repeatCount == -1) {
            // Wraps by one cycle length. With duration 100, repeatDelay 50 and startDelay 20, time
            // 270 gives 250 % 150 = 100, which equals duration, so it falls in the repeat gap.
            return (time - startDelay) % (duration + repeatDelay);
        }
        if (time - startDelay >= getTotalDuration() - startDelay) {
            return (time - startDelay) - (getTotalDuration() - startDelay) + duration;
        }
        return (time - startDelay) % (duration + repeatDelay);
    }

    /**
     * Returns the global time at which the given iteration starts.
     */
    private int getCycleStart(int iteration) {
        // Iteration -1 (still in the start delay) maps to time 0. Otherwise, with startDelay 20,
        // duration 100 and repeatDelay 50, iteration 2 starts at 20 + 2 * 150 = 320.
        if (iteration < 0) {
            return 0;
        }
        return startDelay + (iteration * (duration + repeatDelay));
    }

    protected void onReverse() {

    }

    private int getLocalTime() {
        return toCycleTime(currentTime);
    }

    private boolean setTime(int time) {
        int oldState;
        // A time of zero or below always counts as the delay, so the first step into the active or
        // finished state is seen as a change.
        if (currentTime <= 0) {
            oldState = STATE_DELAY;
        } else {
            oldState = getState();
        }

        currentTime = time;
        int state = getState();

        // A null interpolator means linear progress.
        if (state == STATE_ACTIVE) {
            int localTime = getLocalTime();
            int actualTime = interpolator != null ? interpolator.interpolate(localTime, duration) : localTime;
            applyProgress(actualTime);
            return true;
        }
        // When leaving the active state for the finished state or for a repeat gap, progress is
        // snapped to duration so the end value lands exactly once.
        if ((state == STATE_FINISHED && oldState != STATE_FINISHED) ||
                (state == STATE_DELAY && oldState == STATE_ACTIVE)) {
            applyProgress(duration);
            return true;
        }
        return false;
    }

    final int getState() {
        return getStateAt(currentTime);
    }

    /**
     * Makes this Tween repeat indefinitely and reverse its direction on every
     * other iteration.
     */
    public final void setInfinite() {
        setRepeat(-1, 0);
        reversing = true;
    }

    /**
     * Sets the repeat count and delay for this Tween. A repeat count of -1 means
     * infinite repeats.
     *
     * @param count The repeat count for this Tween.
     * @param delay The delay in milliseconds between each repetition.
     */
    public final void setRepeat(int count, int delay) {
        // Zero duration with no delay would give a cycle length of 0, which toCycleTime uses as a
        // modulo divisor, so the tween is forced to run once and repeatDelay is left unchanged.
        if (duration == 0 && count != 1 && delay == 0) {
            repeatCount = 1;
        } else {
            repeatCount = count;
            repeatDelay = delay;
        }
    }

    /**
     * Fast forwards this Tween to its last iteration and then completes it.
     */
    public final void fastForward() {
        // An endless tween has no total duration, so the count becomes the smallest number of cycles,
        // at least one, whose total duration reaches the current time. For example, time 320 with
        // startDelay 20, repeatDelay 50 and a 150 ms cycle gives 3.
        if (repeatCount == -1) {
            int cycleTime = currentTime - startDelay;
            repeatCount = cycleTime >= 0 ? Math.max(1, (cycleTime + repeatDelay + duration + repeatDelay - 1) / (duration + repeatDelay)) : 1;
        }
        setTime(getTotalDuration());
    }

    /**
     * Returns the single iteration duration in milliseconds.
     */
    public final int getDuration() {
        return duration;
    }

    /**
     * Returns the current time, in milliseconds. The current time is in the global time offset (time since the tween was created).
     */
    public final int getTime() {
        return currentTime;
    }

    /**
     * Returns the total duration including the start delay and all repetitions. If the repeat count is indefinite the method will
     * return -1. The last delay after the last repeat is not included.
     */
    public final int getTotalDuration() {
        if (repeatCount == -1) {
            return -1;
        }

        // With startDelay 20, duration 100, count 3 and repeatDelay 50 this is 20 + 300 + 100 =
        // 420.
        return startDelay + (duration * repeatCount) + (repeatDelay * (repeatCount - 1));
    }

    /**
     * Returns true if the animation is supposed to be finished. Only the start delay
     * and repeat count will be considered when calculating this value.
     */
    public final boolean isFinished() {
        if (repeatCount == -1) {
            return false;
        }

        return currentTime >= getTotalDuration() ? true : false;
    }

    protected abstract void applyProgress(int time);

    boolean advance(int deltaTime, boolean seek) {
        int currentTime = this.currentTime;
        int nextTime = currentTime + deltaTime;

        int st = getIterationAt(currentTime);
        int ft = getIterationAt(nextTime);

        // Only a forward step that crosses cycle boundaries walks them, so each cycle end is
        // applied in turn.
        if (st != ft && deltaTime > 0) {
            boolean reverse = false;

            // Direction flips once per boundary, so onReverse runs only when an odd number of
            // boundaries is crossed.
            if (reversing) {
                int dt = Math.abs(st - ft);
                reverse = dt % 2 == 1;
            }

            if (reverse) {
                onReverse();
            }

            while (st < ft) {
                int n = st + 1;
                if (!setTime(getCycleStart(n))) {
                    applyProgress(duration);
                }
                st = n;
            }

            if (this.currentTime != nextTime) {
                setTime(nextTime);
            }

            return true;
        } else if (seek) {
            if (!setTime(nextTime)) {
                applyProgress(duration);
            }
            return true;
        }

        return setTime(nextTime);
    }

    final int getIterationAt(int time) {
        if (time - startDelay < 0) {
            return -1;
        }

        // Guards the division below when the cycle length is not positive.
        if (duration + repeatDelay <= 0) {
            return 0;
        }

        int iteration = (time - startDelay) / (duration + repeatDelay);

        // A finite tween is clamped to its last iteration, so times past the end report
        // repeatCount - 1.
        return repeatCount == -1 ? iteration : Math.min(repeatCount - 1, iteration);
    }

    final int getStateAt(int time) {
        int localTime = toCycleTime(time);
        if (localTime < 0) {
            return STATE_DELAY;
        }

        if (localTime < duration) {
            return STATE_ACTIVE;
        }

        return STATE_FINISHED;
    }

    /**
     * Updates the state of this Tween by the delta time passed in. If the last update
     * cycle caused the Tween to go from inactive to active state or from active to finished
     * state return true, otherwise return false.
     *
     * @param deltaTime The delta time since the last update.
     * @return A boolean indicating whether the Tween changed state during this update cycle.
     */
    public boolean update(int deltaTime) {
        return advance(deltaTime, false);
    }
}
