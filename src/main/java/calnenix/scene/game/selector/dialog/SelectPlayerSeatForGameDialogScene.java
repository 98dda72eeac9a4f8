/*
 * Binds the seat dialog's template methods to a seat of a game in progress. Index -1 reads and
 * writes the edited GamePlayer, and any other index goes to the game's GamePlayer at that index.
 * The seat number passed to the base class is the GamePlayer's position.
 */
package calnenix.scene.game.selector.dialog;

import calnenix.game.session.GamePlayer;
import calnenix.game.session.Player;

/**
 * Dialog scene where a player seat of a running game is configured.
 */
public class SelectPlayerSeatForGameDialogScene extends SelectPlayerSeatDialogScene {

   // ---------------------------------------------------------------------------------------------
   // Attributes
   // ---------------------------------------------------------------------------------------------

   private final GamePlayer seat;         // current seat being edited

   // ---------------------------------------------------------------------------------------------
   // Methods
   // ---------------------------------------------------------------------------------------------

   public SelectPlayerSeatForGameDialogScene(GamePlayer seat, SeatChangeListener listener) {
      super(seat.position, listener);
      this.seat = seat;
   }

   @Override
   protected void setSeat(int seatIndex, GamePlayer.Seat seatState, Player player) {
      // configure seat
      if (seatIndex != -1) {
         // grab seat by index
         GamePlayer gp = seat.game.getGamePlayer(seatIndex);
         gp.seat = seatState;
         gp.player = player;
      } else if (seatState == GamePlayer.Seat.YOU) {
         seat.seat = GamePlayer.Seat.OCCUPIED;
         seat.player = seat.game.getLocalPlayer().player;
      } else {
         seat.seat = seatState;
         seat.player = player;
      }
   }

   @Override
   protected boolean isPlaying() {
      // isAiSeatAllowed depends on this, so YOU can only be offered while this seat's player state
      // is PLAYING.
      return seat.state == Player.PlayerState.PLAYING;
   }

   @Override
   protected String getSeatName(int seatIndex) {
      // grab seat by index
      return seatIndex == -1 ? seat.player.name : seat.game.getGamePlayer(seatIndex).player.name;
   }

   @Override
   protected GamePlayer.Seat getSeatState(int seatIndex) {
      // grab seat by index
      return seatIndex == -1 ? seat.seat : seat.game.getGamePlayer(seatIndex).seat;
   }

   @Override
   protected Player getSeatPlayer() {
      return seat.player;
   }

   @Override
   protected int getSeatCount() {
      return seat.game.players.length;
   }
}
