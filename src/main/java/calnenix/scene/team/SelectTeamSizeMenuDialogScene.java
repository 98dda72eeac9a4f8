/*
 * Offers one button per team size (2, 3 and 4), each wired to a TeamSizeSelectListener that
 * carries that size, in a compact menu anchored to the top.
 */
package calnenix.scene.team;

import app.scene.sprite.gui.LabeledButton;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import calnenix.scene.menu.support.MenuDialogScene;

public class SelectTeamSizeMenuDialogScene extends MenuDialogScene {
    /**
     * The three arrays are read by the same index, so they must keep the same length and order.
     */
    private final static int[] TEAM_SIZES = new int[]{2, 3, 4};
    private static final int[] TEAM_SIZE_TITLES = new int[]{881, 882, 883};
    private static final int[] TEAM_SIZE_LABELS = new int[]{170, 171, 172};

    private LabeledButton firstSizeButton;

    public SelectTeamSizeMenuDialogScene() {
        this.compact = true;
        this.anchor = Alignment.TOP;
        this.title = getText(871);

        for (int i = 0; i < TEAM_SIZES.length; i++) {
            final int teamSize = TEAM_SIZES[i];
            LabeledButton btn = addLabelledButton(TEAM_SIZE_LABELS[i], TEAM_SIZE_TITLES[i], new TeamSizeSelectListener(this, teamSize));
            if (i == 0) {
                firstSizeButton = btn;
            }
        }
    }

    @Override
    public Sprite2 getDefaultLayer() {
        return firstSizeButton;
    }
}
