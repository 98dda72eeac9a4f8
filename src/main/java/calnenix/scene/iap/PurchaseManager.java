/*
 * Drives the shop's purchases: it builds the item catalog, starts store purchases, sends finished
 * purchases to the server for verification, and shows the result. requestPurchase2 saves the order
 * id in the player's counters before it asks the platform store. processPurchaseWithToken wraps a
 * purchase in an IapVerifyRequest, and showPurchaseResult picks the dialog or coin animation to
 * show. Static helpers build order ids, including ones tagged with "::sio" and a number that
 * showPurchaseResult later parses back out. The shared state is the UiFactory, its canvas holding
 * the logged-in player, and a flag that keeps setupCatalog from running more than once.
 */
package calnenix.scene.iap;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.AppContext;
import app.GameCanvas;
import app.platform.billing.Product2;
import app.platform.billing.Purchase;
import app.platform.billing.PurchaseService;
import app.platform.billing.Sku;
import app.util.text.StringUtils;
import config.BuildConfig;
import app.scene.Scene;
import app.scene.SceneManager;
import calnenix.CalneNixCanvas;
import calnenix.command.ServerCommand;
import calnenix.net.request.IapVerifyRequest;
import calnenix.audio.ContinentCountries;
import calnenix.audio.Country;
import calnenix.audio.UiFactory;
import calnenix.game.session.Player;
import calnenix.game.session.PlayerInfo;
import calnenix.reward.shop.ShopItem2;
import calnenix.reward.shop.ShopItemState;
import calnenix.scene.account.CoinRainScene;
import calnenix.scene.dialog.BlockingLoadingScene;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.game.MarkupBuilder;

public class PurchaseManager {

    /**
     * The canvas is cached here because every player lookup below goes through it.
     */
    public PurchaseManager(UiFactory uiFactory) {
        this.app = uiFactory;
        this.canvas = uiFactory.canvas;
    }

    /**
     * Shown after a subscription purchase succeeds. It joins three texts with blank lines between
     * them.
     */
    private void showSubscriptionInfo() {
        MarkupBuilder markup = new MarkupBuilder();
        String title = app.getText(701);
        String message = app.getLocalizedString(999) + "\n\n" + app.getText(1870) + "\n\n" + app.getText(1848);
        SceneManager.pushScene(new DialogScene(title, message));
    }

    /**
     * Runs when the coin rain scene unloads, through ReloadRunnable. The player's seat status,
     * rendered as markup, replaces each '#' in text 1002.
     */
    final void showPurchaseSummary() {
        MarkupBuilder markup = new MarkupBuilder();
        String title = app.getText(701);
        markup.reset();
        markup.appendStatusAlt(canvas.loggedPlayer.getSeat());
        String status = markup.toString();
        String message = app.getLocalizedString(999) + " " + app.getText(1001) + " " + app.getText(1002).replace("#", status) + " " + app.getText(1848);
        SceneManager.pushScene(new DialogScene(title, message));
    }

    /**
     * Joins id, serial and the current local time in "yyyy-MM-dd_hh:mm:ss" form with hyphens,
     * where hh is the hour on a 12-hour clock.
     */
    public static String makeOrderId(Player player) {
        return player.id + "-" + player.serial + "-" + (new SimpleDateFormat("yyyy-MM-dd_hh:mm:ss")).format(Calendar.getInstance().getTime());
    }

    /**
     * All three must hold: no mod rights, joinDate2 null or at epoch zero, and getTeam() at least
     * tokenCost times defaultQuantity. For example, a cost of 5 and a quantity of 3 would need 15.
     */
    public static boolean canUndoTurn(Player player) {
        return !player.hasModRights() && (player.joinDate2 == null || player.joinDate2.getTime() == 0L) && player.getTeam() >= ShopItem2.UNDO_TURN_TOKEN.tokenCost * ShopItem2.UNDO_TURN_TOKEN.defaultQuantity;
    }

    /**
     * Returns the first candidate whose sku id is contained in skuId, not only an exact match.
     * List order decides between overlapping ids, and null means no match.
     */
    static Sku findBySku(List<Sku> list, String skuId) {
        for (Sku candidate: list)
        {
            if (skuId.contains(candidate.getSku())) {
                return candidate;
            }
        }

        return null;
    }

    /**
     * For example, player id 42 and sku "coins" give "42-coins".
     */
    public static String prefixWithPlayerId(String sku) {
        return calnenix.audio.UiFactory.getInstance().canvas.loggedPlayer.getId() + "-" + sku;
    }

    /**
     * Players without right bit 0x0400_0000 get FIRST_BUY for any known sku whose ordinal lies
     * between UNICOINS_X10 and UNICOINS_X100 inclusive. Others get BEST_VALUE for X100,
     * MOST_POPULAR for X10 and null otherwise.
     */
    public static Product2.ProductBadge getPromoBadge(String sku) {
        PlayerInfo player = calnenix.audio.UiFactory.getInstance().canvas.loggedPlayer;
        Sku.KnownSku knownSku = Sku.KnownSku.fromSku(sku);
        if(!player.hasRights(0x0400_0000L) && knownSku.ordinal() >= Sku.KnownSku.UNICOINS_X10.ordinal() && knownSku.ordinal() <= Sku.KnownSku.UNICOINS_X100.ordinal())
        {
            return Product2.ProductBadge.FIRST_BUY;
        }
        return knownSku == Sku.KnownSku.UNICOINS_X100? Product2.ProductBadge.BEST_VALUE: knownSku == Sku.KnownSku.UNICOINS_X10? Product2.ProductBadge.MOST_POPULAR: null;
    }

    public static boolean isIapSku(String sku) {
        return Sku.KnownSku.fromSku(sku).skuType == Sku.SkuType.IAP_SKU;
    }

    /**
     * For example, player 42, sku "coins" and 17 give "42-coins::sio17". showPurchaseResult reads
     * the 17 back.
     */
    public static String makeSioKey(String sku, int i) {
        return prefixWithPlayerId(sku) + "::sio" + i;
    }

    /**
     * Setting false lets the next setupCatalog call rebuild every item.
     */
    public void setCatalogInitialized(boolean initialized) {
        this.catalogInitialized = initialized;
    }

    public void setupCatalog() {
        // The flag is set before any work, so each later call returns at once until
        // setCatalogInitialized(false).
        if (!this.catalogInitialized) {
            this.catalogInitialized = true;
            // Parsed once here and shared by every configure call; only the flag packs use it.
            ContinentCountries countries = ContinentCountries.parse();
            this.configureProductById(ShopItem2.EXTRA_GAME, 968, 969, 8, countries);
            this.configureProductById(ShopItem2.EXTRA_ARCHIVE, 970, 971, 9, countries);
            this.configureProductById(ShopItem2.UNDO_TURN_TOKEN, 972, 973, 12, countries);
            // The x100 bundle reuses the single-token title with a suffix and takes frame 37.
            this.configureProduct(ShopItem2.UNDO_TURN_100_TOKENS, (new StringBuilder()).append(app.getText(972)).append(" x100").toString(), app.getLocalizedString(973), 37, countries);
            this.configureProduct(ShopItem2.UNDO_TURN_TOKEN_GEMS, app.getText(972), app.getLocalizedString(973), 12, countries);
            this.configureProductById(ShopItem2.MERCH_EXTERNAL_STORE, 1448, 1448, 32, countries);

            this.configureProductById(ShopItem2.UNDO_TURN_INFINITE, 974, 975, 13, countries);
            this.configureProductById(ShopItem2.UPLOAD_MAP_TOKEN, 976, 977, 14, countries);
            this.configureProductById(ShopItem2.GIFT_TO_PLAYER, 978, 979, 15, countries);
            this.configureProductById(ShopItem2.SUPPORT_OUR_DEVELOPERS, 980, 981, 16, countries);
            this.configureProductById(ShopItem2.SEND_MESSAGE_TO_PUBLIC_CHAT, 982, 983, 17, countries);
            this.configureProductById(ShopItem2.CHOOSE_PLAYER_PALETTE, 1156, 1157, 10, countries);
            this.configureProductById(ShopItem2.CALNENIX_NOTEPAD, 1859, 1858, 34, countries);
            this.configureProductById(ShopItem2.CHOOSE_OPPONENT_PALETTE, 1154, 1155, 11, countries);
            this.configureProductById(ShopItem2.ACCESS_CHAMPIONSHIP, 986, 987, 18, countries);
            this.configureProductById(ShopItem2.JOIN_TOURNAMENT_CONSUMABLE, 988, 989, 1, countries);
            this.configureProductById(ShopItem2.CHANGE_USERNAME_CONSUMABLE, 990, 991, 1, countries);
            this.configureProductById(ShopItem2.FLAG_ANIMATION, 1143, 1144, 19, countries);
            this.configureProductById(ShopItem2.FLAG_PACK_ZODIAC, 1145, 1146, 20, countries);
            this.configureProductById(ShopItem2.FLAG_PACK_VARIOUS, 1147, 1148, 21, countries);
            this.configureProductById(ShopItem2.FLAG_PACK_HERALDIC, 1149, 1150, 22, countries);
            this.configureProductById(ShopItem2.FLAG_PACK_US, 1151, 1152, 23, countries);
            configureProductById(ShopItem2.UNIT_3_PACK_BLASTERS, 1205, 1761, 24, countries);
            configureProductById(ShopItem2.UNIT_RACE1_BLASTER, 1776, 1760, 1, countries);
            configureProductById(ShopItem2.UNIT_RACE2_BLASTER, 1816, 1196, 1, countries);
            configureProductById(ShopItem2.UNIT_RACE3_BLASTER, 1197, 1198, 1, countries);
            configureProductById(ShopItem2.UNIT_3_PACK_AMPHIBIANS, 1227, 1228, 24, countries);
            configureProductById(ShopItem2.UNIT_RACE1_AMPHIBIAN, 1774, 1223, 1, countries);
            configureProductById(ShopItem2.UNIT_RACE2_AMPHIBIAN, 1801, 1225, 1, countries);
            configureProductById(ShopItem2.UNIT_RACE3_AMPHIBIAN, 1712, 1892, 1, countries);
            configureProductById(ShopItem2.BUILD_UNIT_TOKEN, 1324, 1325, 7, countries);
            configureProductById(ShopItem2.UNIT_3_PACK_UNDERWATERS, 1343, 1344, 24, countries);
            configureProductById(ShopItem2.UNIT_RACE1_UNDERWATER, 1671, 1672, 1, countries);
            configureProductById(ShopItem2.UNIT_RACE2_UNDERWATER, 1673, 1674, 1, countries);
            configureProductById(ShopItem2.UNIT_RACE3_UNDERWATER, 1675, 1676, 1, countries);

            // Hiding is done before configuring, since configureProduct changes only title,
            // description and frame.
            if (this.canvas.loggedPlayer.premiumTrial != null) {
                ShopItem2.PREMIUM_ACCOUNT_FREE_TRIAL_3_DAYS.setHidden(true);
            }

            this.configureProductById(ShopItem2.PREMIUM_ACCOUNT_FREE_TRIAL_3_DAYS, 1447, 1873, 30, countries);
            this.configureProductById(ShopItem2.PREMIUM_ACCOUNT_FOR_2_DAYS, 1651, 1873, 30, countries);
            this.configureProductById(ShopItem2.PREMIUM_ACCOUNT_FOR_7_DAYS, 1867, 1873, 30, countries);
            this.configureProductById(ShopItem2.PREMIUM_ACCOUNT_FOR_30_DAYS, 1866, 1873, 31, countries);
            this.configureProductById(ShopItem2.PREMIUM_ACCOUNT_FOR_90_DAYS, 1865, 1873, 29, countries);
            this.configureProductById(ShopItem2.PREMIUM_ACCOUNT_FOR_365_DAYS, 1864, 1873, 29, countries);

            this.configureProduct(ShopItem2.UNIGEMS_TO_100COINS_EXCHANGE, app.getText(1457), app.getText(1458), 33, countries);
            ShopItem2.SUPPORT_OUR_DEVELOPERS_UNIGEMS.setHidden(true);
            // Merch is visible only when merchStoreEnabled is true and restrictedMode is false.
            ShopItem2.MERCH_EXTERNAL_STORE.setHidden((BuildConfig.merchStoreEnabled && !BuildConfig.restrictedMode )? false: true);
            ShopItem2.SEND_MESSAGE_TO_PUBLIC_CHAT.setHidden(BuildConfig.restrictedMode);
        }
    }

    public void manageSubscription(String sku) {
        AppContext.get().getPlatformFacade().getPurchaseService().manageSubscription(sku);
    }

    /**
     * Handles exactly the purchases that InventoryResultHandler.grantItems skips: known skus of
     * subscription type.
     */
    public void processSubscriptions(List<Sku> skus, List<Purchase> purchases) {
        for (Purchase purchase: purchases)
        {
            Sku sku = findBySku(skus, purchase.getSku());
            if (sku != null && sku.getSkuType().equals(Sku.SkuType.SUBS_SKU)) {
                processPurchase(purchase, sku);
            }
        }
    }

    /**
     * The order id is the player id, a hyphen and the sku id.
     */
    public void startPurchase(Sku sku) {
        beginPurchase(sku, prefixWithPlayerId(sku.getSku()));
    }

    private void configureProduct(ShopItem2 item, String title, String description, int frameId, ContinentCountries countries) {
        List<Country> list;
        StringBuilder sb;
        String header;
        int remaining;
        // Only the four flag packs rewrite title and description; every other item keeps the texts
        // it was given.
        switch (item) {
            case FLAG_PACK_ZODIAC:
            case FLAG_PACK_VARIOUS:
            case FLAG_PACK_HERALDIC:
            case FLAG_PACK_US:
            {
                list = countries.getCountriesForSku(item);
                // Each '#' in the title becomes the number of countries in the pack.
                title = StringUtils.replaceCharWithInt(title, '#', list.size());
                sb = new StringBuilder();
                // Caps the strip at 30 flag symbols. After the 30th it adds " ..." and stops, so a
                // strip holds a space, the opening mark, up to 30 symbols and the closing mark.
                remaining = 30;
                sb.append((' '));
                sb.append('\u2504');
                for (Country country: list)
                {
                    sb.append(Country.getSymbolByCode(country.iso3166));
                    if (--remaining <= 0) {
                        sb.append(" ...");
                        break;
                    }
                }
                sb.append('\u2505');
                // The strip goes after the trimmed description, a space and localized text 1153.
                header = description.trim() + " " + app.getLocalizedString(1153);
                description = header + sb.toString();
            }
        }
        item.setTitle(title);
        item.setDescription(description);
        item.setFrameId(frameId);
    }

    /**
     * Looks up the title through getText and the description through getLocalizedString.
     */
    private void configureProductById(ShopItem2 item, int titleId, int descriptionId, int frameId, ContinentCountries countries) {
        configureProduct(item, app.getText(titleId), app.getLocalizedString(descriptionId), frameId, countries);
    }

    public void beginPurchase(Sku sku, String orderId) {
        // On an emulator the store is skipped and success is reported with a null purchase, which
        // leads to the coin rain branch of showPurchaseResult.
        if (GameCanvas.isEmulator()) {
            this.showPurchaseResult(true, null, sku);
        } else {
            BlockingLoadingScene scene = new BlockingLoadingScene(3000);
            // The loading scene carries a SubmitPurchaseRunnable task holding this manager, the
            // sku and the order id, and is pushed only after that.
            scene.setTask(new SubmitPurchaseRunnable(this, sku, scene, orderId));
            SceneManager.pushScene(scene);
        }
    }

    void requestPurchase2(Sku sku, BlockingLoadingScene blockingLoadingScene, String orderId) {
        // The order id is saved under "IAP_PAYLOAD_" plus the sku id, and the counters are saved
        // before the store request starts. A later call for the same sku overwrites it.
        this.canvas.loggedPlayer.getCounters().put(("IAP_PAYLOAD_" + sku.getSku()), orderId);
        this.canvas.loggedPlayer.saveCounters();
        AppContext.get().getPlatformFacade().getPurchaseService().requestPurchase(orderId, sku, new PurchaseResultCallback(this, blockingLoadingScene, sku, orderId));
    }

    public void processPurchase(Purchase purchase, Sku sku) {
        processPurchaseWithToken(purchase, sku, (String) "");
    }

    /**
     * Does nothing when the platform has no purchase support. processPurchase passes an empty
     * token.
     */
    public void processPurchaseWithToken(Purchase purchase, Sku sku, String token) {
        if (AppContext.get().getPlatformFacade().isPurchaseSupported()) {
            // A token starting with the purchase's order id is stored as the purchase's package
            // name before the verify request is built.
            if (token.startsWith(purchase.getOrderId())) {
                purchase.setPackageName(token);
            }
            ServerCommand command = new IapVerifyRequest(purchase, sku);
            command.addListener(new PurchaseCompletionListener(this, purchase, sku));
            command.showOrSend();
        }
    }

    /**
     * Success branches are checked in order: subscription, then an order id tagged "::sio", then
     * everything else, including a null purchase.
     */
    void showPurchaseResult(boolean success, Purchase purchase, Sku sku) {
        if (success) {
            if (purchase != null && purchase.getSkuType().equals(Sku.SkuType.SUBS_SKU)) {
                showSubscriptionInfo();
                // The cached inventory is invalidated so the next query shows the new
                // subscription.
                ProductsTab.invalidateInventoryCache();
            } else if (purchase != null && purchase.getOrderId().contains("::sio")) {
                // Takes the digits after the first "::sio". For example, "42-coins::sio17" gives
                // 17, used as a key into replayGames. If no entry has that key, no dialog is
                // shown.
                Pattern pat = Pattern.compile("::sio(\\d+)");
                Matcher m = pat.matcher(purchase.getOrderId());
                if (m.find()) {
                    int arcid = Integer.parseInt(m.group(1));
                    if (this.canvas.loggedPlayer.replayGames.containsKey(arcid))
                    {
                        ShopItemState shopitemstate = this.canvas.loggedPlayer.replayGames.get(arcid);
                        showItemDialog(shopitemstate, ShopItem2.fromIndex(shopitemstate.getItemId(), false));
                    }
                }
            } else {
                // The rain preset comes from the sku, and its secondaryCount drives the price
                // lookup below.
                Scene coinRainScene = new CoinRainScene(CoinRainScene.RainPreset.forSelector(sku));
                coinRainScene.unloadCallback = new ReloadRunnable(this);
                SceneManager.pushScene(coinRainScene);
                // Maps the coin count to a fixed price. For example, 550 gives 4.99 and 14000
                // gives 99.99, and any count not listed falls back to 1.99.
                int unicoins = CoinRainScene.RainPreset.forSelector(sku).secondaryCount;
                float price = 1.99f;
                if (unicoins == 550) {
                    price = 4.99f;
                } else if (unicoins == 1200) {
                    price = 9.99f;
                } else if (unicoins == 2500) {
                    price = 19.99f;
                } else if (unicoins == 6500) {
                    price = 49.99f;
                } else if (unicoins == 14000) {
                    price = 99.99f;
                }
                // Keeps 70 percent of the price. For example, 4.99 becomes about 3.493.
                float after_fee = price * 0.7f;
                // The counter is written twice with different boolean flags: first plus 0.000001,
                // then plus after_fee read back from the updated value.
                this.canvas.loggedPlayer.setFloatCounter("curr_ltv_by_iaps", this.canvas.loggedPlayer.getFloatCounter("curr_ltv_by_iaps", 0f) + 0.000001f, false, true);
                this.canvas.loggedPlayer.setFloatCounter("curr_ltv_by_iaps", after_fee + this.canvas.loggedPlayer.getFloatCounter("curr_ltv_by_iaps", 0f), true, true);
                // Logged as "unicoins" followed by the count, with the negated count and a
                // quantity of 1.
                this.canvas.spookyAnalyticsJSONObject.addIapPurchase("unicoins" + unicoins, -unicoins, 1);
            }
        } else {
            DialogScene.createErrorDialogById(1022);
        }
    }

    /**
     * Only the item's title goes into the message; the state is not read.
     */
    private void showItemDialog(ShopItemState state, ShopItem2 shopItem) {
        MarkupBuilder markup = new MarkupBuilder();
        String title = app.getText(701);
        String message = app.getLocalizedString(999) + "\n\n" + shopItem.getTitle() + "\n\n" + app.getText(1848);
        SceneManager.pushScene(new DialogScene(title, message));
    }

    /**
     * Wraps the scene, the product view, the tab, the failure runnable and the default-item flag
     * in an InventoryResultHandler.
     */
    public static void requestInventory(BlockingLoadingScene blockingLoadingScene, IapProductScene p_iap_product_scene, ProductsTab p_products_tab, Runnable runnable, boolean includeDefaultItem) {
        PurchaseService purchaseService = AppContext.get().getPlatformFacade().getPurchaseService();
        // With no purchase service no request is made, so no handler runs and nothing discards the
        // given scene.
        if (purchaseService != null) {
            purchaseService.requestInventory(new InventoryResultHandler(blockingLoadingScene, includeDefaultItem, p_iap_product_scene, p_products_tab, runnable));
        }
    }

    final UiFactory app;
    final CalneNixCanvas canvas;
    /**
     * Set only by setupCatalog and setCatalogInitialized.
     */
    private boolean catalogInitialized;
}
