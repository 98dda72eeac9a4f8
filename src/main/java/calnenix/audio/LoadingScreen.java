/*
 * Builds a centred column sprite that holds a message label, a loading indicator and a retry
 * button that appears only on demand. Setting a non-null retry action shows the button, and
 * RetryClickHandler runs that action and then calls showLoadingState. That call clears the action,
 * hides the button, shows the indicator again and restores the loading text. The constructor adds
 * the label before the indicator, so the message always sits above it.
 */
package calnenix.audio;

import app.scene.Scene;
import app.scene.SceneManager;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutBase;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.SingleLineLabel;
import app.scene.sprite.gui.StyledSprite;
import tbs.scene.widget.Alignment;
import tbs.scene.sprite.DrawableSprite;

public class LoadingScreen
        extends StyledSprite {

    private final UiFactory resources = UiFactory.getInstance();
    private final SingleLineLabel messageLabel;
    private final DrawableSprite loadingSprite;
    private final LabeledButton retryButton;
    /**
     * The field is package-visible so that RetryClickHandler can read and run it; null means no
     * retry button is shown.
     */
    Runnable retryAction;

    public LoadingScreen(Scene scene) {
        super();

        LayoutBase layout = new ColumnLayout(resources.uiSpacing);
        layout.setAnchorX(Alignment.CENTER);
        layout.setFillX(false);
        this.setLayout(layout);
        // Child spacing is one sixth of the smaller screen side, so a 1920x1080 screen gives 180.
        float minSize = Math.min(SceneManager.getWidth(), SceneManager.getHeight());
        this.messageLabel = resources.createLabel("", 633.0f);
        this.messageLabel.withJustify(Alignment.CENTER);
        this.messageLabel.resetWidthLayout();
        this.loadingSprite = resources.createLoadingSprite();
        this.loadingSprite.needsRedraw = false;
        this.retryButton = resources.createRetryButton(scene, resources.getText(264), new RetryClickHandler(this));

        // The sprite is attached to the scene before any children are added.
        attachTo(scene, "LoadingSpriteWithText&Retry");
        this.layoutWeightX = 1.0f;
        this.setSpacing(minSize / 6.0f);
        this.addChild(this.messageLabel);
        // This adds the indicator below the label and removes the retry button before it could
        // ever be shown.
        this.showLoadingState();
    }

    final void showLoadingState() {
        this.clearRetryAction();
        this.setLoadingVisible(true);
        this.setLoadingText();
    }

    public SingleLineLabel getMessageLabel() {
        return this.messageLabel;
    }

    public void clearRetryAction() {
        this.setRetryAction(null);
    }

    public void setLoadingVisible(boolean b) {
        if (b) {
            // Adding and removing are symmetric, so calling with false hides the indicator while a
            // retry prompt is showing.
            this.addChild(this.loadingSprite);
        } else {
            this.removeChild(this.loadingSprite);
        }
    }

    public void setLoadingText() {
        this.setText(resources.getText(102));
    }

    public void setRetryAction(Runnable r) {
        this.retryAction = r;
        // The button's presence tracks whether the action is null, so setting the action is the
        // only way to show or hide it.
        if (r != null) {
            this.addChild(this.retryButton);
        } else {
            this.removeChild(this.retryButton);
        }
    }

    public void setText(String s) {
        this.getMessageLabel().setText(s);
    }

}
