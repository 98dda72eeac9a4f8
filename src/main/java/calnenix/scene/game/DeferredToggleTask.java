/*
 * Runnable that later applies a team requirement flag captured at construction, through the team
 * type toggle listener.
 */
package calnenix.scene.game;

class DeferredToggleTask implements Runnable {
    final boolean enabled;
    final TeamTypeToggleListener outer;

    DeferredToggleTask(TeamTypeToggleListener listener, boolean flag) {
        outer = listener;
        enabled = flag;
    }

    @Override
    public void run() {
        outer.applyTeamRequirement(enabled);
    }
}
