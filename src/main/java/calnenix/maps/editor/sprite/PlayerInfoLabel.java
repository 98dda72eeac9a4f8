package calnenix.maps.editor.sprite;

import app.input.PointerEvent;
import app.scene.SceneManager;
import app.scene.sprite.gui.GuiSettings;
import app.scene.sprite.gui.LabeledButton;
import tbs.scene.input.InputHandler;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import calnenix.audio.UiFactory;
import calnenix.city.view.MapInfo;
import calnenix.game.session.Player;
import calnenix.game.session.PlayerInfo;
import calnenix.game.session.Team;
import calnenix.scene.game.MarkupBuilder;
import calnenix.scene.player.PlayerInteractionDialogScene;
import calnenix.scene.team.TeamInteractionDialogScene;

/**
 * Button showing a player's name. When active, a click opens the player's or
 * the team's interaction dialog.
 */
public class PlayerInfoLabel extends LabeledButton implements InputHandler {

   private final UiFactory uiFactory;
   private final MarkupBuilder textBuilder;

   /** Player shown, or null when plain text is shown. */
   private Player player;

   /** Optional team, opened on click for an eliminated player. */
   private Team team;

   /** Whether the player's details are appended after the name. On by default. */
   private boolean showFlag;

   /** Whether the player's flag is put before the name. On by default. */
   private boolean showBadge;

   /** Whether a click opens the interaction dialog. */
   private boolean active;

   /**
    * Both showFlag and showBadge start on. No action listener is set until setActive(true), so
    * clicks do nothing at first.
    */
   public PlayerInfoLabel() {
      super(UiFactory.getInstance().textFont, "");
      showFlag = true;
      showBadge = true;
      uiFactory = UiFactory.getInstance();
      textBuilder = new MarkupBuilder();
      setLayoutSecondAlign(Alignment.LEFT);
      setIconState(true);
   }

   public void setShowBadge(boolean showBadge) {
      this.showBadge = showBadge;
   }

   /**
    * Activating sets the subtitle click sound and makes this label its own listener. Deactivating
    * clears both.
    */
   public void setActive(boolean active) {
      this.active = active;
      if (active) {
         soundName = GuiSettings.get().subtitle;
         setActionListener(this);
      } else {
         soundName = "";
         setActionListener((InputHandler) null);
      }
   }

   public void setShowFlag(boolean showFlag) {
      this.showFlag = showFlag;
   }

   @Override
   public void onInput(PointerEvent src, Sprite2 evt) {
      // Plain status text has no player, so the click is ignored.
      if (player == null) {
         return;
      }
      // An eliminated player with a team set opens the team dialog instead of the player dialog.
      if (player.eliminated && team != null) {
         SceneManager.pushScene(new TeamInteractionDialogScene(team));
      } else {
         SceneManager.pushScene(new PlayerInteractionDialogScene(player));
      }
   }

   public PlayerInfoLabel(Player player) {
      this();
      setPlayer(player);
   }

   public PlayerInfoLabel(PlayerInfo playerInfo) {
      this(new Player(playerInfo));
   }

   /**
    * Shows the author of the given map, or nothing if it is not a user map.
    *
    * @param map
    *           The map whose author is shown.
    */
   public void setPlayerFromRecord(MapInfo map) {
      // A new Player is made on every call, so each label shown through this method refers to
      // its own object.
      Player displayPlayer = new Player();
      displayPlayer.id = map.authorId;
      displayPlayer.name = map.author;
      displayPlayer.country = map.country;
      displayPlayer.score = map.score;
      // "show" this data only for user maps:
      setPlayer(!map.userMap ? null : displayPlayer);
   }

   /**
    * Utility method for displaying an arbitrary text on this label.
    *
    * @param text
    *           Text to show, or null to clear.
    */
   public void setStatusText(String text) {
      // Clearing the player makes clicks do nothing while plain text is shown.
      player = null;
      setText(text == null ? "" : text);
   }

   /**
    * Sets the {@link Player} being displayed and rebuilds the text.
    *
    * @param p
    *           The player to display. If null, the text is set to be empty.
    */
   public void setPlayer(Player p) {
      String t;
      if (p != null && p.name != null) {
         textBuilder.reset();
         if (showBadge) {
            textBuilder.appendPlayerFlag(p);
         }
         textBuilder.appendString(p.name);
         if (showFlag) {
            textBuilder.appendPairSpaced(p);
         }
         t = textBuilder.toString();
      } else {
         // A null player or a null name gives empty text, but p is still stored below.
         t = null;
      }
      // setStatusText clears player, so player has to be assigned after this call.
      setStatusText(t);
      player = p;
   }

   public void setTeam(Team team) {
      this.team = team;
      if (team != null) {
         // The team's entry replaces the shown player. A null team keeps the current player.
         setPlayer(team.teamEntry);
      }
   }

}
