/*
 * Menu dialog with one button per leaderboard that is both non-legacy and enabled; with
 * soloTeamOnly, only SOLO and the team boards are kept. By the LeaderboardType table that gives
 * six buttons, or four with soloTeamOnly. Each button's listener carries the chooser, and the
 * button for the chooser's current board becomes the default layer.
 */
package calnenix.scene.leaderboard;

import app.scene.sprite.gui.LabeledButton;

import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;

import calnenix.scene.menu.support.MenuDialogScene;

public class SelectLeaderboardMenuDialogScene extends MenuDialogScene {

    private LabeledButton selectedButton;

    public SelectLeaderboardMenuDialogScene(LeaderboardChooser chooser, int titleId, boolean soloTeamOnly) {
        compact = true;
        anchor = Alignment.TOP;
        frame2.gapY = app.halfLineHeight;
        this.title = getText(titleId);
        for (LeaderboardType leaderboardType : LeaderboardType.values()) {
            if (leaderboardType.isLegacy()) {
                continue;
            }
            if (leaderboardType.isEnabled()) {
                if (!soloTeamOnly || leaderboardType.isSoloOrTeam()) {
                    LabeledButton button = addLabelledButton(leaderboardType.getIconId(), leaderboardType.getTitleTextId(), new MenuSelectListener(this, leaderboardType, chooser));
                    // Only enabled types reach this line, so every button here is set enabled.
                    button.enabled.set(leaderboardType.isEnabled());

                    if (leaderboardType == chooser.getLeaderboardType()) {
                        selectedButton = button;
                    }
                }
            }
        }
    }

    @Override
    public Sprite2 getDefaultLayer() {
        // Null when the chooser's current board got no button, for example a legacy board or one
        // removed by soloTeamOnly.
        return this.selectedButton;
    }
}
