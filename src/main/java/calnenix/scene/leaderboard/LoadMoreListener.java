/*
 * Pointer handler that asks its paged list for the next page; loadNextPage itself decides whether
 * a request is made.
 */
package calnenix.scene.leaderboard;

import app.input.PointerEvent;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Sprite2;

class LoadMoreListener implements InputHandler {

	final PagedList pagedList;

	LoadMoreListener(PagedList pagedList) {
		this.pagedList = pagedList;
	}

	@Override
	public void onInput(PointerEvent p, Sprite2 next) {
		pagedList.loadNextPage();
	}
}
