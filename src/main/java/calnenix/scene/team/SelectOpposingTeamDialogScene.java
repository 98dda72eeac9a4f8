/*
 * Lets the player pick an opposing team: the inherited team list starts empty, a team search for
 * teamSize is sent when the frame is built, and choosing a team in the list closes the dialog and
 * passes that team on to the caller's observer. createListContainer is called from the superclass
 * constructor, before this constructor sets teamSize, title and listener, so it must not rely on
 * them.
 */
package calnenix.scene.team;

import java.util.ArrayList;

import tbs.scene.layout.ColumnLayout;
import app.scene.sprite.gui.ValueObserver;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import calnenix.net.team.TeamSearchRequest;
import calnenix.game.session.Team;
import calnenix.scene.game.TitleTextScene;

public class SelectOpposingTeamDialogScene extends SelectTeamDialogScene implements ValueObserver<Team> {
    protected TitleTextScene selectButton;
    protected String opponentName;
    protected int teamSize;

    ValueObserver<Team> listener;


    public SelectOpposingTeamDialogScene(int teamSize, Team refTeam, ValueObserver<Team> listener) {
        super(new ArrayList<Team>(), refTeam);

        this.teamSize = teamSize;
        title = app.getText(1340);
        this.listener = listener;
    }

    /**
     * Called once from initFrame; results come back through OpposingTeamConfirmListener, which is
     * given both this dialog and the request.
     */
    final void sendRequest() {
        TeamSearchRequest req = new TeamSearchRequest(teamSize, opponentName);
        req.addListener(new OpposingTeamConfirmListener(this, req));
        req.showOrSend();
    }

    @Override
    protected Sprite2 createListContainer() {

        ColumnLayout layout = new ColumnLayout();
        layout.setAnchorX(Alignment.CENTER);
        Sprite2 c = new Sprite2(layout);
        c.layoutWeightX = 1;
        c.addSpace(app.sectionSpacing);

        selectButton = new TitleTextScene(1341);
        selectButton.addComponent(new OpposingTeamNameListener(this));
        c.addChild(selectButton);
        c.addSpace(app.sectionSpacing);

        return c;
    }

    @Override
    protected void initFrame() {
        super.initFrame();

        sendRequest();

        // observe the list selection
        teamList.teamList.addObserver(this);
    }

    @Override
    public void onValueChanged(Team newValue) {
        // The dialog is discarded before the observer hears of the choice; with a null observer
        // the pick only closes the dialog.
        discard();
        if (listener != null) {
            listener.onValueChanged(newValue);
        }
    }
}
