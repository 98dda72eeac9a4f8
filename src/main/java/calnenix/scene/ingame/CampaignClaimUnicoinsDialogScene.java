/*
 * Dialog that offers a campaign reward under a five-minute time limit. initDialog records the
 * start time and adds a highlighted button. update rebuilds that button's label every frame with
 * the time left. The nested command handler requests the reward only while the limit has not
 * passed, and marks the request as already rewarded.
 */
package calnenix.scene.ingame;

import app.anim.ColorUtils;
import java.util.concurrent.TimeUnit;
import app.scene.sprite.gui.LabeledButton;
import calnenix.command.CommandHandler;
import calnenix.command.ServerCommand;
import calnenix.net.request.CampaignRewardRequest;
import calnenix.net.request.Reward;
import calnenix.scene.dialog.DialogScene;

public class CampaignClaimUnicoinsDialogScene extends DialogScene {
	
	private static final int highlightColor = ColorUtils.argb(0xff, 0xff, 100, 8);
	private static final long DURATION = TimeUnit.MINUTES.toMillis(5);
	
	private Reward claimRequest;
	private LabeledButton claimButton;
	/**
	 * Start of the countdown in milliseconds, set in initDialog. getTimeLeftText and the claim
	 * handler both measure from it, so initDialog must run before either of them.
	 */
	private long time;

	public CampaignClaimUnicoinsDialogScene(Reward claimRequest) {
		super("You just earned some Uni-coins!",
				"You earned # Uni-coins. You have a limited time to login or create your account to receive your reward.".replaceFirst("#", "15"));
		this.claimRequest = claimRequest;
	}

	public String getTimeLeftText() {
		// Remaining whole seconds, raised to zero if negative. For example, 90,500 ms after the
		// start gives (300000 - 90500) / 1000 = 209, which the lines below format as 3:29.
		int timeLeft = (int) ((DURATION - (System.currentTimeMillis() - time)) / 1000);
		if (timeLeft < 0) timeLeft = 0;
		StringBuilder result = new StringBuilder();
		long seconds = TimeUnit.MINUTES.toSeconds(1);
		long min = timeLeft / seconds;
		int sec = (int) (timeLeft % seconds);
		result.append(min).append(":");
		// Pads the seconds to two digits, so 65 seconds left shows as 1:05 and not 1:5.
		if (sec < 10)
			result.append("0");
		result.append(sec);
		return result.toString().trim();
	}
	
	@Override
	public void initDialog() {
		super.initDialog();
		claimButton = platform.createCommandButton(this, platform.getText(153), new LoginRedirectAction(this));
		platform.setHighlighted(claimButton, true);
		time = System.currentTimeMillis();
		frame.addChild(claimButton);
		frame.setInsets(platform.dialogInsets);
	}

	@Override
	public void update(int dt) {
		super.update(dt);
		String timeLeft = getTimeLeftText();
		layoutHelper.reset();
		layoutHelper.appendText(platform.getText(153));
		layoutHelper.appendChar(' ');
		// The countdown sits between this character and the closing one, drawn in highlightColor
		// after setColor. The rebuilt string replaces the button text on every update, so the
		// label keeps counting down to 0:00.
		layoutHelper.appendChar('\u250f');
		layoutHelper.setColor(highlightColor);
		layoutHelper.appendText(timeLeft);
		layoutHelper.appendChar('\u2511');
		claimButton.setText(layoutHelper.toString());
	}
	
	class ClaimUnicoinsCallback implements CommandHandler {

		@Override
		public boolean handle(ServerCommand cmd, boolean readyToFire) {
			// The reward is only requested while the time limit has not passed
			if (System.currentTimeMillis() - time <= DURATION) {
				CampaignRewardRequest req = new CampaignRewardRequest(claimRequest);
				req.alreadyRewarded = true;
				req.execute();
			}
			return true;
		}

	}

}
