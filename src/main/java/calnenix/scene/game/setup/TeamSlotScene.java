package calnenix.scene.game.setup;

import java.util.List;

import app.scene.Scene;
import app.scene.SceneManager;
import tbs.scene.input.InputHandler;
import tbs.scene.layout.ColumnLayout;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.LinearLayout;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.Refreshable;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import calnenix.audio.UiFactory;
import calnenix.command.ServerCommand;
import calnenix.net.command.OnlineGameSettings;
import calnenix.net.team.PlayerTeamsRequest;
import calnenix.game.session.Team;
import calnenix.game.session.TimeFormatter;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.dialog.SceneMarker;
import calnenix.scene.game.MarkupBuilder;
import calnenix.scene.team.SelectOpposingTeamDialogScene;
import calnenix.scene.team.SelectTeamDialogScene;

/**
 * Setup row for one side's team: a label, a button to pick a team and, for the enemy side, a clear
 * button. Accepted selections are written to gameSettings and reported through onChange.
 */
public class TeamSlotScene extends Sprite2 implements SceneMarker {

   private final UiFactory app = UiFactory.getInstance();
   private final OnlineGameSettings gameSettings;
   private final Team.TeamRelation side;
   private final Refreshable onChange;

   private final LabeledButton teamLabel;
   private final LabeledButton clearButton;

   /**
    * Friendly teams from the server, filtered to half the map's player count. This stays null
    * until the first successful load.
    */
   List<Team> teams;

   /**
    * Once loaded, the user can select teams without a call to the server.
    */
   boolean teamsLoaded;

   /**
    * The selected team
    */
   private Team selectedTeam;

   /**
    * Creates a new TeamSlotScene.
    *
    * @param scene        the current scene
    * @param gameSettings the game settings
    * @param side         is the team FRIEND or ENEMY?
    * @param onChange     a listener to be fired upon changes
    */
   public TeamSlotScene(Scene scene, OnlineGameSettings gameSettings, Team.TeamRelation side, Refreshable onChange) {
      this.gameSettings = gameSettings;
      this.side = side;
      this.onChange = onChange;

      this.teamLabel = app.createLabeledButton(scene, new OnTeamButtonClick(this));

      LayoutBase linearLayout = new LinearLayout(app.spaceWidth);
      linearLayout.setAnchorY(Alignment.VCENTER);

      Sprite2 teamInfo = new Sprite2(linearLayout);
      teamInfo.addChild(app.createLabel(buildTeamLabelText()));

      // The clear button is always created so that refreshTeamLabel can toggle it. It is only
      // added to the row for the enemy side once the seats are initialized.
      clearButton = createClearButton(scene);

      // the team buttons are only shown once the seats are initialized
      if (gameSettings.seatsInitialized) {
         teamInfo.addChild(teamLabel);
         if (side == Team.TeamRelation.ENEMY) {
            teamInfo.addChild(clearButton);
         }
      }

      setLayout(new ColumnLayout());
      addChild(teamInfo);

      // Sets the initial label text and the clear button visibility from the current selection.
      refreshTeamLabel();
   }

   /**
    * Opens the team selection dialog box, or selects the team directly if there is only one.
    */
   final void openTeamSelection() {
      // Expects teams to be loaded. No teams shows an error, which uses text 1234 for the friend
      // side. A single team is selected without a dialog.
      if (teams.size() == 0) {
         if (side == Team.TeamRelation.FRIEND) {
            DialogScene.createErrorDialog(TimeFormatter.getText(1234));
         } else {
            DialogScene.createErrorDialog("Server error: no enemy teams found");
         }
      } else if (teams.size() == 1) {
         // only one team, just select it
         selectTeam(teams.get(0));
      } else {
         // multiple teams, lets open the selection dialog
         SelectTeamDialogScene dialog = new SelectTeamDialogScene(teams, selectedTeam);
         // The observer closes the dialog and selects the team in one step.
         dialog.teamList.getModel().addObserver(new TeamChosenAndCloseListener(this, dialog));
         SceneManager.pushScene(dialog);
      }
   }

   private int getHalfMapSize() {
      // Team size is half the map's seats. For example, a 4-player map gives 2, and a 5-player map
      // also gives 2 because of integer division.
      return gameSettings.map.playerCount / 2;
   }

   private String buildTeamLabelText() {
      final MarkupBuilder markup = new MarkupBuilder();
      markup.appendString(" ");
      markup.appendString(app.getText(504));
      markup.appendString(" ");
      if (side == Team.TeamRelation.FRIEND) {
         markup.appendString(app.highlight("1"));
      } else {
         markup.appendString(app.highlight("2"));
         markup.appendString(" ");
         markup.appendString(app.getText(867));
      }

      return markup.toString();
   }

   private void loadTeamsFromServer() {
      // The callback stores the filtered teams and then opens the selection.
      final int halfSize = getHalfMapSize();

      // fetch the team info from the server
      ServerCommand parser = new PlayerTeamsRequest();
      parser.addListener(new PlayerLoadCallback(this, halfSize));
      parser.showOrSend();
   }

   /**
    * User pressed on team attribute to select team.
    */
   final void onTeamClicked() {
      // The friend side loads its teams once and reuses them afterwards. The enemy side always
      // opens the opposing-team dialog, which needs only the team size.
      if (side == Team.TeamRelation.FRIEND) {
         if (teamsLoaded) {
            openTeamSelection();
         } else {
            loadTeamsFromServer();
         }
      } else {
         openOpposingTeamDialog();
      }
   }

   /**
    * This opens the dialog where you can select the opposing team.
    */
   private void openOpposingTeamDialog() {
      SceneManager.pushScene(new SelectOpposingTeamDialogScene(getHalfMapSize(), selectedTeam, new TeamChosenListener(this)));
   }

   public void refreshTeamLabel() {
      // Does nothing before the seats are initialized, because the label and clear button are not
      // shown then.
      if (gameSettings.seatsInitialized) {
         MarkupBuilder markup = new MarkupBuilder();
         markup.appendEntrant(selectedTeam);
         teamLabel.setText(markup.toString());

         // for the enemy team, show a clear button if non-null
         if (side == Team.TeamRelation.ENEMY) {
            // The clear button is visible only while an enemy team is set.
            clearButton.visible.set(selectedTeam != null);
         }
      }
   }

   public void selectTeam(Team t) {
      // A team rejected by canAlly leaves the settings, the label and the listeners untouched. t
      // may be null when the selection is cleared.
      if (gameSettings.canAlly(side, t)) {
         // assign the chosen team to this side
         gameSettings.setAlliance(side, t);

         // update the team label
         selectedTeam = t;
         refreshTeamLabel();

         // bubble the change up
         if (onChange != null) {
            onChange.refresh();
         }
      }
   }

   public LabeledButton createClearButton(Scene scene) {
      return createButton(scene, 69, TimeFormatter.getText(150), new ClearTeamListener(this));
   }

   /**
    * The tag is stored as the button's user tag, and the label comes from textCode.
    */
   public LabeledButton createButton(Scene scene, int textCode, final String tag, InputHandler listener) {
      LabeledButton b = UiFactory.getInstance().createButton(scene, textCode, null, listener);
      b.setUserTag(tag);
      return b;
   }
}
