/*
 * Full-screen list of a tournament's registrants. runRegistrantAction attaches a confirm listener
 * to a participants command and lets the command show or send itself. Once loaded, the scene sorts
 * the given players by name, builds one markup-labelled row per player, and shows average score
 * and average rating above the list. Up to 100 rows are shown flat; a longer list goes into an
 * expandable section.
 */
package calnenix.scene.tournament;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.ButtonSprite;
import tbs.scene.widget.Alignment;
import calnenix.tournament.request.ParticipantsCommand;
import calnenix.game.session.Player;
import calnenix.scene.BackgroundFullscreenScene;
import calnenix.scene.menu.ExpandableItem;
import calnenix.scene.menu.ListScene;
import calnenix.scene.menu.MenuItem;
import calnenix.scene.menu.MenuList;
import calnenix.scene.menu.PlayerItem;

public class TournamentRegistrantsScene extends BackgroundFullscreenScene {

	private ListScene layout;
	private Tournament tournament;
	private ArrayList<Player> registrants;

	TournamentRegistrantsScene(Tournament tournament, ArrayList<Player> registrants) {
		this.tournament = tournament;
		this.registrants = registrants;
	}

	private void buildLayout() {
		contentPanel.setTitle("Participants");
		contentPanel.addChild(this.viewport);
		this.layout = new ListScene();
		this.layout.setPolicies(SizeSource.PARENT_WIDTH, SizeSource.PARENT_HEIGHT);
		this.viewport.addChild(this.layout);

		this.addLayerAt(0, this.contentPanel);

		ButtonSprite notify = createDefaultButton();
		notify.setActionListener(new RegistrantsCloseAction(this));
		addLayerAt(2, notify);

		refreshRegistrants();
	}

	public static void runRegistrantAction(Tournament tournament, ParticipantsCommand command) {
		command.addListener(new RegistrantsConfirmListener(tournament, command));
		command.showOrSend();
	}

	/**
	 * Adds an expandable section holding the items; it starts expanded unless it has more than maxItems.
	 */
	public static void addListSection(String title, List<MenuItem> items, int maxItems, ListScene scene) {
		MenuList list = scene.getList();
		ExpandableItem item = new ExpandableItem(items, scene);
		item.setLabels(Alignment.LEFT, "", title);
		item.listener = new ResetSelectionAction(scene);
		list.addItem(item);
		// A negative maxItems also means the section always starts expanded.
		if (maxItems < 0 || items.size() <= maxItems) {
			item.setExpanded(true);
		}
	}

	/**
	 * Collects registrant info and feeds the layout.
	 */
	public void refreshRegistrants() {
		final ListScene pane = layout;
		pane.removeAll();
		final ArrayList<Player> regs = registrants;
		// The sort happens in place, so the caller's list is reordered too.
		Collections.sort(regs, Player.NAME_COMPARATOR);

		List<MenuItem> items = new ArrayList<MenuItem>();
		String label;
		String detail;
		long totalScore = 0;
		long bestScore = 0;
		int count = 0;

		for (Player player : regs) {
			// count goes up before the null check, so a null entry still uses up a number and
			// counts toward the divisor of both averages.
			count++;
			if (player != null) {
				totalScore += player.score;

				// bestScore sums the players' ratings, not their scores, and feeds the second
				// average.
				bestScore += player.rating;

				// The shared helper builds the label unspaced and the detail spaced; spaced is set
				// before each reset and stays true after the loop.
				layoutHelper.spaced = false;
				layoutHelper.reset();
				layoutHelper.appendDashedMark();
				layoutHelper.appendFriendMark(player, true, false, true);
				layoutHelper.appendString(count + ". ");
				layoutHelper.appendBoolMark(player.online);
				layoutHelper.appendPlayerFlag(player);

				label = layoutHelper.toString();

				layoutHelper.spaced = true;
				layoutHelper.reset();
				layoutHelper.appendPlayerTag(player);

				detail = layoutHelper.toString();

				items.add(new PlayerItem(label, detail, player, tournament));
			}
		}

		if (count > 0) {
			// The long sums are divided as integers, so the result truncates: scores 10 and 15
			// give an average of 12.
			pane.addChild(platform.createLabel("Avg.Score: " + totalScore / count));
			pane.addChild(platform.createLabel("Avg.Highest Score: " + bestScore / count));
		}
		// With Integer.MAX_VALUE as the limit, a list of more than 100 rows always starts
		// expanded.
		addRegistrantList("Registrants", items, Integer.MAX_VALUE, pane);
	}

	@Override
	public void load() {
		super.load();
		this.buildLayout();
	}

	public static void addRegistrantList(String title, List<MenuItem> players, int maxItems, ListScene pane) {
		MenuList list = pane.getList();
		// Up to 100 rows are added flat under a plain title item; above that they are wrapped in
		// an expandable section.
		if (players.size() <= 100) {
			list.addItem(new MenuItem(title));
			list.list.addAll(players);
		} else {
			addListSection(title, players, maxItems, pane);
		}
	}
}
