/*
 * Refresh hook whose only work is to run the owning scene's refreshSlots on every refresh.
 */
package calnenix.scene.game;

import app.scene.sprite.gui.Refreshable;

class FriendTeamChangeListener implements Refreshable {
    final CreateCustomOnlineGameScene this$0;

    FriendTeamChangeListener(CreateCustomOnlineGameScene this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void refresh() {
        this$0.refreshSlots();
    }
}
