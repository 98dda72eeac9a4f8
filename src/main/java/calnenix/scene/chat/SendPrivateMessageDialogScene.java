/*
 * Composes and sends a private message through a dialog scene. The static open methods wrap their
 * inputs in a MessageArgs, and the static setBackHandler turns it into a title, prefilled subject,
 * body and tags, field-enable flags and a thread id, then pushes a new dialog. When the scene
 * initializes, buildLayout creates the text fields from those settings and records their initial
 * text, which confirmOrClose compares against later. submit validates the fields in a fixed order
 * before it sends a SendPrivateMessageRequest.
 */
package calnenix.scene.chat;

import java.util.ArrayList;

import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.GuiSettings;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.TextInputField;
import tbs.scene.widget.Sprite2;
import calnenix.command.CommandListener;
import calnenix.command.ServerCommand;
import calnenix.net.chat.SendPrivateMessageRequest;
import calnenix.net.request.PlayerRefreshRequest;
import calnenix.game.ui.DeepLink;
import calnenix.city.view.GameMap;
import calnenix.game.session.Player;
import calnenix.scene.dialog.ConfirmationDialogScene;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.player.SelectPlayerDialogScene;
import calnenix.audio.UiFactory;

public class SendPrivateMessageDialogScene extends ConfirmationDialogScene {

    /**
     * Set by the open methods and branched on in setBackHandler; NEW leaves every prefilled value
     * null.
     */
    enum MessageType {
        REPLY, FORWARD, NEW, FEEDBACK
    }
    /**
     * Thread id sent with the message; it stays 0 except for replies, which take the original
     * message's thread.
     */
    protected long thread;
    /**
     * Null when opened for new and forward messages; submit refuses to send while it is null.
     */
    protected Player recipient;
    // controls
    protected TextInputField subjectField;
    protected TextInputField bodyField;
    protected TextInputField tagsField;
    protected LabeledButton previewPanel;
    // settings
    protected String subjectText;
    protected String bodyText;
    protected String tagsText;
    /**
     * Defaults; setBackHandler overrides all of these except showPreview, which keeps its default
     * of true.
     */
    protected boolean showSubject = true;
    protected boolean showPreview = true;
    protected boolean tagsEnabled = true;
    protected boolean subjectEnabled = true;
    protected boolean previewAsText = true;

    public SendPrivateMessageDialogScene(Player recipient) {
        this(recipient, null);
    }

    public SendPrivateMessageDialogScene(Player recipient, CommandListener listener) {
        this.recipient = recipient;
        // Default title; setBackHandler replaces it only when a branch picked one, which only the
        // reply and forward branches do.
        title = getText(1072);

        // The caller's listener goes only to the confirm handler; the cancel handler gets just the
        // dialog.
        confirmButton.addClickListener(new SendPrivateCallback(this, listener));
        cancelButton.addClickListener(new PrivateMessageSendListener(this));

        // The cast picks the InputHandler overload of setBackHandler for the null argument.
        setBackHandler((InputHandler) null);
    }

    /**
     * Each open method only packs its arguments; setBackHandler(MessageArgs) builds and shows the
     * dialog.
     */
    public static void openNewMessage(CommandListener listener) {
        setBackHandler(new MessageArgs(listener));
    }

    public static void openForward(PrivateMessage message, CommandListener listener) {
        setBackHandler(new MessageArgs(message, listener, MessageType.FORWARD));
    }

    public static void openReply(PrivateMessage message, CommandListener listener) {
        setBackHandler(new MessageArgs(message, listener, MessageType.REPLY));
    }

    public static void openFeedback(GameMap map, CommandListener listener) {
        Player author = map.getAuthor();
        // The map's deep link becomes the tags text, and the subject is a localized prefix joined
        // to the map name with ": ".
        String deepLink = DeepLink.ofMap(map.info).toUrl();
        String subject = GuiSettings.get().getText(1318) + ": " + map.getName();
        setBackHandler(new MessageArgs(author, subject, deepLink, listener));
    }

    /**
     * For a reply whose sender resolves to id -1, shows the dialog built from ids 142 and 1118 and
     * pushes no message dialog.
     */
    private static void setBackHandler(MessageArgs args) {
        final UiFactory factory = UiFactory.getInstance();
        String subject = null;
        String text = null;
        String title = null;
        String tags = null;
        boolean subjectVisible, previewVisible, tagsVisible;
        long thread = 0;
        Player user = null;
        // Only REPLY and FORWARD come with a message, so every type other than REPLY here takes
        // the forward branch.
        if (args.message != null) {
            if (args.type == MessageType.REPLY) {
                user = new Player(args.message.resolveParty(args.message.sender));
                if (user.id == -1) {
                    DialogScene.createDialogFromIds(142, 1118);
                    return;
                }
                title = factory.getText(1132);
                text = "";
                thread = args.message.thread;
                // The case-insensitive check avoids stacking prefixes: "RE: Hi" is kept as is,
                // while "Hi" becomes "Re: Hi". Forwards always get "Fwd: " added.
                subject = args.message.subject.toLowerCase().startsWith("re:") ? args.message.subject
                        : "Re: " + args.message.subject;
                subjectVisible = true;
                previewVisible = false;
                tagsVisible = true;
            } else {
                title = factory.getText(1133);
                subject = "Fwd: " + args.message.subject;
                // The forwarded body quotes the sender's name and the text, e.g. sender name N and
                // text "ok" give "Original message from N: ok".
                text = "Original message from " + args.message.sender.name + ": " + args.message.text;
                subjectVisible = true;
                previewVisible = true;
                DeepLink view = args.message.view;
                // The message's deep link, if any, is prefilled into the tags field; recipient and
                // thread stay unset, so a recipient must be set before submit will send.
                tags = view != null ? view.toUrl() : null;
                tagsVisible = true;
            }
        } else {
            // Feedback goes to the map author with a fixed subject and link, so subject and tags
            // are locked and the recipient text is shown as a plain text sprite instead of the
            // preview panel.
            if (args.type == MessageType.FEEDBACK) {
                subject = args.subject;
                user = args.author;
                tags = args.deepLink;
                subjectVisible = false;
                previewVisible = false;
                tagsVisible = false;
            } else {
                subjectVisible = true;
                previewVisible = true;
                tagsVisible = true;
            }
        }

        SendPrivateMessageDialogScene dialog = new SendPrivateMessageDialogScene(user, args.listener);
        dialog.title = title == null ? dialog.title : title;
        dialog.thread = thread;
        // previewVisible sets previewAsText, not showPreview: false swaps the preview panel for a
        // text sprite instead of hiding the preview.
        dialog.previewAsText = previewVisible;
        dialog.tagsEnabled = tagsVisible;
        // The subject is always shown; subjectVisible only decides whether it can be edited.
        dialog.showSubject = true;
        dialog.subjectEnabled = subjectVisible;
        dialog.subjectText = subject;
        dialog.bodyText = text;
        dialog.tagsText = tags;
        SceneManager.pushScene(dialog);
    }

    @Override
    protected void initContent() {
        super.initContent();
        Sprite2 layout = buildLayout();
        this.frame.getContent().addChild(layout);
    }

    /**
     * Asks for confirmation only when the body is non-empty and differs from its text at layout
     * time; an untouched prefilled body, or a body emptied by the user, goes straight to discard.
     */
    public void confirmOrClose() {
        if (bodyField.getText().length() > 0 && (bodyText == null || !bodyField.getText().equals(bodyText))) {
            ConfirmationDialogScene.showConfirmation(new SendPrivateMessageCloseListener(this));
        } else {
            discard();
        }
    }

    protected Sprite2 buildLayout() {
        subjectField = app.createTextField();
        subjectField.policyWidth = SizeSource.WEIGHT;
        subjectField.startEditor(getText(1073), 128);
        subjectField.setLabel(app.createLabel(app.getLabelText(1073)));
        subjectField.setText(subjectText);
        subjectField.enabled.set(subjectEnabled);
        // Reading back after setText stores the field's own text as the baseline, so later
        // comparisons match exactly what the field holds.
        subjectText = subjectField.getText();

        bodyField = app.createTextField();
        bodyField.policyWidth = SizeSource.WEIGHT;
        bodyField.startEditor(getText(1074), 1000);
        bodyField.setLabel(app.createLabel(app.getLabelText(1074)));
        bodyField.setText(bodyText);
        // This baseline is what confirmOrClose compares the current body against.
        bodyText = bodyField.getText();

        tagsField = app.createTextField();
        tagsField.policyWidth = SizeSource.WEIGHT;
        tagsField.startEditor(getText(1134), 128);
        tagsField.setLabel(app.createLabel(app.getLabelText(1134)));
        tagsField.setText(tagsText);
        tagsField.enabled.set(tagsEnabled);
        tagsText = tagsField.getText();

        // preview
        previewPanel = app.createLabeledButton(this, new SendPrivateMessageRefreshListener(this));
        previewPanel.setCaption(app.createLabel(app.getLabelText(1075)));
        previewPanel.getLayout().minWidth = 480;
        // Fills the panel with the current recipient's info; refreshPreview can be called again
        // after the recipient changes.
        refreshPreview();

        Sprite2 container = new Sprite2();
        container.layoutWeightX = 1;

        if (showPreview) {
            // The preview panel's listener sprite comes first, followed by either the panel or a
            // text sprite built from the same recipient text.
            container.addChild(previewPanel.getListener());
            if (previewAsText) {
                container.addChild(previewPanel);
            } else {
                Sprite2 messageLayout = app.createTextSprite(buildMessageText());
                messageLayout.width.set(480);
                messageLayout.resetWidthLayout();
                container.addChild(messageLayout);
            }
        }

        if (showSubject) {
            container.addChild(subjectField.getLabel());
            container.addChild(subjectField);
        }
        container.addChild(bodyField.getLabel());
        container.addChild(bodyField);

        container.addChild(tagsField.getLabel());
        // The tags field gets a help button beside it only when it is editable; feedback dialogs
        // show the locked field alone.
        if (tagsField.enabled.get()) {
            container.addChild(app.createRow(new Sprite2[]{tagsField,
                        app.createButton(this, 104, new SendPrivateMessageHelpListener(this))}));
        } else {
            container.addChild(tagsField);
        }

        BattleViewportScene layout = new BattleViewportScene(this, 2, 0, app.spaceWidth, app.spaceHeight);
        // Width is capped by the screen, e.g. a 1280x720 screen gives min(1280, 540) = 540.
        layout.minWidth = (int) Math.min(SceneManager.getWidth(), SceneManager.getHeight() * 0.75f);
        container.setLayout(layout);
        return container;
    }

    /**
     * Checks run in this order and stop at the first failure: subject empty (only when shown),
     * body empty, no recipient, then tags; each failure shows its error dialog and sends nothing.
     */
    protected void submit(CommandListener listener) {
        String body = bodyField.getText();
        String subject = subjectField.getText();
        String tags = tagsField.getText();
        if (showSubject && subject.length() == 0) {
            DialogScene.createErrorDialogById(1076);
        } else {
            if (body.length() == 0) {
                DialogScene.createErrorDialogById(1077);
            } else {
                if (recipient == null) {
                    DialogScene.createErrorDialogById(34);
                } else {
                    // Tags pass when empty, when the player has the rights bit 16777216 (bit 24),
                    // or when DeepLink supports them.
                    if (tags.length() > 0 && !canvas.loggedPlayer.hasRights(16777216L)
                            && !DeepLink.isSupported(tags)) {
                        DialogScene.createErrorDialogById(1135);
                    } else {
                        ServerCommand command = new SendPrivateMessageRequest(recipient.id,
                                subject, body, thread, tags);
                        // The caller's listener, when given, is registered before the dialog's own
                        // PrivateMessageCloseListener.
                        if (listener != null) {
                            command.addListener(listener);
                        }
                        command.addListener(new PrivateMessageCloseListener(this));
                        command.showOrSend();
                    }
                }
            }
        }
    }

    public void sendRequest() {
        // The selector is not opened here; SendPrivateMessageOpenSelectorListener is registered on
        // the refresh request instead.
        ServerCommand command = new PlayerRefreshRequest();
        command.addListener(new SendPrivateMessageOpenSelectorListener(this));
        command.showOrSend();
    }

    public void refreshPreview() {
        previewPanel.setText(buildMessageText());
    }

    final void openPlayerSelector() {
        // A copy of the friends list, so the additions below leave the logged player's friends
        // unchanged; the recipient and the logged player are added only if absent, which avoids
        // duplicates.
        ArrayList players = new ArrayList<>(canvas.loggedPlayer.friends);
        if (recipient != null && !players.contains(recipient)) {
            players.add(recipient);
        }
        if (!players.contains(canvas.loggedPlayer)) {
            players.add(canvas.loggedPlayer);
        }

        SelectPlayerDialogScene selectPlayer = new SelectPlayerDialogScene(players, recipient);
        selectPlayer.showEmptyWarning = true;
        // The observer is attached to the selector's list model and holds both this dialog and the
        // selector.
        selectPlayer.playerList.getModel().addListener(new SendPrivateMessagePlayerObserver(this, selectPlayer));

        SceneManager.pushScene(selectPlayer);
    }

    private String buildMessageText() {
        // layoutHelper is shared state, so it is reset before each build; with a null recipient
        // nothing is appended after the reset.
        layoutHelper.reset();

        if (recipient != null) {
            layoutHelper.appendPlayer(recipient);
            layoutHelper.appendPlayerInfo(recipient);
            layoutHelper.appendPairSpaced(recipient);
        }
        return layoutHelper.toString();
    }

    /**
     * Carries one request from an open method to setBackHandler; each constructor fixes the type,
     * and fields that type does not use stay null.
     */
    private static class MessageArgs {

        PrivateMessage message;
        CommandListener listener;
        MessageType type;
        Player author;
        String subject;
        String deepLink;

        MessageArgs(CommandListener listener) {
            this.listener = listener;
            type = MessageType.NEW;
        }

        MessageArgs(PrivateMessage message, CommandListener listener, MessageType type) {
            this.listener = listener;
            this.message = message;
            this.type = type;
        }

        MessageArgs(Player author, String subject, String deepLink, CommandListener listener) {
            this.listener = listener;
            this.author = author;
            this.subject = subject;
            this.deepLink = deepLink;
            this.type = MessageType.FEEDBACK;
        }
    }
}
