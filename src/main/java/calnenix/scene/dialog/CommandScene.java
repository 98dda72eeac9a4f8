/*
 * Modal waiting dialog tied to a ServerCommand. The constructor registers the scene with the
 * command, and the first load executes the command. addWidgets shows a loading indicator, with a
 * cancel path only when the command is enabled.
 */
package calnenix.scene.dialog;

import app.scene.SceneCloseGuard;
import tbs.scene.input.InputHandler;
import calnenix.command.ServerCommand;

public class CommandScene extends DialogScene implements SceneCloseGuard {

    public final ServerCommand command;
    public final int boardSize;

    public CommandScene(ServerCommand cmd, int size) {
        // The second argument is passed on as the message text id and is also kept as boardSize.
        super(102, size);
        command = cmd;
        boardSize = size;
        cmd.setSceneHandle(this);
    }

    @Override
    protected void addWidgets() {
        // add cancel content if command is enabled
        if (command.isEnabled()) {
            setCloseListener(new CommandCancelListener(this));
        } else {
            setShowCloseButton(false);
        }
        // Clearing the back listener after setCloseListener leaves the close button, not back
        // input or outside taps, to cancel.
        setBackListener((InputHandler) null);
        frame.getLayout().minWidth = 560;
        final float h = app.lineHeight;
        {
            frame.addSpace(h);
            frame.addChild(app.createLoadingIndicator());
            frame.addSpace(h);
        }
        super.addWidgets();
    }

    @Override
    protected void appendDescription(StringBuilder sb) {
        super.appendDescription(sb);
        if (command != null) {
            sb.append(",c:").append(command.id);
        }
    }

    @Override
    public void load() {
        // execute command that created the dialog on load
        if (!isLoaded()) {
            command.execute();
        }
        super.load();
    }

    @Override
    public final boolean canClose() {
        return false;
    }
}
