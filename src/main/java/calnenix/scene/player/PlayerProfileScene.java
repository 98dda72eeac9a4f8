/*
 * Builds a tabbed player profile screen with five pages (profile, friends, teams, achievements,
 * favourite maps) and a side profile bar. The static entry points send a PlayerInfoRequest that
 * carries a ProfileOpenCallback. The scene registers one CommandHandler for ten server message
 * codes in load and removes the same codes in unload. Each page is an inner BaseProfileTab that
 * clears and refills its MenuList from the shared player object each time it becomes active. All
 * pages write through one shared textBuilder, so every use starts with reset. Static helpers show
 * a group of items either inline or as an expandable popup, depending on how many there are.
 */
package calnenix.scene.player;

import app.GameCanvas;
import app.platform.TextInputDialog.DialogCallback;
import app.util.text.StringUtils;
import app.anim.GlyphRenderer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import app.scene.Scene;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.Validator;
import app.scene.sprite.gui.WrappedLabel;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import tbs.scene.widget.TabContainer;
import tbs.scene.sprite.DrawableSprite;
import tbs.scene.viewport.Viewport;
import tbs.util.Version;
import calnenix.CalneNixCanvas;
import calnenix.command.CommandHandler;
import calnenix.command.ServerCommand;
import calnenix.net.request.PlayerInfoRequest;
import calnenix.net.request.PlayerRefreshRequest;
import calnenix.city.view.MapInfo;
import calnenix.map.MapFilter;
import calnenix.game.session.Game;
import calnenix.game.session.Player;
import calnenix.game.session.PlayerCounters;
import calnenix.game.session.PlayerInfo;
import calnenix.game.session.Race;
import calnenix.game.session.Team;
import calnenix.game.session.TimeFormatter;
import calnenix.maps.editor.sprite.MapListPanel;
import calnenix.scene.account.TabScene;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.game.GiftClaimScene;
import calnenix.scene.game.MarkupBuilder;
import calnenix.scene.games.ProfileBarProvider;
import calnenix.scene.games.ProfileBarScene;
import calnenix.scene.menu.ExpandableItem;
import calnenix.scene.menu.FinishedGameItem;
import calnenix.scene.menu.ListScene;
import calnenix.scene.menu.MenuItem;
import calnenix.scene.menu.MenuList;
import calnenix.scene.menu.PlayerItem;
import calnenix.scene.team.TeamMenuItem;
import calnenix.scene.tournament.TournamentMenuItem;
import calnenix.scene.tournament.TournamentSummary;
import calnenix.audio.Country;
import calnenix.audio.UiFactory;

public class PlayerProfileScene extends TabScene implements ProfileBarProvider {

    /**
     * Opens a profile with no ready listener; it is the same as showProfileThen with a null
     * listener.
     */
    public static void showProfile(int playerId) {
        PlayerInfoRequest req = new PlayerInfoRequest(playerId);
        showLoadedProfile(req, null);
    }

    @Override
    public boolean canSwitchScene() {
        // Looks up a PlayerProfileScene already known to the SceneManager. Switching is refused
        // when that scene has the same player id as this one, so the same profile is not pushed
        // twice. When no such scene exists, or it belongs to another player, the switch is
        // allowed.
        Scene scene = SceneManager.findScene(PlayerProfileScene.class);
        if (scene instanceof PlayerProfileScene) {
            PlayerInfo otherPlayerInfo = ((PlayerProfileScene) scene).player;
            if (otherPlayerInfo != null && otherPlayerInfo.id == player.id) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void unload() {
        // These ten codes must match the list in load exactly. A code added there but not here
        // would leave messageHandler registered after the scene is gone.
        ServerCommand.removeHandler((byte) 13, messageHandler);
        ServerCommand.removeHandler((byte) 27, messageHandler);
        ServerCommand.removeHandler((byte) 28, messageHandler);
        ServerCommand.removeHandler((byte) 45, messageHandler);
        ServerCommand.removeHandler((byte) 39, messageHandler);
        ServerCommand.removeHandler((byte) 43, messageHandler);
        ServerCommand.removeHandler((byte) 44, messageHandler);
        ServerCommand.removeHandler((byte) 50, messageHandler);
        ServerCommand.removeHandler((byte) 63, messageHandler);
        ServerCommand.removeHandler((byte) 90, messageHandler);
        // Handlers are removed before super.unload, the reverse of load, where super.load runs
        // first.
        super.unload();
    }

    /**
     * Adds the win, loss and draw rows and then the quit and timeout counts. Each of the first
     * three rows combines a standard count and a timed count through formatStatLine.
     */
    public static void addStatsItems(MenuList list, Player player) {
        final UiFactory factory = UiFactory.getInstance();
        list.add(factory.getText(276), formatStatLine(player, player.wonStandard, player.wonTimed));
        list.add(factory.getText(277), formatStatLine(player, player.lostStandard, player.lostTimed));
        list.add(factory.getText(278), formatStatLine(player, player.drawnStandard, player.drawnTimed));
        list.add(factory.getText(633), player.quits);
        list.add(factory.getText(634), player.timeouts);
    }

    /**
     * The side bar is created once in the constructor, so this always returns the same instance.
     */
    @Override
    public ProfileBarScene getProfileBar() {
        return sideMenu;
    }

    @Override
    public void load() {
        super.load();
        // Registered only after super.load has finished, so no server message reaches the handler
        // before the base scene is loaded.
        ServerCommand.addHandler((byte) 13, messageHandler);
        ServerCommand.addHandler((byte) 27, messageHandler);
        ServerCommand.addHandler((byte) 28, messageHandler);
        ServerCommand.addHandler((byte) 45, messageHandler);
        ServerCommand.addHandler((byte) 39, messageHandler);
        ServerCommand.addHandler((byte) 43, messageHandler);
        ServerCommand.addHandler((byte) 44, messageHandler);
        ServerCommand.addHandler((byte) 50, messageHandler);
        ServerCommand.addHandler((byte) 63, messageHandler);
        ServerCommand.addHandler((byte) 90, messageHandler);
    }

    /**
     * The profile being shown. Every tab reads from it and compares its id with
     * canvas.loggedPlayer to tell the player's own profile from someone else's.
     */
    public final PlayerCounters player;

    /**
     * Called once the tabs exist, at the end of populateTabs.
     */
    public interface ProfileLoadListener {
        void onReady(PlayerProfileScene scene);
    }

    /**
     * Built in the constructor as a PlayerNotesPrompt for this scene and player.
     */
    final DialogCallback avatarLoader;
    /**
     * Checked at the end of populateTabs; a null value means no callback.
     */
    ProfileLoadListener readyListener;
    /**
     * Fixed at construction; when false, the ratings row on the profile tab is left out.
     */
    private boolean showRatings;
    /**
     * Only one of the two headers is attached at a time; TeamsTab swaps them at layer 2 when it is
     * activated or deactivated.
     */
    private LabeledButton tabHeaderLeft;
    private LabeledButton tabHeaderRight;

    /**
     * Builds a button whose label comes from a text id and which calls the given listener.
     */
    private MenuItem createTextButton(int action, int textId, InputHandler listener) {
        return createButton(getText(textId), listener);
    }

    private MenuItem createButton(String label, InputHandler listener) {
        MenuItem button = MenuItem.create(label);
        button.setListener(listener);
        return button;
    }

    /**
     * Up to five items go straight into the parent list under a plain title item. Larger groups
     * become a popup. For example, 3 items appear inline, while 8 items with maxVisible 20 become
     * a popup that starts expanded.
     */
    public static void showItemList(String title, List<MenuItem> items, int maxVisible,
            ListScene parent) {
        MenuList list = parent.getList();
        if (items.size() <= 5) {
            list.addItem(new MenuItem(title));
            list.list.addAll(items);
        } else {
            showListPopup(title, items, maxVisible, parent);
        }
    }

    /**
     * Lets the current language format the count into the key text, then wraps the result with
     * formatWrapBar.
     */
    private String pluralize(int count, String key) {
        return localize(canvas.settings.getLanguage().formatCount(count, key));
    }

    /**
     * Both dialog factories only choose a pair of text ids for DialogScene.
     */
    public static DialogScene createInfoDialog() {
        return DialogScene.createFromTextIds(1181, 1182);
    }

    public static DialogScene createAlertDialog() {
        return DialogScene.createFromTextIds(1183, 1184);
    }

    /**
     * Compares ids rather than objects, so a different PlayerCounters instance for the logged-in
     * player still counts as the own profile.
     */
    final boolean isOwnProfile() {
        return canvas.loggedPlayer.id == player.id;
    }

    /**
     * Does no translation itself; it only passes the text through MarkupBuilder.formatWrapBar.
     */
    private String localize(String text) {
        return MarkupBuilder.formatWrapBar(text);
    }

    /**
     * Package-private, so scenes are created from this package, for example by the open callback.
     * The side bar is created here, before populateTabs adds it to contentPanel.
     */
    PlayerProfileScene(PlayerCounters player, boolean showRatings) {
        this.player = player;
        this.showRatings = showRatings;
        sideMenu = new ProfileBarScene(this);
        avatarLoader = new PlayerNotesPrompt(this, player);

    }

    /**
     * The popup's title sits at the END label position and its listener is a ClearSelectionHandler
     * for the scene. It starts expanded when maxVisible is negative or the item count fits. With
     * -1 a popup always opens. With 20, a list of 25 starts collapsed.
     */
    public static void showListPopup(String title, List<MenuItem> items, int maxVisible,
            ListScene scene) {
        MenuList menu = scene.getList();
        ExpandableItem popup = new ExpandableItem(items, scene);
        popup.setLabels(Alignment.END, "", title);
        popup.listener = new ClearSelectionHandler(scene);
        menu.addItem(popup);
        if (maxVisible < 0 || items.size() <= maxVisible) {
            popup.setExpanded(true);
        }
    }

    /**
     * Each value selects the matching tab field in selectTab.
     */
    public enum ProfileTabType {
        PROFILE, FRIENDS, TEAMS, ACHIEVEMENTS, MAPS
    }

    /**
     * Adds the current win streak and loss streak rows.
     */
    public static void addExtraItems(MenuList list, Player player) {
        UiFactory factory = UiFactory.getInstance();
        list.add(factory.getText(282), player.winStreak);
        list.add(factory.getText(283), player.lossStreak);
    }

    private static String formatStatLine(Player p, int id, int ix) {
        String s = GlyphRenderer.formatIntPadded(id, GlyphRenderer.maxIntLength(p.wonStandard, p.lostStandard, p.drawnStandard), '\u2002')
                + "\u2804";
        if (ix > 0) {
            s += "  ";
            s += GlyphRenderer.formatIntPadded(ix,
                    GlyphRenderer.maxIntLength(p.wonTimed, p.lostTimed, p.drawnTimed), ' ') + "\u2802";
        }
        return s;
    }

    /**
     * Same as showProfile, but the listener is handed to the open callback so the caller is told
     * when the scene is ready.
     */
    public static void showProfileThen(int playerId, ProfileLoadListener listener) {
        PlayerInfoRequest req = new PlayerInfoRequest(playerId);
        showLoadedProfile(req, listener);
    }

    public static void showLoadedProfile(PlayerInfoRequest req, ProfileLoadListener listener) {
        // The callback is attached before showOrSend is called, so it is in place whatever
        // showOrSend does with the request.
        req.addListener(new ProfileOpenCallback(req, listener));
        req.showOrSend();
    }

    /**
     * The tab fields are assigned in populateTabs, so this relies on that having run first.
     */
    public void selectTab(ProfileTabType whichTab) {
        switch (whichTab) {
            case PROFILE:
                tabPanel.selectPage(profileTab);
                break;
            case FRIENDS:
                tabPanel.selectPage(friendsTab);
                break;
            case TEAMS:
                tabPanel.selectPage(teamsTab);
                break;
            case ACHIEVEMENTS:
                tabPanel.selectPage(achievementsTab);
                break;
            case MAPS:
                tabPanel.selectPage(mapsTab);
                break;
        }
    }

    /**
     * Rebuilds only the selected page, and only if it is one of the BaseProfileTab pages. Other
     * pages are left untouched.
     */
    final void refreshActiveTab() {
        TabContainer.TabPage active = tabPanel.getSelectedPage();
        if (active instanceof BaseProfileTab) {
            ((BaseProfileTab) active).rebuild();
        }
    }

    /**
     * Assigned in populateTabs and used by selectTab to find the page for each ProfileTabType.
     */
    BaseProfileTab profileTab;
    BaseProfileTab friendsTab;
    BaseProfileTab teamsTab;
    BaseProfileTab achievementsTab;
    BaseProfileTab mapsTab;

    /**
     * Each BaseProfileTab adds itself in its constructor, so the order here follows the order in
     * which tabs are built.
     */
    private List<BaseProfileTab> tabs = new ArrayList<>();

    @Override
    protected void populateTabs(TabContainer container) {
        // The side bar goes into contentPanel at priority 0, ahead of the tab pages.
        contentPanel.addChildWithPriority(0, sideMenu);
        // Both headers are created now, but only the left one is attached at first; the right one
        // waits for TeamsTab to be activated.
        tabHeaderLeft = platform.createLeftTabHeader(this);
        tabHeaderRight = platform.createRightTabHeader(this);
        addLayerAt(2, tabHeaderLeft);
        addLayerAt(2, createDefaultButton());
        profileTab = new ProfileTab();
        friendsTab = new FriendsTab();
        teamsTab = new TeamsTab();
        achievementsTab = new AchievementsTab();
        mapsTab = new FavouriteMapsTab();
        // Pages are added in the same order as they are created above. Each button takes two
        // numeric ids passed unchanged to createTabButton.
        container.addTab(container.createTabButton(this, 50, 285), profileTab);
        container.addTab(container.createTabButton(this, 23, 287), friendsTab);
        container.addTab(container.createTabButton(this, 24, 880), teamsTab);
        container.addTab(container.createTabButton(this, 33, 736), achievementsTab);
        container.addTab(container.createTabButton(this, 64, 713), mapsTab);
        // Fills the page selected at startup, since onTabActivated may not have fired for it yet.
        refreshActiveTab();
        // Runs last, so the listener sees the scene with all five tabs and their fields set.
        if (readyListener != null) {
            readyListener.onReady(this);
        }
    }

    /**
     * One handler serves all ten message codes registered in load.
     */
    private CommandHandler messageHandler = new ProfileRefreshHandler(this);

    /**
     * Final, and set in the constructor before populateTabs uses it.
     */
    private final ProfileBarScene sideMenu;

    /**
     * Base for all five pages. A page is a Viewport holding a ListScene, and its content is
     * rebuilt from the player object on every activation. Subclasses supply populate and may
     * override buildLayout to wrap contentPanel in their own layout.
     */
    abstract class BaseProfileTab extends Viewport implements TabContainer.TabPage {
        /**
         * Both fields hold the enclosing scene, so code given a tab can reach the scene.
         */
        final PlayerProfileScene profileScene = PlayerProfileScene.this, owner = PlayerProfileScene.this;
        protected ListScene contentPanel;
        protected MenuList entryList;

        public BaseProfileTab() {
            // Registers the page in the scene's tabs list before anything else.
            tabs.add(this);
            contentPanel = new ListScene();
            entryList = contentPanel.getList();
            platform.addLocaleListener(this);
            overlayBack = new BadgeRenderer(this, PlayerProfileScene.this);
            padding.set(0, platform.verticalMargin, 0, platform.verticalMargin);
            contentPanel = new ListScene();
            entryList = contentPanel.getList();
            // buildLayout is overridable and runs here, inside the base constructor. That is
            // before any subclass field initializer or constructor body, so an override may only
            // use fields that have no initializer.
            buildLayout();
        }

        /**
         * Adds a caption at double font size with the player's flag and short name. On the own
         * profile, tapping it opens an AccountSettingsListener.
         */
        public void addPlayerHeader() {
            // The marker character is set once before the text is built and again afterwards. The
            // second value stays in the shared builder for later callers.
            textBuilder.markerChar = '\u2513';
            textBuilder.reset();
            textBuilder.appendPlayerFlag(player);
            textBuilder.appendPlayerShort(player);
            textBuilder.markerChar = '\u2512';
            MenuItem item = entryList.addCaptionItem(textBuilder.toString());
            item.fontScale = 2.0f;
            if (isOwnProfile())
                item.setListener(new AccountSettingsListener(this));
        }

        /**
         * The default places the list directly in the viewport; AchievementsTab and
         * FavouriteMapsTab replace this with a column layout.
         */
        protected void buildLayout() {
            addChild(contentPanel);
        }

        /**
         * Clears the tab's list and fills it again.
         */
        public final void rebuild() {
            // Every rebuild starts from an empty list, so populate never needs to remove old
            // entries. One blank item comes before the content and two after it.
            entryList.list.clear();
            entryList.addBlankItem();
            populate();
            entryList.addBlankItem();
            entryList.addBlankItem();
            // Without refreshModel the ListScene would not show the changed list.
            contentPanel.refreshModel();
        }

        /**
         * Adds the tab's entries to its list.
         */
        public abstract void populate();

        /**
         * Lists players as a popup titled with a pluralized header. When maxVisibleItems is true
         * the popup starts collapsed above 20 entries. Otherwise the limit is Integer.MAX_VALUE,
         * so it always starts expanded.
         */
        protected void addPlayerSection(int headerId, List<Player> list, boolean maxVisibleItems) {
            String playerType = platform.getText(headerId);
            ArrayList<Player> enemies = new ArrayList<Player>(list.size());
            for (Player iter : list) {
                // Players for whom isValidPlayerId returns true are left out of the section.
                if (iter.isValidPlayerId())
                    continue;
                enemies.add(iter);
            }
            // An empty section adds nothing, not even a header.
            if (enemies.size() == 0)
                return;
            // Sorting happens on the filtered copy, so the caller's list keeps its order.
            Collections.sort(enemies, Player.NAME_COMPARATOR);
            String headerTemplate = pluralize(enemies.size(), playerType);
            List<MenuItem> playerList = new ArrayList<>();
            // Decides from the profile owner whether appendFriendMark gets extendSelection. It is
            // true whenever the profile shown is not the logged-in player's own.
            boolean extendSelection = !player.equals(canvas.loggedPlayer);
            for (Player enemy : enemies) {
                if (enemy == null)
                    continue;
                // The caption is built unspaced and the description spaced. The builder is left in
                // spaced mode after the loop.
                textBuilder.spaced = false;
                textBuilder.reset();
                textBuilder.appendDashedMark();
                textBuilder.appendFriendMark(enemy, extendSelection, false, true);
                textBuilder.appendBoolMark(enemy.online);
                textBuilder.appendPlayerFlag(enemy);
                String caption = textBuilder.toString();
                textBuilder.spaced = true;
                textBuilder.reset();
                textBuilder.appendPlayerTag(enemy);
                String description = textBuilder.toString();
                playerList.add(new PlayerItem(caption, description, enemy));
            }
            // A list of five or fewer players is shown inline by showItemList, whatever the limit.
            showItemList(headerTemplate, playerList, maxVisibleItems ? 20 : Integer.MAX_VALUE, contentPanel);
        }

        /**
         * Pages do no per-frame work; their content changes only through rebuild.
         */
        @Override
        public void onUpdate() {
        }

        /**
         * Only activation rebuilds the page; deactivation leaves the list as it is.
         */
        @Override
        public void onTabActivated(Scene sceneInstance, boolean state) {
            if (state == true) {
                rebuild();
            }
        }
    }

    /**
     * The main page: header, biography, notes, contact and account rows, tournament symbols,
     * activity dates, and score and game statistics. Some rows show only on the own profile or for
     * privileged viewers.
     */
    class ProfileTab extends BaseProfileTab {

        public ProfileTab() {
            // Runs after the base constructor, so it configures the contentPanel that buildLayout
            // attached.
            contentPanel.setReuseFirstRenderer(false);
        }

        /**
         * With an empty profile, only the owner gets a placeholder row to fill it in. With a
         * non-empty profile, the owner's row gets the separator appended. Only the owner's row is
         * clickable.
         */
        public void addProfileText() {
            MenuItem biography = null;
            if (CalneNixCanvas.isEmpty(player.profile)) {
                if (isOwnProfile()) {
                    biography = entryList.addItemByTextId(913, platform.getSeparator());
                }
            } else {
                textBuilder.reset();
                textBuilder.appendString(player.profile);
                if (isOwnProfile()) {
                    textBuilder.appendChar('\u2002');
                    textBuilder.appendString(platform.getSeparator());
                }
                biography = entryList.addCaptionItem(textBuilder.toString());
            }
            if (biography != null && isOwnProfile()) {
                biography.setListener(new ProfileBiographyHandler(this));
            }
        }

        public void addStatsRows() {
            if (player.getAltStatusLevel() > 0) {
                textBuilder.reset();
                textBuilder.appendChar('\u2004');
                textBuilder.appendChar('\u2004');
                textBuilder.appendStatusAlt(player.getAltStatusLevel());
                entryList.addItemById(1446, textBuilder.toString(), 340, 1863);
                textBuilder.reset();
                textBuilder.appendChar('\u2004');
                textBuilder.appendChar('\u2004');
                textBuilder.appendStatusLabel(player.getStatusLevel());
                entryList.addItemById(943, textBuilder.toString(), 340, 1845);
            } else {
                textBuilder.reset();
                textBuilder.appendStatusLabel(player.getStatusLevel());
                entryList.addItemById(943, textBuilder.toString(), 340, 1845);
            }
            if (player.pastStatusLevel > 0) {
                textBuilder.reset();
                textBuilder.appendStatusLabel(player.pastStatusLevel);
                entryList.addItemByTextId(944, textBuilder.toString());
            }
            textBuilder.reset();
            textBuilder.appendPlayerFull(player);
            entryList.addItemById(945, textBuilder.toString(), 340, 973);
            entryList.addItemById(946, "" + player.reportCount, 340, 977);
            entryList.addItemById(1324, "" + player.warningCount, 340, 1325);
        }

        /**
         * Takes the best-placed title once for the solo group and once for the other group. Each
         * best title adds its symbol only when its position is 32 or better. For example, a solo
         * best of 3 and a team best of 40 give just one symbol. Two spaces separate symbols, and
         * trim removes any edges. With no titles the result is empty and populate leaves the row
         * out.
         */
        private String buildTournamentSummary() {
            textBuilder.reset();
            for (boolean solo : new boolean[] { true, false }) {
                List<TournamentSummary> champs = TournamentSummary.filterByFlags(solo, false,
                        player.tournamentTitles);
                Collections.sort(champs, TournamentSummary.ORDER_BY_POSITION);
                if (champs.size() > 0) {
                    TournamentSummary entry = champs.get(0);
                    if (entry.position <= 32) {
                        textBuilder.appendString(textBuilder.isEmpty() ? "" : "  ");
                        textBuilder.appendChar(entry.getSymbol());
                    }
                }
            }
            return textBuilder.toString().trim();
        }

        /**
         * Not shown on the own profile. When the badge text is empty, text 1497 is shown instead
         * in the other colour. Tapping the row opens a ProfileEditTextHandler.
         */
        public void addNameRow() {
            if (player.id == canvas.loggedPlayer.id) {
                return;
            }
            String notes = player.badge;
            if (CalneNixCanvas.isEmpty(player.badge)) {
                notes = getText(1497);
            }

            // darker colour while no note has been written
            final int detailsColor = CalneNixCanvas.isEmpty(player.badge) ? 9109643 : 16711935;

            textBuilder.reset();
            // OR-ing with 0xff000000 sets the top byte of the colour value for both colour
            // choices.
            textBuilder.appendTagged(notes, detailsColor | 0xff000000);
            textBuilder.appendString(platform.getSeparator());
            entryList.addCaptionItem(textBuilder.toString()).setListener(new ProfileEditTextHandler(this));
            entryList.addBlankItem();
        }

        /**
         * Labelled with text 533; tapping it opens an InteractionDialogListener for this tab.
         */
        private MenuItem createActionButton() {
            String label = getText(533);
            MenuItem item = MenuItem.create(label);
            item.listener = new InteractionDialogListener(this);
            return item;
        }

        /**
         * Shown for the owner, even without a known country, or when Country has a name for the
         * code. Only the owner's row carries the separator and an edit listener.
         */
        private void addCountryRow() {
            if (isOwnProfile() || Country.hasName(player.country)) {
                textBuilder.reset();
                textBuilder.appendPlayerCountry(player);
                if (isOwnProfile()) {
                    textBuilder.appendChar('\u2002');
                    textBuilder.appendString(platform.getSeparator());
                }
                MenuItem row = entryList.add(getText(1142), textBuilder.toString());
                if (isOwnProfile()) {
                    row.setListener(new ProfileCountryHandler(this));
                }
            }
        }

        /**
         * Maps a numeric code to a fixed platform name. Codes 3 and 4, and any other code not
         * listed, give "Unknown".
         */
        private String platformName(int raceType) {
            switch (raceType) {
                case 0:
                    return "Google";
                case 1:
                    return "Amazon";
                case 2:
                    return "Apple";
                case 5:
                    return "Huawei";
                case 6:
                    return "SmartPass";
            }
            return "Unknown";
        }

        /**
         * Tapping it starts an UnlinkPromptListener for this tab.
         */
        private MenuItem createUnlinkButton() {
            MenuItem unlockButton = MenuItem.create("Unlink");
            unlockButton.listener = new UnlinkPromptListener(this);
            return unlockButton;
        }

        /**
         * Linked accounts use addPlayerSection with the 20-item popup limit. The unlink button
         * follows only when the viewer holds the specific right checked below.
         */
        private void addLinkedAccounts() {
            if (player.emptyPlayers.size() > 0) {
                addPlayerSection(1082, player.emptyPlayers, true);
                if (canvas.loggedPlayer.hasRights(131072L)) {
                    entryList.addItem(createUnlinkButton());
                }
            }
        }

        /**
         * Needs the showRatings flag and at least one non-zero rating. The row then shows all
         * three ratings, zeros included. For example, solo 1500, team 0 and tournament 0 still
         * give a row with three values.
         */
        private void addRatingsRow() {
            if (!showRatings)
                return;
            Player p = player;
            if (p.soloRating == 0 && p.teamRating == 0 && p.tournamentRating == 0) {
                return;
            }
            String ratingString = platform.lookupString(279);
            ratingString += p.soloRating;
            ratingString += ' ';
            ratingString += platform.lookupString(281);
            ratingString += p.teamRating;
            ratingString += ' ';
            ratingString += platform.lookupString(280);
            ratingString += p.tournamentRating;
            entryList.add(getText(499), ratingString);
        }

        /**
         * If parseLoose or the lookup throws, the trace is printed and the version row is left
         * out; the rest of the page still builds.
         */
        private void addVersionRow() {
            if (player.version != null) {
                try {
                    String darkPlatformName = platformName(player.raceCode);
                    entryList.add(getText(378), Version.parseLoose(player.version) + " " + darkPlatformName);
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
        }

        private void addStatusRow() {
            if (player.isOwner() || player.isSiteAdmin()) {
                // Owner takes precedence over site admin. The empty fallback is never used,
                // because the outer check admits only those two cases.
                String status = player.isOwner() ? getText(950) : player.isSiteAdmin() ? getText(951) : "";
                entryList.add(getText(949), status);
            }
        }

        /**
         * Offered only on someone else's profile and only when isValidPlayerId is false for that
         * player.
         */
        public void addAddFriendButton() {
            if (!isOwnProfile() && !player.isValidPlayerId()) {
                entryList.addItem(createActionButton());
                entryList.addBlankItem();
            }
        }

        /**
         * The order of calls below is the order of rows on the page; blank items split it into
         * groups.
         */
        @Override
        public void populate() {
            addPlayerHeader();
            addProfileText();
            addNameRow();
            addAddFriendButton();
            addCountryRow();
            addVersionRow();
            addStatusRow();
            addLinkedAccounts();
            // The summary is built before the rows that follow reset textBuilder, and is kept as a
            // String.
            String tournamentSummary = buildTournamentSummary();
            if (tournamentSummary.length() > 0) {
                entryList.add(getText(737), tournamentSummary);
            }
            entryList.addBlankItem();
            // The state row is left out when the state is Race.Invalid.
            if (player.state != Race.Invalid) {
                String stateLabel = getText(288);
                textBuilder.reset();
                textBuilder.appendStatusText(player.state);
                entryList.add(stateLabel, textBuilder.toString());
            }
            entryList.add(getText(290), TimeFormatter.formatDurationDefault(canvas, player.lastActivity));
            entryList.add(getText(284), player.joinDate);
            String ownerLabel = getText(1362);
            textBuilder.reset();
            textBuilder.appendOwner(player);
            entryList.add(ownerLabel, textBuilder.toString());
            String rangeLabel = getText(1364);
            textBuilder.reset();
            textBuilder.appendRange(player);
            entryList.add(rangeLabel, textBuilder.toString());
            // The hidden-date row and the detailed status rows appear for site admins, for viewers
            // holding either of two specific rights, and on the own profile.
            if (canvas.loggedPlayer.isSiteAdmin() || canvas.loggedPlayer.hasRights(17592186044416L)
                    || canvas.loggedPlayer.hasRights(65536L)
                    || player.id == canvas.loggedPlayer.id) {
                if (player.hasRights(256L) && player.joinDate2 != null) {
                    // The value is positive only while joinDate2 lies in the future, and past
                    // dates are skipped. The text is built in the shared CalneNixCanvas.sb buffer.
                    long timeSpan = player.joinDate2.getTime() - System.currentTimeMillis();
                    if (timeSpan > 0) {
                        TimeFormatter.appendTimeSpanShort(CalneNixCanvas.sb, timeSpan, false);
                        String value = CalneNixCanvas.sb.toString();
                        entryList.add(getText(1874), value);
                    }
                }
                addStatsRows();
            }
            // Score, rating, championships, rank and game counts are shown to every viewer.
            entryList.addBlankItem();
            entryList.add(getText(274), player.score);
            entryList.add(getText(1162), player.rating);
            if (player.championships > 0)
                entryList.add(getText(940), player.championships);
            // A rank of zero or below shows a fixed glyph item instead of the number.
            if (player.rank <= 0) {
                MenuItem goldItem = new MenuItem(platform.lookupString(275), "\u2855", getText(340), getText(938));
                entryList.addItem(goldItem);
            } else
                entryList.add(getText(275), player.rank);
            entryList.add(getText(632), player.gamesPlayed);
            addStatsItems(entryList, player);
            entryList.addBlankItem();
            addExtraItems(entryList, player);
            addRatingsRow();
            entryList.addBlankItem();
        }
    }


    /**
     * Shows tournament and game achievements. The own profile also gets countdown rows from the
     * player's flags, and on an emulator four fixed rating rows are added.
     */
    class AchievementsTab extends BaseProfileTab {
        private ArrayList<Sprite2> sectionGroups;
        private Sprite2 contentGroup;
        /**
         * Text ids for the countdown rows. addStatRows pairs them by index with player.flags and
         * picks a handler from each id.
         */
        private int[] statIds = {
                1169,
                1170,
                1171,
                1172
        };


        /**
         * The title's championship flag comes from the first entry before sorting. Sorting changes
         * the caller's list, newest first. The popup uses -1, so it always opens expanded.
         */
        private void addTournamentSection(List<TournamentSummary> list) {
            if (list.size() == 0) return;
            TournamentSummary sample = list.get(0);
            List<MenuItem> tournamentList = new ArrayList<>();
            Collections.sort(list, TournamentSummary.NEWEST_FIRST);
            for (TournamentSummary t : list) {
                tournamentList.add(new TournamentMenuItem(t));
            }
            String titleTemplate =
                    '\u2504' +
                    platform.getText((sample.championship ? 940 : 737));
            titleTemplate += " " + (sample.championship ? '\u2818' : '\u2817');
            String title = pluralize(list.size(), titleTemplate);
            showListPopup(title, tournamentList, -1, contentPanel);
        }

        /**
         * Groups titles by the key from groupByYear and shows keys in descending order; keys 3, 1,
         * 2 come out as 3, 2, 1. Each group caption adds the best symbol of the solo group and
         * then of the other group, skipping a zero symbol. Two popups follow, one for each group.
         */
        private void addTournamentGroups() {
            TournamentSummary[] championships = player.tournamentTitles;
            if (championships.length == 0) {
                return;
            }
            Map<Integer, List<TournamentSummary>> entriesMap = TournamentSummary.groupByYear(championships);
            List<Integer> keys = new ArrayList<Integer>(entriesMap.keySet());
            Collections.sort(keys);
            Collections.reverse(keys);
            for (Integer key : keys) {
                String label = "" + key;
                List<TournamentSummary> entries = entriesMap.get(key);
                boolean flags[] = { true, false };
                for (boolean solo : flags) {
                    List<TournamentSummary> results = TournamentSummary.filterListByFlags(solo, false, entries);
                    Collections.sort(results, TournamentSummary.ORDER_BY_POSITION);
                    if (results.size() > 0) {
                        char symbol = results.get(0).getSymbol();
                        if (symbol != 0) {
                            label += " " + symbol;
                        }
                    }
                }
                entryList.addCaptionItem(label);
                for (boolean solo : flags) {
                    List<TournamentSummary> results = TournamentSummary.filterListByFlags(solo, false, entries);
                    addTournamentSection(results);
                }
                entryList.addBlankItem();
            }
        }



        /**
         * The loop runs over stats but stops using values once statIds runs out; with five stats
         * and four ids, the fifth value is ignored. Ids 1169 and 1170 get tierOneHandler, 1171 and
         * 1172 get tierTwoHandler, and any other id gets no listener.
         */
        private void addStatRows(long[] stats, int[] statIds) {
            entryList.addCaptionItem(platform.getText(1176));
            InputHandler listener;
            for (int i = 0; i < stats.length; i++) {
                if (i < statIds.length) {
                    listener = null;
                    switch (statIds[i]) {
                        case 1169:
                        case 1170:
                            listener = tierOneHandler; break;
                        case 1171:
                        case 1172:
                            listener = tierTwoHandler; break;
                    }
                    // The countdown text is built with the shared textBuilder.
                    String formattedTime = GiftClaimScene.formatCountdownWithSign(stats[i], textBuilder, platform);
                    entryList.add(platform.getText(statIds[i]), formattedTime).listener = listener;
                }
            }
        }

        /**
         * These initializers run after the base constructor has finished, so the handlers exist by
         * the time populate uses them.
         */
        private InputHandler tierOneHandler = new ProfileBackHandler(this);
        private InputHandler tierTwoHandler = new ProfileCloseHandler(this);

        /**
         * Sorts the caller's list in place with Game.FIRST_COMPARATOR. A single game uses the
         * singular template, more use the plural one, and '#' is replaced by the count; three
         * games use pluralResId with "3". The popup starts collapsed above 40 games.
         */
        private void addGameSection(List<Game> list, int resId, int pluralResId) {
            if (list.size() == 0) return;
            Collections.sort(list, Game.FIRST_COMPARATOR);
            String titleTemplate = platform.getText((list.size() > 1) ? pluralResId : resId);
            String title = localize(StringUtils.replaceCharWithInt(titleTemplate, '#', list.size()));

            List<MenuItem> gameList = new ArrayList<>();
            for (Game game : list) {
                textBuilder.reset();
                textBuilder.appendCount(game.getMaxTeams());
                textBuilder.appendGameHeader(game);
                textBuilder.appendLabel(game.getMap().info.getTheme(), true);
                String caption = textBuilder.toString();
                String description;
                // Tournament games describe themselves through appendGameName; other games use
                // their plain name.
                if (game.isTournament()) {
                    textBuilder.reset();
                    textBuilder.appendGameName(game, false);
                    description = textBuilder.toString();
                } else {
                    description = game.name;
                }
                gameList.add(new FinishedGameItem(game, caption, description));
            }
            showItemList(title, gameList, 40, contentPanel);
        }

        private AchievementsTab() {
        }

        /**
         * Runs from the base constructor, before this class's initializers. contentGroup and
         * sectionGroups have no initializer, so the values set here survive; giving them one would
         * reset them to null.
         */
        @Override
        protected void buildLayout() {
            if (contentGroup == null) {
                ColumnLayout layout = new ColumnLayout(Alignment.CENTER, Alignment.START);
                contentGroup = new Sprite2(layout);
                contentGroup.policyWidth = SizeSource.FILL;
                sectionGroups = new ArrayList<Sprite2>();
            }
            // Calls this class's validateLayout, which attaches contentPanel inside contentGroup.
            validateLayout();
        }

        /**
         * Adds four fixed rows, each with a label text, a caption text and the same icon from the
         * normal font's flag 33.
         */
        private void addRatingRows(PlayerCounters player) {
            int[] labels = {
                    1580,
                    1508,
                    1510,
                    1512,
            };
            int[] caps = {
                    1581,
                    1509,
                    1511,
                    1513,
            };
            entryList.addCaptionItem(platform.getText(736));
            for (int i = 0; i < labels.length; ++i) {
                MenuItem item = new MenuItem("", getText(labels[i]), getText(labels[i]), getText(caps[i]));
                item.icon = new DrawableSprite(platform.normalFont.getFlag(33));
                entryList.addItem(item);
            }
        }

        @Override
        public void populate() {
            addPlayerHeader();
            // The button to tournaments appears only while the player has no titles.
            if (player.tournamentTitles.length == 0) {
                entryList.addItem(createTournamentButton());
                entryList.addBlankItem();
            }
            // Countdown rows are shown only when the profile equals the logged-in player.
            if (player.equals(canvas.loggedPlayer)) {
                addStatRows(player.flags, statIds);
                entryList.addBlankItem();
            }
            if (GameCanvas.isEmulator()) {
                addRatingRows(player);
                entryList.addBlankItem();
            }
            addGameSection(player.lists, 1080, 1081);
            entryList.addBlankItem();
            addTournamentGroups();
            entryList.addBlankItem();
        }

        public MenuItem createTournamentButton() {
            return createTextButton(38, 737, new ProfileTournamentsHandler(this));
        }

        /**
         * Clears contentGroup and puts contentPanel back inside it before attaching the group, so
         * repeated calls do not stack copies of the list.
         */
        @Override
        public void validateLayout() {
            super.validateLayout();
            contentGroup.removeAll();
            contentGroup.addChild(contentPanel);
            addChild(contentGroup);
        }
    }

    /**
     * Shows two map groups under the profile header, each with a count label and a MapListPanel
     * preview. The second group's label is hidden when it has no entries.
     */
    class FavouriteMapsTab extends BaseProfileTab {
        private WrappedLabel primaryLabel;
        private WrappedLabel secondaryLabel;
        private MapListPanel primaryPreview;
        private MapListPanel secondaryPreview;
        private Sprite2 contentGroup;

        public FavouriteMapsTab() {
        }

        private MenuItem createPrimaryButton() {
            return createTextButton(64, 1137, new ProfileBrowseMapHandler(this));
        }

        private MenuItem createSecondaryButton() {
            return createTextButton(46, 669, new ProfileMapEditorHandler(this));
        }
        /**
         * Uses the plural key only for more than one map, so 0 and 1 both take the singular key;
         * '#' is replaced by the count.
         */
        private String pickCountText(MapInfo[] maps, int singularKey, int pluralKey) {
            int key = (maps.length > 1) ? pluralKey : singularKey;
            String message = platform.getText(key);
            message = StringUtils.replaceCharWithInt(message, '#', maps.length);
            return localize(message);
        }

        /**
         * Each preview sorts by maxPlayersOrder with no filter or auto-filter. It uses compact
         * rows of height 320 with headers and dividers, and tells a ProfileMapSelectListener when
         * a map is selected.
         */
        private MapListPanel createMapPreview() {
            MapListPanel panel = new MapListPanel(PlayerProfileScene.this, false);
            panel.policyWidth = SizeSource.FILL;
            panel.sortComparator = MapFilter.maxPlayersOrder;
            panel.setFilter((Validator) null);
            panel.setShowDividers(true);
            panel.setCompactRows(true);
            panel.rowHeight = 320;
            panel.setUseHeaders(true);
            panel.setAutoFilter(false);
            panel.mapList.addObserver(new ProfileMapSelectListener(this, panel));
            return panel;
        }

        /**
         * Runs from the base constructor. The widgets are created only on the first call, which
         * works because these fields have no initializers. Each call clears contentGroup and
         * re-adds the list, both labels and both previews in a fixed order.
         */
        @Override
        protected void buildLayout() {
            if (primaryPreview == null) {
                ColumnLayout layout = new ColumnLayout(Alignment.CENTER, Alignment.START);
                contentGroup = new Sprite2(layout);
                contentGroup.policyWidth = SizeSource.FILL;
                primaryPreview = createMapPreview();
                secondaryPreview = createMapPreview();
                primaryLabel = platform.createLabel("");
                secondaryLabel = platform.createLabel("");
            }
            contentGroup.removeAll();
            contentGroup.addChild(contentPanel);
            contentGroup.addChild(primaryLabel);
            contentGroup.addChild(primaryPreview);
            // Spacing is set between the first label and preview and the second pair.
            contentGroup.setSpacing(2.0f * platform.lineSpacing);
            contentGroup.addChild(secondaryLabel);
            contentGroup.addChild(secondaryPreview);
            addChild(contentGroup);
        }

        @Override
        public void populate() {
            addPlayerHeader();
            entryList.addItem(createPrimaryButton());
            entryList.addBlankItem();
            entryList.addItem(createSecondaryButton());
            // Both arguments are 714, so the first label uses the same text for any count.
            primaryLabel.setText(pickCountText(player.entries, 714, 714));
            primaryPreview.refreshMaps(Arrays.asList(player.entries), false);
            // Only the label is hidden when there are no event entries; the second preview is
            // still refreshed with the empty list.
            secondaryLabel.visible.set(player.eventEntries.length > 0);
            secondaryLabel.setText(pickCountText(player.eventEntries, 915, 916));
            secondaryPreview.refreshMaps(Arrays.asList(player.eventEntries), false);
        }

    }

    /**
     * Lists the player's teams as one popup per team with its members and an action item, under
     * buttons for finding teams and, on the own profile, for team size.
     */
    class TeamsTab extends BaseProfileTab {

        private TeamsTab() {
        }

        /**
         * Sorts player.units in place with Team.COMPARATOR. The header uses text 879 for one team
         * and 880 for more. Each popup lists one item per member, then an action item and an empty
         * item, and starts collapsed above 20 items.
         */
        private void addTeamSections() {
            PlayerProfileScene scene = PlayerProfileScene.this;
            Team[] teams = scene.player.units;
            if (teams.length == 0) {
                return;
            }
            String label = pluralize(teams.length,
                    scene.platform.getText(teams.length <= 1 ? 879 : 880));
            entryList.addCaptionItem(label);
            Arrays.sort(teams, Team.COMPARATOR);
            for (Team team : teams) {
                List<MenuItem> items = new ArrayList<>();
                for (int i = 0; i < team.members.length; ++i) {
                    textBuilder.reset();
                    textBuilder.appendDashedMark();
                    textBuilder.appendEntrantSymbol(team.members[i], false);
                    String caption = textBuilder.toString();
                    textBuilder.reset();
                    textBuilder.openBar();
                    textBuilder.appendPlayerName(team.members[i], false);
                    textBuilder.closeBar();
                    String description = textBuilder.toString();
                    items.add(new TeamMenuItem(caption, description, team));
                }
                items.add(new TeamMenuItem(MarkupBuilder.formatBlock(getText(533)), team));
                items.add(new MenuItem(""));
                textBuilder.reset();
                textBuilder.appendDashedMark();
                textBuilder.appendEntrant(team);
                String title = textBuilder.toString();
                showListPopup(title, items, 20, contentPanel);
            }
        }

        private MenuItem createTeamsButton() {
            return createTextButton(24, 1093, new FindTeamListener(this));
        }

        private MenuItem createManageButton() {
            return createTextButton(-1, 871, new TeamSizeListener(this));
        }

        @Override
        public void populate() {
            addPlayerHeader();
            entryList.addItem(createTeamsButton());
            entryList.addBlankItem();
            if (isOwnProfile()) {
                entryList.addItem(createManageButton());
                entryList.addBlankItem();
            }
            addTeamSections();
            entryList.addBlankItem();
        }

        /**
         * Both headers are removed before one is added back. The right header shows while this tab
         * is active and the left one otherwise, so layer 2 never holds both.
         */
        @Override
        public void onTabActivated(Scene sceneInstance, boolean state) {
            super.onTabActivated(sceneInstance, state);
            tabHeaderRight.removeFromParent();
            tabHeaderLeft.removeFromParent();
            addLayerAt(2, state ? tabHeaderRight : tabHeaderLeft);
        }

    }

    /**
     * Lists friends and other players, and asks the server for fresh data each time the page is
     * opened.
     */
    class FriendsTab extends BaseProfileTab {

        private FriendsTab() {
        }

        @Override
        public void populate() {
            addPlayerHeader();
            entryList.addItem(createFriendsButton());
            entryList.addBlankItem();
            // Friends always open expanded; the second group starts collapsed above 20 entries.
            addPlayerSection(287, player.friends, false);
            entryList.addBlankItem();
            addPlayerSection(286, player.others, true);
            entryList.addBlankItem();
        }

        public MenuItem createFriendsButton() {
            return createTextButton(21, 1092, new ProfileFindPlayerHandler(this));
        }

        @Override
        public void onTabActivated(Scene sceneInstance, boolean state) {
            super.onTabActivated(sceneInstance, state);
            // The refresh request is sent after the page has already been rebuilt from the current
            // data; the ProfileCallbackRelay handles the reply.
            if (state) {
                ServerCommand req = new PlayerRefreshRequest(player);
                req.addListener(new ProfileCallbackRelay(this));
                req.showOrSend();
            }
        }
    }

}
