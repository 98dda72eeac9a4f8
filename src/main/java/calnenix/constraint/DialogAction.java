/*
 * Shows a titled dialog scene as a deferred step of a trigger. The texts are either literal
 * strings or two mission text indices that are looked up in CampaignManager when they are needed.
 * The dialog is built lazily and then kept, so execute, which installs the completion callback,
 * and apply, which pushes the scene, both work on the same DialogScene.
 */
package calnenix.constraint;

import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import calnenix.ai.bot.Mission;
import calnenix.campaign.levels.CampaignManager;
import calnenix.game.session.Game;
import calnenix.scene.dialog.DialogScene;
import app.scene.SceneManager;

public class DialogAction extends DeferredAction implements Describable {
    public DialogScene dialog;
    private String title;
    private String content;
    private int titleIndex;
    private int contentIndex;

    public DialogAction(String title, String content) {
        super();
        this.title = title;
        this.content = content;
        this.contentIndex = -1;
        this.titleIndex = -1;
    }

    /**
     * A title index of -1 marks literal texts. Otherwise both strings are reloaded from the
     * mission texts on every call, overwriting whatever values they held.
     */
    private void resolveTexts() {
        if (titleIndex != -1) {
            this.title = CampaignManager.getMissionText(titleIndex);
            this.content = CampaignManager.getMissionText(contentIndex);
        }
    }

    private void createDialog() {
        resolveTexts();
        dialog = new DialogScene(this.title, this.content);
        // The callback is cleared here, and execute installs the real one straight after creation.
        dialog.unloadCallback = null;
    }

    public void setTexts(String title, String content) {
        this.title = title;
        this.content = content;
        this.contentIndex = -1;
        this.titleIndex = -1;
    }

    @Override
    ActionType getType() {
        return ActionType.DIALOG_SCENE;
    }

    @Override
    public void execute(Runnable runnable, Mission mission) {
        // TriggerList calls execute while chaining, before apply runs. Creating the dialog here
        // keeps the callback on the scene that apply later pushes, since apply builds nothing new
        // once dialog is set.
        if (dialog == null) {
            createDialog();
        }
        dialog.unloadCallback = runnable;
    }

    @Override
    Action copy() {
        // The copy keeps the indices and any strings already resolved, but not the DialogScene, so
        // each copy builds its own dialog.
        DialogAction dialogAction = new DialogAction(titleIndex, contentIndex);
        dialogAction.title = title;
        dialogAction.content = content;
        return dialogAction;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "Title: " + title;
    }

    @Override
    public String describe() {
        // Resolving first makes an index-based dialog describe its real text instead of null.
        resolveTexts();
        return "DIALOG:\nTitle: " + title + "\nContent: " + content + "\n-------------\n";
    }

    @Override
    public void apply(Game game) {

        if (this.dialog == null) {
            this.createDialog();
        }
        SceneManager.pushScene(this.dialog);
    }

    /**
     * Index-based texts start as null and are filled in only when resolveTexts runs.
     */
    public DialogAction(int titleIndex, int contentIndex) {
        this.titleIndex = titleIndex;
        this.contentIndex = contentIndex;
        this.content = null;
        this.title = null;
    }

    @Override
    public void readFrom(ByteArrayReader byteArrayReader) {
        super.readFrom(byteArrayReader);
        boolean b = byteArrayReader.readBoolean();
        if (b) {
            this.title = byteArrayReader.readUTF();
            this.content = byteArrayReader.readUTF();
            this.contentIndex = -1;
            this.titleIndex = -1;
        } else {
            this.titleIndex = byteArrayReader.readInt();
            this.contentIndex = byteArrayReader.readInt();
            this.content = null;
            this.title = null;
        }
    }

    @Override
    public void writeTo(ByteArrayWriter byteArrayWriter) {
        super.writeTo(byteArrayWriter);
        // The format is a boolean true followed by two UTF strings for literal texts, or false
        // followed by the title and content indices as ints. readFrom reads the same order.
        boolean b = titleIndex == -1;
        byteArrayWriter.writeBoolean(b);
        if (b) {
            byteArrayWriter.writeUTF(this.title);
            byteArrayWriter.writeUTF(this.content);
        } else {
            byteArrayWriter.writeInt(titleIndex);
            byteArrayWriter.writeInt(contentIndex);
        }
    }
}
