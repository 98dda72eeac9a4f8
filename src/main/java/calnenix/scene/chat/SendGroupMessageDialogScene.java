/*
 * Reuses the private message dialog to send one message to a tournament's participants. The
 * subject and tags are preset from the tournament, the thread is the tournament id, and the
 * preview is off. Once the tournament has begun, a picker of started rounds is added to the
 * layout. submit checks the fields, then asks for confirmation. Confirming discards that dialog
 * and runs a SendGroupMessageListener for the chosen round. sendMessage builds a
 * SendGroupMessageRequest from the field texts, adds a GroupMembersCallback and calls showOrSend.
 */
package calnenix.scene.chat;

import java.util.ArrayList;
import java.util.Collections;

import app.scene.SceneManager;
import tbs.scene.input.CompositeInputHandler;
import tbs.scene.widget.Sprite2;
import app.scene.sprite.gui.SingleLineLabel;
import calnenix.command.CommandListener;
import calnenix.net.chat.SendGroupMessageRequest;
import calnenix.audio.UiFactory;
import calnenix.scene.dialog.ConfirmationDialogScene;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.game.setup.RoundSelectPanel;
import calnenix.scene.tournament.Tournament;
import calnenix.scene.tournament.TournamentRound;

public class SendGroupMessageDialogScene extends SendPrivateMessageDialogScene {

	private RoundSelectPanel roundPicker;
	private final Tournament tournament;

	/**
	 * Sends a group message to all members or selected round of a tournament.
	 **/
	public SendGroupMessageDialogScene(Tournament tournament) {
		super(null);
		this.tournament = tournament;
		title = "Send message to participants";
		// The inherited thread field holds the tournament id here and is sent with the request.
		thread = tournament.id;
		showPreview = false;
		subjectText = "Tournament " + tournament.getName();
		tagsText = tournament.getUrl();
	}

	/** Asks for confirmation before sending to the chosen round. */
	private void confirmSend(final int round) {
		UiFactory factory = UiFactory.getInstance();
		String title = factory.getText(151);
		// Round 0 (no picker) and round 1 both read as sending to everyone; round 3 gives "Send to
		// round 3 ONLY".
		String question = round <= 1 ? "Send to ALL participants" : "Send to round " + round + " ONLY";
		ConfirmationDialogScene dialog = new ConfirmationDialogScene(title, question);
		// The composite handler runs the dialog's discard handler together with the send listener
		// for this round.
		dialog.confirmButton.setActionListener(new CompositeInputHandler(dialog.createDiscardHandler(), new SendGroupMessageListener(this, round)));
		SceneManager.pushScene(dialog);
	}

	final void sendMessage(int round) {
		// tag holds the body text, key the subject and value the tags.
		String tag = bodyField.getText();
		String key = subjectField.getText();
		String value = tagsField.getText();
		// The body, subject and tags text are passed to SendGroupMessageRequest in the order round, subject,
		// body, thread, tags.
		SendGroupMessageRequest report = new SendGroupMessageRequest(tournament.id, round, key, tag, thread, value);
		report.addListener(new GroupMembersCallback(this, report));
		report.showOrSend();
	}

	/** Numbers of the rounds that have started, sorted. */
	private ArrayList<Integer> getRounds() {
		ArrayList<Integer> rounds = new ArrayList<Integer>();
		// Only rounds that have started are listed, in ascending order; if rounds 3, 1 and 2 have
		// started and 4 has not, the list is [1, 2, 3].
		for (TournamentRound round : tournament.getRounds()) {
			if (round.hasStarted())
				rounds.add(round.getRound());
		}
		Collections.sort(rounds);
		return rounds;
	}

	@Override
	protected Sprite2 buildLayout() {
		Sprite2 content = super.buildLayout();
		// Before the tournament begins there is no picker, so roundPicker stays null and submit
		// uses round 0.
		if (tournament.hasBegun()) {
			SingleLineLabel message = app.createTextLabel(app.getLabelText(297));
			this.roundPicker = new RoundSelectPanel(this, getRounds());
			content.addChildWithPriority(0, message);
			content.addChildWithPriority(1, roundPicker);
		}
		return content;
	}

	@Override
	protected void submit(CommandListener dismiss) {
		String tag = bodyField.getText();
		String key = subjectField.getText();
		String value = tagsField.getText();
		// The subject must be non-empty only when the subject field is shown (error 1076); an
		// empty body gives error 1077, and only then is confirmation asked.
		if (showSubject && key.length() == 0) {
			DialogScene.createErrorDialogById(1076);
		} else if (tag.length() == 0) {
			DialogScene.createErrorDialogById(1077);
		} else {
			RoundSelectPanel roundPicker2 = this.roundPicker;
			final int round = roundPicker2 == null ? 0 : roundPicker2.getSelectedRound();
			confirmSend(round);
		}
	}

}
