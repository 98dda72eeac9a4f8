/*
 * Each reported change to the opponent name text is stored on the dialog and immediately sends one
 * new search request.
 */
package calnenix.scene.team;

import app.scene.sprite.gui.TextListener;

class OpposingTeamNameListener implements TextListener {

    final SelectOpposingTeamDialogScene scene;

    OpposingTeamNameListener(SelectOpposingTeamDialogScene scene) {
        this.scene = scene;
    }

    @Override
    public void onTextChanged(String text) {
        scene.opponentName = text;
        scene.sendRequest();
    }

}
