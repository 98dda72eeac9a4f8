/*
 * Wraps an action with a trigger list so that running it applies the action to that list's game.
 */
package calnenix.constraint;

class ActionTask implements Runnable {
    final TriggerList triggerList;
    final Action action;

    ActionTask(TriggerList triggerList, Action action) {
        this.triggerList = triggerList;
        this.action = action;
    }

    @Override
    public void run() {
        this.action.apply(this.triggerList.game);
    }
}
