/*
 * Base for lists that fetch items page by page, keeping a sentinel at the end of the model: a more
 * item while pages remain, or a retry item after a failed load. Subclasses supply the page
 * request, the item id used to drop duplicates, and the id checked for an active command. setPage
 * merges each received page and decides again whether the more item belongs; reset rewinds paging.
 */
package calnenix.scene.leaderboard;

import java.util.ArrayList;

import app.collections.IntMap;
import app.scene.Scene;
import app.scene.SceneManager;
import app.scene.sprite.gui.ArrayListSpriteModel;
import app.scene.sprite.gui.LabeledButton;
import tbs.scene.sprite.DrawableSprite;
import calnenix.command.CommandListener;
import calnenix.command.ServerCommand;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.player.PlayerListBase;

public abstract class PagedList<T> extends PlayerListBase {

	public ArrayListSpriteModel<T> list;
	protected int currentPage;
	protected int pageCount;
	protected final T moreItem;
	protected final T retryItem;

	public PagedList(T moreItem, T retryItem) {
		// reset runs before list exists, so here it only sets currentPage -1 and pageCount
		// Integer.MAX_VALUE, which keeps isLastPage false until a first page arrives.
		reset();
		if (moreItem == retryItem) {
			throw new NullPointerException("Must use different instances");
		}
		this.moreItem = moreItem;
		this.retryItem = retryItem;
	}

	/**
	 * Used to append the new player items
	 */
	private void mergeItems(ArrayList<T> items) {
		// Items already in the model are keyed by getItemId, and incoming items whose id is
		// present are skipped, so an overlapping page adds only new ids.
		IntMap visited = new IntMap(list.list.size() * 2);
		for (int i = 0; i < list.list.size(); i++) {
			T p = list.list.get(i);
			visited.put(getItemId(p), p);
		}

		for (int i = 0; i < items.size(); i++) {
			T p = items.get(i);
			if (!visited.containsKey(getItemId(p))) {
				list.list.add(p);
			}
		}
	}

	private boolean isLastPage() {
		// Example: currentPage 2 with pageCount 3 is the last page, since 2 + 1 >= 3.
		return currentPage + 1 >= pageCount;
	}

	/**
	 * on error, the table scene shows retry button instead of show more
	 */
	final void swapMoreForRetry() {
		if (list != null) {
			list.list.remove(moreItem);
			list.list.add(retryItem);
			refreshModel();
		}
	}

	protected void addMoreItem() {
		if (!isLastPage()) {
			list.list.add(moreItem);
		}
	}

	protected DrawableSprite createSeparator() {
		DrawableSprite m = gameContext.createLoadingIndicator();
		m.padding.set(gameContext.lineHeight, 0, gameContext.lineHeight, 0);
		m.needsRedraw = false;
		m.height.add(m.padding.getVertical());
		return m;
	}

	protected void loadNextPage() {
		if (isLastPage()) {
			return;
		}

		final int boardId = getBoardId();
		// Skips the request while a command for getBoardId is active or the scene is hidden, so
		// repeated calls don't stack requests.
		if (!ServerCommand.hasActive(boardId) && getScene().isVisible()) {
			loadPage(currentPage + 1, new RetryListener(this));
		}
	}

	protected LabeledButton createBackButton(Scene scene) {
		LabeledButton b = gameContext.createButton(scene, getText(264), new LoadMoreListener(this));
		b.padding.set(gameContext.lineHeight, 0, gameContext.lineHeight, 0);
		b.height.add(b.padding.getVertical());
		return b;
	}

	protected void reset() {
		currentPage = -1;
		pageCount = Integer.MAX_VALUE;
		if (list != null) {
			list.list.clear();
			addMoreItem();
			refreshModel();
		}
	}

	/**
	 * Sets the current page items
	 */
	public void setPage(int number, int total, ArrayList<T> items) {
		currentPage = number;
		pageCount = total;
		list.list.remove(moreItem);
		list.list.remove(retryItem);

		if (items.size() == 0 && total == 0) {
			Scene info = DialogScene.createInfoDialogById(775);
			SceneManager.pushScene(info);
		} else {
			mergeItems(items);

			if (!isLastPage()) {
				list.list.add(moreItem);
			}
		}

		refreshModel();
	}

	protected abstract int getBoardId();

	protected abstract void loadPage(int page, CommandListener listener);

	protected abstract int getItemId(T item);
}
