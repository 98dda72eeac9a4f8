/*
 * A tabbed shop scene with bank, subscriptions, shop and history pages. The constructor picks a
 * starting tab that will exist, falling back to SHOP, creates the four pages, sets the merch
 * item's visibility and starts an inventory sync. populateTabs adds only the enabled tabs and
 * records their bar positions in tabIndices, which onBroadcast uses to switch tabs. load and
 * onUnload register and remove the same handler for two server command ids. Static helpers persist
 * an unseen-item counter and open purchase flows and suggestion dialogs.
 */
package calnenix.scene.iap;

import java.util.ArrayList;
import java.util.Arrays;

import app.AppContext;
import app.platform.PersistentStorage;
import config.BuildConfig;
import app.scene.Scene;
import app.scene.SceneManager;
import app.scene.sprite.gui.LabeledButton;
import tbs.scene.widget.TabContainer;
import calnenix.AdManager;
import calnenix.CalneNixCanvas;
import calnenix.audio.UiFactory;
import calnenix.command.CommandHandler;
import calnenix.command.ServerCommand;
import calnenix.net.request.InventorySyncRequest;
import calnenix.game.session.Game;
import calnenix.game.session.Player;
import calnenix.reward.shop.ShopItem2;
import calnenix.scene.account.TabScene;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.dialog.SelectMerchStoreDialogScene;
import calnenix.scene.games.ProfileBarScene;
import calnenix.scene.menu.online.BuyTokenOrWatchAdMenuScene;

/**
 * Shop scene with bank, subscriptions, shop and purchase history tabs.
 */
public class ShopScene extends TabScene implements Scene.SceneListener {

    /**
     * Record layout: byte 0 holds the unseen count, followed by one byte per ShopItem2 in ordinal
     * order, nonzero meaning the item was visible at the last save. A missing record, or one whose
     * length does not match the enum (for example 5 bytes for 5 items instead of 6), resets the
     * count to the number of visible items.
     */
    public static void loadPurchaseState() {
        PersistentStorage iManager = AppContext.get().getStorage();
        byte[] bits = iManager.loadRecord(41);
        if (bits != null && bits.length == ShopItem2.values().length + 1) {
            CalneNixCanvas canvas = UiFactory.getCanvas();
            canvas.loggedPlayer.unseenShopItems = bits[0];
            boolean update = false;
            for (ShopItem2 it : ShopItem2.values()) {
                boolean saveVal = (bits[1 + it.ordinal()] != 0);
                // An item that is visible now but was recorded as zero has become visible since
                // the last save, so it adds one unseen item.
                if (!saveVal && it.showInStore) {
                    canvas.loggedPlayer.unseenShopItems++;
                    update = true;
                }
            }

            if (update) {
                // Rewrites the record with the current flags, so the same items are not counted
                // again on the next load.
                savePurchaseState(canvas.loggedPlayer.unseenShopItems);
            }
        } else {
            int externalSceSkusCount = 0;
            for (ShopItem2 it : ShopItem2.values()) {
                externalSceSkusCount += (it.showInStore ? 1 : 0);
            }
            savePurchaseState(externalSceSkusCount);
        }

    }

    private LabeledButton storePanel;

    private void initStorePanel() {
        storePanel = ui.createHeaderButton(this, null);
        storePanel.setOnClick(new OpenShopMenuListener(this));
    }

    /**
     * Sets the player's counter, then stores it as a single byte followed by a snapshot of each
     * item's current showInStore flag.
     */
    public static void savePurchaseState(int extraSkusLength) {
        PersistentStorage iManager = AppContext.get().getStorage();
        CalneNixCanvas canvas = UiFactory.getCanvas();
        canvas.loggedPlayer.unseenShopItems = extraSkusLength;
        byte[] arrayToSave = new byte[ShopItem2.values().length + 1];
        arrayToSave[0] = (byte) canvas.loggedPlayer.unseenShopItems;
        for (int i = 0; i < ShopItem2.values().length; ++i) {
            arrayToSave[1 + i] = (byte) (ShopItem2.values()[i].showInStore ? 1 : 0);
        }
        iManager.saveRecord(41, arrayToSave);
    }

    public ShopScene(ShopTab which) {
        super();
        // These fallbacks match the conditions in populateTabs, so currentTab always names a tab
        // that is added and has a non-negative index.
        if (which == ShopTab.SUBSCRIPTIONS && (!BuildConfig.isBankEnabled() || !AppContext.get().getPlatformFacade().isSubscriptionSupported())) {
            currentTab = ShopTab.SHOP;
        } else if (which == ShopTab.BANK && !BuildConfig.isBankEnabled()) {
            currentTab = ShopTab.SHOP;
        } else {
            currentTab = which;
        }
        gamesPanel = new ProfileBarScene(this);

        // The hideMerchStore check runs afterwards and overrides this, so the merch item stays
        // hidden whenever that setting is on.
        if (SelectMerchStoreDialogScene.merchStores.size() > 0 && BuildConfig.merchStoreEnabled) {
            ShopItem2.MERCH_EXTERNAL_STORE.setHidden(false);
        } else {
            ShopItem2.MERCH_EXTERNAL_STORE.setHidden(true);
        }

        if (BuildConfig.hideMerchStore) {
            ShopItem2.MERCH_EXTERNAL_STORE.setHidden(true);
        }

        historyTab = new PurchaseHistoryScene(this);
        subscriptionsTab = new ProductsTab(this);
        iapTab = new IapProductScene(this);
        iapTab.setDebugTag("IAP");
        // A second instance of the same page class serves the shop tab; it gets a visibility
        // filter and the full ShopItem2 list.
        shopTab = new IapProductScene(this);
        shopTab.setDebugTag("Unicoins");
        shopTab.setFilter(new SkuVisibilityFilter(this));
        shopTab.showSkus(Arrays.asList(ShopItem2.values()));

        // The inventory sync starts at construction, before load registers the server handlers.
        loadInventory();

        //create task to receive some messages
        messageListener = new ShopRefreshListener(this);
    }

    public static enum ShopTab {

        BANK(47, 952),
        SUBSCRIPTIONS(122, 1453),
        SHOP(114, 953),
        HISTORY(48, 954);

        public final int titleTextId;
        public final int icon;

        private ShopTab(int icon, int title) {
            this.icon = icon;
            this.titleTextId = title;
        }

    }
    private ShopTab currentTab;

    /**
     * Profile bar panel.
     */
    private final ProfileBarScene gamesPanel;

    final PurchaseHistoryScene historyTab;
    final ProductsTab subscriptionsTab;
    final IapProductScene iapTab;
    final IapProductScene shopTab;

    @Override
    protected void layoutTabs() {
        super.layoutTabs();
        // The profile bar goes at the front of the content panel, after the base class has built
        // it.
        contentPanel.addChildAt(0, gamesPanel);

        initStorePanel();
        // The store header button is rebuilt on every layout pass but is added only when the merch
        // store is enabled.
        addLayerAt(2, createDefaultButton());
        if (BuildConfig.merchStoreEnabled) {
            addLayerAt(2, storePanel);
        }
    }

    private final CommandHandler messageListener;

    private ArrayList<Integer> tabIndices;

    @Override
    protected void populateTabs(TabContainer shopTabs) {

        // map each tab to its position in the tab bar
        tabIndices = new ArrayList<>();

        // Every tab starts at -1, so a tab that is never added reads as absent.
        for (ShopTab tab : ShopTab.values()) {
            tabIndices.add(-1);
        }
        // Positions count only the tabs actually added. With the bank enabled but no
        // subscriptions: BANK is 0, SHOP 1, HISTORY 2 and SUBSCRIPTIONS -1.
        int index = 0;
        if (BuildConfig.isBankEnabled()) {
            shopTabs.addTab(shopTabs.createTabButton(this, ShopTab.BANK.icon, ShopTab.BANK.titleTextId), iapTab);
            tabIndices.set(ShopTab.BANK.ordinal(), index++);
            if (AppContext.get().getPlatformFacade().isSubscriptionSupported()) {
                shopTabs.addTab(shopTabs.createTabButton(this, ShopTab.SUBSCRIPTIONS.icon, ShopTab.SUBSCRIPTIONS.titleTextId), subscriptionsTab);
                tabIndices.set(ShopTab.SUBSCRIPTIONS.ordinal(), index++);
            }
        }
        shopTabs.addTab(shopTabs.createTabButton(this, ShopTab.SHOP.icon, ShopTab.SHOP.titleTextId), shopTab);
        tabIndices.set(ShopTab.SHOP.ordinal(), index++);

        shopTabs.addTab(shopTabs.createTabButton(this, ShopTab.HISTORY.icon, ShopTab.HISTORY.titleTextId), historyTab);
        tabIndices.set(ShopTab.HISTORY.ordinal(), index++);

        // Select correct initial tab
        shopTabs.selectTab(tabIndices.get(currentTab.ordinal()));
    }

    public void loadInventory() {
        InventorySyncRequest giftList = new InventorySyncRequest();

        // The listener receives the request object so it can read the synced result once the
        // request completes.
        giftList.addListener(new ShopSkuRefreshListener(this, giftList));
        giftList.showOrSend();
    }

    Runnable loadTask;

    @Override
    public void load() {
        super.load();
        // The setup runnable runs at once on this thread; the field only keeps a reference to it.
        loadTask = new ShopSetupRunnable(this);
        loadTask.run();
        // Handlers are added here and removed in onUnload using the same listener instance, so it
        // must stay the same object for the removal to match.
        ServerCommand.addHandler((byte) 58, messageListener);
        ServerCommand.addHandler((byte) 56, messageListener);
    }

    @Override
    public void onUnload() {
        super.onUnload();
        ServerCommand.removeHandler((byte) 58, messageListener);
        ServerCommand.removeHandler((byte) 56, messageListener);
    }

    @Override
    public void update(int millisElapsed) {
        super.update(millisElapsed);

        // On the first frame, any unseen count is cleared by saving zero with the current flags,
        // and the games scene is refreshed so its indicator updates.
        if (isFirstFrame() && canvas.loggedPlayer.unseenShopItems > 0) {
            savePurchaseState(0);
            canvas.currentGamesScene.onUpdate();
        }
    }

    public static void suggestToShop(String shopDialogTitle, Game currentGame, ShopItem2 shSku) {
        showSuggestionDialog(shopDialogTitle, UiFactory.getInstance().getLabelText(1004), currentGame, shSku);
    }

    public static void suggestItem(ShopItem2 shSku) {
        openPurchase(shSku, null);
    }

    public static void open(ShopTab shopTab) {
        SceneManager.pushScene(new ShopScene(shopTab));
    }

    public static void showSuggestionDialog(String shopDialogTitle, String shopDialogText, Game currentGame, ShopItem2 shSku) {
        UiFactory uif = UiFactory.getInstance();
        // Logs the item's ordinal, or -1 when no item is given.
        uif.canvas.currentGamesScene.logEventWithValue("SUGGEST_TO_SHOP_FOR", "sku", (null == shSku ? -1L : shSku.ordinal()));

        DialogScene shopDialog;

        //If we have new token product and ad to watch instead, we should switch to the new token shop popup scene
        if (AdManager.canShowRewardedFor(shSku)
                && (shSku == ShopItem2.UNDO_TURN_TOKEN
                || shSku == ShopItem2.BUILD_UNIT_TOKEN)) {
            shopDialog = new BuyTokenOrWatchAdMenuScene(shopDialogTitle, shopDialogText, currentGame, shSku);
        } else {
            shopDialog = new DialogScene(shopDialogTitle, shopDialogText);
        }
        shopDialog.setCloseListener(new ShopSkuOpenListener(shopDialog, shSku));
        SceneManager.pushScene(shopDialog);
    }

    public static void openPurchase(ShopItem2 shSku, Runnable shopBackHandler) {
        openPurchaseFlow(shSku, shopBackHandler, null);
    }

    /**
     * Opens the purchase flow for the given shop item, or the bank tab when no item is given.
     *
     * @param item shop item to purchase
     * @param cancelAction action handed to the purchase flow
     * @param targetPlayer target of the store item, if relevant
     */
    public static void openPurchaseFlow(ShopItem2 item, Runnable cancelAction, Player targetPlayer) {
        // A null item opens the bank tab, which the constructor turns into SHOP when the bank is
        // disabled.
        if (null == item) {
            SceneManager.pushScene(new ShopScene(ShopTab.BANK));
            return;
        }
        // The SKU dialog is set up as a post-update task rather than pushed straight away.
        SceneManager.addPostUpdateTask(new ConfigureSkuDialogRunnable(item, cancelAction, targetPlayer));
    }

    @Override
    public void onBroadcast(Scene.BroadcastEvent ev) {
        // Switch to the requested tab
        if (ev.type == Scene.BroadcastEvent.EventType.CHANGE_TAB && ev.target instanceof ShopTab) {
            ShopScene.ShopTab targetTab = (ShopScene.ShopTab) ev.target;
            int position = tabIndices.get(targetTab.ordinal());
            // A position of -1 means the tab was not added, and the broadcast is ignored.
            if (position >= 0) {
                getTabPanel().selectTab(position);
            }
        }
    }

    @Override
    public boolean canSwitchScene() {
        return false;
    }
}
