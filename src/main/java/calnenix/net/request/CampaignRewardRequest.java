/*
 * Asks the server to grant the reward for one campaign mission, sending the mission type's ordinal
 * (attribute 97) and amount (attribute 160) under command 72. After the base list check passes, it
 * reads the grant outcome, a message and a coin amount from the response. A positive coin amount
 * is logged to analytics and shows a coin-rain scene. Zero coins with alreadyRewarded set shows an
 * explanatory dialog instead.
 */
package calnenix.net.request;

import protocol.message.Message;
import protocol.message.MessageBuilder;

import app.scene.SceneManager;
import calnenix.scene.account.CoinRainScene;
import calnenix.scene.dialog.DialogScene;

public class CampaignRewardRequest extends BonusListRequest {
    private final Reward mission;
    public Reward.GrantResult outcome;
    public int coinReward;
    public String message;
    public boolean alreadyRewarded;

    /**
     * alreadyRewarded is not set here; it starts false, so the zero-coin dialog needs another
     * writer to set it.
     */
    public CampaignRewardRequest(Reward campaignMission) {
        super((byte) 72);
        this.mission = campaignMission;
    }

    @Override
    protected Message buildRequest() {
        Message request = createMessage(this.id);
        MessageBuilder body = getBody(request);
        addAttribute(body, (short) 97, this.mission.type.ordinal());
        addAttribute(body, (short) 160, this.mission.amount);
        return request;
    }

    @Override
    public boolean isResponseValid() {
        if (!super.isResponseValid()) {
            return false;
        }
        // Indexes GrantResult by ordinal, so an out-of-range value throws
        // ArrayIndexOutOfBoundsException.
        this.outcome = Reward.GrantResult.values()[this.xmlParser.getAttributeInt((short) 72)];
        this.message = this.xmlParser.getAttributeValue((short) 15);
        this.coinReward = this.xmlParser.getAttributeInt((short) 275);
        if (this.coinReward > 0) {
            // Logged as a negative amount with count 1: 50 coins becomes -50.
            canvas.spookyAnalyticsJSONObject.addIapPurchase(this.mission.type.name(), -this.coinReward, 1);
            SceneManager.pushScene(new CoinRainScene(CoinRainScene.RainPreset.forAmount(this.coinReward, 0)));
        } else if ((this.coinReward == 0) && (this.alreadyRewarded)) {
            DialogScene.createTextDialog("No reward", "You did not receive a reward from the campaign mission because you have already received the reward");
        }
        return true;
    }
}
