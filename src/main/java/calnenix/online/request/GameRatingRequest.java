/*
 * Requests fresh data for known games, sending each game's id and version plus the ids of all
 * opponents in them. The opponent ids are gathered once in the constructor, and the reply's rating
 * flags are matched to them by position. When the reply is rated, the flags are written into the
 * players of the requested games, not those of the newly parsed list.
 */
package calnenix.online.request;

import app.AppContext;
import app.collections.IntIntMap;
import app.collections.IntList;
import protocol.message.Message;
import protocol.message.MessageBuilder;
import calnenix.game.session.Game;
import calnenix.game.session.GamePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

public class GameRatingRequest
extends GameRequest
{
  public ArrayList<Game> games;
  private final ArrayList<Game> requestedGames;
  private final Integer[] opponentIds;

  public GameRatingRequest( ArrayList<Game> requestedGames )
  {
    super( (byte) 11 );
    this.requestedGames = requestedGames;
    this.retryTextId = 309;
    this.opponentIds = collectOpponentIds( requestedGames );
  }

  /**
   * A TreeSet drops duplicates and sorts ascending, so opponents 42, 7 and 42 become 7, 42. The
   * logged player and invalid or empty slots are left out. This is the order that is sent and that
   * applyRatings relies on.
   */
  private Integer [] collectOpponentIds( ArrayList<Game> requestedGames ) {
    TreeSet<Integer> ids = new TreeSet<Integer>();
    for (Game game : requestedGames)
    {
      for( GamePlayer gp : game.gamePlayers )
      {
        if( ( gp.isValid() ) && ( gp.player != null ) )
        {
          int playerId = gp.player.id;
          if( playerId != this.canvas.loggedPlayer.id )
          {
            ids.add( playerId );
          }
        }
      }
    }
    Integer[] idsArray = new Integer[ ids.size() ];

    return ids.toArray( idsArray );
  }

  /**
   * Each game becomes an id and version pair, formatted by IntIntMap.formatPairs.
   */
  private String encodeGameVersions( ArrayList<Game> games ) {
    int[][] gameVersions;
    gameVersions = new int[games.size()][];
    for (int i = 0; i < games.size(); i++)
    {
      Game game2 = games.get( i );
      gameVersions[ i ] = new int[]{ game2.id, game2.version };
    }
    return IntIntMap.formatPairs( gameVersions );
  }

  /**
   * Pairs opponentIds[i] with ratingFlags[i]. With ids 7, 42 and flags true, false, every slot of
   * player 7 gets online true and player 42 gets false. Nothing is applied when fewer flags than
   * ids arrive.
   */
  private void applyRatings( ArrayList<Game> requested )
  {
    if( this.ratingFlags == null || this.ratingFlags.length < this.opponentIds.length ) return;
    Map<Integer, Boolean> ratings = new HashMap<>();
    for (int i = 0; i < this.opponentIds.length; i++)
    {
      ratings.put( this.opponentIds[i], this.ratingFlags[i] );
    }
    for( Game game : requested )
    {
      for( GamePlayer gp : game.gamePlayers )
      {
        if( !( gp.isValid() ) || gp.player == null ) continue;
        int p = gp.player.id;
        if( p == this.canvas.loggedPlayer.id ) continue;
        Boolean val = ratings.get( p );
        if (val != null)
        {
          gp.player.online = val;
        }
      }
    }
  }

  @Override
  protected Message buildRequest()
  {
    Message req = buildRequest( this.id );
    // Platform string and device id go into the header only when a platform string exists.
    String platformString = AppContext.get().getPlatformString();
    if( platformString != null )
    {
      MessageBuilder credentials = req.getHeader();
      addTextChild( credentials, (short) 222, platformString );
      addTextChild( credentials, (short) 219, AppContext.get()
        .getDeviceId() );
    }
    MessageBuilder hostData = addMainElement( req );
    addTextChild( hostData, (short) 301, encodeGameVersions( this.requestedGames ) );
    addTextChild( hostData, (short) 307, IntList.integersToCsv( this.opponentIds ) );
    return req;
  }

  @Override
  public boolean isResponseValid()
  {
    // parseResponse also fills rated and ratingFlags, which is why ratings are applied only after
    // it.
    this.games = parseResponse();
    boolean valid = this.games != null;
    if( valid ) {
        if( this.rated ) {
            applyRatings( this.requestedGames );
        }
    }
    return valid;
  }
}
