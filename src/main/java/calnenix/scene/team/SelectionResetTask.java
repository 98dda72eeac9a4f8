/*
 * Unload task that clears the team members list selection by setting its selected index to -1.
 */
package calnenix.scene.team;

class SelectionResetTask implements Runnable {
    final PlayerClickListener owner;

    SelectionResetTask(PlayerClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.scene.members.setSelectedIndex(-1);
    }
}
