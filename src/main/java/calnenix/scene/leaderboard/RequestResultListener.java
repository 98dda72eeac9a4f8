package calnenix.scene.leaderboard;

import calnenix.command.CommandListener;
import calnenix.net.request.LeaderboardRequest;

/**
 * A page is applied only if it loaded successfully and the list still shows the board it was
 * requested for, so a late reply cannot overwrite a newer board. On failure the current page is
 * kept.
 */
class RequestResultListener implements CommandListener {

    final LeaderboardList list;
    final LeaderboardRequest request;

    RequestResultListener(LeaderboardList list, LeaderboardRequest request) {
        this.list = list;
        this.request = request;
    }

    @Override
    public void onComplete(boolean success) {
        // check if still in same board as when initial request was issued
        if (success && list.board == request.board) {
            // still in same board, change data
            list.setPage(request.page, request.totalCount, request.players);
        }
    }
}
