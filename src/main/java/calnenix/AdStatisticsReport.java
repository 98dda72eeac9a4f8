/*
 * Builds a session report as a JSON object and keeps per-key totals for ad units, placement
 * no-fills, in-app purchases and game-mode rounds, each in its own array. Every logging method
 * first looks for an entry with the same key. If it finds one, it adds the stored counts to the
 * incoming ones, removes that entry and appends a merged one, so each key has at most one entry.
 * All counts are stored as decimal strings. The arrays must exist before any logging, which is why
 * the constructor calls initReport.
 */
package calnenix;

import app.AppContext;
import app.GameCanvas;
import app.collections.Md5Digest;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import config.BuildConfig;

public class AdStatisticsReport extends JSONObject {

	public static final String defaultTag = BuildConfig.getDefaultTag();

	/**
	 * Marks the start of the measured session. It is set at construction and set again by
	 * initReport, and toString measures elapsed time from it.
	 */
	private long sessionStartMillis = System.currentTimeMillis();

	public AdStatisticsReport() {
		initReport();
	}

	/**
	 * Matches entries on the enum's name(), not the enum itself. For example, a stored
	 * "no_fills_num" of "3" plus a call with 2 leaves one entry holding "5", and that entry moves
	 * to the end of the array. A stored count that is not a decimal integer makes Integer.valueOf
	 * throw NumberFormatException.
	 */
	public void logPlacementMiss(AdManager.AdPlacement adPlacementType, int noFillsNum) {
		JSONArray reportDataPlacements = (JSONArray) this.get("ReportDataPlacements");
		for (int i = 0; i < reportDataPlacements.size(); i++) {
			JSONObject reportDataPlacement = (JSONObject) reportDataPlacements.get(i);
			if (reportDataPlacement.containsKey("AdPlacementType") &&
					reportDataPlacement.get("AdPlacementType").equals(adPlacementType.name())) {
				noFillsNum += Integer.valueOf(reportDataPlacement.get("no_fills_num").toString());
				// Removing inside the loop is only sound because of the break that follows, so no
				// index is visited after the shift.
				reportDataPlacements.remove(i);
				break;
			}
		}
		JSONObject reportDataPlacement = new JSONObject();
		reportDataPlacement.put("AdPlacementType", adPlacementType.name());
		reportDataPlacement.put("no_fills_num", String.valueOf(noFillsNum));
		reportDataPlacements.add(reportDataPlacement);
	}

	/**
	 * Merges in the same way as logPlacementMiss, keyed on the product string and summing coins
	 * and quantity separately.
	 */
	public void addIapPurchase(String product, int coins, int quantity) {
		JSONArray reportDataIaps = (JSONArray) this.get("ReportDataIAPs");
		for (int i = 0; i < reportDataIaps.size(); i++) {
			JSONObject reportDataIap = (JSONObject) reportDataIaps.get(i);
			if (reportDataIap.containsKey("Product") &&
					reportDataIap.get("Product").equals(product)) {
				coins += Integer.valueOf(reportDataIap.get("coins").toString());
				quantity += Integer.valueOf(reportDataIap.get("quantity").toString());
				reportDataIaps.remove(i);
				break;
			}
		}
		JSONObject reportDataIap = new JSONObject();
		reportDataIap.put("Product", product);
		reportDataIap.put("coins", String.valueOf(coins));
		reportDataIap.put("quantity", String.valueOf(quantity));
		reportDataIaps.add(reportDataIap);
	}

	/**
	 * Serializing changes the report: each call stamps the current app version and the whole
	 * seconds since sessionStartMillis, overwriting earlier values. For example, 125,400 ms
	 * elapsed gives "125", since the long is divided before it is cast to int.
	 */
	@Override
	public String toString() {
		this.put("version", GameCanvas.get().appVersion);
		this.put("session_length_seconds", String.valueOf((int) ((System.currentTimeMillis() - sessionStartMillis) / 1000)));
		return super.toString();
	}

	/**
	 * Uses put, so calling it directly replaces every array with an empty one and drops the
	 * totals. resetReport clears first, which also removes the keys that toString added.
	 */
	public void initReport() {

		sessionStartMillis = System.currentTimeMillis();

		this.put("RequestedFunction", "SubmitAdStatisticsReport");
		this.put("secret", "YOUR_SECRET_HERE");

		this.put("sessions_count", "1");

		// The device id is sent as its MD5 digest text rather than as the raw id.
		this.put("uuid", Md5Digest.digestToText(AppContext.get().getDeviceId()));

		this.put("ReportData", new JSONArray());
		this.put("ReportDataPlacements", new JSONArray());
		this.put("ReportDataIAPs", new JSONArray());

		this.put("bundle_id", AppContext.get().getPlatformFacade().getPlatformId());
		this.put("platform", AppContext.get().getPlatformFacade().getSessionId());

		this.put("ReportData", new JSONArray());
		this.put("ReportDataPlacements", new JSONArray());
		this.put("ReportDataIAPs", new JSONArray());
		this.put("GameModeRounds", new JSONArray());

		this.put("dau_count", "0");
		this.put("wau_count", "0");
		this.put("mau_count", "0");

	}

	public void resetReport() {
		this.clear();
		initReport();
	}

	public void logEvent(java.lang.String gameMode, int roundsLength, int roundsNum) {
		JSONArray gameModeRounds = (JSONArray) this.get("GameModeRounds");
		for (int i = 0; i < gameModeRounds.size(); i++) {
			JSONObject gameModeRound = (JSONObject) gameModeRounds.get(i);
			if (gameModeRound.containsKey("GameMode") &&
					gameModeRound.get("GameMode").equals(gameMode)) {
				roundsLength += Integer.valueOf(gameModeRound.get("RoundsLength").toString());
				roundsNum += Integer.valueOf(gameModeRound.get("RoundsNum").toString());
				gameModeRounds.remove(i);
				break;
			}
		}
		JSONObject gameModeRound = new JSONObject();
		gameModeRound.put("GameMode", gameMode);
		gameModeRound.put("RoundsLength", String.valueOf(roundsLength));
		gameModeRound.put("RoundsNum", String.valueOf(roundsNum));
		gameModeRounds.add(gameModeRound);
	}

	/**
	 * Sums clicks, impressions and requests with any existing entry for the ad unit type. fill_num
	 * and the two conversion fields are written as "0" on every merge, so they never keep a value
	 * across calls.
	 */
	public void logEvent(java.lang.String adUnitType, int impressionsNum, int requestsNum, int clicksNum) {
		JSONArray reportData = (JSONArray) this.get("ReportData");
		for (int i = 0; i < reportData.size(); i++) {
			JSONObject reportDataEntry = (JSONObject) reportData.get(i);
			if (reportDataEntry.containsKey("AdUnitType") &&
					reportDataEntry.get("AdUnitType").equals(adUnitType)) {
				clicksNum += Integer.valueOf(reportDataEntry.get("clicks_num").toString());
				impressionsNum += Integer.valueOf(reportDataEntry.get("impressions_num").toString());
				requestsNum += Integer.valueOf(reportDataEntry.get("requests_num").toString());
				reportData.remove(i);
				break;
			}
		}
		JSONObject reportDataEntry = new JSONObject();
		reportDataEntry.put("AdUnitType", adUnitType);
		reportDataEntry.put("clicks_num", String.valueOf(clicksNum));
		reportDataEntry.put("impressions_num", String.valueOf(impressionsNum));
		reportDataEntry.put("requests_num", String.valueOf(requestsNum));
		reportDataEntry.put("fill_num", "0");
		reportDataEntry.put("conversions_into_money", "0");
		reportDataEntry.put("conversions_into_coins", "0");
		reportData.add(reportDataEntry);
	}


}
