package calnenix.scene.dialog;

import tbs.scene.input.InputHandler;

/**
 * "Please wait" dialog with a loading indicator. It cannot be closed by hand; it closes when
 * handleClick, asked on every update, returns true.
 */
public class PleaseWaitLoadingScene extends DialogScene {

    public PleaseWaitLoadingScene() {
        super(102, -1);
        setShowCloseButton(false);
    }

    @Override
    protected void addWidgets() {
        // Taps outside the frame never dismiss this scene.
        setBackListener((InputHandler) null);
        frame.addChild(app.createLoadingIndicator());
        super.addWidgets();
    }

    /**
     * Asked on every update; true closes the scene.
     */
    public boolean handleClick() {
        return false;
    }

    @Override
    public void update(int msElapsed) {
        super.update(msElapsed);
        if (handleClick()) {
            close();
        }
    }
}
