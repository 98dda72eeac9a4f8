/*
 * Base for menu dialogs that stack buttons, separators and other sprites in one column sprite. The
 * column is placed in the dialog frame's body once the parent has built its content. Before each
 * layout pass, button labels with wrapped text are refreshed. Subclasses add their children
 * through the add methods, which all append to content in call order.
 */
package calnenix.scene.menu.support;

import tbs.scene.input.InputHandler;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutBase;
import app.scene.sprite.gui.GuiSettings;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.WrappedLabel;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;

import calnenix.scene.dialog.DialogScene;

public abstract class MenuDialogScene extends DialogScene {

    /**
     * Column that holds every button and element added through this class; initContent attaches it
     * to the frame body.
     */
    public final Sprite2 content;

    protected final ColumnLayout contentLayout;
    /**
     * The content layout under the name some subclasses use.
     */
    protected final ColumnLayout frame2;

    /**
     * Read each time a button is added, so it only affects buttons added after it changes; true
     * uses the createButton overload without this scene.
     */
    public boolean compact = false;

    /**
     * In this class it is read only once, by the constructor, when the layout is created, so
     * setting it later does not move the content.
     */
    public Alignment anchor = Alignment.CENTER;

    public MenuDialogScene() {
        this("", "");
    }

    public MenuDialogScene(String title, String message) {
        super(title, message);

        // The column is 0.6 of the platform unit size wide; for example, a unit size of 500 gives
        // a 300-wide column.
        float contentWidth = platform.unitSize * 0.6f;
        content = new Sprite2();
        contentLayout = frame2 = new ColumnLayout(contentWidth);
        LayoutBase layout = contentLayout;
        layout.setAnchorX(anchor);
        layout.setFillY(true);
        content.setLayout(layout);

        setShowCloseButton(false);
    }

    public MenuDialogScene(int title, int message) {
        // An id of -1 means no text, so that title or message becomes the empty string instead of
        // being looked up.
        this(title == -1 ? "" : GuiSettings.get().getText(title),
                message != -1 ? GuiSettings.get().getText(message) : "");
    }

    @Override
    protected void initContent() {
        super.initContent();
        // The frame body exists only after the parent's initContent, so the column must be added
        // after that call.
        frame.getBody().addChild(content);
    }

    protected LabeledButton addButton(int command, InputHandler listener) {
        // The id's text becomes the button label and -1 is passed on as the command:
        // addLabelledButton(-1, id) resolves to addButtonWithText(-1, getText(id)).
        return addLabelledButton(-1, command, listener);
    }

    protected LabeledButton addButtonWithText(int command, String text,
                                              InputHandler listener) {
        LabeledButton button;
        if (compact) {
            button = platform.createButton(command, text, listener);
        } else {
            button = platform.createButton(this, command, text, listener);
        }
        content.addChild(button);
        return button;
    }

    protected LabeledButton addLabelledButton(int label, int command,
                                              InputHandler listener) {
        return addButtonWithText(label, getText(command), listener);
    }

    protected LabeledButton addTextButton(String text,
                                          InputHandler listener) {
        return addButtonWithText(-1, text, listener);
    }

    protected void addElement(Sprite2 element) {
        content.addChild(element);
    }

    protected void addSeparator() {
        Sprite2 separator = platform.createSeparator();
        // The separator's alpha is set to 128 before it is added.
        separator.alpha.set(128);
        addElement(separator);
    }

    @Override
    public void layout() {
        // Refresh button labels with wrapped text before the scene is laid out.
        for (int i = 0; i < content.size(); i++) {
            Sprite2 child = content.get(i);
            if (child instanceof LabeledButton) {
                WrappedLabel label = ((LabeledButton) child).getLabel();
                if (label.hasWrappedText()) {
                    label.refresh();
                }
            }
        }

        super.layout();
    }

}
