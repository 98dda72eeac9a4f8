package calnenix.scene.dialog;

import app.anim.Margin;
import app.scene.SceneCloseGuard;
import app.scene.SceneManager;
import tbs.scene.input.CompositeInputHandler;
import tbs.scene.input.InputHandler;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.LinearLayout;
import app.scene.sprite.gui.LabeledButton;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.BackgroundWidget;
import calnenix.audio.UiFactory;

/**
 * Base scene for dialogs with a confirm button and a cancel button.
 */
public class ConfirmationDialogScene extends DialogScene implements SceneCloseGuard {

    public LabeledButton confirmButton, cancelButton;
    public boolean showConfirm = true, showCancel = true;
    private BackgroundWidget contentGroup;
    private LayoutBase wideIcon, narrowIcon;
    protected boolean useWideIcon = true;

    /**
     * Empty title and message; subclasses set their own text after construction.
     */
    protected ConfirmationDialogScene() {
        this("", "");
    }

    /**
     * Shows a confirmation dialog whose confirm button closes it and then calls the given handler.
     *
     * @param l the InputHandler
     */
    public static void showConfirmation(InputHandler l) {
        // create prompt
        final UiFactory app = UiFactory.getInstance();
        final String title = app.getText(682);
        final String content = app.getText(683);
        final ConfirmationDialogScene dlg = new ConfirmationDialogScene(title, content);
        // close the dialog, then call the listener
        final InputHandler ci = dlg.getCloseHandler();
        dlg.confirmButton.setOnClick(new CompositeInputHandler(ci, l));
        // push scene to screen stack
        SceneManager.pushScene(dlg);
    }

    /**
     * Creates an instance with the given title and message text ids.
     *
     * @param title the title
     * @param text  the message
     */
    public ConfirmationDialogScene(int title, int text) {
        super(title, text);
        // Buttons exist right after construction, so callers and subclasses can rewire
        // confirmButton before load builds the frame.
        createButtons();
    }

    /**
     * Creates an instance with given title and message.
     *
     * @param title   the title
     * @param message the message
     */
    public ConfirmationDialogScene(String title, String message) {
        super(title, message);
        createButtons();
    }

    @Override
    protected void init(String title, String message) {
        super.init(title, message);
        // override default behaviour to hide close button
        setShowCloseButton(false);
    }

    @Override
    protected void createContent() {
        UiFactory.getInstance();
        super.createContent();
    }

    @Override
    protected void addWidgets() {
        super.addWidgets();

        wideIcon = new LinearLayout(128);
        wideIcon.setAnchorY(Alignment.CENTER);
        Margin padding = wideIcon.padding;
        // Buttons in the wide row are padded by half a line height and 64 units; the narrow column
        // uses the same padding.
        final float s = app.halfLineHeight, x = 64;
        padding.set(s, x, s, x);

        narrowIcon = new ColumnLayout(app.halfLineHeight);
        narrowIcon.setAnchorX(Alignment.CENTER);
        padding = narrowIcon.padding;
        final float z = app.halfLineHeight, m = 64;
        padding.set(z, m, z, m);

        // This picks only the initial layout; layout() swaps it again on every pass.
        if (useWideIcon) {
            contentGroup = new BackgroundWidget(wideIcon);
        } else {
            contentGroup = new BackgroundWidget(narrowIcon);
        }
        addButtons(contentGroup);
        // The group is added only when at least one button is shown, so hiding both leaves no
        // empty row.
        if (contentGroup.size() > 0) {
            frame.addChild(contentGroup);
        }
    }

    protected void createButtons() {
        // By default confirm only closes the dialog; callers replace its handler to act on
        // confirmation.
        confirmButton = createOkButton(getCloseHandler());
        cancelButton = createCloseButton();
        app.setDefaultButton(confirmButton, true);
    }

    /**
     * With custom buttons, the stock confirm and cancel buttons are left out; the subclass adds
     * its own in addButtons.
     */
    protected void useCustomButtons(boolean custom) {
        showConfirm = showCancel = !custom;
    }

    public float getContentHeight() {
        return ((contentGroup != null) ? contentGroup.getInnerHeight() : 0);
    }

    protected void addButtons(BackgroundWidget contentGroup) {
        if (showConfirm) {
            contentGroup.addChild(confirmButton);
        }
        if (showCancel) {
            cancelButton.setShortcutKey(8);
            contentGroup.addChild(cancelButton);
        }
    }

    @Override
    public void layout() {
        // The narrow column is used only in portrait with useWideIcon off; every other case uses
        // the wide row.
        if (SceneManager.get().isPortrait() && !useWideIcon) {
            contentGroup.setLayout(narrowIcon);
        } else {
            contentGroup.setLayout(wideIcon);
        }
        super.layout();
    }

    /**
     * Read by addWidgets and layout, so set it before load for the initial group to match.
     */
    public void setUseWideIcon(boolean useWideIcon) {
        this.useWideIcon = useWideIcon;
    }

    @Override
    public boolean canClose() {
        return false;
    }

}
