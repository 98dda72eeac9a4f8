/*
 * Shows short text messages as centred overlays framed by a nine-patch. enqueueMessage and
 * enqueuePriorityMessage defer display to a pre-update task that ends in displayPriorityMessage.
 * That method attaches the overlay to a scene and can tag it with a board position, which the
 * first update turns into a cursor highlight. displayThen instead pushes a scene of its own, which
 * discards itself once the overlay has finished and holds the callback as its unload callback.
 */
package calnenix.game.ui;

import app.anim.NinePatchLayout;
import app.scene.Scene;
import app.scene.SceneCloseGuard;
import app.scene.SceneManager;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.LinearLayout;
import app.scene.sprite.gui.SingleLineLabel;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.BackgroundWidget;
import tbs.scene.widget.LineHeightMode;
import calnenix.audio.UiFactory;
import calnenix.game.session.BoardPosition;
import calnenix.game.session.Game;
import calnenix.scene.dialog.AnimatedGameOverlayScene;
import calnenix.scene.ingame.InGameScene;

/**
 * Fading message panel queued on a scene (Scene.showDialog). It counts its duration down in update,
 * fades out, and sets finished once alpha reaches 0.
 */
public class MessageOverlay extends BackgroundWidget {

    /**
     * Remaining display time. Each update subtracts the frame delta, and the fade-out starts at 0
     * or below.
     */
    private int durationMillis;
    private boolean finished;
    /**
     * Each bump lowers the steady alpha by 25 while time remains. For example, 4 steps give 255 -
     * 100 = 155, and from 11 steps on it is clamped to 0, which also marks the overlay finished.
     */
    private int fadeSteps;
    private boolean priority = false;
    /**
     * Three quarters of the shorter screen side. Wider text gets wrapped to it.
     */
    private final float maxWidth;
    private SingleLineLabel label;
    /**
     * Makes the first update call highlight exactly once.
     */
    private boolean needsShow;

    private MessageOverlay() {
        final LayoutBase panelLayout = new LinearLayout();
        panelLayout.setAnchorX(this.anchorX);
        this.setLayout(panelLayout);
        final UiFactory res = UiFactory.getInstance();
        final NinePatchLayout ninePatch = res.panelSkins.getFrame(8).getNinePatch();
        this.maxWidth = Math.min(SceneManager.getWidth(), SceneManager.getHeight()) * 0.75f;
        this.label = new SingleLineLabel(res.messageFont, "");
        this.label.withJustify(Alignment.CENTER);
        this.label.setHeightCalculation(LineHeightMode.Maximum);
        // The label padding is taken from the nine-patch's first and last row heights and column
        // widths, so the text sits inside the frame border.
        this.label.padding.set(
                ninePatch.rowHeights[0],
                ninePatch.columnWidths[0],
                ninePatch.rowHeights[2],
                ninePatch.columnWidths[2]);
        this.setPadding(ninePatch);
        this.addChild(this.label);
        this.anchorX = this.anchorY = Alignment.CENTER;
        // Starts hidden; showLabel makes it visible.
        this.visible.set(false);
        this.needsShow = true;
    }

    public static void enqueueMessage(String message, int durationMillis, BoardPosition position) {
        SceneManager.addPreUpdateTask(new ShowMessageTask(message, durationMillis, position));
    }

    public static void enqueueTimed(String message, int durationMillis) {
        SceneManager.addPreUpdateTask(new ShowTimedMessageTask(message, durationMillis));
    }

    /**
     * Adds 1000 / 5 / 3 ms per character to one second, evaluated left to right with integer
     * division. For example, 30 characters give 30000 / 5 / 3 + 1000 = 3000 ms.
     */
    public static int estimateDuration(String message) {
        return message.length() * 1000 / 5 / 3 + 1000;
    }

    public static void enqueueDefault(String message) {
        enqueueTimed(message, 1000);
    }

    private void showLabel(String message, int durationMillis) {
        this.finished = false;
        this.visible.set(true);
        this.alpha.set(255);
        this.durationMillis = durationMillis;
        this.label.setTextWithWidth(message, 0);
        // Text wider than the maximum plus the label's horizontal padding is laid out again at the
        // maximum width. It is then laid out at the resulting minimum width, so the label shrinks
        // to fit the wrapped lines.
        if (this.label.width.getValue() > this.maxWidth + this.label.padding.getHorizontal()) {
            this.label.setTextWithWidth(message, this.maxWidth);
            this.label.setTextWithWidth(message, this.label.getMinWidth());
        }
        this.revalidate();
    }

    public boolean isFinished() {
        return this.finished;
    }

    public boolean isPriority() {
        return this.priority;
    }

    public void bumpFadeSteps() {
        this.fadeSteps++;
    }

    /**
     * Acts only for a valid tagged position and an open in-game scene that has a game.
     */
    public void unhighlight() {
        final BoardPosition boardPosition = (BoardPosition) this.userTag;
        if (boardPosition != null && !boardPosition.equals(BoardPosition.INVALID)) {
            final InGameScene inGameScene = (InGameScene) SceneManager.findScene(InGameScene.class);
            if (inGameScene != null) {
                final Game game = inGameScene.getGame();
                if (game != null) {
                    game.cursorVisible = false;
                }
            }
        }
    }

    /**
     * Same guards as unhighlight. It shows the cursor and moves both the cursor and the initial
     * cursor to the tagged position.
     */
    public void highlight() {
        final BoardPosition boardPosition = (BoardPosition) this.userTag;
        if (boardPosition != null && !boardPosition.equals(BoardPosition.INVALID)) {
            final InGameScene inGameScene = (InGameScene) SceneManager.findScene(InGameScene.class);
            if (inGameScene != null) {
                final Game game = inGameScene.getGame();
                if (game != null) {
                    game.cursorVisible = true;
                    game.initialCursor = boardPosition;
                    game.cursor = boardPosition;
                }
            }
        }
    }

    @Override
    public void update(final int deltaMillis) {
        super.update(deltaMillis);
        this.xProp.setValue(SceneManager.getWidth() / 2.0f);
        if (this.needsShow) {
            this.highlight();
            this.needsShow = false;
        }
        if (this.visible.get()) {
            this.durationMillis -= deltaMillis;
            // The 500 ms fade to 0 starts only once, because it is not restarted while the alpha
            // is still animating.
            if (this.durationMillis <= 0 && !this.alpha.isAnimating()) {
                this.alpha.animate(this.alpha.get(),
                        0, 500);
            }
            if (this.durationMillis > 0 && !this.alpha.isAnimating()) {
                this.alpha.set(Math.max(0, 255 - this.fadeSteps * 25));
            }
            // displayThen's scene polls this flag to discard itself.
            if (this.alpha.get() == 0) {
                this.finished = true;
            }
        }
    }

    public static void enqueuePriorityMessage(String message, int durationMillis, BoardPosition position, boolean extraFlag) {
        SceneManager.addPreUpdateTask(new ShowPriorityMessageTask(message, durationMillis, position, extraFlag));
    }

    public static void displayPriorityMessage(String message, int durationMillis, BoardPosition position, boolean extraFlag) {
        Scene topScene;
        // Walks back from the active scene and skips close-guarded scenes that refuse to close. If
        // no scene qualifies, the message is dropped.
        for (topScene = SceneManager.getActiveScene(); topScene != null; topScene = topScene.getPreviousScene()) {
            if (!(topScene instanceof SceneCloseGuard) || ((SceneCloseGuard) topScene).canClose()) {
                break;
            }
        }
        if (topScene == null) {
            return;
        }
        final MessageOverlay overlay = new MessageOverlay();
        overlay.priority = extraFlag;
        // An INVALID position leaves userTag unset, so highlight and unhighlight do nothing for
        // this overlay.
        if (!position.equals(BoardPosition.INVALID)) {
            overlay.userTag = position;
        }
        topScene.showDialog(overlay);
        overlay.showLabel(message, durationMillis);
    }

    public static void displayThen(String message, int durationMillis, Runnable callback) {
        final MessageOverlay overlay = new MessageOverlay();
        Scene scene = new AnimatedGameOverlayScene() {
            @Override
            public void update(int deltaTime) {
                super.update(deltaTime);
                if (overlay.finished) {
                    discard();
                }
            }
        };
        scene.showDialog(overlay);
        // The callback is tied to this scene's unloading, which follows the discard once the
        // overlay finishes.
        scene.unloadCallback = callback;
        overlay.showLabel(message, durationMillis);
        SceneManager.pushScene(scene);
    }

    public static void displayMessage(String message, int durationMillis, BoardPosition position) {
        displayPriorityMessage(message, durationMillis, position, false);
    }
}
