/*
 * Command listener that adds the request's coin reward to the result scene only when the command
 * succeeded and the reward is positive; failure or zero adds nothing.
 */
package calnenix.scene.ingame;

import calnenix.command.CommandListener;
import calnenix.net.request.CampaignRewardRequest;

class ResultRewardCallback implements CommandListener {
	final CampaignResultScene scene;
	final CampaignRewardRequest reward;

	ResultRewardCallback(CampaignResultScene scene, CampaignRewardRequest reward) {
		this.scene = scene;
		this.reward = reward;
	}

	@Override
	public void onComplete(boolean success) {
		if (success) {
			int reward = this.reward.coinReward;
			if (reward > 0) {
				scene.addUnicoinsReward(reward);
			}
		}
	}
}
