package calnenix.scene.ingame;

import config.BuildConfig;
import app.util.text.StringUtils;
import app.scene.SceneManager;
import app.scene.sprite.gui.LabeledButton;
import calnenix.net.request.CampaignRewardRequest;
import calnenix.net.request.Reward;
import calnenix.game.session.Game;
import calnenix.game.session.Player;
import calnenix.ai.bot.Mission;
import calnenix.campaign.levels.CampaignManager;
import calnenix.scene.dialog.ConfirmationDialogScene;
import calnenix.scene.game.GameResultScene;

public class CampaignResultScene extends GameResultScene {
	
	private boolean hasNextMission;
	private boolean grantUnicoins;
	private boolean showClaimDialog;
	private int missionNumber;

	/**
	 * Creates a new result scene for a campaign match.
	 * 
	 * @param game the game which just ended
	 * @param defeat true if the human player was defeated, false otherwise
	 * @param missionNumber the index of the mission just played
	 */
	public CampaignResultScene(Game game, boolean defeat, int missionNumber) {
		super(game, defeat ? Outcome.DEFEAT : Outcome.VICTORY);
		// Gives the current-turn player the state that matches the outcome passed to the
		// superclass.
		game.getCurrentTurnPlayer().state = defeat ? Player.PlayerState.DEFEATED : Player.PlayerState.WON;
		this.subtitle = getText(defeat ? 513 : 512);
		// Use variant messages depending on the game result: win or lose
		this.title = platform.getText(defeat ? 424 : 425);
		// Mission numbers are zero-based, so the title shows the index plus one; index 0 reads
		// "1".
		this.title = StringUtils.replaceCharWithString(title, '#', "" + (missionNumber + 1));
		Mission mission = game.missionState;
		// A next mission exists only after a win and only when the mission has a non-negative
		// completion text id.
		hasNextMission = !defeat && mission.textIdCompletion >= 0;
		// Initialize the message to show at the end of the mission
		String msg = "";
		if (hasNextMission) {
			msg = CampaignManager.getMissionText(mission.textIdCompletion);
		} else if (!defeat) {
			msg = getText(701);
		}
		this.message = msg;
		// Initialize the boolean that says if there are no more missions
		this.showExtras = !hasNextMission;
		// True for the last mission. With a count of 10, index 9 gives 10 >= 10.
		boolean noNextMission = missionNumber + 1 >= CampaignManager.getMissionCount();
		this.grantUnicoins = false;
		// The claim dialog is offered for missions not yet below the saved progress, while more missions remain
		showClaimDialog = (missionNumber >= canvas.settings.getProgress() || grantUnicoins) && !noNextMission;  
		this.missionNumber = missionNumber;
	}

	final void showQuitConfirmation() {
		ConfirmationDialogScene confirmationDialog = new ConfirmationDialogScene(151, 506);
		confirmationDialog.confirmButton.setActionListener(new ConfirmExitAction(this, confirmationDialog));
		confirmationDialog.cancelButton.setActionListener(new CampaignResultExitAction(this));
		SceneManager.pushScene(confirmationDialog);
	}

	private void claimUnicoinsIfNeeded() {
		if (showClaimDialog) {
			Reward claimRequest = new Reward();
			claimRequest.type = Reward.RewardType.CAMPAIGN_MISSION_COMPLETED;
			// The amount field carries the mission index, not a coin count.
			claimRequest.amount = missionNumber;
			SceneManager.pushScene(new CampaignClaimUnicoinsDialogScene(claimRequest));
		}
	}
	
	/**
	 * Asks the user to confirm the restart if the difficulty level is higher than {@link Mission.Difficulty#EASY}
	 * and the mission was already restarted at least twice, otherwise just restarts the current mission.
	 */
	final void confirmRestart() {
		// The counter is raised by restart() only above EASY, so restarts on EASY never lead to
		// this prompt.
		if (game.difficultyLevel.ordinal() > Mission.Difficulty.EASY.ordinal() && CampaignManager.counter >= 2) {
			// The message names the next lower difficulty level.
			String reason = StringUtils.replace(getText(552), "#", platform.getText(game.difficultyLevel.previous().value));
			ConfirmationDialogScene confirmationDialog = new ConfirmationDialogScene(getText(548), reason);
			confirmationDialog.confirmButton.setActionListener(new ConfirmRestartDifficultyAction(this, confirmationDialog));
			confirmationDialog.cancelButton.setActionListener(new ConfirmRestartAction(this, confirmationDialog));
			SceneManager.pushScene(confirmationDialog);
		} else {
			restart();
		}
	}

	/**
	 * Restarts the current mission.
	 */
	final void restart() {
		if (game.difficultyLevel.ordinal() > Mission.Difficulty.EASY.ordinal())
			CampaignManager.counter++;
		game.saveAndOpenMenu();
	}
	
	public void onGameFinished(Game game) {
		discard();
		// The rating prompt appears only when another mission follows and the build enables
		// ratings. Otherwise the campaign advances directly.
		if (hasNextMission && BuildConfig.ratingEnabled) {
			CampaignManager.showRateThenAdvance(game);
		} else {
			CampaignManager.advanceMission(game);
		}
	}
	
	public void addUnicoinsReward(int unicoins) {
		// The message grows by one line, so the layout is redone to fit the longer text.
		message += "\nYou earned # unicoins!".replaceAll("#", unicoins + "");
		this.resultText.setText(message);
		layoutAll();
	}

	@Override
	protected LabeledButton createHomeButton() {
		LabeledButton button;
		// A defeat offers a continue button; a win offers a highlighted reload button.
		if (result == Outcome.DEFEAT) {
			button = platform.createContinueButton(this, new CampaignResultContinueAction(this));
		} else {
			button = platform.createReloadButton(this, new CampaignResultReloadAction(this));
			platform.setHighlighted(button, true);
		}
		return button;
	}

	@Override
	protected void finishAnimation() {
		super.finishAnimation();
		if (grantUnicoins) {
			Reward rewardRequest = new Reward();
			rewardRequest.type = Reward.RewardType.CAMPAIGN_MISSION_COMPLETED;
			rewardRequest.amount = missionNumber;
			CampaignRewardRequest req = new CampaignRewardRequest(rewardRequest);
			req.addListener(new ResultRewardCallback(this, req));
			req.execute();
		}
		// The claim dialog asks the user to log in or create an account, so it is only offered
		// when nobody is logged in.
		if (!canvas.isLoggedIn())
			claimUnicoinsIfNeeded();
	}

}
