/*
 * Displays queued chat-room system messages, one dialog scene per message, with inline tags
 * rewritten into display text. load pops the head of a list shared by reference with every
 * follow-up scene, builds the text, strips or expands tags, and may skip the message, start a coin
 * rain or load an image. onShow wires the buttons by whether the message carries a URL, and
 * showNextMessage pushes a fresh scene over the same list until it is empty. A static timestamp
 * spaces out tournament messages across all instances.
 */
package calnenix.scene.dialog;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import bytes.codec.StringTable;
import calnenix.game.session.TimeFormatter;
import calnenix.scene.account.CoinRainScene;
import calnenix.scene.chat.ChatRoomMessage;

/**
 * Shows the queued system messages one after another.
 */
public class SystemMessageDialogScene extends MoreButtonsDialogScene {
    
    /**
     * Coins for a rain effect, set to 20 by expandTags when a #TRNSLT tag names index
     * StringTable.maxEntries; load consumes and resets it.
     */
    private int pendingCoins = 0;
    /**
     * Set when a #TOD tag is expanded; load then skips the message unless todPromptSeen is set.
     */
    private boolean showTodPrompt;
    /**
     * hasTrnId and buildMessageText read this, so load assigns it before building the text.
     */
    ChatRoomMessage currentMessage;
    /**
     * The same list object as the caller's and every follow-up scene's; each load removes from its
     * front.
     */
    private final ArrayList<ChatRoomMessage> pendingMessages;
    /**
     * Shared by all instances: when the last tournament message was let through, zero until the
     * first one.
     */
    private static long lastPromptTime;
    
    public SystemMessageDialogScene(ArrayList<ChatRoomMessage> messages) {
        maxHeightRatio = 0.8f;
        // Default title, replaced later only if a #TITLE tag resolves to a real string.
        title = getText(340);
        this.pendingMessages = messages;
    }
    
    private void expandTags() {
        // Only the first #TITLE tag per pass is handled; a string starting with the fallback
        // prefix keeps the current title, but the tag is removed either way.
        Matcher matcher = Pattern.compile("#TITLE(\\d+)").matcher(message);
        if (matcher.find()) {
            String s = getText(Integer.parseInt(matcher.group(1)));
            if (!s.startsWith(StringTable.fallbackPrefix)) {
                title = s;
            }
            message = message.replace(matcher.group(), "");
        }
        
        matcher = Pattern.compile("#TRNSLT(\\d+)").matcher(message);
        if (matcher.find()) {
            int stringIndex = Integer.parseInt(matcher.group(1));
            String s = getText(stringIndex);
            // Example: with getText(5) returning friend, Hi #TRNSLT5! becomes Hi friend!; a
            // fallback string just deletes the tag.
            if (s.startsWith(StringTable.fallbackPrefix)) {
                message = message.replace(matcher.group(), "");
            } else {
                message = message.replace(matcher.group(), s);
            }
            if (stringIndex == StringTable.maxEntries) {
                pendingCoins = 20;
            }
            // Recursing rescans the updated text, so further #TITLE, #TRNSLT or #TOD tags,
            // including ones inside the inserted string, are expanded too.
            expandTags();
        }
        
        matcher = Pattern.compile("#TOD(\\d+)").matcher(message);
        if (matcher.find()) {
            // The flag is set even when the lookup fails and the tag is simply deleted.
            showTodPrompt = true;
            String s = getText(Integer.parseInt(matcher.group(1)));
            if (s.startsWith(StringTable.fallbackPrefix)) {
                message = message.replace(matcher.group(), "");
            } else {
                message = message.replace(matcher.group(), s);
            }
            expandTags();
        }
    }
    
    final void showNextMessage() {
        // Each new scene's load takes the next message from the shared list; nothing is pushed
        // once it is empty.
        if (pendingMessages.size() > 0) {
            SceneManager.pushScene(new SystemMessageDialogScene(pendingMessages));
        }
    }
    
    private void applyTrnIdAction() {
        // Reads the raw message text, because load has already stripped the tag from the display
        // text before calling this.
        Matcher t = Pattern.compile("#TRNID(\\d+)").matcher(currentMessage.text);
        if (t.find()) {
            int trnId = Integer.parseInt(t.group(1));
            useWideIcon = false;
            showConfirm = false;
            showCancel = true;
            cancelButton.setText(getText(371));
            
            // The tournament button is offered only when the message has a URL; otherwise only
            // cancel and the close button remain.
            if (currentMessage.url != null) {
                urlButtonShown = true;
                button1.setText(getText(340));
                app.setEnabled(button1, true);
                
                button1.setClickListener(new TournamentOpenListener(this, trnId));
            }

            setShowCloseButton(true);
        }
    }
    
    private void stripTrnId() {
        Matcher t = Pattern.compile("#TRNID(\\d+)").matcher(currentMessage.text);
        if (t.find()) {
            // Finds the tag in the raw text and removes that exact string from the display text,
            // which was built from it.
            message = message.replace(t.group(), "");
        }
    }
    
    private void appendPrizeText() {
        Matcher t = Pattern.compile("#prize(\\d+):(\\d+)/(\\d+),(\\d+)").matcher(currentMessage.text);
        if (t.find()) {
            // Appends string 1434 at the end, then deletes the prize tag itself; the captured
            // numbers are not used here.
            message += getText(1434);
            message = message.replace(t.group(), "");
        }
    }
    
    private String buildMessageText(ChatRoomMessage message) {
        StringBuilder builder = new StringBuilder();
        builder.setLength(0);
        // The parameter shadows the message field; hasTrnId still reads currentMessage, and
        // tournament messages get no date line while others start with the formatted time and a
        // newline.
        if (!hasTrnId()) {
            builder.append(TimeFormatter.formatDateTime(message.time));
            builder.append("\n");
        }
        builder.append(message.text);
        return builder.toString();
    }
    
    private boolean hasTrnId() {
        return Pattern.compile("#TRNID(\\d+)").matcher(currentMessage.text).find();
    }
    
    @Override
    protected void onShow() {
        SystemMessageCloseListener close = new SystemMessageCloseListener(this);
        if (currentMessage != null) {
            // Without a URL only the close button remains; with one, cancel runs the close
            // listener and confirm runs the link listener.
            if (currentMessage.url == null) {
                showConfirm = false;
                showCancel = false;
                setShowCloseButton(true);
            } else {
                cancelButton.setClickListener(close);
                confirmButton.setClickListener(new SystemMessageLinkListener(this));
            }
        }
        // The back handler is cleared before super.onShow, and the same close listener is added as
        // a close handler after it.
        setBackHandler((InputHandler) null);
        super.onShow();
        addCloseHandler(close);
        
    }
    
    @Override
    public void load() {
        // An empty queue still runs super.load, then the scene discards itself at once.
        if (pendingMessages.size() == 0) {
            super.load();
            discard();
            return;
        }
        // Removing the head here is what advances the shared queue for the next scene.
        ChatRoomMessage msg = pendingMessages.remove(0);
        currentMessage = msg;
        message = buildMessageText(currentMessage);
        // Reset so only this message's own #TOD tag decides whether it is skipped.
        showTodPrompt = false;
        boolean hasImage = false;
        // This matcher is kept to the end of load, where group 1, the text between the quotes, is
        // passed to loadImage.
        Matcher matcher = Pattern.compile("#IMGURL'([^']+)'").matcher(currentMessage.text);
        if (matcher.find()) {
            message = message.replace(matcher.group(), "");
            hasImage = true;
        }

        // The #TRNID tag is stripped from the display text, prize text appended, buttons set, then
        // remaining tags expanded, all before super.load.
        stripTrnId();
        appendPrizeText();
        applyTrnIdAction();
        expandTags();
        super.load();
        // discard() does not return, so a message skipped for the prompt returns here and skips
        // the steps below.
        if (showTodPrompt && !canvas.settings.todPromptSeen) {
            // A message with a #TOD tag is dropped while todPromptSeen is unset, and the next
            // queued one is pushed instead.
            discard();
            showNextMessage();
            return;
        }
        // tournament messages are shown at most once a minute
        if (hasTrnId()) {
            // Within a minute of the last one this scene is discarded and the next message pushed;
            // otherwise the current time is recorded for later messages.
            if (System.currentTimeMillis() - lastPromptTime < TimeUnit.MINUTES.toMillis(1L)) {
                discard();
                showNextMessage();
            } else {
                lastPromptTime = System.currentTimeMillis();
            }
        }

        if (pendingCoins > 0) {
            // The preset is built for the pending amount with 0 as second argument; resetting
            // afterwards makes the rain start once.
            SceneManager.pushScene(new CoinRainScene(CoinRainScene.RainPreset.forAmount(pendingCoins, 0)));
            pendingCoins = 0;
        }

        if (hasImage) {
            loadImage(matcher.group(1));
        }
    }
}
