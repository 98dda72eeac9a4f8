/*
 * Holds one shared set of dialog and GUI settings, reached through the lazily created instance
 * from get(): texts, icons, nine-patch skins and sizes. The public show*Dialog methods only choose
 * an alignment and forward to buildDialog, buildDialogOfKind or buildTypedDialog. createDialog
 * builds a Viewport and styles its scroll bars from the button skins. showMessage turns a
 * non-empty message into a sound through the application's audio player.
 */
package app.scene.sprite.gui;

import app.AppContext;
import app.platform.AudioPlayer;
import app.anim.Drawable;
import app.anim.GlyphRenderer;
import app.anim.NinePatchLayout;
import app.scene.Scene;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.LineHeightMode;
import tbs.scene.widget.NinePatchSprite;
import tbs.scene.widget.Sprite2;
import tbs.scene.viewport.Viewport;

public class GuiSettings
{
    /**
     * Shared instance returned by get(). It is created on first use and can be replaced through
     * setInstance.
     */
    private static GuiSettings instance;

    public boolean animated;
    public LineHeightMode layoutMode = LineHeightMode.Logical;
    public GlyphRenderer warningIcon;
    public GlyphRenderer errorIcon;
    public float dialogScale;
    public NinePatchLayout iconOk;
    public NinePatchLayout iconCancel;
    public NinePatchLayout iconYes;
    public NinePatchLayout buttonDownSkin;
    public NinePatchLayout buttonUpSkin;
    /**
     * showDefaultMessage passes this to showMessage, and each ListSprite captures it once as its
     * help text. The empty string plays nothing.
     */
    public String defaultMessage = "";
    public LineHeightMode unitMode = LineHeightMode.Logical;
    public int dialogWidth = 160;
    public String okText = "Ok";
    public String cancelText = "Cancel";
    public String yesText = "Yes";
    public String noText = "No";
    public float margin = 4;
    public boolean autoDismiss = true;
    public String subtitle = "";

    /**
     * Replaces the shared settings. After passing null, the next get() builds a fresh default
     * object.
     */
    public static void setInstance(GuiSettings value)
    {
        instance = value;
    }

    /**
     * Centers the icon and start-aligns the message, following buildTypedDialog's parameter order:
     * icon alignment first, then message alignment.
     */
    public final LabeledButton showTypedDialog(
        Scene container,
        Drawable titleIcon,
        String subtitle,
        InputHandler acceptHandler
    ) {

        return buildTypedDialog(container, Alignment.CENTER, Alignment.START, titleIcon, subtitle, acceptHandler);
    }

    /**
     * START is the icon alignment given to buildDialog here. In showStartDialogOfKind the same
     * value aligns the message instead.
     */
    public final LabeledButton showStartDialog(
        Scene container,
        Drawable titleIcon,
        String message,
        InputHandler onAccept
    ) {

        return buildDialog(container, Alignment.START, titleIcon, message, onAccept);
    }

    public final LabeledButton showEndDialog(
        Scene container,
        Drawable titleIcon,
        String message,
        InputHandler onAccept
    ) {

        return buildDialog(container, Alignment.END, titleIcon, message, onAccept);
    }

    /**
     * buildDialogOfKind takes START as the message alignment.
     */
    public final LabeledButton showStartDialogOfKind(
        Scene container,
        Drawable titleIcon,
        String message,
        InputHandler onAccept
    ) {

        return buildDialogOfKind(container, Alignment.START, titleIcon, message, onAccept);
    }

    public final LabeledButton showEndDialogOfKind(
        Scene container,
        Drawable titleIcon,
        String message,
        InputHandler onAccept
    ) {

        return buildDialogOfKind(container, Alignment.END, titleIcon, message, onAccept);
    }

    public CenteredSprite findDialog(String s)
    {
        return null;
    }

    /**
     * The returned viewport already has skinned scroll bars. buttonUpSkin and buttonDownSkin must
     * be set first, because applyButtonStyle reads their sizes.
     */
    public Viewport createDialog()
    {
        Viewport viewport = new Viewport();
        applyButtonStyle(viewport);
        return viewport;
    }

    /**
     * After the lookup, a title label, if present, is made draggable, and its drag handler is
     * given the whole dialog as its handle sprite.
     */
    public final CenteredSprite showNamedDialog(String dialogName)
    {
        CenteredSprite dialog = findDialog(dialogName);
        Sprite2 titleLabel = dialog.getTitleLabel();
        if (titleLabel != null) {
            titleLabel.setDragEnabled(true);
            titleLabel.getDragHandler().setHandleSprite(dialog);
        }
        return dialog;
    }

    public void showDefaultMessage()
    {
        showMessage(defaultMessage);
    }

    /**
     * Default layout answers: not compact, and scale factors of 1 leave sizes unchanged.
     */
    public boolean isCompact()
    {
        return false;
    }

    public float getHeightScale()
    {
        return 1;
    }

    public float getWidthScale()
    {
        return 1;
    }

    /**
     * The message is used as the name passed to the audio player's playSound. It plays only when
     * the text is non-empty and sound is enabled; this method does no drawing.
     */
    public void showMessage(String message)
    {
        if (!"".equals(message)) {
            AudioPlayer audio = AppContext.get().getAudioManager();
            if (audio.isSoundEnabled()) {
                audio.playSound(message);
            }
        }
    }

    /**
     * The default object keeps the field initializers, so skins and icons stay null until they are
     * assigned.
     */
    public static GuiSettings get()
    {
        if (instance == null) {
            instance = new GuiSettings();
        }

        return instance;
    }

    /**
     * The horizontal bar uses buttonUpSkin, anchored to the end edge vertically. The vertical bar
     * uses buttonDownSkin, anchored to the end edge horizontally.
     */
    public void applyButtonStyle(Viewport viewport)
    {
        NinePatchLayout buttonSkin = buttonUpSkin;
        viewport.scrollBarX = new NinePatchSprite(buttonSkin);
        viewport.scrollBarX.anchorY = Alignment.END;
        // Padding is 0.4 of the skin's size, passed as height, width, height, width. A skin 20
        // high and 10 wide gives 8, 4, 8, 4.
        viewport.scrollBarXPadding.set(
            buttonSkin.height * 0.4f,
            buttonSkin.width * 0.4f,
            buttonSkin.height * 0.4f,
            buttonSkin.width * 0.4f
        );

        NinePatchLayout scrollbarSkin = buttonDownSkin;
        viewport.scrollBarY = new NinePatchSprite(scrollbarSkin);
        viewport.scrollBarY.anchorX = Alignment.END;
        viewport.scrollBarYPadding.set(
            scrollbarSkin.height * 0.4f,
            scrollbarSkin.width * 0.4f,
            scrollbarSkin.height * 0.4f,
            scrollbarSkin.width * 0.4f
        );
    }

    public String getText(int index)
    {
        return null;
    }

    /**
     * Empty-message overload that forwards to showEndDialog, and so to buildDialog with END icon
     * alignment.
     */
    public final LabeledButton showEndDialogWithoutText(
        Scene container,
        Drawable titleIcon,
        InputHandler acceptHandler
    ) {

        return showEndDialog(container, titleIcon, "", acceptHandler);
    }

    public final LabeledButton showStartDialogWithoutText(
        Scene container,
        Drawable titleIcon,
        InputHandler acceptHandler
    ) {

        return showStartDialog(container, titleIcon, "", acceptHandler);
    }

    /**
     * Uses CENTER icon alignment through buildDialog.
     */
    public final LabeledButton showCenteredDialog(
        Scene container,
        Drawable titleIcon,
        String message,
        InputHandler onAccept
    ) {

        return buildDialog(container, Alignment.CENTER, titleIcon, message, onAccept);
    }

    protected LabeledButton buildDialog(
        Scene container,
        Alignment iconAlign,
        Drawable titleIcon,
        String message,
        InputHandler onAccept
    ) {

        return null;
    }

    protected LabeledButton buildDialogOfKind(
        Scene container,
        Alignment messageAlign,
        Drawable iconImage,
        String message,
        InputHandler onAccept
    ) {

        return null;
    }

    protected LabeledButton buildTypedDialog(
        Scene container,
        Alignment iconAlign,
        Alignment messageAlign,
        Drawable iconImage,
        String message,
        InputHandler onAccept
    ) {

        return null;
    }
}
