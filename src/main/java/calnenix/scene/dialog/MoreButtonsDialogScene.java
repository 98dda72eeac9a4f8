package calnenix.scene.dialog;

import app.ImageTexture;
import app.anim.Drawable;
import app.anim.Gob;
import app.scene.sprite.gui.LabeledButton;
import tbs.scene.input.InputHandler;
import tbs.scene.sprite.DrawableSprite;
import tbs.scene.widget.BackgroundWidget;
import tbs.scene.widget.Sprite2;
import calnenix.audio.DownloadRequest;

/**
 * Confirmation dialog with up to three more buttons above the confirm and cancel buttons. Each
 * extra button is shown only when one of its flags is set; the confirm and cancel buttons are
 * hidden when either of their flags is cleared.
 */
public class MoreButtonsDialogScene extends ConfirmationDialogScene {

    public LabeledButton button1, button2, button3;
    /**
     * The confirm button under the names callers use.
     */
    public LabeledButton okButton, positiveButton, secondaryButton, priceButton;
    /**
     * The cancel button under the names callers use.
     */
    public LabeledButton negativeButton, primaryButton;
    public boolean showButton1, showButton2, showButton3;
    public boolean button1Visible, button2Visible, button3Visible;
    public boolean okVisible, cancelVisible, neutralVisible;
    /**
     * Set when button1 carries the message's link; it shows button1.
     */
    public boolean urlButtonShown;
    public boolean centered, autoLayout, adsAvailable;
    /**
     * While set, the more-buttons icon is drawn over the button group with alphaHolder's alpha.
     */
    public boolean showMoreButtons;
    public Drawable moreButtonIcon;
    public Sprite2 alphaHolder;
    private DownloadRequest<ImageTexture> imageRequest;

    public MoreButtonsDialogScene() {
        this("", "");
    }

    public MoreButtonsDialogScene(int title, int message) {
        super(title, message);
    }

    public MoreButtonsDialogScene(String title, String message) {
        super(title, message);
    }

    /**
     * Runs from the base constructor, before the field initializers of this class, so the flags
     * are set here. Subclasses change them after calling super.
     */
    @Override
    protected void createButtons() {
        super.createButtons();
        okButton = positiveButton = secondaryButton = priceButton = confirmButton;
        negativeButton = primaryButton = cancelButton;
        okVisible = cancelVisible = neutralVisible = true;
        button1 = app.createIconTextButton(this, -1, "", null);
        button2 = app.createIconTextButton(this, -1, "", null);
        button3 = app.createIconTextButton(this, -1, "", null);
        moreButtonIcon = app.iconSheet.getGob(arrowIcon);
    }

    /**
     * Icon sheet gob drawn while showMoreButtons is set.
     */
    private static final int arrowIcon = 296;

    @Override
    protected void addButtons(BackgroundWidget group) {
        if (showButton1 || button1Visible || urlButtonShown) {
            group.addChild(button1);
        }
        if (showButton2 || button2Visible) {
            group.addChild(button2);
        }
        if (showButton3 || button3Visible) {
            group.addChild(button3);
        }
        showConfirm &= okVisible;
        showCancel &= cancelVisible;
        super.addButtons(group);
        alphaHolder = group;
        group.overlayFront = new MoreButtonsPaintListener(this);
    }

    public void setConfirmListener(InputHandler listener) {
        confirmButton.setActionListener(listener);
    }

    /**
     * The handler replaces the close action; it must close the dialog itself.
     */
    public void addCloseHandler(InputHandler handler) {
        setCloseListener(handler);
    }

    /**
     * Downloads the image and adds it below the message once it has arrived.
     */
    public void loadImage(String url) {
        imageRequest = canvas.downloadManager.getDownloadableImage(url);
    }

    @Override
    public void update(int gamePlayMsElapsed) {
        super.update(gamePlayMsElapsed);
        if (imageRequest != null && imageRequest.state == DownloadRequest.RequestState.LOADED && frame != null) {
            frame.addChild(new DrawableSprite(Gob.fromImage(imageRequest.data)));
            imageRequest = null;
        }
    }
}
