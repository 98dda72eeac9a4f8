/*
 * Completion listener for a page load: on failure it swaps the list's more item for the retry
 * item; success is ignored.
 */
package calnenix.scene.leaderboard;

import calnenix.command.CommandListener;

class RetryListener implements CommandListener {

	final PagedList pagedList;

	RetryListener(PagedList pagedList) {
		this.pagedList = pagedList;
	}

	@Override
	public void onComplete(boolean success) {
		if (!success) {
			pagedList.swapMoreForRetry();
		}
	}
}
