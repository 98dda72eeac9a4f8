/*
 * Reuses the player search dialog with its own title, but sends the typed name straight to the
 * team profile lookup.
 */
package calnenix.scene.dialog;

import calnenix.scene.team.TeamProfileScene;

public class FindTeamProfileDialogScene extends FindPlayerProfileDialogScene {

    public FindTeamProfileDialogScene() {
        title = getText(1093);
    }

    @Override
    protected void findPlayer(String value) {
        TeamProfileScene.requestByName(value);
    }

}
