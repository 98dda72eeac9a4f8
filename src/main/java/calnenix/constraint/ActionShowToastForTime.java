/*
 * Mission-script action that works like the fixed-time toast but carries its own display duration,
 * passed to the message overlay. Text is literal, with stringId -1, or a mission string id
 * resolved lazily and cached in content. execute stores a continuation that apply hands to the
 * overlay so it runs after the toast; without one the toast is only queued. Serialization writes
 * the literal-or-id flag, then the duration, then the text or id, and drops the continuation.
 */
package calnenix.constraint;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import calnenix.game.ui.MessageOverlay;
import calnenix.game.session.Game;
import calnenix.ai.bot.Mission;
import calnenix.campaign.levels.CampaignManager;

/**
 * action within a mission script that shows text for some time
 *
 */
public class ActionShowToastForTime extends DeferredAction implements Describable {

    private String content;
    private int stringId;
    /**
     * Display time handed unchanged to MessageOverlay in apply.
     */
    private int duration;
    private Runnable callback;

    public ActionShowToastForTime(String content, int duration) {
        this.content = content;
        this.stringId = -1; // this is invalid
        this.duration = duration;
        init();
    }

    private void resolveContent() {
        if (content == null) {
            content = CampaignManager.getMissionText(stringId);
        }
    }

    private void init() {
        callback = null;
    }

    @Override
    Action.ActionType getType() {
        return Action.ActionType.SHOW_TOAST_FOR_TIME;
    }

    @Override
    public void execute(Runnable action, Mission mission) {
        // remember the callback to be run after the toast
        this.callback = action;
    }

    @Override
    Action copy() {
        // The copy keeps id, duration and current text; the stored callback is dropped.
        ActionShowToastForTime a = new ActionShowToastForTime(stringId, duration);
        a.content = content;
        return a;
    }

    @Override
    public String describe() {
        resolveContent();
        return "TOAST: " + content + "\n---------------\n";
    }

    @Override
    public void apply(Game g) {
        resolveContent();
        if (callback == null) {
            // With no callback the toast is queued; otherwise the callback runs after the duration
            // elapses.
            MessageOverlay.enqueueTimed(content, duration);
        } else {
            MessageOverlay.displayThen(content, duration, callback);
        }
    }

    public ActionShowToastForTime(int stringId, int duration) {
        this.stringId = stringId;
        this.duration = duration;
        // Text stays null until describe or apply resolves it.
        this.content = null;
        init();
    }

    @Override
    public void readFrom(ByteArrayReader r) {
        super.readFrom(r);
        boolean serializeAsString = r.readBoolean();
        // Duration sits between the flag and the payload, matching writeTo; this layout differs
        // from ActionShowToast, so the two formats are not interchangeable.
        duration = r.readInt();
        if (serializeAsString) {
            content = r.readUTF();
            stringId = -1; // invalid
        } else {
            stringId = r.readInt();
            content = null; // will be resolved while executing
        }
    }

    @Override
    public void writeTo(ByteArrayWriter w) {
        super.writeTo(w);
        // A set id is written instead of any text held in content.
        boolean serializeAsString = stringId == -1;
        w.writeBoolean(serializeAsString);
        w.writeInt(duration);
        if (serializeAsString) {
            w.writeUTF(content);
        } else {
            w.writeInt(stringId);
        }
        // WARNING: we do not cater for anonymous Runnables, the callback field is ignored
        if (callback != null) {
            System.err.println("WARNING: embedded runnables on toasts cannot be serialized. The embedded runnable will be discarded");
        }
    }

    @Override
    public int getOrderIndex() {
        return 1557;
    }

    @Override
    public String toString() {
        // Unlike ActionShowToast, the text is not included.
        return "ActionShowToastForTime";
    }
}
