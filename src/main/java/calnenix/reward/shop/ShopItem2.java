/*
 * Catalogue of shop products as enum constants, each carrying a token cost, a unicoin price, a
 * default quantity, permission flags and display state. The static block runs after every constant
 * is built and adjusts them: it marks consumables, hides several items, links the single unit
 * items to their unit types and gives each three-unit pack its members. Pricing starts in
 * getUnicoinPrice, which falls back to converting the token cost at the rate stored on
 * UNIGEMS_TO_100COINS_EXCHANGE. canAfford, formatCost and getPriceLabel build on that, and the
 * three render amounts through formatPrice. Lookups by ordinal, by unit type and by race walk
 * values() or a pack's members.
 */
package calnenix.reward.shop;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.platform.billing.Product2;
import config.BuildConfig;
import app.scene.sprite.gui.GuiSettings;
import tbs.util.Version;

import calnenix.audio.UiFactory;
import calnenix.game.session.Player;
import calnenix.game.session.PlayerInfo;
import calnenix.game.session.Race;
import calnenix.game.session.UnitData;
import calnenix.scene.game.MarkupBuilder;

public enum ShopItem2 implements Product2 {

    /**
     * Arguments are enabled, tokenCost, price, defaultQuantity, hasTimeLimit, flags and
     * titleResource. The eight-argument form inserts bulkSize after defaultQuantity, and the
     * two-argument form takes only enabled and url. Because getIndex and fromIndex use the
     * ordinal, inserting or reordering constants shifts the index of every later one.
     */
    EXTRA_GAME(true, 50, 0, 2, true, 0, Version.UNI_1_0_0),
    EXTRA_ARCHIVE(true, 50, 0, 2, true, 0, Version.UNI_1_0_0),
    UNDO_TURN_TOKEN(true, 5, 0, 20, true, 0, Version.UNI_1_0_0),
    /**
     * Its flag value 32L is also the right that isAllowedBy checks for UNDO_TURN_TOKEN, whose own
     * flags are 0.
     */
    UNDO_TURN_INFINITE(false, 999, 0, 1, false, 32L, Version.UNI_1_0_0),
    UPLOAD_MAP_TOKEN(true, 20, 0, 5, true, 0, Version.UNI_1_0_0),

    GIFT_TO_PLAYER(true, 100, 100, 1, true, 0, Version.UNI_1_9_63),
    SUPPORT_OUR_DEVELOPERS(true, 0, 299, 1, false, 1024L, Version.UNI_1_9_63),
    SEND_MESSAGE_TO_PUBLIC_CHAT(true, 99, 0, 1, false, 16L, Version.UNI_1_9_63),
    CHOOSE_PLAYER_PALETTE(true, 499, 0, 1, false, 64L, Version.UNI_1_9_63),
    ACCESS_CHAMPIONSHIP(true, 199, 0, 1, false, 2048L, Version.UNI_1_9_63),

    JOIN_TOURNAMENT_CONSUMABLE(false, 99, 0, 1, true, 0, null),
    CHANGE_USERNAME_CONSUMABLE(true, 550, 0, 1, false, 0, Version.UNI_1_9_63),
    CHOOSE_OPPONENT_PALETTE(true, 1499, 0, 1, false, 2097152L, Version.UNI_1_9_63),
    CHOOSE_PREFERRED_RACE_ICON(false, 199, 0, 1, false, 4194304L, null),
    REVENGE_GAME_CONSUMABLE(false, 25, 0, 1, false, 0, Version.UNI_1_0_0),

    FLAG_ANIMATION(true, 1499, 0, 1, false, 16384L, Version.UNI_1_9_63),
    FLAG_PACK_ZODIAC(true, 499, 0, 1, false, 4096L, Version.UNI_1_9_63),
    FLAG_PACK_VARIOUS(true, 499, 0, 1, false, 262144L, Version.UNI_1_9_63),
    FLAG_PACK_HERALDIC(true, 499, 0, 1, false, 524288L, Version.UNI_1_9_63),
    FLAG_PACK_US(true, 499, 0, 1, false, 1048576L, Version.UNI_1_9_63),

    UNIT_RACE1_BLASTER(true, 550, 0, 1, false, 4294967296L, Version.UNI_1_9_75),
    UNIT_RACE2_BLASTER(true, 550, 0, 1, false, 8589934592L, Version.UNI_1_9_75),
    UNIT_RACE3_BLASTER(true, 550, 0, 1, false, 17179869184L, Version.UNI_1_9_75),
    /**
     * A pack's flags equal the sum of its three members' flags: here 4294967296 + 8589934592 +
     * 17179869184 = 30064771072. The amphibian and underwater packs follow the same pattern.
     */
    UNIT_3_PACK_BLASTERS(true, 1600, 0, 1, false, 30064771072L, Version.UNI_1_9_75),
    UNIT_RACE1_AMPHIBIAN(true, 550, 0, 1, false, 34359738368L, Version.UNI_1_9_90),
    UNIT_RACE2_AMPHIBIAN(true, 550, 0, 1, false, 68719476736L, Version.UNI_1_9_90),
    UNIT_RACE3_AMPHIBIAN(true, 550, 0, 1, false, 137438953472L, Version.UNI_1_9_90),
    UNIT_3_PACK_AMPHIBIANS(true, 1600, 0, 1, false, 240518168576L, Version.UNI_1_9_90),
    BUILD_UNIT_TOKEN(true, 15, 0, 6, true, 0, Version.UNI_1_9_96),
    REWARDED_VIDEO_FOR_UNICOINS(true, 0, 0, 0, false, 0, Version.UNI_1_9_96),
    UNIT_RACE1_UNDERWATER(true, 550, 0, 1, false, 274877906944L, Version.UNI_1_9_98),
    UNIT_RACE2_UNDERWATER(true, 550, 0, 1, false, 549755813888L, Version.UNI_1_9_98),
    UNIT_RACE3_UNDERWATER(true, 550, 0, 1, false, 1099511627776L, Version.UNI_1_9_98),
    UNIT_3_PACK_UNDERWATERS(true, 1600, 0, 1, false, 1924145348608L, Version.UNI_1_9_98),

    /**
     * Uses the bulkSize constructor, so bulkSize is 100 while tokenCost is 4 per unit.
     */
    UNDO_TURN_100_TOKENS(true, 4, 0, 100, 100, true, 0, Version.UNI_1_0_0),
    REWARDED_VIDEO_FOR_GAME_WIN_BONUS(true, 0, 0, 0, false, 0, Version.UNI_1_9_96),
    REWARDED_VIDEO_FOR_WATCH_SOLUTION(true, 0, 0, 0, false, 0, Version.UNI_1_9_96),

    PREMIUM_ACCOUNT_FOR_2_DAYS(false, 200, 0, 1, false, 256L, Version.UNI_1_9_96),
    PREMIUM_ACCOUNT_FOR_7_DAYS(true, 600, 0, 1, false, 256L, Version.UNI_1_9_96),
    PREMIUM_ACCOUNT_FOR_30_DAYS(true, 2000, 0, 1, false, 256L, Version.UNI_1_9_96),
    PREMIUM_ACCOUNT_FOR_90_DAYS(true, 5000, 0, 1, false, 256L, Version.UNI_1_9_96),
    PREMIUM_ACCOUNT_FOR_365_DAYS(false, 20000, 0, 1, false, 256L, Version.UNI_1_9_96),
    PREMIUM_ACCOUNT_FREE_TRIAL_3_DAYS(true, 0, 0, 1, false, 256L, Version.UNI_1_9_96),

    /**
     * Built by the url constructor, so price, token cost and flags stay zero; getPriceLabel
     * returns a fixed text for this item before any cost is considered.
     */
    MERCH_EXTERNAL_STORE(true, "https://www.merchshop.example/user/store"),

    UNDO_TURN_TOKEN_GEMS(false, 0, 2, 100, 100, true, 0, Version.UNI_1_0_0),
    GIFT_TO_PLAYER_UNIGEMS_OBSOLETE(false, 0, 100, 1, true, 0, Version.UNI_1_9_63),
    SUPPORT_OUR_DEVELOPERS_UNIGEMS(false, 0, 299, 1, false, 1024L, Version.UNI_1_9_63),
    /**
     * Its price, 0.6, is the conversion rate that getUnicoinPrice and canAfford read for items
     * without a unicoin price. Its own price is positive, so its getUnicoinPrice is 0.6 itself.
     */
    UNIGEMS_TO_100COINS_EXCHANGE(true, 0, 0.6f, 100, 100, true, 0, Version.UNI_1_9_63),
    REWARDED_VIDEO_FOR_UNICOINS_COOLDOWN(true, 0, 0, 0, false, 0, Version.UNI_1_9_96),
    CALNENIX_NOTEPAD(true, 1500, 0, 0, false, 281474976710656L, Version.UNI_1_9_96),
    REWARDED_VIDEO_FOR_SIMULATION(true, 0, 0, 0, false, 0, Version.UNI_1_17_7),
    PREMIUM_ACCOUNT_FOR_2YEARS(false, 32000, 0, 1, false, 0, Version.UNI_1_17_7),
    PREMIUM_ACCOUNT_FOR_3YEARS(false, 50000, 0, 1, false, 0, Version.UNI_1_17_7),
    PREMIUM_ACCOUNT_FOR_5YEARS(false, 100000, 0, 1, false, 0, Version.UNI_1_17_7),
    ;

    static {
        // These three are constructed with consumable false and switched on here, so the loop at
        // the end of this block also hides them.
        JOIN_TOURNAMENT_CONSUMABLE.consumable = true;
        CHANGE_USERNAME_CONSUMABLE.consumable = true;
        REVENGE_GAME_CONSUMABLE.consumable = true;

        CHOOSE_PREFERRED_RACE_ICON.setHidden(true);

        REWARDED_VIDEO_FOR_UNICOINS.setHidden(true);
        REWARDED_VIDEO_FOR_UNICOINS_COOLDOWN.setHidden(true);
        REWARDED_VIDEO_FOR_GAME_WIN_BONUS.setHidden(true);
        REWARDED_VIDEO_FOR_WATCH_SOLUTION.setHidden(true);
        REWARDED_VIDEO_FOR_SIMULATION.setHidden(true);

        UNDO_TURN_INFINITE.setHidden(true);
        UNDO_TURN_TOKEN_GEMS.setHidden(true);
        GIFT_TO_PLAYER_UNIGEMS_OBSOLETE.setHidden(true);
        SUPPORT_OUR_DEVELOPERS_UNIGEMS.setHidden(true);

        // Unlike the fixed values around it, this one follows the build configuration.
        SUPPORT_OUR_DEVELOPERS.setHidden(BuildConfig.hideDonations);

        PREMIUM_ACCOUNT_FOR_2_DAYS.setHidden(true);
        PREMIUM_ACCOUNT_FOR_365_DAYS.setHidden(true);

        // Only these nine single unit items receive a unitType; every other constant keeps null,
        // which is what isUnitPack and findByUnitType test.
        UNIT_RACE1_BLASTER.unitType = UnitData.UnitType.BOPPER;
        UNIT_RACE2_BLASTER.unitType = UnitData.UnitType.GUARDIAN;
        UNIT_RACE3_BLASTER.unitType = UnitData.UnitType.BORFLY;
        // Filling units is what makes a constant a bundle for getBundles and gives
        // findUnitForSpecies something to search.
        UNIT_3_PACK_BLASTERS.units = new ShopItem2[]{UNIT_RACE1_BLASTER, UNIT_RACE2_BLASTER, UNIT_RACE3_BLASTER};
        UNIT_RACE1_AMPHIBIAN.unitType = UnitData.UnitType.FUZE;
        UNIT_RACE2_AMPHIBIAN.unitType = UnitData.UnitType.MANTISSE;
        UNIT_RACE3_AMPHIBIAN.unitType = UnitData.UnitType.SALAMANDER;
        UNIT_3_PACK_AMPHIBIANS.units = new ShopItem2[]{UNIT_RACE1_AMPHIBIAN, UNIT_RACE2_AMPHIBIAN, UNIT_RACE3_AMPHIBIAN};
        UNIT_RACE1_UNDERWATER.unitType = UnitData.UnitType.SUBMARINE;
        UNIT_RACE2_UNDERWATER.unitType = UnitData.UnitType.SKIMMER;
        UNIT_RACE3_UNDERWATER.unitType = UnitData.UnitType.KRAKEN;
        UNIT_3_PACK_UNDERWATERS.units = new ShopItem2[]{UNIT_RACE1_UNDERWATER, UNIT_RACE2_UNDERWATER, UNIT_RACE3_UNDERWATER};

        // Must run after the consumable assignments above, so that every item marked consumable
        // ends up hidden.
        for (ShopItem2 shopItem : ShopItem2.values()) {
            if (shopItem.consumable) {
                shopItem.setHidden(true);
            }
        }
    }

    public boolean showInStore;
    public UnitData.UnitType unitType;
    public boolean requiresPurchaseConfirm;
    public int frameId;
    public boolean showPremiumHint;
    public boolean consumable;
    /**
     * Stays 1 unless the eight-argument constructor sets it.
     */
    public int bulkSize = 1;
    public String url = "";
    /**
     * the cost in tokens associated with this product
     */
    public int tokenCost;
    /**
     * the price in unicoins associated with this product
     */
    public float price;
    /**
     * Empty for everything except the three packs, so callers can read its length without a null
     * check.
     */
    private ShopItem2[] units = new ShopItem2[]{};
    private boolean hidden;
    private boolean enabled;
    /**
     * the token cost this product was created with
     */
    public int defaultTokenCost;
    public int defaultQuantity;
    public boolean hasTimeLimit;
    public final Version titleResource;
    /**
     * Permission bits passed to PlayerInfo.hasRights by isAllowedBy. The premium constants counted
     * in days and the free trial share 256L, which getPremiumProducts filters on.
     */
    public final long flags;
    public String title;
    public String description;

    @Override
    public String getSku() {
        // The SKU is the lowercased constant name, e.g. EXTRA_GAME gives extra_game, so renaming a
        // constant changes its SKU.
        return name().toLowerCase();
    }

    /**
     * Items bought with unicoins are never subscriptions.
     */
    @Override
    public boolean isOnSale() {
        return false;
    }

    public String getDescription() {
        // Catalog setup runs on every read, before the field is returned. Unit items with
        // showPremiumHint get an icon appended after a space; all others return the description
        // unchanged.
        refreshResources();
        return isUnitPack() && showPremiumHint ? description + " " + UiFactory.getInstance().iconMarkup(1200) : description;
    }

    public String getTitle() {
        refreshResources();
        return title;
    }

    private void refreshResources() {
        UiFactory.getCanvas().resources.iapScene.setupCatalog();
    }

    public ShopItem2[] getUnits() {
        return units;
    }

    public static List<ShopItem2> getBundles() {
        // Collects the constants that have members, in declaration order: the blaster, amphibian
        // and underwater packs.
        List<ShopItem2> bundles = new ArrayList<ShopItem2>();
        for (ShopItem2 item : values()) {
            if (item.getUnits().length > 0) {
                bundles.add(item);
            }
        }
        return bundles;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public static ShopItem2 findByUnitType(UnitData unitData) {
        for (ShopItem2 shopItem : ShopItem2.values()) {
            // Only single unit items carry a unitType, so a pack is never returned; null means no
            // constant matched.
            if (shopItem.unitType == unitData.unitType) {
                return shopItem;
            }
        }
        return null;
    }

    ShopItem2(boolean enabled, String url) {
        this.enabled = enabled;
        this.tokenCost = 0;
        this.defaultTokenCost = 0;
        this.defaultQuantity = 0;
        this.hasTimeLimit = false;
        this.titleResource = Version.ZERO;
        // Default title derived from the name, e.g. UNDO_TURN_TOKEN becomes undo turn token; the
        // description starts empty.
        this.setTitle(this.name().toLowerCase().replace('_', ' '));
        this.setDescription("");
        this.flags = 0;
        this.url = url;
    }

    ShopItem2(boolean enabled, int tokenCost, float price, int defaultQuantity, boolean hasTimeLimit, long flags, Version titleResource) {
        this.enabled = enabled;
        this.tokenCost = tokenCost;
        this.price = price;
        this.defaultTokenCost = tokenCost;
        this.defaultQuantity = defaultQuantity;
        this.hasTimeLimit = hasTimeLimit;
        this.titleResource = titleResource;
        this.setTitle(this.name().toLowerCase().replace('_', ' '));
        this.setDescription("");
        this.flags = flags;
        url = "";
    }

    ShopItem2(boolean enabled, int tokenCost, float price, int defaultQuantity, int bulkSize, boolean hasTimeLimit, long flags, Version titleResource) {
        this.enabled = enabled;
        this.bulkSize = bulkSize;
        this.tokenCost = tokenCost;
        this.price = price;
        this.defaultTokenCost = tokenCost;
        this.defaultQuantity = defaultQuantity;
        this.hasTimeLimit = hasTimeLimit;
        this.titleResource = titleResource;
        this.setTitle(this.name().toLowerCase().replace('_', ' '));
        this.setDescription("");
        this.flags = flags;
        url = "";
    }

    public static ShopItem2 fromOrdinal(int ordinal) {
        // Same as fromIndex with mustBeEnabled true, so disabled items resolve to null.
        return ShopItem2.fromIndex(ordinal, true);
    }

    public int getFrameId() {
        refreshResources();
        return frameId;
    }

    public int getIndex() {
        // The index is the enum ordinal, the inverse of fromIndex.
        return ordinal();
    }

    public int getTokenCost() {
        return tokenCost;
    }

    public static ShopItem2 fromIndex(int id, boolean mustBeEnabled) {
        // Out-of-range ids, negative or at least values().length, give null instead of throwing. A
        // disabled item also gives null when mustBeEnabled is set.
        ShopItem2 result = (id >= 0 && id < ShopItem2.values().length) ? ShopItem2.values()[id] : null;
        if (result == null || (mustBeEnabled && !result.isEnabled())) {
            return null;
        }
        return result;
    }

    public float getPrice() {
        return price;
    }

    /**
     * This is used to show what the SKU costs when purchased with unicoins.
     *
     * @return the unicoin price
     */
    public float getUnicoinPrice() {
        // A positive price wins. Otherwise the result is token cost times the exchange rate, e.g.
        // about 5 × 0.6 = 3 for UNDO_TURN_TOKEN and about 30 for EXTRA_GAME. Items with neither
        // give 0.
        return price > 0 ? price : getTokenCost() * UNIGEMS_TO_100COINS_EXCHANGE.getPrice();
    }

    public boolean isGift() {
        return equals(GIFT_TO_PLAYER) || equals(GIFT_TO_PLAYER_UNIGEMS_OBSOLETE);

    }

    public boolean isUnitPack() {
        // True for single unit items and for packs alike; the members check in getBundles is the
        // test for packs only.
        return unitType != null || units.length > 0;
    }

    public boolean isRewardedVideoForCoins() {
        return equals(REWARDED_VIDEO_FOR_UNICOINS) || equals(REWARDED_VIDEO_FOR_UNICOINS_COOLDOWN);
    }

    public boolean isAllowedBy(PlayerInfo authInfo) {
        switch (this) {
            case UNDO_TURN_TOKEN:
                // UNDO_TURN_TOKEN is gated by right 32L, the flag of UNDO_TURN_INFINITE, rather
                // than by its own flags of 0.
                return authInfo.hasRights(32L);
            default:
                return authInfo.hasRights(this.flags);
        }
    }

    public void setFrameId(int frameId) {
        this.frameId = frameId;
    }

    /**
     * Computes a cost label in which: if the player does not have enough money the amount is highlighted to the user.
     *
     * @param quantity the requested quantity
     * @param player the asking player, could be <code>null</code>
     * @return an un-affordability-highlighted cost label
     */
    public String getPriceString(int quantity, Player player) {
        // The total is truncated to int after multiplying, so UNDO_TURN_TOKEN with quantity 3
        // gives 9. A total below 1 truncates to 0 and yields an empty string. A null player counts
        // as able to afford.
        int priceValue = (int) (getUnicoinPrice() * quantity);
        if (priceValue > 0) {
            return formatPrice(priceValue, '\u2886', (player == null || player.getSeat() >= priceValue));
        }
        return "";
    }

    public boolean canAfford(int quantity, Player player) {
        float realCurrencyPrice = getPrice();
        if (realCurrencyPrice > 0) {
            // Items with a unicoin price are judged only against getSeat(); tokens are not
            // considered.
            return player.getSeat() >= realCurrencyPrice * quantity;
        }

        // Truncated per unit before multiplying: UNDO_TURN_100_TOKENS has tokenCost 4, so 4 × 0.6
        // = 2.4 becomes 2, and quantity 3 needs getTeam() of at least 12 or getSeat() of at least
        // 6.
        int unicoins = (int) (getTokenCost() * UNIGEMS_TO_100COINS_EXCHANGE.price);
        return player.getTeam() >= getTokenCost() * quantity || player.getSeat() >= unicoins * quantity;
    }

    public String formatCost(int quantity, Player player) {
        MarkupBuilder sb = new MarkupBuilder();
        float realCurrencyPrice = getPrice();
        // As in getPriceLabel, a unicoin price takes precedence over tokens, but this method
        // returns a single amount, never both.
        if (realCurrencyPrice * quantity > 0) {
            return formatPrice((int) (realCurrencyPrice * quantity), '\u2886', (player == null || player.getSeat() >= realCurrencyPrice * quantity));
        } else {
            int tokenPrice = getTokenCost() * quantity;
            // With a null player the token label is returned unhighlighted.
            boolean canAffordTokens = (player == null || player.getTeam() >= tokenPrice);
            sb.appendString(formatPrice(tokenPrice, '\u2852', canAffordTokens));
            if (canAffordTokens) {
                return sb.toString();
            }

            // When tokens fall short but getSeat() covers the converted amount, the unicoin label
            // replaces the token one; otherwise the highlighted token label is kept.
            int unicoins = (int) (getUnicoinPrice() * quantity);
            if (player != null && unicoins > 0 && player.getSeat() >= unicoins) {
                return getPriceString(quantity, player);
            } else {
                return sb.toString();
            }
        }
    }

    /**
     * Computes a cost label in which: if the player does not have enough tokens/unicoins the amount is highlighted to the user.
     *
     * @param quantity the quantity requested
     * @param player   the asking player, could be <code>null</code>
     * @return a textual representation of the item cost
     */
    public String getPriceLabel(int quantity, Player player) {
        // Checked before the enabled test, so this item always gets its fixed text.
        if (getIndex() == MERCH_EXTERNAL_STORE.getIndex()) {
            return GuiSettings.get().getText(493);
        }
        if (!this.isEnabled()) {
            return GuiSettings.get().getText(775);
        }
        MarkupBuilder sb = new MarkupBuilder();

        float realCurrencyPrice = getPrice();
        // A positive price with quantity 0 falls through to the token branch, where the zero total
        // returns the fixed text below.
        if (realCurrencyPrice * quantity > 0) {
            sb.appendString(formatPrice((int) (realCurrencyPrice * quantity), '\u2886', (player == null || player.getSeat() >= realCurrencyPrice * quantity)));
            return sb.toString();
        } else {
            int tokenPrice = getTokenCost() * quantity;
            // Items with no cost, such as the rewarded videos or the free trial, get a fixed text
            // instead of a zero amount.
            if (tokenPrice == 0) {
                return GuiSettings.get().getText(1498);
            }

            sb.appendString(formatPrice(tokenPrice, '\u2852', (player == null || player.getTeam() >= tokenPrice)));
            // Both currencies are shown side by side: UNDO_TURN_TOKEN with quantity 2 gives the
            // 10-token amount, a slash, then 6 unicoins. Each part is highlighted on its own.
            int unicoins = (int) (getUnicoinPrice() * quantity);
            if (unicoins > 0) {
                sb.appendString(" / ");
                sb.appendString(formatPrice(
                        unicoins,
                        '\u2886',
                        (player == null || player.getSeat() >= unicoins)));
            }
            return sb.toString();
        }
    }

    public String formatPrice(int moneyOrDiamonds, char currencyChar, boolean canAfford) {
        MarkupBuilder sb = new MarkupBuilder();
        // an unaffordable amount is wrapped in red markup
        if (!canAfford) {
            sb.appendChar('\u250e');
            sb.appendIntPair(16711680);
        }
        sb.appendStatus(moneyOrDiamonds);
        if (!canAfford) {
            sb.appendChar('\u2510');
        }
        // The currency character and a trailing spacing character come after the closing markup,
        // so only the number is highlighted.
        sb.appendChar(currencyChar);
        sb.appendChar('\u2004');
        return sb.toString();
    }

    public boolean isPurchasableBy(Player player) {
        if (this == PREMIUM_ACCOUNT_FREE_TRIAL_3_DAYS) {
            // The free trial requires either no joinDate2 or one more than 365 days before now: a
            // date 400 days back passes, 100 days back does not. Every other item depends only on
            // enabled.
            return this.isEnabled() && (player.joinDate2 == null || player.joinDate2.getTime() < System.currentTimeMillis() - TimeUnit.DAYS.toMillis(365));
        } else {
            return this.isEnabled();
        }
    }

    public boolean isAvailableFor(Player player) {
        return isPurchasableBy(player);
    }

    public static List<ShopItem2> getPremiumProducts(Player player) {
        List<ShopItem2> rez = new ArrayList<ShopItem2>();
        for (ShopItem2 shopItem : values()) {
            // With the constructor values, the 7, 30 and 90 day items qualify, plus the free trial
            // when isPurchasableBy allows it; the 2 and 365 day items stay out unless setEnabled
            // changes them.
            if (shopItem.isPurchasableBy(player) && shopItem.flags == 256L) {
                rez.add(shopItem);
            }
        }
        return rez;
    }

    public static List<ShopItem2> getPremiumItems(Player player) {
        return getPremiumProducts(player);
    }

    /**
     * Returns the unit of this pack whose unit belongs to the given race, or <code>null</code>.
     */
    public ShopItem2 findUnitForSpecies(Race preferredRace) {
        // Only a pack has members, so a single item or any other constant returns null. Among
        // members, the first whose unit's race matches wins.
        for (ShopItem2 shopItem : units) {
            if (UnitData.getOrCreate(shopItem.unitType).race == preferredRace) {
                return shopItem;
            }
        }
        return null;
    }
}
