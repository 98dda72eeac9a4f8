/*
 * Binds the seat dialog's template methods to a seat in the settings of a game not yet created.
 * Index -1 means the PlayerSeat taken from gameSettings.seats at construction. Any other index
 * reads the seats array, or writes through gameSettings.setSeat.
 */
package calnenix.scene.game.selector.dialog;

import calnenix.net.command.OnlineGameSettings;
import calnenix.game.session.GamePlayer;
import calnenix.game.session.Player;

/**
 * Dialog scene where a player seat of a new game is configured.
 */
public class SelectPlayerSeatForNewGameDialogScene extends SelectPlayerSeatDialogScene {

   // ---------------------------------------------------------------------------------------------
   // Attributes
   // ---------------------------------------------------------------------------------------------

   private final OnlineGameSettings gameSettings; // settings of the new game
   private final OnlineGameSettings.PlayerSeat seat;        // current seat being edited

   // ---------------------------------------------------------------------------------------------
   // Methods
   // ---------------------------------------------------------------------------------------------

   public SelectPlayerSeatForNewGameDialogScene(OnlineGameSettings gameSettings, int seatIndex, SeatChangeListener listener) {
      super(seatIndex, listener);
      this.gameSettings = gameSettings;
      // The edited seat is captured once here, so seatIndex must be a valid index into seats.
      seat = gameSettings.seats[seatIndex];
   }

   @Override
   protected void setSeat(int seatIndex, GamePlayer.Seat seatState, Player player) {
      // configure seat
      if (seatIndex != -1) {
         // grab seat by index
         gameSettings.setSeat(seatIndex, seatState, player);
      } else if (seatState == GamePlayer.Seat.YOU) {
         // YOU takes the player of seat 0 rather than the argument, with state OCCUPIED.
         seat.seatState = GamePlayer.Seat.OCCUPIED;
         seat.player = gameSettings.seats[0].player;
      } else {
         seat.seatState = seatState;
         seat.player = player;
      }
   }

   @Override
   protected boolean isPlaying() {
      // Because this is always false, isAiSeatAllowed never offers YOU for a new game.
      return false;
   }

   @Override
   protected String getSeatName(int seatIndex) {
      // grab seat by index
      return seatIndex == -1 ? seat.getPlayerName("") : gameSettings.seats[seatIndex].getPlayerName("");
   }

   @Override
   protected GamePlayer.Seat getSeatState(int seatIndex) {
      // grab seat
      return seatIndex == -1 ? seat.seatState : gameSettings.seats[seatIndex].seatState;
   }

   @Override
   protected Player getSeatPlayer() {
      return seat.player;
   }

   @Override
   protected int getSeatCount() {
      // The count comes from the map's player count, not from the length of seats, so
      // clearDuplicateSeats loops only up to that count.
      return gameSettings.map.playerCount;
   }

}
