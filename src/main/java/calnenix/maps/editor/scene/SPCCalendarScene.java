/*
 * Shows a calendar of 15 days, starting three days before today in UTC, with one row per day. Each
 * row shows the map listed for that date in mapsByDate, keyed by its yyyy-MM-dd label. load builds
 * the layout, which fills the calendar panel. Each row has a search button and, when a map was
 * passed in and the player's rights cover that day, a schedule button. The static helpers attach a
 * listener to a HistoryRequest before calling showOrSend.
 */
package calnenix.maps.editor.scene;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import app.collections.DateUtil;
import app.scene.SceneManager;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.LinearLayout;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.ButtonSprite;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.WrappedLabel;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import calnenix.game.session.PlayerInfo;
import calnenix.city.view.GameMap;
import calnenix.city.view.MapInfo;
import calnenix.map.MapFavorite;
import calnenix.map.MapFilter;
import calnenix.maps.editor.sprite.SelectionListener;
import calnenix.net.map.HistoryRequest;
import calnenix.scene.BackgroundFullscreenScene;
import calnenix.scene.game.MarkupBuilder;

public class SPCCalendarScene extends BackgroundFullscreenScene {
	
	/**
	 * Keys must match the yyyy-MM-dd labels buildDayRow formats in the calendar's UTC zone; a key
	 * in any other form is never found.
	 */
	private HashMap<String, MapFavorite> mapsByDate;

	private MapFilter searchFilter;

	private Sprite2 calendarPanel;

	final MapBrowserScene mapBrowser = new MapBrowserScene();

	/**
	 * This is null when the one-argument constructor is used, and in that case no row gets a
	 * schedule button.
	 */
	GameMap selectedMap;
	
	public SPCCalendarScene(HashMap<String, MapFavorite> userRecentsMap) {
		this(userRecentsMap, null);
	}
	
	public SPCCalendarScene(HashMap<String, MapFavorite> recentsMap, GameMap map) {
		mapsByDate = recentsMap;

		searchFilter = new MapFilter();
		searchFilter.type = GameMap.MapType.SCENARIO;
		searchFilter.minimumAuthorRank = 1;
		
		selectedMap = map;
	}

	private void buildLayout() {
		contentPanel.setTitle("Challenge Calendar");

		contentPanel.addChild(viewport);

        calendarPanel = new Sprite2(new ColumnLayout(uiFactory.rowHeight));
        calendarPanel.setSizePolicy(SizeSource.WRAP, SizeSource.EXPAND);
		viewport.addChild(calendarPanel);
		
		addLayerAt(0, this.contentPanel);

		ButtonSprite closeButton = createDefaultButton();
        closeButton.setActionListener(new CalendarCloseListener(this));
        addLayer(closeButton);

        populateCalendar();
    }

    /**
     * The panel is cleared first, so a repeated call rebuilds the rows instead of appending to
     * them. The header row is added only once, before the first day.
     */
    private void populateCalendar(){
		calendarPanel.removeAll();

		// A UTC calendar means rows and date keys follow UTC days, not the device's local day.
		Calendar calendar = DateUtil.getUtcCalendar();
		calendar.setTime(new Date());
		//Start from -3 days!
		calendar.add(Calendar.DAY_OF_MONTH, (-3));
		//DATES
		for (int i = 0; i < (15); i++) {
			if (i==0) {
				final LayoutBase modeLayout = new LinearLayout(uiFactory.spaceWidth);
				modeLayout.setAnchors(Alignment.START, Alignment.START);
				Sprite2 headerPanel = new Sprite2(modeLayout);

				headerPanel.setSizePolicy(SizeSource.WRAP, SizeSource.EXPAND);
				headerPanel.setPaddingAll(0, uiFactory.spaceWidth, uiFactory.lineHeight, uiFactory.spaceWidth);

				headerPanel.addChild(uiFactory.createHeader("FeatureDate\nFeaturedBy"));
				headerPanel.addChild(uiFactory.createLabel("Map name"));

				calendarPanel.addChild(headerPanel);
				calendarPanel.addChild(uiFactory.createSpacer());
			}
			// The offset runs from -3 to 11. For example, i=0 gives offset -3 (three days ago) and
			// i=3 gives offset 0 (today). This matches the calendar, which advances one day after
			// each row.
			Sprite2 row = buildDayRow(i-3, calendar);
			calendarPanel.addChild(row);
			calendarPanel.addChild(uiFactory.createSpacer());
			
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	@Override
	public void load() {
		super.load();
		this.buildLayout();
	}

	/**
	 * The listener is registered before showOrSend, so it is already in place for whatever result
	 * that call produces.
	 */
	public static void openBrowserForMap(HistoryRequest request, GameMap map) {
		request.addListener(new SPCCalendarOpener(request, map));
		request.showOrSend();
	}

	public static void openBrowser(HistoryRequest request) {
		request.addListener(new CalendarLaunchListener(request));
		request.showOrSend();
	}
	
	void openMap(MapBrowserScene browser, GameMap map, SelectionListener callback) {
	    browser.applyMapInfo(map);
	    browser.selectMap(map);
	    browser.setSelectCallback(new MapSelectionListener(this, browser, callback));
	    SceneManager.pushScene(browser);
	}
	
	/**
	 * The formatter uses the calendar's time zone, so the label and the mapsByDate key name the
	 * same UTC day as the row.
	 */
	private Sprite2 buildDayRow(int offset, Calendar calendar) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		dateFormat.setTimeZone(calendar.getTimeZone());
		String dateLabel = dateFormat.format(calendar.getTime());
		final boolean todaysDay = offset == 0;
		Sprite2 row = new Sprite2(new LinearLayout(uiFactory.spaceWidth));
		row.setSizePolicy(SizeSource.WRAP, SizeSource.EXPAND);
		row.setPaddingAll(0, uiFactory.spaceWidth, uiFactory.lineHeight, uiFactory.spaceWidth);

		Sprite2 dateLabelPanel = new Sprite2(new ColumnLayout(uiFactory.rowHeight));
		dateLabelPanel.setSizePolicy(SizeSource.FILL, SizeSource.EXPAND);
		dateLabelPanel.setSize(uiFactory.spaceWidth * 16, uiFactory.lineHeight * 2);

		// Because of the conditional, today's label is the coloured date alone. Every other day
		// shows the plain date plus the full US-English weekday name on a second line.
		WrappedLabel dateLabelText = uiFactory.createLabel(todaysDay ? MarkupBuilder.formatWithColor(dateLabel, 100, 8450176) : dateLabel + "\n" + calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US));

		WrappedLabel mapName = uiFactory.createLabel("");

		dateLabelPanel.addChild(dateLabelText);

		row.addChild(dateLabelPanel);

		LabeledButton searchBtn = uiFactory.createIconButton(this, 43);
		searchBtn.setDebugTag(uiFactory.getText(165));
		// The time is copied now because the caller moves the same calendar forward after this row
		// is built.
		final long dayToShow = calendar.getTimeInMillis();

		row.addChild(searchBtn);
		// This parses as (offset >= 0 and owner) or (offset >= -2 and the rights flag checked
		// here). An owner can act from today onward, and a holder of that right from two days ago
		// onward. Offset -3 is false for everyone.
		final boolean computeOnDay = offset >= 0 && canvas.loggedPlayer.isOwner() || (offset + 2 >= 0) && canvas.loggedPlayer.hasRights(8796093022208L);
		if (null != selectedMap && computeOnDay) {
			 LabeledButton schedBtn = uiFactory.createIconButton(this, 68);
			 uiFactory.applyStyle(schedBtn, true);
			 schedBtn.alpha.animate(192, 0xFF, 1000);
			 ButtonSprite btn;
			 (btn = schedBtn).setActionListener(new ScheduleRequestListener(this, dateLabel, this, dayToShow));
			 row.addChild(btn);
		}
		// On days outside the allowed range the search button stays visible but is disabled.
		if (false == computeOnDay) {
			searchBtn.enabled.set(false);
		}

		// A row with no listed map keeps the default serverId, but its search listener still
		// receives this map.
		MapInfo mapInfo = new MapInfo();
		mapInfo.userMap = true;
		mapInfo.type = GameMap.MapType.SCENARIO;
		mapInfo.score = 0;
		mapInfo.setSize(GameMap.MapSize.ALL);
		GameMap map = new GameMap(mapInfo);
			if (mapsByDate.containsKey(dateLabel)) {
			mapInfo.serverId = mapsByDate.get(dateLabel).getMapId();
			mapName.setText(mapsByDate.get(dateLabel).getDescription() + "\n" + "by " + mapsByDate.get(dateLabel).getAuthor());
			mapName.setActionListener(new SPCCalendarClickListener(this, mapInfo));
			row.addChild(mapName);
			// The author marker reuses PlayerInfo, filled with the favorite's preview and
			// thumbnail names. The shared gameHelper is reset first so markup from earlier rows
			// does not carry over.
			PlayerInfo owner = new PlayerInfo();
				owner.name = mapsByDate.get(dateLabel).getPreviewName();
				owner.country = mapsByDate.get(dateLabel).getThumbnailName();
			gameHelper.reset();
			gameHelper.appendDashedMark();
			gameHelper.appendFriendMark(owner, false, false, true);
			gameHelper.appendPlayerFlag(owner);
			gameHelper.appendPlayerTag(owner);
			String result = gameHelper.toString();
			dateLabelPanel.addChild(uiFactory.createLabel(result));
		}

		searchBtn.setActionListener(new ScheduleMapListener(this, map, mapInfo, dateLabel, this, dayToShow));
		
		return row;
	}
}
