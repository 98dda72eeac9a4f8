/*
 * Holds one reward as a type and an amount, parsed from a semicolon-separated list of
 * "typeIndex,amount" items. parseRewards drops any item that parse rejects, so "1,50;bad;9,3"
 * yields only the first reward. "bad" has too few parts, and index 9 is past the four types, so
 * that exception is caught and printed.
 */
package calnenix.net.request;

import java.util.ArrayList;
import java.util.List;

public class Reward {

	public RewardType type;

	/**
	 * repeated is false only for GRANTED.
	 */
	public static enum GrantResult {
		GRANTED(false), //
		ALREADY_GRANTED(true), //
		DENIED(true), //
		;
		public final boolean repeated;

		GrantResult(boolean repeated) {
			this.repeated = repeated;
		}
	}

	/**
	 * recurring, fromDay and toDay are not final, so writing them changes the value for every use
	 * of that constant.
	 */
	public static enum RewardType {
		CAMPAIGN_MISSION_COMPLETED("Victory: mission # completed", 15, false, 0, 30), // 0)
		BOOT_CAMP_SURVIVOR("Boot camp Survivor - 15 days", 75, true, 15, 18), // 1)
		LOYAL_UNIWARRIOR("Loyal UniWarrior - 1 month", 100, true, 30, 33), // 2)
		UNIVERSARY("# years Universary", 10, true, 365, 0), // 3)
		;

		/**
		 * short description of how this reward is granted, may contain '#' char
		 */
		public final String title;

		/**
		 * points granted for this award
		 */
		public final int points;

		/**
		 * true: bonus can be repeated multiple times
		 */
		public boolean recurring;
		public int fromDay;
		public int toDay;

		private RewardType(String title, int points, boolean recurring, int fromDay, int toDay) {
			this.title = title;
			this.points = points;
			this.recurring = recurring;
			this.fromDay = fromDay;
			this.toDay = toDay;
		}
	}

	public int amount;

	/**
	 * A new Reward starts as CAMPAIGN_MISSION_COMPLETED until parse overwrites the type.
	 */
	public Reward() {
		type = RewardType.CAMPAIGN_MISSION_COMPLETED;
	}

	public static List<Reward> parseRewards(String attributeValue) {
		ArrayList<Reward> result = new ArrayList<>();
		if (attributeValue != null) {
			String[] items = attributeValue.split(";");
			for (String item : items) {
				Reward reward = parse(item);
				if (reward != null) {
					result.add(reward);
				}
			}
		}
		return result;
	}

	private static Reward parse(String string) {
		try {
			String[] parts = string.split(",");
			if (parts.length >= 2) {
				Reward reward = new Reward();
				// The type is looked up by ordinal, so reordering the constants changes how stored
				// indexes map. Parts after the second are ignored.
				reward.type = RewardType.values()[Integer.parseInt(parts[0])];
				reward.amount = Integer.parseInt(parts[1]);
				return reward;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
