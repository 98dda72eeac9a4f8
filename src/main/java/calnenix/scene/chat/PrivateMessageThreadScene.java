/*
 * Shows one private-message thread full screen: an action row above a scrollable list with one
 * expandable entry for the root message and one for each reply. The constructor only stores
 * references. load() builds the layout and fills the list, and for inbox or sent threads with
 * unread messages to the player it asks messageListScene to mark them read. Updates, state changes
 * and pending server requests all go through messageListScene. update() attaches a
 * ThreadRefreshListener to each pending request it takes. openThread swaps this scene for a new
 * one on another thread in the same folder.
 */
package calnenix.scene.chat;

import com.badlogic.gdx.Gdx;

import java.util.ArrayList;

import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import tbs.scene.viewport.Viewport;
import app.scene.sprite.gui.TitledPanel;
import app.scene.sprite.gui.LabeledButton;
import calnenix.command.ServerCommand;
import calnenix.command.CommandListener;
import calnenix.audio.UiFactory;
import calnenix.game.ui.DeepLink;
import calnenix.maps.editor.sprite.EmoticonTable;
import calnenix.game.session.PlayerInfo;
import calnenix.scene.FullscreenScene;
import calnenix.scene.UpdateListener;
import calnenix.scene.chat.PrivateMessage.Category;
import calnenix.scene.chat.PrivateMessage.Folder;
import calnenix.scene.chat.PrivateMessage.Source;
import calnenix.scene.chat.PrivateMessage.State;
import calnenix.scene.game.MarkupBuilder;
import calnenix.scene.games.GameChatScene;
import calnenix.scene.games.ProfileBarProvider;
import calnenix.scene.games.ProfileBarScene;
import calnenix.scene.menu.ExpandableItem;
import calnenix.scene.menu.HeaderItem;
import calnenix.scene.menu.ListScene;
import calnenix.scene.menu.MenuItem;
import calnenix.scene.menu.MenuList;

public class PrivateMessageThreadScene extends FullscreenScene implements UpdateListener, ProfileBarProvider {

	final MessageListScene messageListScene;
	PrivateMessage thread;
	final Folder threadType;

	private Sprite2 contentGroup;
	private Viewport viewport;
	ListScene listRoot;
	MenuList listView;
	/**
	 * Computed once from the folder; load() uses it to decide whether opening the thread marks it
	 * read.
	 */
	private final boolean inboxOrSent;

	public PrivateMessageThreadScene(MessageListScene messageListScene, PrivateMessage message, Folder folder) {
		this.messageListScene = messageListScene;
		this.thread = message;
		this.threadType = folder;
		inboxOrSent = folder == Folder.INBOX || folder == Folder.SENT;
	}

	private void populateList() {
		// Cleared first so that a refill does not duplicate entries.
		listView.list.clear();
		// With nothing unread to the player every entry is expanded. Otherwise only unread entries
		// expand, and the first of them becomes the scroll target. Example: the root is read and
		// the replies are [read, unread, unread], so only the last two expand and the view scrolls
		// to the first of them.
		boolean markThreadAsRead = thread.hasUnreadToMe();
		ExpandableItem threadFirstMessage = createThreadEntry(thread);
		ExpandableItem firstUnread;
		if (!markThreadAsRead) {
			threadFirstMessage.setExpanded(true);
			firstUnread = null;
		} else if (thread.isUnreadToMe()) {
			threadFirstMessage.setExpanded(true);
			firstUnread = threadFirstMessage;
		} else {
			firstUnread = null;
		}
		for (PrivateMessage pm : thread.replies) {
			// createThreadEntry adds the item to listView itself, so the loop only has to set its
			// expansion.
			ExpandableItem item = createThreadEntry(pm);
			if (!markThreadAsRead) {
				item.setExpanded(true);
			} else if (pm.isUnreadToMe()) {
				item.setExpanded(true);
				if (firstUnread == null)
					firstUnread = item;
			}
		}
		// The header item goes after every message entry, at the end of the list.
		listView.addItem(new HeaderItem(null));
		if (firstUnread != null) {
			// The scroll is posted to run later through Gdx.app.postRunnable rather than run here.
			scrollTo(firstUnread);
		}
	}

	/**
	 * listRoot and listView must exist before populateList, because createThreadEntry adds entries
	 * to listView and passes listRoot to each ExpandableItem.
	 */
	private void buildLayout() {
		listRoot = new ListScene();
		listView = listRoot.getList();
		viewport = app.createViewport();
		viewport.addChild(listRoot);
		TitledPanel frame = app.createFrame(this, true);
		{
			frame.setTitle(getTitle());
			frame.getTitleLabel().setFont(app.titleFont);

			contentGroup = createActionGroup();
			contentGroup.addChild(app.createLabel(thread.getReplyCountLabel()));
			frame.addChild(contentGroup);
			frame.addChild(app.createSeparator());

			frame.addChild(viewport);
			populateList();
		}
		addLayerAt(0, frame);
		addLayerAt(2, createDefaultButton());
	}

	private Sprite2 createActionGroup() {
		LabeledButton replyButton = app.createTextButton(this, 31, "", new ReplyAction(this));
		// Reply is disabled when thread.sender.id is -1.
		replyButton.enabled.set(thread.sender.id != -1);

		// Reply is highlighted only when it is enabled and the thread is unread and not sent by
		// the player.
		if (replyButton.isEnabled() && thread.isUnread() && !thread.isFromMe()) {
			app.setHighlighted(replyButton, true);
		}
		LabeledButton sendButton = app.createButton(this, 32, new SendMessageAction(this));
		LabeledButton read = app.createButton(this, 27, createActionHandler(thread, State.READ));
		LabeledButton unread = app.createButton(this, 26, createActionHandler(thread, State.UNREAD));
		// The delete target state comes from the message list scene's folder, as do the button
		// states below, not from threadType.
		LabeledButton delete = app.createButton(this, 86, createActionHandler(thread, messageListScene.folder.getDeleteState()));
		LabeledButton spam = app.createButton(this, 28, new ReportSpamAction(this));
		GameChatScene.updateButtonStates(thread, messageListScene.folder, read, unread, delete, spam);
		return app.createButtonRow(replyButton, sendButton, read, unread, delete, spam);
	}

	private String getTitle() {
		markup.reset();
		PlayerInfo party;
		if (threadType.isSpam()) {
			// In the spam folder, the title names the counterparty of the first spam message
			// instead of resolving the party from the sender.
			party = thread.findFirstSpam(thread).getCounterparty();
		} else {
			party = thread.resolveParty(thread.sender);
		}
		markup.appendPlayerName(party);
		markup.appendPlayerInfo(party);
		markup.appendChar('\u2001');
		markup.appendString(EmoticonTable.convertKeywords(thread.subject));
		String title = markup.toString();
		return title;
	}

	/**
	 * Messages the player sent are right-aligned, with the player's name, text 350 and a marker
	 * while senderState is UNREAD. Other messages are left-aligned, with the counterparty's name
	 * and info and a marker when recipientState is SPAM or DELETED.
	 */
	private ExpandableItem createThreadEntry(PrivateMessage pm) {
		String threadDetails;
		Alignment align;
		if (pm.isFromMe()) {
			align = Alignment.RIGHT;
			markup.reset();
			markup.appendPlayerName(canvas.loggedPlayer);
			markup.appendText(350);
			if (pm.senderState == State.UNREAD) {
				markup.appendChar('\u2006');
				markup.appendChar('\u2854');
			}
			// player 71 also sees the recipient's spam/delete state of own messages
			if (canvas.loggedPlayer.id == 71) {
				if (pm.recipientState == State.SPAM) {
					markup.appendChar('\u2006');
					markup.appendChar('\u2864');
				} else if (pm.recipientState == State.DELETED) {
					markup.appendChar('\u2006');
					markup.appendChar('\u2865');
				}
			}
			threadDetails = markup.toString();
		} else {
			align = Alignment.LEFT;
			markup.reset();
			PlayerInfo here = pm.getCounterparty();
			markup.appendPlayerName(here);
			markup.appendPlayerInfo(here);
			if (pm.recipientState == State.SPAM) {
				markup.appendChar('\u2006');
				markup.appendChar('\u2864');
			} else if (pm.recipientState == State.DELETED) {
				markup.appendChar('\u2006');
				markup.appendChar('\u2865');
			}
			threadDetails = markup.toString();
		}
		ArrayList<MenuItem> content = new ArrayList<MenuItem>();
		// message text first, then any attachment
		MenuItem mi = new MenuItem(EmoticonTable.convertKeywords(pm.text));
		mi.setListener(new ThreadDetailsAction(this, pm));
		mi.alignment = align;
		content.add(mi);
		addAttachments(content, pm.view);
		ExpandableItem message = new ExpandableItem(content, listRoot);
		String age = pm.getAgeText();
		// An empty age stays empty; any other age text is wrapped in parentheses before
		// formatWrapLine, so "X" becomes "(X)".
		if (age.length() > 0) {
			age = MarkupBuilder.formatWrapLine("(" + age + ")");
		}
		message.setLabels(align, threadDetails, age);
		message.alignment = align;
		listView.addItem(message);
		return message;
	}

	@Override
	public ProfileBarScene getProfileBar() {
		return UiFactory.createProfileBar(this);
	}

	@Override
	public void layout() {
		// Padding is recomputed only when the orientation changes. In landscape, app.topInset is
		// added to the second and fourth padding values of the viewport but only to the second of
		// the action row.
		if (isOrientationChanged()) {
			if (SceneManager.get().isLandscape()) {
				viewport.padding.set(0, app.spaceWidth + app.topInset, 0, app.spaceWidth + app.topInset);
				contentGroup.padding.set(app.halfLineHeight, app.spaceWidth + app.topInset,
						app.halfLineHeight, app.spaceWidth);
			} else {
				viewport.padding.set(0, app.spaceWidth, 0, app.spaceWidth);
				contentGroup.padding.set(app.halfLineHeight, app.spaceWidth,
						app.halfLineHeight, app.spaceWidth);
			}
		}
		super.layout();
	}

	@Override
	public void onUpdate() {
		messageListScene.onUpdate();
	}

	@Override
	public void load() {
		super.load();
		buildLayout();
		// Marks every message returned by getMutableMessages as READ, but only in the inbox or
		// sent folders and only when something is unread to the player.
		if (inboxOrSent && thread.hasUnreadToMe()) {
			messageListScene.applyStateChange(thread.getMutableMessages(), State.READ, null);
		}
		if (thread.isUnread() && !thread.isFromMe() && (thread.source == Source.UNICOIN_REWARD || thread.category == Category.REWARDS)) {
			int status = thread.status;
		}
	}

	/**
	 * Gives callers a RefreshAfterChangeListener bound to this scene, to attach to change
	 * commands.
	 */
	CommandListener createCallback() {
		return new RefreshAfterChangeListener(this);
	}

	@Override
	public void update(int tpf) {
		super.update(tpf);
		// Polled every frame; when messageListScene hands over a request, a ThreadRefreshListener
		// is added to it.
		ServerCommand backgroundUpdate = messageListScene.takePendingRequest();
		if (backgroundUpdate != null) {
			backgroundUpdate.addListener(new ThreadRefreshListener(this));
		}
	}

	private void addAttachments(ArrayList<MenuItem> content, DeepLink view) {
		// With no attachment, nothing is added. Otherwise two items follow the text: the link
		// title, which gets a ThreadDismissAction, and its summary, which has no listener.
		if (view == null)
			return;
		MenuItem t = MenuItem.create(view.getTitle());
		t.listener = new ThreadDismissAction(this, view);
		content.add(t);
		MenuItem m = new MenuItem(view.buildSummary());
		content.add(m);
	}

	private void scrollTo(final ExpandableItem item) {
		Gdx.app.postRunnable(new SelectThreadRunnable(this, item));
	}

	public void openThread(PrivateMessage pm) {
		// This scene is removed before the new one is pushed, so threads replace each other
		// instead of stacking; the new scene keeps the same list scene and folder.
		SceneManager.removeOptionalScene(this);
		SceneManager.pushScene(new PrivateMessageThreadScene(messageListScene, pm, threadType));
	}

	/**
	 * Used for the read, unread and delete buttons; each handler carries the thread and the state
	 * to apply.
	 */
	InputHandler createActionHandler(PrivateMessage thread, State s) {
		return new ThreadActionListener(this, thread, s);
	}

}
