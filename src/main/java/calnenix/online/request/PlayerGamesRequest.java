/*
 * Asks the server for a player's games, sending a count and the player's id, and parses the reply
 * with the shared parseResponse.
 */
package calnenix.online.request;

import protocol.message.Message;
import protocol.message.MessageBuilder;
import calnenix.game.session.Game;
import calnenix.game.session.Player;

import java.util.ArrayList;

public class PlayerGamesRequest
extends GameRequest
{
  public ArrayList<Game> games;
  private final int count;
  private final Player player;

  public PlayerGamesRequest( int count, Player player )
  {
    super( (byte) 52 );
    this.retryTextId = 902;
    this.count = count;
    this.player = player;
  }

  @Override
  protected Message buildRequest()
  {
    Message req = buildRequest( this.id );
    MessageBuilder hostData = addMainElement( req );
    setIntAttribute( hostData, (short) 261, this.count );

    // The player's id goes under attribute 248 when the player is eliminated and under 5
    // otherwise.
    Player p = this.player;
    if (p.eliminated) {
      setIntAttribute( hostData, (short) 248, this.player.id );
    } else {
      setIntAttribute( hostData, (short) 5, p.id );
    }

    return req;
  }

  @Override
  public boolean isResponseValid()
  {
    // An empty list, as returned when logged out, still counts as valid; only null fails.
    this.games = parseResponse();
    return this.games != null;
  }
}
