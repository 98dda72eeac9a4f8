/*
 * Lays out a transparent toolbar with previous and next icon buttons in the game's in-game scene,
 * centered by a column layout that fills the height and separated by a spring. Its visibility is
 * bound to the in-game scene's visible state.
 */
package calnenix.game.ui;

import app.anim.NinePatchLayout;
import tbs.scene.layout.ColumnLayout;
import app.scene.sprite.gui.LabeledButton;
import tbs.scene.widget.Alignment;
import calnenix.audio.UiFactory;
import calnenix.maps.editor.sprite.ToolbarButton;
import calnenix.game.session.Game;

public class ReplayControlsBar extends ToolbarButton {

    private LabeledButton prevButton;
    private LabeledButton nextButton;
    private final Game game;

    public ReplayControlsBar (Game game) {
        super(game.inGameScene, 128);
        this.game = game;
        ColumnLayout columnLayout = new ColumnLayout(Alignment.CENTER, Alignment.CENTER);
        columnLayout.setFillY(true);
        setLayout(columnLayout);
        // The layout is set before layoutButtons adds children, and createButtons runs first so
        // both buttons exist when they are added.
        createButtons();
        layoutButtons();
        // Zero background alpha and no nine-patch leave only the buttons visible.
        this.getBackground().alpha.set(0);
        setNinePatch((NinePatchLayout) null);
        visible.bind(game.inGameScene.visibleState);
    }

    private void createButtons () {
        prevButton = UiFactory.getInstance()
                .createIconButton(game.inGameScene, 92, uiFactory.getText(163), new PreviousGameListener(this));
        nextButton = UiFactory.getInstance()
                .createIconButton(game.inGameScene, 93, uiFactory.getText(164), new NextGameListener(this));
    }

    @Override
    protected void layoutButtons () {
        super.layoutButtons();
        this.addChild(prevButton);
        // addSpring runs between the two buttons. Keep prevButton added before it and
        // nextButton after it.
        addSpring();
        this.addChild(nextButton);
    }
}
