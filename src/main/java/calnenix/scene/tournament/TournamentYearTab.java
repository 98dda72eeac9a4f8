/*
 * One tab page per year that loads that year's tournaments lazily and shows them in a list view.
 * Activating the tab calls loadAndShow, which either sends a TournamentListCommand whose
 * TournamentLoadCallback stores the result in rounds and then calls showList, or builds the view
 * at once from already loaded rounds. The listener is told after each successful load, and the
 * view is built at most once per tab.
 */
package calnenix.scene.tournament;

import app.GameCanvas;
import java.util.ArrayList;
import app.scene.Scene;
import app.scene.SceneManager;
import tbs.scene.widget.TabContainer;
import tbs.scene.viewport.Viewport;
import calnenix.audio.UiFactory;
import calnenix.tournament.request.TournamentListCommand;

public class TournamentYearTab extends Viewport implements TabContainer.TabPage {

	public interface TournamentListListener {
		void onTournamentsLoaded(TournamentYearTab yearTab);
	}

	private final String year;

	private TournamentListScene listView;

	/**
	 * Null until the first successful load; filled by TournamentLoadCallback and then reused.
	 */
	ArrayList<Tournament> rounds;

	final TournamentListListener listener;

	public TournamentYearTab(String year, TournamentListListener listener) {
		this.year = year;
		this.listener = listener;
	}

	/**
	 * Adds a new list view as a child each time it is called, so callers reach it only while
	 * listView is still null.
	 */
	final void showList(Scene scene) {
		listView = new TournamentListScene(scene, rounds);
		addChild(listView);
	}

	private void loadAndShow(Scene scene) {
		// Once a view exists, later activations reuse it without reloading.
		if (listView != null) {
			return;
		}
		if (rounds == null) {
			final TournamentListCommand command = new TournamentListCommand(year);
			command.addListener(new TournamentLoadCallback(this, command, scene));
			command.showOrSend();
		} else {
			showList(scene);
		}
	}

	@Override
	public void onUpdate() {

	}

	/**
	 * Deactivation does nothing; the loaded list and view are kept.
	 */
	@Override
	public void onTabActivated(Scene scene, boolean show) {
		if (show) {
			loadAndShow(scene);
		}
	}

	/**
	 * Only refreshes the existing view's model; the view itself stays attached.
	 */
	public void releaseView() {
		if (listView != null) {
			listView.refreshModel();
		}
	}

	/**
	 * May return null before the list has loaded.
	 */
	public ArrayList<Tournament> getRounds() {
		return rounds;
	}

	@Override
	public void validateLayout() {
		// In landscape two padding edges take the UI factory's top inset; in portrait they are
		// zero.
		final float topPadding = SceneManager.get().isLandscape() ? UiFactory.getInstance().topInset : 0;
		padding.set(0, topPadding, 0, topPadding);
		// Padding is set before the parent layout runs so the new values are used.
		super.validateLayout();
	}

	public String getYear() {
		return year;
	}

	@Override
	public void update(int deltaTime) {
		super.update(deltaTime);
		// Marks the screen modified on every update, so the canvas redraws each frame while the
		// tab is updated.
		GameCanvas.setScreenModified(true);
	}
}
