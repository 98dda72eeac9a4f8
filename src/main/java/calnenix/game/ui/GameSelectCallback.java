/*
 * On a successful link request, stores the requested group and sub ids in GameQueue so that a
 * repeated open with them steps instead of refetching. It then steps forward one game.
 */
package calnenix.game.ui;

import calnenix.command.CommandListener;

final class GameSelectCallback implements CommandListener {

    final int groupId;
    final int subId;

    GameSelectCallback(int groupId, int subId) {
        this.groupId = groupId;
        this.subId = subId;
    }

    @Override
    public void onComplete(boolean completed) {
        if (completed) {
            GameQueue.selectedGroupId = this.groupId;
            GameQueue.selectedSubId = this.subId;
            GameQueue.stepGame(1);
        }
    }
}
