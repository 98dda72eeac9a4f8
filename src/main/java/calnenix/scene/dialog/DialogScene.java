/*
 * Base overlay dialog. The constructor stores the title and message, and load builds a frame from
 * them through createContent, then runs the empty hook methods in a fixed order. buildFrame then
 * adds subclass widgets, places the frame as layer 0 and optionally puts the close button in the
 * title bar. Each update also watches pointers, so a tap that starts and ends outside the frame
 * calls the back listener. Static factories build plain, text-aligned, info and error dialogs from
 * strings or text ids.
 */
package calnenix.scene.dialog;

import app.input.PointerEvent;
import app.util.text.StringUtils;
import app.anim.GlyphRenderer;
import app.scene.Pointer;
import app.scene.PointerManager;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.layout.SizeSource;
import app.scene.sprite.gui.CenteredSprite;
import app.scene.sprite.gui.GuiSettings;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.SingleLineLabel;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import tbs.scene.viewport.Viewport;
import calnenix.GameAssets;
import calnenix.CalneNixCanvas;
import calnenix.scene.game.MarkupBuilder;
import calnenix.audio.UiFactory;

public class DialogScene extends AnimatedGameOverlayScene {

    /**
     * Shared by every dialog: the tallest message area allowed is this fraction of the screen
     * height, for example 0.7 of 1000 pixels gives 700.
     */
    public static float maxHeightRatio = 0.7f;
    public final UiFactory app;
    /**
     * Other names under which subclasses read the factory and the markup builder.
     */
    public final UiFactory gui, ui, uiFactory, platform, gameContext, uiContext, textUtil;
    protected final MarkupBuilder markup, textBuilder, gameHelper;
    public final CalneNixCanvas canvas;
    /**
     * The canvas under the name some subclasses read.
     */
    public final CalneNixCanvas session;
    protected final GameAssets resources;
    protected final MarkupBuilder layoutHelper;
    protected InputHandler backListener;
    public String title;
    public String message;
    protected boolean useLargeTitle;
    protected CenteredSprite frame;
    private Sprite2 footer;
    private Sprite2 extraContent;
    protected Viewport viewport;
    private SingleLineLabel messageView;
    private GlyphRenderer titleListener;
    private Alignment messageAlign = Alignment.CENTER;
    /**
     * Minimum frame width applied in createContent; it stays 0 until setMinWidth is called.
     */
    private int minWidth;

    // Input

    private int pressedId = -1;
    private final LabeledButton closeButton;

    private boolean showCloseButton = true;
    protected boolean forceScroll = false;

    /**
     * Returns a dialog without pushing it; the caller must push it to show it.
     */
    public static DialogScene createDialog(final String title, final String message) {
        return new DialogScene(title, message);
    }

    /**
     * Pushes the dialog at once with start-aligned text, so the error helpers below also show
     * their dialog immediately.
     */
    public static DialogScene createTextDialog(final String title, final String message) {
        return showDialog(title, message, Alignment.START);
    }

    public static DialogScene createDialogFromIds(final int titleId, final int messageId) {
        return createTextDialog(UiFactory.getInstance().getText(titleId), UiFactory.getInstance().getText(messageId));
    }

    public static DialogScene createFromTextIds(final int titleId, final int messageId) { return createDialogFromIds(titleId, messageId); }

    /**
     * Builds through createDialog, so this dialog is not pushed.
     */
    public static DialogScene createInfoDialog(final String message) {
        return createDialog(UiFactory.getInstance().getText(340), message);
    }

    public static DialogScene createInfoDialogById(int stringId) {
        return createInfoDialog(UiFactory.getInstance().getText(stringId));
    }

    public static DialogScene createErrorDialog(final String message) {
        return createTextDialog(UiFactory.getInstance().getText(142), message);
    }

    public static DialogScene createErrorDialogById(int stringId) {
        return createErrorDialog(UiFactory.getInstance().getText(stringId));
    }

    protected DialogScene() {
        this(-1, -1);
    }

    /**
     * A text id of -1 gives an empty string instead of a lookup.
     */
    public DialogScene(final int title, final int message) {
        this((title == -1) ? "" : GuiSettings.get().getText(title), (message != -1) ? GuiSettings.get().getText(message) : "");
    }

    /**
     * canvas is assigned before createCloseButton because the button label comes from getText,
     * which reads canvas. init is overridable and runs before any subclass field initializer or
     * constructor body, so overrides must not rely on subclass state.
     */
    public DialogScene(final String title, final String message) {
        app = UiFactory.getInstance();
        canvas = app.canvas;
        session = canvas;
        resources = canvas.resources;
        layoutHelper = new MarkupBuilder();
        gui = ui = uiFactory = platform = gameContext = uiContext = textUtil = app;
        markup = textBuilder = gameHelper = layoutHelper;
        closeButton = createCloseButton();
        init(title, message);
    }

    // Update layout

    private void updateSizes() {
        if (messageView != null) {
            // setup message
            messageView.width.setValue(SceneManager.getWidth() * 0.75f);
            if (messageView.getMinWidth() != messageView.width.value()) {
                messageView.width.setValue(messageView.getMinWidth());
            }
            if (viewport != null) {
                viewport.width.setValue(messageView.width.value());
                viewport.height.setValue(Math.min(messageView.height.value(), getMaxHeight()));
            }
        }
    }

    @Override
    public void layout() {
        updateSizes();
        super.layout();
    }

    /**
     * Only the active scene with a back listener reacts. A press, or a drag that began outside the
     * frame, records the pointer id when the pointer is outside the frame and -1 when it is
     * inside. A later release outside the frame by the recorded pointer fires the listener once.
     * Example: pointer 2 pressed outside sets pressedId to 2, and its release outside fires; a
     * press inside sets -1, so a release outside does nothing.
     */
    private void handleKeys() {
        // a tap outside the frame triggers the back listener
        if (backListener == null) {
            return;
        }
        if (SceneManager.getActiveScene() != this) {
            return;
        }

        // scan pointers until one can be used
        for (int i = 0; i < 5; i++) {
            final Pointer p = PointerManager.getPointer(i);
            if (p.pressed || p.dragged || p.released) {
                // ignore drags that started outside the frame
                if (!p.pressed && (!p.dragged || frame.contains(p.dragStartX, p.dragStartY))) {
                    // check button was released
                    if (p.released) {
                        // reset key if inside
                        if (p.isPointerInside(frame)) {
                            pressedId = -1;
                        } else if (p.id == pressedId) {
                            // remove message and trigger listener
                            GuiSettings.get().showDefaultMessage();
                            backListener.onInput(PointerEvent.releasedEvent, null);
                            return;
                        }
                    }
                } else {
                    // update pressed key
                    pressedId = (p.isPointerInside(frame)) ? -1 : p.id;
                }
            }
        }
    }

    /**
     * Sets the title, the message and the back listener.
     */
    protected void init(String title, String message) {
        this.title = title;
        this.message = message;
        // By default, back input and outside taps close the dialog; subclasses replace this with
        // setBackListener or setCloseListener.
        setBackListener(getCloseHandler());
    }

    /**
     * Called from buildFrame after createContent, so the frame exists; the frame is added as a
     * layer only after this returns.
     */
    protected void addWidgets() {}

    /**
     * Runs after createContent has built the frame; subclasses add their own content here. The
     * hooks below are the same step under the names that subclasses override.
     */
    protected void initContent() {}

    protected void buildContent() {}

    protected void layoutContent() {}

    protected void initFrame() {}

    protected void setupLayout() {}

    protected void setupFrame() {}

    protected void initDialog() {}

    protected void refreshContent() {}

    /**
     * Runs once the content is built, before the frame gets its buttons.
     */
    protected void onShow() {}

    /**
     * Reads title, message, minWidth, titleListener, messageAlign, forceScroll and extraContent,
     * so setters for these must run before load to take effect; setMessage and setMessageAlign
     * also update an existing label.
     */
    protected void createContent() {
        // build frame
        if (useLargeTitle) {
            frame = app.createLargeTitleFrame(title);
        } else {
            frame = app.createFrame(title);
        }
        frame.getLayout().minWidth = minWidth;
        if (titleListener != null) {
            frame.getTitleButton().setRenderer(titleListener);
        }

        // add content
        frame.getBackground().setAlpha(0.85f);
        if (message != null && message.length() > 0) {
            // Both an HTML-style <br> tag and a literal backslash-n sequence in the text become
            // real line breaks.
            message = StringUtils.replace(message, "<br>", "\n");
            message = StringUtils.replace(message, "\\n", "\n");
            messageView = app.createMessageLabel(message);
            messageView.withJustify(messageAlign);
            Sprite2 contentGroup = frame.getContent();
            frame.addChild(contentGroup);
            // scroll the message if it is too tall
            float maxHeight = getMaxHeight();
            // With forceScroll the viewport is made even for a short message; it starts at the
            // full max height, and updateSizes later clamps it to the message height.
            if (messageView.height.value() > maxHeight || forceScroll) {
                messageView.setFocusable(true);
                viewport = app.createViewport();
                viewport.addChild(messageView);
                viewport.policyHeight = viewport.policyWidth = SizeSource.FIXED;
                viewport.width.setValue(messageView.width.value());
                viewport.height.setValue(maxHeight);
                // The extent is the full message size, so the viewport scrolls over whatever
                // exceeds its fixed height.
                viewport.setExtent(messageView.width.value(), messageView.height.value());
                contentGroup.addChild(viewport);
                // add scroller
                viewport.scrollBarY = app.createScrollbar();
            } else {
                // add message
                contentGroup.addChild(messageView);
            }
        }

        if (extraContent != null) {
            frame.addChild(extraContent);
        }

        if (footer != null) {
            frame.getContent().addChildWithPriority(0, footer);
        }
    }

    // Getters and setters

    public LabeledButton createCloseButton() {
        return createCancelButton(getCloseHandler());
    }

    public float getMaxHeight() {
        return SceneManager.getHeight() * maxHeightRatio;
    }

    /**
     * Makes the frame background fully opaque and solid, undoing the 0.85 alpha set in
     * createContent.
     */
    protected void hideFrame() {
        if (frame != null) {
            frame.getBackground().setAlpha(1);
            app.setSolid(frame, true);
        }
    }

    /**
     * Runs last in load: subclasses add widgets, then the frame becomes layer 0, then the close
     * button is appended at the end of the title bar if it is still enabled.
     */
    protected void buildFrame() {
        // let subclasses add their widgets
        addWidgets();

        // finish frame
        addLayerAt(0, frame);

        // add close button if enabled
        if (showCloseButton) {
            LabeledButton title = frame.getTitleButton();
            if (title != null) {
                title.setPriorityOrder(Alignment.END);
                title.addChild(closeButton);
                title.resetLayout();
            }
        }
    }

    public void setMessageAlign(Alignment aa) {
        messageAlign = aa;
        if (messageView != null) {
            messageView.withJustify(messageAlign);
        }
    }

    /**
     * createKeyButton receives labelId, and the button text is then overwritten by the given
     * message.
     */
    public LabeledButton createButton(int labelId, String message, InputHandler callback) {
        LabeledButton bt = UiFactory.getInstance().createKeyButton(this, labelId, null, callback);
        bt.setText(message);
        return bt;
    }

    public LabeledButton createOkButton(InputHandler callback) {
        return createButton(68, getText(484), callback);
    }

    public LabeledButton createCancelButton(InputHandler callback) {
        return createButton(69, getText(150), callback);
    }

    /**
     * Stored for the outside-tap check in handleKeys and also registered as the scene's back
     * handler; null turns off the outside-tap check.
     */
    public void setBackListener(InputHandler callback) {
        backListener = callback;
        setBackHandler(callback);
    }

    /**
     * The same handler serves the title-bar close button, back input and outside taps.
     */
    public void setCloseListener(InputHandler callback) {
        closeButton.setOnClick(callback);
        setBackListener(callback);
    }

    /**
     * The handler that discards this dialog.
     */
    public InputHandler getCloseHandler() {
        return createDiscardHandler();
    }

    public void close() {
        discard();
    }

    public String getText(int stringId) {
        return canvas.getText(stringId);
    }

    public void setShowCloseButton(boolean enabled) {
        showCloseButton = enabled;
    }

    /**
     * Replaces the message; once the content is built, the shown label is updated too.
     */
    public void setMessage(String text) {
        message = text;
        if (messageView != null) {
            messageView.setText(text);
        }
    }

    /**
     * Only the fields change and no built label is updated, so this affects the dialog only before
     * load.
     */
    public void setTitleAndMessage(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public void setExtraContent(Sprite2 content) {
        extraContent = content;
    }

    @Override
    public void load() {
        super.load();

        createContent();
        initContent();
        buildContent();
        layoutContent();
        initFrame();
        setupLayout();
        setupFrame();
        initDialog();
        refreshContent();
        onShow();

        // build frame contents now
        buildFrame();
    }

    public void setMinWidth(int i) {
        minWidth = i;
    }

    @Override
    public void update(int gamePlayMsElapsed) {
        super.update(gamePlayMsElapsed);

        // handle taps outside the frame
        handleKeys();
    }

    public void setTitleListener(GlyphRenderer listener) {
        titleListener = listener;
    }

    public static DialogScene showDialog(String title, String message, Alignment aa) {
        DialogScene dlg = new DialogScene(title, message);
        dlg.setMessageAlign(aa);
        SceneManager.pushScene(dlg);
        return dlg;
    }
}
