package calnenix.constraint;

import calnenix.ai.bot.Mission;

public abstract class DeferredAction extends Action {
    public DeferredAction() {
        super();
        // Every deferred action is marked ordered at construction.
        markOrdered();
    }

    /**
     * Apply the desired change. Completion callback to notify the task has finished.
     */
    public abstract void execute(Runnable callback, Mission state);
}
