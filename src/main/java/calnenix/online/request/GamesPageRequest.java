/*
 * Fetches one page of the open games list, sending the page number and the filter and sort choices
 * from OpenGameSettings. The reply is parsed by parseGames rather than parseResponse; it also
 * updates the logged player's score and records the total page count. Games in which the logged
 * player is active are then removed from the list.
 */
package calnenix.online.request;

import app.LegacyEnum;
import protocol.message.Message;
import protocol.message.MessageBuilder;
import calnenix.game.session.Game;
import calnenix.scene.games.OpenGameSettings;

import java.util.ArrayList;

public class GamesPageRequest
extends GameRequest
{
  public final int page;
  public int pageTotal;
  public ArrayList<Game> games;
  public final OpenGameSettings settings;

  public GamesPageRequest( int page, int retryTextId, OpenGameSettings settings )
  {
    super( (byte) 10 );
    this.page = page;
    this.settings = settings;
    this.retryTextId = retryTextId;
  }

  /**
   * Walks backwards so removing an entry does not shift the ones still to be checked.
   */
  private void removeFinished( ArrayList<Game> games )
  {
    for (int i = games.size() - 1; i >= 0; i--)
    {
      Game game = games.get( i );
      if( game.isLoggedPlayerActive() )
      {
        games.remove( i );
      }
    }
  }

  @Override
  protected Message buildRequest()
  {
    // Sort is sent only when not DEFAULT, field 206 as 0 only when settings.rated is false, and
    // field 211 as 1 only when settings.team is true.
    Message req = buildRequest( this.id );
    MessageBuilder hostData = addMainElement( req );
    addIntChild( hostData, (short) 110, this.page );
    LegacyEnum sort = this.settings.sort;
    if( sort != OpenGameSettings.SortOrder.DEFAULT )
    {
      addIntChild( hostData, (short) 224, sort.ordinal() );
    }
    if( !this.settings.rated )
    {
      addIntChild( hostData, (short) 206, 0 );
    }
    if( this.settings.team )
    {
      addIntChild( hostData, (short) 211, 1 );
    }
    return req;
  }

  @Override
  public boolean isResponseValid()
  {
    this.games = parseGames();
    boolean valid = this.games != null;
    if( valid )
    {
      removeFinished( this.games );
    }
    return valid;
  }

  /**
   * Returns null when the root element is missing. Otherwise it reads until input runs out, taking
   * the score and page total from their elements' text and a Game from each game element. rated
   * and ratingFlags are not updated here.
   */
  public ArrayList<Game> parseGames()
  {
    this.xmlParser.setInput( this.response );

    boolean nonEmptyResponse = this.xmlParser.seekTag( (short) 6, 2 );
    if( !nonEmptyResponse )
    {
      return null;
    }
    ArrayList<Game> games = new ArrayList<Game>();
    while( !this.xmlParser.isFinished() )
    {
      int tag = this.xmlParser.nextTag();
      if( this.xmlParser.matchesTag( tag, (short) 135 ) )
      {
        this.xmlParser.next();
        this.canvas.loggedPlayer.score = this.xmlParser.getInt();
      }
      else if( this.xmlParser.matchesTag( tag, (short) 175 ) )
      {
        Game game = parseGame( this.xmlParser, (short) 175 );

        games.add( game );
      }
      else if( this.xmlParser.matchesTag( tag, (short) 74 ) )
      {
        this.xmlParser.next();
        this.pageTotal = this.xmlParser.getInt();
      }
    }
    return games;
  }
}
