package calnenix.scene.game.selector.dialog;

import java.util.ArrayList;
import java.util.List;

import app.scene.SceneManager;
import tbs.scene.layout.LayoutBase;
import tbs.scene.layout.LinearLayout;
import app.scene.sprite.gui.LabeledButton;
import app.scene.sprite.gui.TextInputField;
import tbs.scene.widget.Alignment;
import tbs.scene.widget.Sprite2;
import calnenix.command.ServerCommand;
import calnenix.account.PrivacyLevel;
import calnenix.net.request.PlayerListRequest;
import calnenix.net.request.PlayerRefreshRequest;
import calnenix.net.request.PlayerSearchRequest;
import calnenix.game.session.GamePlayer;
import calnenix.game.session.Player;
import calnenix.scene.dialog.DialogScene;
import calnenix.scene.menu.support.MenuDialogScene;
import calnenix.scene.player.SelectPlayerDialogScene;

/**
 * Dialog scene where a player seat is configured.
 */
public abstract class SelectPlayerSeatDialogScene extends MenuDialogScene {

   // ---------------------------------------------------------------------------------------------
   // Attributes
   // ---------------------------------------------------------------------------------------------

   /**
    * This listens for seat changes in this dialog scene.
    */
   public interface SeatChangeListener {

      /**
       * This callback is fired when a seat changes.
       *
       * @param index    the seat index
       * @param seat     the seat state
       * @param playerId the player ID or -1 if there is no player
       */
      void onSeatChanged(int index, GamePlayer.Seat seat, int playerId);
   }
   /**
    * Index of the edited seat. In the template methods, -1 refers to this seat.
    */
   protected final int seatIndex;         // the seat index
   protected final SeatChangeListener listener;

   protected Sprite2 selectedButton;
   /**
    * These flags are read in load(), so they must be set before the scene loads.
    */
   public boolean allowHuman = true;
   public boolean allowOpen = true;
   public boolean allowClosed = true;

   // ---------------------------------------------------------------------------------------------
   // Methods
   // ---------------------------------------------------------------------------------------------

   public SelectPlayerSeatDialogScene(int seatIndex, SelectPlayerSeatDialogScene.SeatChangeListener listener) {
      this.seatIndex = seatIndex;
      this.listener = listener;
      compact = true;
      anchor = Alignment.CENTER;
      title = getText(143);
   }

   /**
    * This will load the buttons with the seat options into the dialog box.
    */
   private void addSeatOptions(List<GamePlayer.Seat> options) {
      for (GamePlayer.Seat so : options) {
         String label = so.getLabel();
         // FRIEND and RECENT lead to a further player choice instead of applying at once.
         if (so == GamePlayer.Seat.FRIEND || so == GamePlayer.Seat.RECENT) {
            label += "...";
         }
         LabeledButton b = addButtonWithText(so.optionId, label, new SeatConfirmAction(this, so));
         // The button for the current state becomes the default focus. addNameField runs
         // afterwards and may replace it.
         if (so == getSeatState(-1)) {
            selectedButton = b;
         }
      }
   }

   /**
    * This will set the given player as the seat owner.
    */
   final void seatPlayer(Player player) {
      // Order matters. The seat is set first so that clearDuplicateSeats sees the new player, then
      // the listener is told, and finally the dialog closes.
      setSeat(-1, GamePlayer.Seat.FRIEND, player);
      clearDuplicateSeats();
      notifySeatListener(GamePlayer.Seat.FRIEND, player);
      discard();
   }

   /**
    * This adds a text interface to select the seat name.
    */
   private void addNameField() {
      float xSpace = app.spaceWidth;

      LayoutBase linearLayout = new LinearLayout(xSpace);
      linearLayout.setAnchorY(Alignment.VCENTER);
      Sprite2 nameInput = new Sprite2(linearLayout);
      final TextInputField nameField = app.createTextField();
      // The field holds a name only when the seat is in the INVITE state.
      nameField.setText(getSeatState(-1) == GamePlayer.Seat.INVITE ? getSeatName(-1) : ""); // show the invited player's name
      nameField.startEditor(getText(235), 16);
      nameField.setTextListener(new PlayerNameInputListener(this));
      nameInput.addChild(app.createLabel(app.getLabelText(235)));
      nameInput.addChild(nameField);

      // input field can be the default focused widget
      if (getSeatState(-1) == GamePlayer.Seat.INVITE) {
         // For INVITE seats the name field wins over the option button chosen earlier in load().
         selectedButton = nameField;
      }

      content.addChild(nameInput);
   }

   private void openFriendList() {
      ServerCommand httpRequest = new PlayerRefreshRequest();
      httpRequest.addListener(new LoggedPlayerConfirmCallback(this));
      httpRequest.showOrSend();
   }

   private void openPlayerLookup() {
      PlayerListRequest request = new PlayerListRequest();
      request.addListener(new LoginConfirmCallback(this, request));
      request.showOrSend();
   }

   private List<GamePlayer.Seat> getSeatOptions() {
      // compute list of options available for the current player's seat state
      List<GamePlayer.Seat> opt = new ArrayList<GamePlayer.Seat>();
      if (allowHuman) {
         opt.add(GamePlayer.Seat.RECENT);
         opt.add(GamePlayer.Seat.FRIEND);
      }
      // BOT is offered only while the seat has no player with a valid id.
      if (getSeatPlayer() == null || !getSeatPlayer().isValidPlayerId()) {
         opt.add(GamePlayer.Seat.BOT);
      }
      // The seat's current state is not offered again.
      if (allowOpen && getSeatState(-1) != GamePlayer.Seat.OPEN) {
         opt.add(GamePlayer.Seat.OPEN);
      }
      if (allowClosed && getSeatState(-1) != GamePlayer.Seat.CLOSED) {
         opt.add(GamePlayer.Seat.CLOSED);
      }
      if (isAiSeatAllowed()) {
         opt.add(GamePlayer.Seat.YOU);
      }

      return opt;
   }

   /**
    * Clear all seats with the same name as the current seat because there can be only one of each player in the game.
    */
   final void clearDuplicateSeats() {
      // Only reserved seats are checked. The name comparison ignores case. Seat 0 and this seat
      // are never cleared, and a cleared seat becomes OPEN with no player. A reserved seat needs a
      // non-null player here.
      if (!getSeatState(-1).isReserved()) {
         return; // active seat needed
      }

      String name = getSeatPlayer().name.toLowerCase();
      for (int i = 1; i < getSeatCount(); i++) {
         if (i == seatIndex) {
            continue;
         }
         if (getSeatState(i).isReserved() && name.equals(getSeatName(i).toLowerCase())) {
            // this seat is using the same name
            setSeat(i, GamePlayer.Seat.OPEN, null);
         }
      }
   }

   /**
    * FRIEND and RECENT start server requests. Other choices apply only if they differ from the
    * current state, and the listener gets the player who held the seat before the change.
    */
   void fireLifecycle(GamePlayer.Seat so) {
      if (so == GamePlayer.Seat.FRIEND) {
         openFriendList();
      } else if (so == GamePlayer.Seat.RECENT) {
         openPlayerLookup();
      } else if (getSeatState(-1) != so) {
         // do nothing on repeated selections
         Player lastPlayer = getSeatPlayer();
         setSeat(-1, so, null);
         notifySeatListener(so, lastPlayer);
      }
   }

   @Override
   public void load() {
      super.load();

      // Options are built here rather than in the constructor so the allow flags set after
      // construction take effect. The name field comes second so its INVITE focus wins.
      addSeatOptions(getSeatOptions());
      addNameField();
   }

   @Override
   public Sprite2 getDefaultLayer() {
      return selectedButton;
   }

   // ---------------------------------------------------------------------------------------------
   // Template methods
   // ---------------------------------------------------------------------------------------------

   /**
    * Set the seat state.
    *
    * @param index  the seat index to be set or -1 to set the seat configured at this dialog
    * @param seat   its new seat state
    * @param player a player reference to be set or null to set no player
    */
   protected abstract void setSeat(int index, GamePlayer.Seat seat, Player player);

   /**
    * Returns if the game already started.
    */
   protected abstract boolean isPlaying();

   /**
    * Returns the player name.
    *
    * @param index the seat index or -1 for the seat configured at this dialog
    */
   protected abstract String getSeatName(int index);

   /**
    * Returns the seat state.
    *
    * @param index the seat index or -1 for the seat configured at this dialog
    */
   protected abstract GamePlayer.Seat getSeatState(int index);

   /**
    * Returns the seat index player.
    */
   protected abstract Player getSeatPlayer();

   /**
    * Returns the total number of seats.
    */
   protected abstract int getSeatCount();

   // ---------------------------------------------------------------------------------------------
   // Template methods with default implementations
   // ---------------------------------------------------------------------------------------------

   protected boolean isAiSeatAllowed() {
      // YOU is offered only for an OCCUPIED seat other than seat 0 in a game that is being played.
      if (seatIndex == 0) {
         return false;
      }
      if (!isPlaying()) {
         return false;
      }
      return getSeatState(-1) == GamePlayer.Seat.OCCUPIED;
   }

   void handlePlayerLookup(PlayerSearchRequest lookup) {
      Player player = lookup.player;
      // A direct hit is used only if anyone may invite that player. Otherwise the list keeps only
      // such players, and the chooser opens even if filtering leaves it empty. The loop runs
      // backwards so removals do not shift entries not yet visited.
      if (player != null && player.league == PrivacyLevel.ALL) {
         // found the player directly
         seatPlayer(player);
      } else if (lookup.players.size() > 0) {
         // keep only the players that anyone may invite
         for (int i = lookup.players.size() - 1; i >= 0; i--) {
            if (lookup.players.get(i).league != PrivacyLevel.ALL) {
               lookup.players.remove(i);
            }
         }

         // let user choose the matching player
         SelectPlayerDialogScene scene = new SelectPlayerDialogScene(lookup.players, null);
         scene.playerList.getModel().addObserver(new PlayerSelectListener(this, scene));
         SceneManager.pushScene(scene);
      } else {
         // Reached only when the search found neither a player nor a list.
         DialogScene.createErrorDialog(getText(1396));
      }
   }

   void openPlayerChooser(List<Player> players, boolean nameExists) {
      // Works on a copy, so the caller's list is not changed.
      final ArrayList<Player> listInput = new ArrayList<Player>(players);
      for (int i = listInput.size() - 1; i >= 0; i--) {
         // remove players that nobody may invite in nameExists cases.
         if (nameExists && listInput.get(i).league == PrivacyLevel.NO_ONE) {
            listInput.remove(i);
         }

         // remove players that nobody or only friends may invite otherwise.
         if (!nameExists && (listInput.get(i).league == PrivacyLevel.NO_ONE || listInput.get(i).league == PrivacyLevel.ONLY_FRIENDS)) {
            listInput.remove(i);
         }
      }

      SelectPlayerDialogScene scene = new SelectPlayerDialogScene(listInput, getSeatPlayer());
      // The empty warning is shown only in nameExists mode, which keeps more players than the
      // other mode.
      scene.showEmptyWarning = nameExists;
      scene.playerList.getModel().addObserver(new PlayerSeatSelectListener(this, scene));
      SceneManager.pushScene(scene);
   }

   void notifySeatListener(GamePlayer.Seat seat, Player lastPlayer) {
      if (listener != null) {
         // -1 means no player, as the SeatChangeListener contract states.
         int pId = lastPlayer == null ? -1 : lastPlayer.id;
         listener.onSeatChanged(seatIndex, seat, pId);
      }
   }

}
