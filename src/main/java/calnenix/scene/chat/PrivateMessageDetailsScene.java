/*
 * Builds a label/value dialog for one private message, all of it once, from the constructor. It
 * adds a row of reply, spam-report, copy and view-sender buttons. Then come rows for the
 * counterparty and the recipient, spam-report and unread-status rows when they apply, the sent
 * time, the subject, and a text area holding the body.
 */
package calnenix.scene.chat;

import java.text.SimpleDateFormat;

import app.scene.sprite.gui.LabeledButton;
import calnenix.audio.UiFactory;
import calnenix.maps.editor.sprite.EmoticonTable;
import calnenix.maps.editor.sprite.PlayerInfoLabel;
import calnenix.scene.chat.PrivateMessage.Folder;
import calnenix.scene.game.PairDialogScene;
import calnenix.scene.games.GameChatScene;

public class PrivateMessageDetailsScene extends PairDialogScene {

	final PrivateMessageThreadScene threadScene;
	private final PrivateMessage thread;
	private final Folder threadType;

	public PrivateMessageDetailsScene(PrivateMessageThreadScene threadScene, PrivateMessage message, Folder folder) {
		super(UiFactory.getCanvas().getText(340));
		this.threadScene = threadScene;
		this.thread = message;
		this.threadType = folder;
		// Runs last because addActionButtons reads threadType, so the fields must already be
		// assigned.
		populateDetails();
	}

	private void populateDetails() {
		PrivateMessage message = thread;
		addActionButtons(this, message);
		showHint = false;
		keysAreIds = true;
		verticalPadding = app.rowPadding;
		PlayerInfoLabel button;
		{
			button = new PlayerInfoLabel(message.getCounterparty());
			button.setActive(true);
			addComponentEntry(app.getLabelText(1112), button);
		}
		button = new PlayerInfoLabel(message.to);
		button.setActive(true);
		addComponentEntry(app.getLabelText(1113), button);
		// These rows appear only when the logged player reported the message as spam and is also
		// its recipient; they show that player's own name and info.
		if (message.isSpamReportedByMe() && message.isToMe()) {
			markup.reset();
			markup.appendPlayerName(canvas.loggedPlayer);
			markup.appendPlayerInfo(canvas.loggedPlayer);
			addTextEntry(app.getLabelText(1136), markup.toString());
			addTextEntry(app.getLabelText(1129), message.getStatusText());
		}
		// If this and the spam case above both hold, two rows carry label 1129.
		if (message.hasUnreadFromOthers()) {
			addTextEntry(app.getLabelText(1129), message.getListPrefix());
		}
		// "HH" is a 24-hour clock, so 3 PM shows as "15:00". Month names
		// follow the default locale.
		String date = new SimpleDateFormat("MMM d, yyyy HH:mm").format(message.time);
		addTextEntry(app.getLabelText(1114), date);
		// Subject and body both go through EmoticonTable.convertKeywords before display.
		addTextEntry(app.getLabelText(1073), EmoticonTable.convertKeywords(message.subject));
		addExtraContent(app.createTextArea(EmoticonTable.convertKeywords(message.text)));
	}

	private void addActionButtons(PairDialogScene pairWrapper, PrivateMessage message) {
		LabeledButton reply = app.createButton(this, 32, new ReplyClickListener(this, message, pairWrapper));
		LabeledButton spam = app.createButton(this, 28, new ReportSpamListener(this, message, pairWrapper));
		LabeledButton copy = app.createButton(this, 57, new CopyTextListener(this, message));
		LabeledButton viewSender = app.createButton(this, 85, new ViewSenderProfileListener(this, message));
		// Only the spam button is passed; the read, unread and delete slots are null because this
		// dialog has none of those buttons.
		GameChatScene.updateButtonStates(message, threadType, null, null, null, spam);
		pairWrapper.getContentArea().addChild(
				app.createButtonRow(reply, spam, copy, viewSender));
	}

}
