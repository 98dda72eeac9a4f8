/*
 * Paged list of players for a board type that can be switched. Each page comes from the board's
 * request, which carries a retry listener and a result listener. Rows are reused LeaderboardRow
 * sprites whose content onLayoutChanged rebuilds from the bound player, picking rank, name, score,
 * races and stat columns by board type and inner width. A shared placeholder player drives the
 * header row, and the more and retry sentinels render as a loading footer or a button. Drawing the
 * more row starts loading the next page.
 */
package calnenix.scene.leaderboard;

import java.util.ArrayList;
import java.util.List;

import app.CanvasGraphics;
import app.scene.Scene;
import app.scene.sprite.gui.ArrayListSpriteModel;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.StyledSprite;
import app.scene.sprite.gui.WrappedLabel;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.LinearLayout;
import tbs.scene.layout.SizeSource;
import tbs.scene.layout.Spacer;
import tbs.scene.layout.Spring;
import tbs.scene.sprite.DrawableSprite;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import calnenix.game.session.Player;
import calnenix.command.CommandListener;
import calnenix.net.request.LeaderboardRequest;
import calnenix.scene.game.MarkupBuilder;

public class LeaderboardList extends PagedList<Player> {

	LeaderboardType board;
	private Player placeholderPlayer = new Player();
	private final float nameCharWidth;
	private final Scene scene;

	public LeaderboardList(Scene gameScene, LeaderboardType board, ArrayList<Player> items, int totalPageCount) {
		// Two distinct Player instances become the more and retry sentinels, which PagedList tells
		// apart by identity.
		super(new Player(), new Player());
		scene = gameScene;
		this.board = board;
		// Starts at page 0 because the items passed in are that page, so the next load asks for
		// page 1.
		currentPage = 0;
		pageCount = totalPageCount;
		// Width of one character in the races column: the width of image 214 plus the width of an
		// em space.
		nameCharWidth = gameContext.imageCache.get(214).width + gameContext.font.getCharWidth('\u2003');

		setupList(items);
	}

	private void setupList(ArrayList<Player> items) {
		setCellAlignment(Alignment.LEFT);
		setToggleSelection(true);

		list = new ArrayListSpriteModel<>();
		list.list.addAll(items);
		// The more sentinel is appended only when pageCount says further pages follow.
		addMoreItem();
		list.addObserver(new PlayerClickListener(this));

		setModel(list);
	}

	final boolean isSelectable(Player p) {
		// Only real players are selectable: the header placeholder and both sentinels are excluded
		// by identity, so those rows never take focus.
		return p != null && p != placeholderPlayer && p != moreItem && p != retryItem;
	}

	/**
	 * @return true if the board is not on online players
	 */
	private boolean showRankColumn() {
		return board != LeaderboardType.ONLINE_PLAYERS;
	}

	@Override
	protected int getBoardId() {
		return board.getDefaultLimit();
	}

	public LeaderboardType getBoard() {
		return board;
	}

	public Sprite2 getHeaders() {
		final LeaderboardRow headers = new LeaderboardRow();
		// Binding to the placeholder makes onLayoutChanged fill this row with column titles
		// instead of player data; tag -1 is not a list index.
		headers.isRoot = true;
		headers.boundItem = placeholderPlayer;
		headers.tag = -1;
		headers.revalidateLater();
		return headers;
	}

	@Override
	protected int getItemId(Player player) {
		return player.id;
	}

	@Override
	protected void loadPage(final int page, CommandListener cmd) {
		final LeaderboardRequest req = board.createRequest(page);
		// cmd is the caller's completion listener, for example the RetryListener passed by
		// loadNextPage.
		req.addListener(cmd);
		req.addListener(new RequestResultListener(this, req));
		req.execute();

	}

	@Override
	public Sprite2 createCell(Sprite2 cell, int index, Object data) {
		// Cells are reused. Their content is rebuilt from boundItem in onLayoutChanged, not here.
		if (cell == null) {
			cell = new LeaderboardRow();
		}

		return cell;
	}

	public void createEvent(LeaderboardType board) {
		// Switching to another board clears the model and rewinds paging through reset; picking
		// the same board keeps the loaded pages.
		if (this.board != board) {
			this.board = board;
			reset();
		}
	}

	enum Column {
		/**
		 * Base column widths in the row's units; totalWidth counts BORDER twice, one per side:
		 * 40*2 + 150 + 20 + 410 + 5*120 = 1260.
		 */
		BORDER(40), GAP_BETWEEN_RANK_AND_PLAYER(20), RANK(150), NAME(410), SCORE(120), RACES(120), WINS(120), LOSSES(120), DRAWS(120);

		final int size;

		Column(int size) {
			this.size = size;
		}
	}

	class LeaderboardRow extends StyledSprite {

		private WrappedLabel rankLabel;
		private WrappedLabel nameLabel;
		private WrappedLabel scoreLabel;
		private WrappedLabel racesLabel;
		private WrappedLabel winsLabel;
		private WrappedLabel lossesLabel;
		private WrappedLabel drawsLabel;

		/**
		 * onLayoutChanged sets showStats, remainingWidth and racesWidth before refitting columns,
		 * and createEvent reads them, so column widths depend on that order.
		 */
		private boolean showStats;
		private float remainingWidth;
		private float racesWidth;
		private Player player;

		private List<WrappedLabel> labels = new ArrayList<>(8);
		private final int totalWidth = Column.BORDER.size * 2 + Column.RANK.size + Column.GAP_BETWEEN_RANK_AND_PLAYER.size + Column.NAME.size + Column.SCORE.size + Column.RACES.size + Column.WINS.size + Column.LOSSES.size + Column.DRAWS.size;

		private final MarkupBuilder textBuilder = new MarkupBuilder();

		private Sprite2 content;
		private final Sprite2 separator;
		private final DrawableSprite footer;
		private final LabeledButton backButton;
		private Spring leftBorder;
		private Spring rightBorder;
		private Spring beforeRacesSpacer;
		private Spring beforeWinsSpacer;
		private Spacer rankGap;

		public LeaderboardRow() {
			gameContext.initEffects(getSelectionOverlay());
			layoutWeightX = 1;
			policyWidth = SizeSource.FILL_PARENT;
			policyHeight = SizeSource.FIT_CONTENT;
			Alignment align = Alignment.CENTER;
			setLayout(new ColumnLayout(align, align));

			LayoutBase l = new LinearLayout();
			l.setAnchors(Alignment.LEFT, Alignment.CENTER);
			l.padding.set(gameContext.rowPadding, 0, gameContext.rowPadding, 0);

			content = new Sprite2(l);
			content.layoutWeightX = 1;
			content.policyWidth = SizeSource.FILL_PARENT;
			content.policyHeight = SizeSource.FIT_CONTENT;
			// Built once per row and reused across bindings: the separator shown above each row,
			// the loading footer for the more item and the retry button.
			separator = gameContext.createDivider();
			footer = createSeparator();
			backButton = createBackButton(scene);
			setInputHandler(new RowSelectListener(this, LeaderboardList.this));
		}

		/**
		 * Creates the column springs and labels once
		 */
		private void ensureLabels() {
			// rankLabel doubles as the flag that springs and labels exist; only this path fills
			// labels, so the list never holds a label twice.
			if (rankLabel != null) {
				return;
			}
			leftBorder = new Spring(Column.BORDER.size, 0);
			rightBorder = new Spring(Column.BORDER.size, 0);
			beforeRacesSpacer = new Spring();
			beforeWinsSpacer = new Spring();

			rankGap = new Spacer(Column.GAP_BETWEEN_RANK_AND_PLAYER.size, 0);
			rankLabel = makeLabel(Column.RANK, Alignment.CENTER, 0);
			nameLabel = makeLabel(Column.NAME, Alignment.LEFT, 1);
			scoreLabel = makeLabel(Column.SCORE, Alignment.RIGHT, 0);
			racesLabel = makeLabel(Column.RACES, Alignment.CENTER, 0);
			winsLabel = makeLabel(Column.WINS, Alignment.RIGHT, 1);
			lossesLabel = makeLabel(Column.LOSSES, Alignment.RIGHT, 1);
			drawsLabel = makeLabel(Column.DRAWS, Alignment.RIGHT, 1);
		}

		private WrappedLabel makeLabel(Column userTag, Alignment align, float weightX) {
			WrappedLabel l = gameContext.createLabel("");
			l.layoutWeightX = weightX;
			l.setTextAlignment(align);
			l.setUserTag(userTag);
			fitColumn(l);
			labels.add(l);
			return l;
		}

		private void fitColumn(WrappedLabel l) {
			// Width comes from createEvent; when it changes, auto width is turned off so the label
			// keeps exactly the column size.
			float w = createEvent((Column) l.getUserTag());
			if (l.width.getValue() != w) {
				l.width.setValue(w);
				l.autoWidth = false;
			}
		}

		private void updateTexts() {
			// The placeholder row shows column titles looked up by text id; real players get
			// markup from the shared textBuilder, which is reset before each use.
			final boolean isPlaceholder = player == LeaderboardList.this.placeholderPlayer;

			String mainText = "";
			String rankText = "";

			if (isPlaceholder) {
				rankText = "#";
			} else {
				if (player.rank <= 0) {
					rankText = "-";
				} else {
					MarkupBuilder b = textBuilder;
					b.reset();
					b.appendRank(board == LeaderboardType.CHAMPIONSHIP, board.isTeam(), player.rank);
					rankText = b.toString();
				}
			}

			if (isPlaceholder) {
				mainText = LeaderboardList.this.getText(134);
			} else if (board == LeaderboardType.ONLINE_PLAYERS) {
				MarkupBuilder b = textBuilder;
				b.reset();
				b.appendBoolMark(true);
				b.appendName(player);
				b.appendDetails(player);
				mainText = b.toString();
			} else {
				MarkupBuilder b = textBuilder;
				b.reset();
				b.appendName(player);
				b.appendDetails(player);
				mainText = b.toString();
			}

			String scoreText = "";
			if (isPlaceholder) {
				scoreText = LeaderboardList.this.getText(274);
			} else {
				scoreText = "" + player.score;
			}

			String racesText = "";
			if (!isPlaceholder) {
				textBuilder.reset();

				// Eliminated players show one status symbol per race entry; other players show
				// only their current state.
				if (player.eliminated) {
					for (int i = 0; i < player.races.length; i++) {
						textBuilder.appendStatusSymbol(player.races[i]);
					}
				} else {
					textBuilder.appendStatusSymbol(player.state);
				}
				racesText = textBuilder.toString();
			}

			rankLabel.setText(rankText);
			nameLabel.setText(mainText);
			scoreLabel.setText(scoreText);
			racesLabel.setText(racesText);
			if (showStats) {
				final boolean friendBoard = board.isMyFriends();
				// On the championship board the draws header uses a different text id.
				final int winText = board == LeaderboardType.CHAMPIONSHIP ? 738 : 277;
				// Friends boards show period counts, other boards show lifetime totals.
				String wins = isPlaceholder ? LeaderboardList.this.getText(276) : "" + (friendBoard ? player.periodWon : player.totalWon());
				String losses = isPlaceholder ? LeaderboardList.this.getText(278) : "" + (friendBoard ? player.periodLost : player.totalLost());
				String draws = isPlaceholder ? LeaderboardList.this.getText(winText) : "" + (friendBoard ? player.periodDrawn : player.totalDrawn());

				winsLabel.setText(wins);
				lossesLabel.setText(losses);
				drawsLabel.setText(draws);
			}
		}

		private void refreshColumnWidths() {
			final int count = labels.size();
			for (int i = 0; i < count; i++) {
				WrappedLabel l = labels.get(i);
				fitColumn(l);
			}
		}

		@Override
		public void onLayoutChanged() {
			player = (Player) boundItem;

			setFocusable(isSelectable(player));
			policyHeight = SizeSource.FIT_CONTENT;
			if (player == placeholderPlayer || isSelectable(player)) {
				ensureLabels();

				final float availableWidth = getInnerWidth();
				final int racesCharCount = board.getTeamSize();

				// Space left after the fixed columns; a board without a rank column also gets back
				// the rank and gap widths. Example: inner width 1400 on a ranked board gives 1400
				// - 1260 = 140, so showStats is true.
				remainingWidth = availableWidth - (totalWidth - (showRankColumn() ? 0 : Column.RANK.size + Column.GAP_BETWEEN_RANK_AND_PLAYER.size));
				showStats = remainingWidth >= 0;
				// Extra width the races column needs beyond its base 120 to fit teamSize
				// characters; for example nameCharWidth 50 and team size 4 give max(0, 200 - 120)
				// = 80.
				racesWidth = Math.max(0, nameCharWidth * racesCharCount - Column.RACES.size);
				// Losses, then draws, stay visible only while remainingWidth covers racesWidth,
				// and each hidden column gives its 120 back before the next check; with 140 left
				// and racesWidth 80 both stay.
				lossesLabel.visible.set(racesWidth <= remainingWidth);
				remainingWidth += lossesLabel.visible.get() ? 0 : Column.LOSSES.size;
				drawsLabel.visible.set(racesWidth <= remainingWidth);
				remainingWidth += drawsLabel.visible.get() ? 0 : Column.DRAWS.size;

				// Widths are refit only after the values above are set, because createEvent reads
				// them.
				refreshColumnWidths();
				updateTexts();

				// Children are removed and re-added in column order on every layout; the
				// championship board leaves out the races column.
				content.removeAll();

				content.addChild(leftBorder);
				if (showRankColumn()) {
					content.addChild(rankLabel);
					content.addChild(rankGap);
				}
				content.addChild(nameLabel);
				content.addChild(scoreLabel);
				if (board != LeaderboardType.CHAMPIONSHIP) {
					content.addChild(beforeRacesSpacer);
					content.addChild(racesLabel);
				}
				if (showStats) {
					content.addChild(beforeWinsSpacer);
					content.addChild(winsLabel);
					if (lossesLabel.visible.get()) {
						content.addChild(lossesLabel);
					}
					if (drawsLabel.visible.get()) {
						content.addChild(drawsLabel);
					}
				}

				content.addChild(rightBorder);

				removeAll();

				addChild(separator);

				addChild(content);
			} else if (player == moreItem) {
				removeAll();

				addChild(separator);

				addChild(footer);
			} else if (player == retryItem) {
				removeAll();

				addChild(separator);

				addChild(backButton);
			}
		}

		private float createEvent(Column c) {
			float min = c.size;
			// Championship folds the races width into the name column: 410 + 120 = 530.
			if (board == LeaderboardType.CHAMPIONSHIP) {
				if (c == Column.NAME) {
					min = Column.NAME.size + Column.RACES.size;
				}
			} else if (board.isTeam()) {
				final int teamSize = board.getTeamSize();
				if (c == Column.RACES) {
					// On team boards the races column is sized to hold teamSize characters.
					min = nameCharWidth * teamSize;
				}
				// Without stats, team boards shrink rank by 20 and the name column by racesWidth -
				// 20.
				if (!showStats) {
					if (c == Column.RANK) {
						min -= 20;
					}
					if (c == Column.NAME) {
						min -= racesWidth - 20;
					}
				}
			}

			if (showStats && c == Column.NAME) {
				// With stats, half of what remains after racesWidth widens the name column; for
				// example (140 - 80) / 2 = 30 turns 410 into 440.
				min += Math.max(0, (remainingWidth - racesWidth) / 2f);
			}

			return min;
		}

		@Override
		protected void drawContent(CanvasGraphics g, float tx, float ty) {
			super.drawContent(g, tx, ty);
			// drawing the more item requests the next page
			if (player == moreItem) {
				// loadNextPage ignores calls on the last page, while a request for the board is
				// active, or while the scene is hidden, so repeated draws don't stack loads.
				loadNextPage();
			}
		}
	}
}
