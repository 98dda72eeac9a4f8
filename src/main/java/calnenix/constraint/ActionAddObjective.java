/*
 * Adds an objective page to the mission when applied, and can mark it `HIDDEN` right after it is
 * added. Title and content are either given as strings or looked up lazily from mission text ids.
 * A `titleTextId` of -1 marks the string form. `resolveTexts` fills both texts on first use
 * whenever the title is still null, and every getter, `apply`, `toString` and `describe` call it
 * first. The stored form is a custom flag, then either both strings or both ids.
 */
package calnenix.constraint;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import calnenix.game.session.Game;
import calnenix.campaign.levels.CampaignManager;

public class ActionAddObjective extends Action implements Describable {
    private int titleTextId;
    private int contentTextId;
    private String content;
    private String title;
    private boolean hidden;

    public ActionAddObjective(int titleTextId, int contentTextId) {
        super();
        this.titleTextId = titleTextId;
        this.contentTextId = contentTextId;
        this.content = null;
        this.title = null;
    }

    /**
     * Only the title is tested, so a null title triggers a lookup of both texts even if content
     * was already set.
     */
    private void resolveTexts() {
        if (title == null) {
            title = CampaignManager.getMissionText(titleTextId);
            content = CampaignManager.getMissionText(contentTextId);
        }
    }

    public void setTexts(String title, String content) {
        this.title = title;
        this.content = content;
        // Setting the ids to -1 is what makes `writeTo` choose the string form for these texts.
        titleTextId = -1;
        contentTextId = -1;
    }

    @Override
    ActionType getType() {
        return ActionType.ADD_OBJECTIVE;
    }

    public String getContent() {
        resolveTexts();
        return content;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean val) {
        hidden = val;
    }

    @Override
    public void apply(Game game) {
        resolveTexts();
        Objective obj = game.missionState.addPage(title, content);

        if (hidden) {
            obj.setStatus(Objective.ObjectiveStatus.HIDDEN);
        }
    }

    @Override
    Action copy() {
        // The resolved texts are copied too, so a copy of an already resolved action needs no new
        // lookup.
        ActionAddObjective a = new ActionAddObjective(titleTextId, contentTextId, hidden);
        a.title = this.title;
        a.content = this.content;
        return a;
    }

    public String getTitle() {
        resolveTexts();
        return title;
    }

    @Override
    public String toString() {
        resolveTexts();
        return title;
    }

    @Override
    public String describe() {
        resolveTexts();
        return "OBJECTIVE:\nTitle: " + title + "\nContent: " + content + "\n----------------\n";
    }

    public ActionAddObjective(int titleTextId, int contentTextId, boolean hidden) {
        this(titleTextId, contentTextId);
        this.hidden = hidden;
    }

    @Override
    public void readFrom(ByteArrayReader r) {
        super.readFrom(r);
        boolean custom = r.readBoolean();

        // Clearing title and content in the id branch forces `resolveTexts` to fetch fresh text
        // for the newly read ids.
        if (custom) {
            title = r.readUTF();
            content = r.readUTF();
            contentTextId = -1;
            titleTextId = -1;
        } else {
            titleTextId = r.readInt();
            contentTextId = r.readInt();
            content = null;
            title = null;
        }

        // The hidden flag is read only when the list's serial version is 2. Otherwise `hidden`
        // keeps the value it already had.
        if (TriggerList.serialVersion == 2) {
            //newer attributes
            hidden = r.readBoolean();
        }
    }

    public ActionAddObjective(String title, String content) {
        super();
        this.title = title;
        this.content = content;
        contentTextId = -1;
        titleTextId = -1;
    }

    @Override
    public void writeTo(ByteArrayWriter w) {
        super.writeTo(w);
        // The form is decided by `titleTextId` alone. For example, ids (12, 13) write two ints,
        // while the string constructor's -1 writes two UTF strings.
        boolean custom = titleTextId == -1;
        w.writeBoolean(custom);

        if (custom) {
            w.writeUTF(title);
            w.writeUTF(content);
        } else {
            w.writeInt(titleTextId);
            w.writeInt(contentTextId);
        }

        w.writeBoolean(hidden);
    }
}
