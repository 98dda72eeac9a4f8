/*
 * Decides when to show interstitial and rewarded video ads, which ad network serves them, and how
 * long each network waits before it is asked again. The constructor stores the instance in the
 * static instance field. update runs every two seconds: it walks the cooldown table and asks the
 * platform to prepare any placement whose cooldown has passed. onBroadcast pushes those cooldowns
 * back when a rewarded video is downloaded or unavailable. requestAd filters by game mode, turn
 * and session time, then showAd picks a network by weighted random choice, or shows an in-app
 * purchase banner instead. Allocations, cooldowns and the update timer are static and shared by
 * every instance.
 */
package calnenix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import app.AppContext;
import app.GameCanvas;
import app.collections.DateUtil;
import app.platform.PlatformServices;
import app.platform.billing.Product2;
import config.BuildConfig;
import app.scene.Scene;
import app.scene.SceneManager;
import calnenix.audio.UiFactory;
import calnenix.game.session.BasePlayer;
import calnenix.game.session.Game;
import calnenix.game.session.GameConstants;
import calnenix.game.session.GameMode;
import calnenix.game.session.SavedValues;
import calnenix.reward.shop.ShopItem2;
import calnenix.scene.dialog.HouseBannerDialogScene;
import store.billing.StoreProduct;

public class AdManager implements Scene.SceneListener {
	private static AdManager instance;

	/**
	 * Minimum time between rewarded video requests.
	 */
	private static final long rewardedVideoCooldownMs = TimeUnit.DAYS.toMillis(5);

	/**
	 * Earliest time update may run its next pass. The static initializer sets it ten seconds
	 * ahead, the constructor resets it to six seconds ahead, and each pass then moves it two
	 * seconds on.
	 */
	private static long nextUpdateTime = System.currentTimeMillis() + 10000;
	/**
	 * Earliest retry time per placement in epoch milliseconds, indexed
	 * [AdNetwork.ordinal()][AdType.ordinal()]. The 4×3 shape matches the four AdNetwork and three
	 * AdType constants, so a new constant in either enum needs a matching row or column. A value
	 * of 0 makes the placement due on the first pass.
	 */
	private static long[][] placementCooldowns = {{0, 0, 0}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}};

	/**
	 * Weight per allocationKey string. loadAllocations fills it, reloadAllocations overwrites it
	 * from player properties, and both pick methods read it as selection weights.
	 */
	private static HashMap<String, Integer> allocations = new HashMap<>();
	private final Random random;
	final CalneNixCanvas canvas;

	public enum AdNetwork {
		INVALID,
		Google,
		Facebook,
		MyTarget
	}

	public enum AdType {
		INTERSTITIAL,
		REWARDED_VIDEO,
		TOTAL_PLACEMENTS
	}

	/**
	 * Elapsed time since the date stored in SavedValues. showAd's purchase-banner path rewrites
	 * that date, which restarts the wait in isInterstitialDue.
	 */
	private long timeSinceSessionStart() {
		return System.currentTimeMillis() - SavedValues.loadDate();
	}

	/**
	 * Reads the timestamp that showAd writes when it shows the banner. A missing value reads as 0,
	 * so the elapsed time is huge and the first suggestion isn't held back.
	 */
	private long timeSinceLastShopSuggestion() {
		return System.currentTimeMillis() - canvas.loggedPlayer.getLong("LastShopSuggestionTS", 0L);
	}

	public static boolean hasAllocation(String allocationKey) {
		return allocations.containsKey(allocationKey);
	}

	/**
	 * Resets the default allocation weight of each network and ad type.
	 */
	public static void loadAllocations() {
		// Clearing first drops weights loaded from player properties by an earlier
		// reloadAllocations. By default only one network has a positive weight (1) for each ad
		// type, so the weighted picks choose it alone.
		allocations.clear();
		allocations.put(allocationKey(AdNetwork.Google, AdType.INTERSTITIAL), 1);
		allocations.put(allocationKey(AdNetwork.Facebook, AdType.INTERSTITIAL), 0);
		allocations.put(allocationKey(AdNetwork.MyTarget, AdType.INTERSTITIAL), 0);
		allocations.put(allocationKey(AdNetwork.Google, AdType.REWARDED_VIDEO), 1);
		allocations.put(allocationKey(AdNetwork.Facebook, AdType.REWARDED_VIDEO), 0);
		allocations.put(allocationKey(AdNetwork.MyTarget, AdType.REWARDED_VIDEO), 0);
	}

	public AdManager(CalneNixCanvas canvas) {
		this.canvas = canvas;
		this.random = new Random();
		instance = this;
		nextUpdateTime = System.currentTimeMillis() + 6000;
	}

	/**
	 * Ads are required in ONLINE and LOCAL_FRIEND games on any turn. Otherwise they are required
	 * only when positionInTurn is 0, and in CAMPAIGN mode only from mission index 2 on: index 1
	 * gives 1+1 = 2 < 3, so no ad, while index 2 gives 3, so an ad is allowed. The emulator checks
	 * only gate debug output.
	 */
	private boolean isAdRequired(Game gb) {
		boolean showAdd = false;
		if (gb.playMode == GameMode.ONLINE || gb.playMode == GameMode.LOCAL_FRIEND) {
			showAdd = true;
		} else if (gb.positionInTurn == 0) {
			if (gb.playMode == GameMode.CAMPAIGN) {
				if ((gb.missionState.index + 1) < 3) {
					if (GameCanvas.isEmulator()) {
						System.err.println("CalneNix:Ads: AD are not show until level 5 in campaign/tutorial");
					}
				} else {
					showAdd = true;
				}
			} else {
				showAdd = true;
			}
		} else {

			// never show during computer turn
			if (GameCanvas.isEmulator()) {
				System.err.println("CalneNix:Ads: no AD during computer turn");
			}
		}
		if (GameCanvas.isEmulator()) {
			if (showAdd) {
				System.err.println("CalneNix:Ads: AD is required and might show");
			}
		}
		return showAdd;
	}

	private boolean isInterstitialDue(Game gb) {
		long sessionDuration = timeSinceSessionStart();
		// The threshold is a number of minutes: maxRounds for hotseat games and minRounds
		// otherwise. A shorter session blocks the interstitial.
		long minimumDurationMs = TimeUnit.MINUTES.toMillis(gb.isHotseat() ? GameConstants.maxRounds : GameConstants.minRounds);
		if (sessionDuration < minimumDurationMs) {
			// not yet!
			if (GameCanvas.isEmulator()) {
				System.err.println("CalneNix:Ads: Next AD will not show before " + TimeUnit.MILLISECONDS.toSeconds(minimumDurationMs - sessionDuration) + " seconds");
			}
			return false;
		}
		return true;
	}

	/**
	 * Maps a network and type to the key used for its weight, both in the allocations map and in
	 * player properties. INVALID, and TOTAL_PLACEMENTS for any network, fall through to the empty
	 * string. loadAllocations never inserts that key, so those lookups find no weight.
	 */
	public static String allocationKey(AdNetwork adNetwork, AdType adType) {
		switch (adNetwork) {
			case Google:
				switch (adType) {
					case INTERSTITIAL:
						return "admob_interstitial_ads_allocation";
					case REWARDED_VIDEO:
						return "admob_rewarded_videos_allocation";
				}
			case Facebook:
				switch (adType) {
					case INTERSTITIAL:
						return "facebook_interstitial_ads_allocation";
					case REWARDED_VIDEO:
						return "facebook_rewarded_videos_allocation";
				}
			case MyTarget:
				switch (adType) {
					case INTERSTITIAL:
						return "mytarget_interstitial_ads_allocation";
					case REWARDED_VIDEO:
						return "mytarget_rewarded_videos_allocation";
				}
		}
		return "";
	}

	public static AdManager get() {
		return instance;
	}

	private static boolean canRequestRewardedVideo() {
		long lastVideoRequestedTS = UiFactory.getCanvas().loggedPlayer.getLong("RewardedVideoRequestedTS", 0L);
		// True when the platform reports a logged-in player, when the rewardedVideoCooldown
		// setting is off, or when more than five days (432,000,000 ms) have passed since
		// RewardedVideoRequestedTS. A missing timestamp reads as 0, so a player with no recorded
		// request passes.
		return AppContext.get().getPlatformFacade().isLoggedIn() || !UiFactory.getCanvas().settings.rewardedVideoCooldown || System.currentTimeMillis() - lastVideoRequestedTS > rewardedVideoCooldownMs;
	}

	public AdNetwork pickInterstitialNetwork() {
		// Weighted random choice among networks the platform reports as shown and whose
		// interstitial weight is positive. au holds running totals: weights 1 and 3 give au = [1,
		// 4] and sum 4, so nextInt(4) returning 0 picks the first network and 1 to 3 picks the
		// second.
		ArrayList<Integer> au = new ArrayList<>();
		ArrayList<AdNetwork> nets = new ArrayList<>();
		int sum = 0;
		for (AdNetwork network : AdNetwork.values()) {
			if (canvas.midlet.getPlatformFacade().isVideoShown(network)) {
				if (allocations.containsKey(allocationKey(network, AdType.INTERSTITIAL))) {
					int quota = allocations.get(allocationKey(network, AdType.INTERSTITIAL));
					if (quota > 0) {
						nets.add(network);
						sum += quota;
						au.add(sum);
					}
				}
			}
		}
		if (au.size() > 0 && nets.size() == au.size()) {
			Random sr = new Random();
			int ran = sr.nextInt(sum);
			for (int i = 0; i < au.size(); i++) {
				if (ran >= 0 && ran < au.get(i)) {
					return nets.get(i);
				}
			}
		}
		// With no positively weighted candidate, the default-weighted network is still returned if
		// shown. Otherwise INVALID is returned, and showAd treats that as a reason to offer the
		// purchase banner.
		if (canvas.midlet.getPlatformFacade().isVideoShown(AdNetwork.Google)) {
			return AdNetwork.Google;
		}
		// fall-back:
		return AdNetwork.INVALID;
	}

	/**
	 * A player counts as ad-free if either of two player flags is set or the parsed join date
	 * falls before a fixed cutoff. This suppresses interstitials in showAd and update, but not
	 * rewarded-video preparation in update.
	 */
	public boolean isAdFree() {
		// if player has a no-ads flag
		if (canvas.loggedPlayer.hasFlag(67108864L)
				|| canvas.loggedPlayer.hasFlag(256L)) {
			return true;
		}
		// if player joined before this date:
		if (BasePlayer.parseJoinDate(canvas.loggedPlayer).before(DateUtil.parseDate("2017-08-11"))) {
			return true;
		}
		return false;
	}

	/**
	 * @param parameter
	 *            to log
	 */
	public void logEvent(String parameter) {
		UiFactory.getCanvas().spookyAnalyticsJSONObject.logEvent(parameter, 0, 1, 0);
	}

	public void reloadAllocations() {
		// Starts from the defaults, then replaces each weight with the player's property of the
		// same key, keeping the default when the property is absent. Putting a value on an
		// existing key doesn't change the key set, so updating while iterating keySet is allowed.
		loadAllocations();

		for (String allocationKey : allocations.keySet()) {
			Integer newAllocation = canvas.loggedPlayer.getInt(allocationKey, allocations.get(allocationKey));

			allocations.put(allocationKey, newAllocation);
		}
	}

	public int getAllocation(AdNetwork adNetwork, AdType adType) {
		String allocationKey = allocationKey(adNetwork, adType);
		// Returns 0 for a key with no weight, including the empty key that INVALID maps to.
		return allocations.containsKey(allocationKey) ? allocations.get(allocationKey) : 0;
	}
	//region Advertising cool down

	public void markReady(AdNetwork adNetwork, AdType adType) {
		// Sets the retry time to now. update requires the current time to be strictly later, so
		// the placement is due on the next pass.
		placementCooldowns[adNetwork.ordinal()][adType.ordinal()] = System.currentTimeMillis();
	}

	public void delayAfterDownload(AdNetwork adNetwork, AdType adType) {
		// Pushes the next request out by 1,200,000 ms (20 minutes). onBroadcast calls this when a
		// rewarded video finishes downloading.
		placementCooldowns[adNetwork.ordinal()][adType.ordinal()] = System.currentTimeMillis() + 1200000;
	}

	public void delayAfterUnavailable(AdNetwork adNetwork, AdType adType) {
		// Pushes the next request out by 120,000 ms (2 minutes). onBroadcast calls this when a
		// rewarded video is reported unavailable.
		placementCooldowns[adNetwork.ordinal()][adType.ordinal()] = System.currentTimeMillis() + 120000;
	}

	public void markAvailable(AdNetwork adNetwork, AdType adType) {
		// Same effect as markReady: due on the next update pass.
		placementCooldowns[adNetwork.ordinal()][adType.ordinal()] = System.currentTimeMillis();
	}
	//endregion

	public void update(int elapsed) {
		// Runs at most once every 2,000 ms, however often it is called. The elapsed argument is
		// not used.
		if (System.currentTimeMillis() > nextUpdateTime) {
			nextUpdateTime = System.currentTimeMillis() + 2000;

			// Nothing is prepared unless the build enables ads and consent is both authorized and
			// verified, as ConsentManager.isAdsAllowed requires.
			if (BuildConfig.adsEnabled && ConsentManager.getInstance().isAdsAllowed()) {
				for (AdNetwork adNetwork : AdNetwork.values()) {
					if (adNetwork == AdNetwork.INVALID) continue;
					for (AdType adType : AdType.values()) {
						if (adType == AdType.TOTAL_PLACEMENTS) continue;
						// When an interstitial is due and the player isn't ad-free, the platform
						// is notified and the network is marked shown. When a rewarded video is
						// due and canRequestRewardedVideo allows it, the video is marked ready.
						// Either action sets a 2-minute retry and breaks the inner loop, so each
						// network gets at most one action per pass. A handled interstitial
						// therefore pushes that network's rewarded video to a later pass, while an
						// ad-free interstitial falls through to it.
						if (System.currentTimeMillis() > placementCooldowns[adNetwork.ordinal()][adType.ordinal()]) {
							if (adType == AdType.INTERSTITIAL && !isAdFree()) {
								canvas.midlet.getPlatformFacade().onVideoShown(adNetwork);
								canvas.midlet.getPlatformFacade().setVideoShown(adNetwork, true);

								placementCooldowns[adNetwork.ordinal()][adType.ordinal()] = System.currentTimeMillis() + 120000;
								break;
							} else if (canRequestRewardedVideo() && adType == AdType.REWARDED_VIDEO) {
								AppContext.get().getPlatformFacade().setVideoReady(adNetwork, true);
								placementCooldowns[adNetwork.ordinal()][adType.ordinal()] = System.currentTimeMillis() + 120000;
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * @param shouldBeDownloaded
	 *            only pick networks whose video is downloaded
	 */
	public AdNetwork pickRewardedNetwork(boolean shouldBeDownloaded) {
		// Uses the same running-total choice as pickInterstitialNetwork, over rewarded-video
		// weights. With shouldBeDownloaded false, every positively weighted network is a
		// candidate. This method never returns INVALID: with no candidate it falls back to the
		// default-weighted network.
		ArrayList<Integer> totalAllocations = new ArrayList<>();
		ArrayList<AdNetwork> nets = new ArrayList<>();

		int sum = 0;
		for (AdNetwork network : AdNetwork.values()) {
			if ((canvas.midlet.getPlatformFacade().isVideoDownloaded(network)) || !shouldBeDownloaded) {
				if (allocations.containsKey(allocationKey(network, AdType.REWARDED_VIDEO))) {
					int quota = allocations.get(allocationKey(network, AdType.REWARDED_VIDEO));
					if (quota > 0) {
						nets.add(network);
						sum += quota;
						totalAllocations.add(sum);
					}
				}
			}
		}
		if (totalAllocations.size() > 0 && nets.size() == totalAllocations.size()) {
			Random sr = new Random();
			int ran = sr.nextInt(sum);
			for (int i = 0; i < totalAllocations.size(); i++) {
				if (ran >= 0 && ran < totalAllocations.get(i)) {
					return nets.get(i);
				}
			}
		}
		// fall-back:
		return AdNetwork.Google;
	}

	/**
	 * Like allocationKey, any unmatched network and type combination yields the empty string.
	 */
	public static String placementId(AdNetwork adNetwork, AdType adType) {
		switch (adNetwork) {
			case Google:
				switch (adType) {
					case INTERSTITIAL:
						return "ADMOB_INTERSTITIAL_AD";
					case REWARDED_VIDEO:
						return "ADMOB_REWARDED_VIDEO";
				}
			case Facebook:
				switch (adType) {
					case INTERSTITIAL:
						return "FACEBOOK_INTERSTITIAL_AD";
					case REWARDED_VIDEO:
						return "FACEBOOK_REWARDED_VIDEO";
				}
			case MyTarget:
				switch (adType) {
					case INTERSTITIAL:
						return "MYTARGET_INTERSTITIAL_AD";
					case REWARDED_VIDEO:
						return "MYTARGET_REWARDED_VIDEO";
				}
		}
		return "";
	}

	public enum AdPlacement {
		PLACEMENT_GENERIC,
		//region Interstitial
		INTERSTITIAL_END_TURN,
		INTERSTITIAL_UNITUBE,
		//endregion
		//region Reward Video
		REWARDED_PLACEMENT_GENERIC,
		REWARDED_PLACEMENT_UNDO_TURN,
		REWARDED_PLACEMENT_FOR_COINS,
		REWARDED_PLACEMENT_BUILD_UNIT,
		REWARDED_PLACEMENT_MAP_TOKEN,
		REWARDED_PLACEMENT_BONUS_GAME_REWARD,
		REWARDED_PLACEMENT_SHOP_SCENE,
		REWARDED_PLACEMENT_SHOW_SOLUTION,
		REWARDED_PLACEMENT_SIMULATION,
		//endregion
	}

	/**
	 * placementFor derives the placement, and canShowPlacement also logs a miss for it when it
	 * fails.
	 */
	public static boolean canShowRewardedFor(Product2 product) {
		return canShowPlacement(placementFor(product));
	}

	private void showIfDue(Game gb, AdPlacement adPlacement) {
		if (isInterstitialDue(gb)) {
			showAd(gb, adPlacement);
		}
	}

	public static AdPlacement placementFor(Product2 product) {
		// SKU matches are tested before the watch-ad check, so a token SKU keeps its own
		// placement. Any product that matches nothing gets the generic placement.
		if (ShopItem2.UNDO_TURN_TOKEN.equals(product.getSku())) {
			return AdPlacement.REWARDED_PLACEMENT_UNDO_TURN;
		} else if (ShopItem2.BUILD_UNIT_TOKEN.equals(product.getSku())) {
			return AdPlacement.REWARDED_PLACEMENT_BUILD_UNIT;
		} else if (ShopItem2.UPLOAD_MAP_TOKEN.equals(product.getSku())) {
			return AdPlacement.REWARDED_PLACEMENT_MAP_TOKEN;
		} else if (StoreProduct.isWatchAd(product)) {
			return AdPlacement.REWARDED_PLACEMENT_SHOP_SCENE;
		}
		return AdPlacement.REWARDED_PLACEMENT_GENERIC;
	}

	public void requestAd(Game gameBoard, AdPlacement adPlacement) {
		if (!isAdRequired(gameBoard)) {
			return;
		}
		// This must come before showAd, which logs a missed placement and hands the ad to the
		// platform only when isInitialized is true.
		canvas.midlet.getPlatformFacade().setInitialized(true);
		showIfDue(gameBoard, adPlacement);
	}

	@Override
	public void onBroadcast(Scene.BroadcastEvent event) {
		// Only the four rewarded-video download and not-available events change cooldowns. Any
		// other broadcast is ignored, and no event here touches interstitial cooldowns.
		Scene.BroadcastEvent.EventType eventType = event.type;
		if (eventType == Scene.BroadcastEvent.EventType.FACEBOOK_REWARDED_VIDEO_NOT_AVAILABLE) {
			delayAfterUnavailable(AdNetwork.Facebook, AdType.REWARDED_VIDEO);
		} else if (eventType == Scene.BroadcastEvent.EventType.GOOGLE_REWARDED_VIDEO_NOT_AVAILABLE) {
			delayAfterUnavailable(AdNetwork.Google, AdType.REWARDED_VIDEO);

		} else if (eventType == Scene.BroadcastEvent.EventType.FACEBOOK_REWARDED_VIDEO_DOWNLOADED) {
			delayAfterDownload(AdNetwork.Facebook, AdType.REWARDED_VIDEO);
		} else if (eventType == Scene.BroadcastEvent.EventType.GOOGLE_REWARDED_VIDEO_DOWNLOADED) {
			delayAfterDownload(AdNetwork.Google, AdType.REWARDED_VIDEO);
		}
	}

	private void showAd(Game gb, AdPlacement adPlacement) {
		PlatformServices platformFacade = canvas.midlet.getPlatformFacade();

		if (isAdFree()) {
			return;
		}

		AdNetwork adNetwork = UiFactory.getCanvas().adManager.pickInterstitialNetwork();
		long sessionDuration = timeSinceSessionStart();
		long timeSinceLastSuggestion = timeSinceLastShopSuggestion();
		// A purchase suggestion needs three things at once: a one-in-three roll, more than
		// minRounds × 5 minutes since the last suggestion (a minRounds of 12 would mean 60
		// minutes), and a session under 30 days. An INVALID network also forces the fallback.
		// Either way, the fallback happens only when chat and IAP backfill are both enabled.
		boolean otherNetworkCondition = new Random().nextInt(3) == 0;
		boolean hourlyCoolDownPassed = timeSinceLastSuggestion > TimeUnit.MINUTES.toMillis(GameConstants.minRounds) * 5;
		boolean hotnessCondition = sessionDuration < TimeUnit.DAYS.toMillis(30);
		boolean showIAPSuggestion = hotnessCondition
				&& (hourlyCoolDownPassed && otherNetworkCondition);
		boolean fallBackToIAP = (adNetwork == AdNetwork.INVALID || showIAPSuggestion)
				&& GameConstants.chatEnabled
				&& BuildConfig.iapBackfillEnabled;
		if (fallBackToIAP) {
			if (canvas.midlet.getPlatformFacade().isInitialized()) {
				canvas.spookyAnalyticsJSONObject.logPlacementMiss(adPlacement, 1);
			}
			// advertise IAP
			if (!BuildConfig.isIapAvailable()) return;
			// Rewriting the session date resets timeSinceSessionStart, so isInterstitialDue blocks
			// interstitials until the minimum duration passes again.
			SavedValues.saveDate(System.currentTimeMillis());
			{
				//region House Banner

				UiFactory singleton = UiFactory.getInstance();
				// A coin flip picks the gems or subscription banner and its message.
				// LastShopSuggestionTS is stored so that the minRounds × 5 cooldown restarts.
				HouseBannerDialogScene.BannerChoice bannerChoice = new Random().nextBoolean() ? HouseBannerDialogScene.BannerChoice.GEMS
						: HouseBannerDialogScene.BannerChoice.SUBSCRIPTION;
				String title = singleton.getText(1491);
				String msg = (bannerChoice == HouseBannerDialogScene.BannerChoice.GEMS ? singleton.getText(1881)
						: singleton.getText(1851));
				Scene houseBannerDialogScene = new HouseBannerDialogScene(title, msg + "\n", bannerChoice, 3000);
				houseBannerDialogScene.logAnalyticsEvent("backfill_iap_interstitial_shown", "event", "shown");
				canvas.loggedPlayer.getProperties().put("LastShopSuggestionTS", System.currentTimeMillis());
				SceneManager.pushScene(houseBannerDialogScene);
				//endregion
			}
			return;
		}
		// If the platform isn't initialized, nothing is shown. An INVALID network that reaches
		// this point matches none of the branches below, so no ad is shown.
		if (!canvas.midlet.getPlatformFacade().isInitialized()) {
			return;
		}
		//region Admob callbacks
		if (adNetwork == AdNetwork.Google) {
			platformFacade.showRewardedVideo(adNetwork, new AdmobInterstitialTask(this));
		} else if (adNetwork == AdNetwork.Facebook) {
			platformFacade.showRewardedVideo(adNetwork, new FacebookInterstitialTask(this));
		} else if (adNetwork == AdNetwork.MyTarget) {
			platformFacade.showRewardedVideo(adNetwork, new MyTargetInterstitialTask(this));
		}
		//endregion
	}

	/**
	 * Checks whether a rewarded video can be offered for the placement.
	 */
	public static boolean canShowPlacement(AdPlacement adPlacement) {
		// Only with a positive base multiplier. canRequestRewardedVideo doesn't depend on the
		// network, so the result is true when a request is allowed or any network reports a
		// downloaded video. A failure logs a placement miss, but a non-positive multiplier returns
		// false without logging.
		if (GameConstants.getBaseMultiplier() > 0) {
			for (AdNetwork adNetwork : AdNetwork.values()) {
				if (AppContext.get().getPlatformFacade().isVideoDownloaded(adNetwork)) {
					return true;
				} else if (AdManager.canRequestRewardedVideo()) {
					return true;
				}
			}
			UiFactory.getCanvas().spookyAnalyticsJSONObject.logPlacementMiss(adPlacement, 1);
		}
		return false;
	}

}
