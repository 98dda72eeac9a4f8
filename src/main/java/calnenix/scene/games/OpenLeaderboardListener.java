/*
 * Click handler that opens the online players leaderboard. It logs the event on the owning scene,
 * builds a page request, and attaches a LeaderboardConfirmListener that pushes the leaderboard
 * scene once the request succeeds.
 */
package calnenix.scene.games;

import app.input.PointerEvent;
import app.scene.Scene;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;
import calnenix.net.request.LeaderboardPageRequest;
import calnenix.scene.leaderboard.LeaderboardType;

class OpenLeaderboardListener implements InputHandler {
    final ProfileBarScene scene;
    final Scene owner;

    OpenLeaderboardListener(ProfileBarScene scene, Scene owner) {
        this.scene = scene;
        this.owner = owner;
    }

    @Override
    public void onInput(PointerEvent event, Sprite2 eventSrc) {
        // The event is logged on the owner scene, not on the profile bar scene.
        owner.logEvent("LEADERBOARDS");
        final LeaderboardPageRequest request =
                new LeaderboardPageRequest(LeaderboardType.ONLINE_PLAYERS);
        final LeaderboardConfirmListener listener =
                new LeaderboardConfirmListener(this, request);
        // The listener is attached before showOrSend, so the completion callback is already
        // registered when the request finishes.
        request.addListener(listener);
        request.showOrSend();
    }
}
