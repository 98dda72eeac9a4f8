/*
 * A dialog offering six CalnenixTube category buttons, from team sizes to two curated lists. Each
 * button passes this dialog to its own click listener. createContent lets the base dialog build
 * its frame first, then adds the button column to the frame's content panel and switches the title
 * label to the title font.
 */
package calnenix.scene.games;

import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutBase;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import calnenix.scene.dialog.DialogScene;

public class CalnenixTubeInteractionDialogScene extends DialogScene {
    public CalnenixTubeInteractionDialogScene() {
        // The title text is looked up by id from the shared text table.
        title = getText(143);
    }

    /** Builds the column of CalnenixTube category buttons. */
    private Sprite2 createTubeButtons() {
        final Sprite2 list = new Sprite2();
        list.addChild(ui.createMenuButton(this, "1 vs 1", new CalnenixTubeSoloAction(this)));
        list.addChild(ui.createMenuButton(this, "2 vs 2", new Team2v2ClickListener(this)));
        // Only the 3 vs 3 entry uses the accent button style; the other five are plain menu
        // buttons.
        list.addChild(ui.createAccentMenuButton(this, "3 vs 3", new Team3v3ClickListener(this)));
        list.addChild(ui.createMenuButton(this, "4 vs 4", new Team4v4ClickListener(this)));
        list.addChild(ui.createMenuButton(this, "Editor's pick", new ModFeaturedClickListener(this)));
        list.addChild(ui.createMenuButton(this, "Noteworthy", new ServerFeaturedClickListener(this)));

        // The gap between buttons is three quarters of a text line, and fillY lets the column take
        // the full height it is given.
        final LayoutBase layout = new ColumnLayout(ui.lineHeight * 0.75f);
        layout.setAnchorX(Alignment.CENTER);
        layout.setFillY(true);
        list.setLayout(layout);
        return list;
    }

    @Override
    protected void createContent() {
        // The base class must build the frame before its content panel and title label can be used
        // below.
        super.createContent();
        frame.getContentPanel().addChild(createTubeButtons());
        frame.getTitleLabel().setFont(ui.titleFont);
    }
}
