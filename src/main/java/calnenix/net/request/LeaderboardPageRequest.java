/*
 * Requests one leaderboard page with command id 0x11, defaulting to page 0, and picks the retry
 * text from the kind of board.
 */
package calnenix.net.request;

import calnenix.scene.leaderboard.LeaderboardType;

public class LeaderboardPageRequest extends LeaderboardRequest {
	public LeaderboardPageRequest(LeaderboardType board) {
		this(board, 0);
	}

	public LeaderboardPageRequest(LeaderboardType board, int page) {
		super((byte) 0x11, board, page);
		retryTextId = board.isFriendsBoard() ? 319 //
				: board == LeaderboardType.ONLINE_PLAYERS ? 316 : 315;
	}
}
