/*
 * Mission-script action that shows a toast for 2000 time units. Text is either held literally or
 * named by a mission string id, with stringId -1 marking the literal case; resolveContent fetches
 * id-based text on first need and caches it. execute stores a continuation, and apply then uses
 * the overlay call that runs it after display, otherwise it just queues the toast. Serialization
 * writes a boolean choosing literal text or id; the continuation is never written.
 */
package calnenix.constraint;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import calnenix.game.ui.MessageOverlay;
import calnenix.game.session.Game;
import calnenix.ai.bot.Mission;
import calnenix.campaign.levels.CampaignManager;

/**
 * action within a mission script that shows text as a toast for a fixed time.
 *
 */
public class ActionShowToast extends DeferredAction implements Describable {

    private String content;
    /**
     * -1 marks literal content; writeTo uses it to pick the encoding.
     */
    private int stringId;
    private Runnable callback;

    public ActionShowToast(String content) {
        this.content = content;
        this.stringId = -1; // this is invalid
        init();
    }

    private void resolveContent() {
        // Looked-up text is kept in content, so the id is resolved at most once per instance.
        if (content == null) {
            content = CampaignManager.getMissionText(stringId);
        }
    }

    private void init() {
        callback = null;
    }

    @Override
    Action.ActionType getType() {
        return Action.ActionType.SHOW_TOAST;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void execute(Runnable action, Mission mission) {
        // remember the callback to be run after the toast
        this.callback = action;
    }

    @Override
    Action copy() {
        // The copy keeps the id and current, possibly already resolved, text; the stored callback
        // is not copied.
        ActionShowToast a = new ActionShowToast(stringId);
        a.content = content;
        return a;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "Show Toast: " + content;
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
            // The same 2000 display time is passed on both paths.
            MessageOverlay.enqueueTimed(content, 2000);
        } else {
            MessageOverlay.displayThen(content, 2000, callback);
        }
    }

    public ActionShowToast(int stringId) {
        this.stringId = stringId;
        // Text stays null until describe or apply resolves it.
        this.content = null;
        init();
    }

    @Override
    public void readFrom(ByteArrayReader r) {
        super.readFrom(r);
        // true means a UTF string follows and the id is reset to -1; false means an int id
        // follows.
        boolean serializeAsString = r.readBoolean();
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
        // Any id other than -1 is written as the id alone, so text set through setContent or
        // already resolved is not stored.
        boolean serializeAsString = stringId == -1;
        w.writeBoolean(serializeAsString);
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
        // Same fixed order index as ActionShowToastForTime.
        return 1557;
    }
}
