/*
 * Base for requests whose replies carry games, turning the server's WBXML reply into Game objects.
 * parseResponse walks the top-level reply, hands each game element to parseGame, and routes other
 * known elements to the logged player or other screens. parseGame calls parseSlots, parsePlayers
 * and parseRaces for its child elements, and parseSlots uses parseSlot for each seat. Each parser
 * reads until the end tag of the element it was given, so the caller must pass the tag id it
 * matched.
 */
package calnenix.online.request;

import java.util.ArrayList;

import config.BuildConfig;
import calnenix.audio.UiFactory;
import calnenix.city.view.GameMap;
import calnenix.city.view.MapInfo;
import calnenix.command.ServerCommand;
import calnenix.net.team.PlayerTeamsRequest;
import calnenix.game.session.ClaimResponse;
import calnenix.game.session.Game;
import calnenix.game.session.GameMode;
import calnenix.game.session.GamePlayer;
import calnenix.game.session.InvitationState;
import calnenix.game.session.Player;
import calnenix.game.session.Race;
import calnenix.game.session.RewardState;
import calnenix.game.session.Team;
import calnenix.map.MapTheme;
import calnenix.net.game.GameStateRequest;
import calnenix.net.map.FilteredListRequest;
import calnenix.net.request.PlayerInfoRequest;
import calnenix.reward.shop.ShopItem2;
import calnenix.scene.dialog.SelectMerchStoreDialogScene;
import calnenix.wbxml.WbxmlReader;

public abstract class GameRequest
extends ServerCommand
{
  /**
   * Set by parseResponse from the reply's root element; subclasses read them after parsing.
   */
  public boolean rated;
  protected boolean[] ratingFlags;

  public GameRequest( byte id )
  {
    super( id );
  }

  /**
   * Reads map and game attributes from the current game element first. It then creates one
   * GamePlayer per reported player, with its position, before parsing child elements, so slots
   * have players to fill.
   */
  public static Game parseGame( WbxmlReader p, short rootTagId )
  {
    MapInfo mapInfo = MapInfo.getOrCreate( p.getAttributeInt( (short) 79 ), p
      .getAttributeValue( (short) 20 ) );
    mapInfo.hasDistances = p.getAttributeBoolean( (short) 314 );
    mapInfo.setTheme( MapTheme.fromIndex( p.getAttributeInt( (short) 184 ) ) );

    int gameId = p.getAttributeInt( (short) 3 );
    Game game = new Game( gameId, GameMode.ONLINE, false );
    game.setMap( new GameMap( mapInfo ) );

    GameStateRequest.loadGameFields( p, game );

    // A negative count is clamped to 0, giving an empty player array.
    int playerCount = Math.max( 0, p.getAttributeInt( (short) 161 ) );
    game.gamePlayers = new GamePlayer[ playerCount ];
    for (int j = 0; j < game.gamePlayers.length; j++)
    {
      game.gamePlayers[ j ] = new GamePlayer( game, j );
    }
    game.notifyChat( p.getAttributeIntOr( (short) 11, 0 ) );
    // Stops at the end tag of rootTagId; unknown children are skipped.
    while( !p.isFinished() )
    {
      int tag = p.nextTag();
      if( p.matchesTag( tag, (short) 59 ) )
      {
        parseSlots( p, (short) 59, game );
      }
      else if( p.matchesTag( tag, (short) 251 ) )
      {
        parsePlayers( p, (short) 251, game );
      }
      else if( p.matchesTag( tag, (short) 193 ) )
      {
        game.setRaces( parseRaces( p, (short) 193 ) );
      }
      else
      {
        if( p.isEndTagOf( tag, rootTagId ) )
        {
          break;
        }
      }
    }
    return game;
  }

  /**
   * The flags attribute is taken from the container's start tag and applied only after all slots
   * are parsed. A slot index outside the player array is ignored: with four players, slots -1 and
   * 4 are skipped.
   */
  public static void parseSlots( WbxmlReader p, short rootTagId, Game game )
  {
    int flags = p.getAttributeInt( (short) 124 );
    while( !p.isFinished() )
    {
      int tag = p.nextTag();
      if( p.matchesTag( tag, (short) 61 ) )
      {
        int slot = p.getAttributeInt( (short) 143 );
        if( ( slot < 0 ) || ( slot >= game.gamePlayers.length ) )
        {
          continue;
        }

        GamePlayer gamePlayer = game.gamePlayers[ slot ];
        parseSlot( p, gamePlayer, false );
      }
      else if( p.isEndTagOf( tag, rootTagId ) )
      {
        break;
      }
    }
    game.setPlayerFlags( flags );
  }

  /**
   * Item index, limit and claim time come from attributes of the current element; an item index
   * outside ShopItem2.values() throws.
   */
  public static ClaimResponse readTimeLimit( WbxmlReader p )
  {
    ShopItem2 item = ShopItem2.values()[ p.getAttributeInt( (short) 349 ) ];
    int timeLimit = p.getAttributeInt( (short) 348 );
    long claimTime = p.getAttributeLong( (short) 343 );
    return new ClaimResponse( item, timeLimit, claimTime );
  }

  /**
   * Returns an empty list when logged out, and null when the root element at depth 2 is missing or
   * its end tag never comes. Otherwise it returns the parsed games.
   */
  protected ArrayList<Game> parseResponse()
  {
    if( !this.canvas.isLoggedIn() ) {
      return new ArrayList<Game>();
    }
    this.xmlParser.setInput( this.response );

    if( !this.xmlParser.seekTag( (short) 6, 2 ) )
    {
      return null;
    }
    boolean allOk = false;

    this.rated = this.xmlParser.getAttributeBoolean( (short) 303 );
    this.ratingFlags = this.xmlParser.getAttributeBooleanArray( (short) 308 );

    ArrayList<Game> games = new ArrayList<Game>( 20 );
    while( !this.xmlParser.isFinished() )
    {
      int tag = this.xmlParser.nextTag();
      if( this.xmlParser.matchesTag( tag, (short) 175 ) )
      {
        Game game = parseGame( this.xmlParser, (short) 175 );

        games.add( game );
      }
      else if( this.xmlParser.isStartTag( (short) 376 ) )
      {
        this.canvas.loggedPlayer.winnerEntries = MapInfo.toArray( FilteredListRequest.parseGames( this.xmlParser ) );
      }
      else if( ( BuildConfig.isBuddyListEnabled() ) && ( this.xmlParser.isStartTag( (short) 388 ) ) )
      {
        this.canvas.loggedPlayer.replayGames = FilteredListRequest.parseBuddies( this.xmlParser );
      }
      else if( this.xmlParser.isStartTag( (short) 380 ) )
      {
        SelectMerchStoreDialogScene.setEntries( FilteredListRequest.parseUsers( this.xmlParser ) );
      }
      else if( ( this.xmlParser.getDepth() == 3 ) && ( this.xmlParser.isParentTag( (short) 6 ) ) )
      {
        PlayerInfoRequest.readPlayerField( this.xmlParser, this.canvas.loggedPlayer, tag );
      }
      else
      {
        // Only reaching the root's end tag marks success; running out of input first returns null.
        if( this.xmlParser.isEndTagOf( tag, (short) 6 ) )
        {
          allOk = true;

          return allOk ? games : null;
        }
      }
    }
    return allOk ? games : null;
  }

  /**
   * Collects the value attribute of each race element in order and converts the names with
   * Race.fromStrings.
   */
  public static Race[] parseRaces( WbxmlReader p, short rootTagId )
  {
    ArrayList<String> names = new ArrayList<String>();
    while( !p.isFinished() )
    {
      int tag = p.nextTag();
      if( p.matchesTag( tag, (short) 47 ) )
      {
        String value = p.getAttributeValue( (short) 3 );
        names.add( value );
      }
      else
      {
        if( p.isEndTagOf( tag, rootTagId ) )
        {
          break;
        }
      }
    }
    return Race.fromStrings( names );
  }

  /**
   * Replaces the game's teams with a two-slot array and fills it with up to two team elements,
   * ignoring further ones. Returns true only when exactly two were parsed.
   */
  public static boolean parsePlayers( WbxmlReader p, short rootTagId, Game game )
  {
    game.teams = new Team[2];
    short teamIndex = 0;
    boolean allOk = false;
    for (;;) {
      if( p.isFinished() ) {
        break;
      }

      int tag = p.nextTag();
      if( p.matchesTag( tag, (short) 211 ) && ( teamIndex < game.teams.length ) )
      {
        game.teams[ teamIndex ] = PlayerTeamsRequest.parseTeam( p );
        teamIndex++;
      }
      else
      {
        if( p.isEndTagOf( tag, rootTagId ) )
        {
          break;
        }
      }
    }
    allOk = teamIndex == 2;
    return allOk;
  }

  /**
   * A nonzero player id builds a new Player and reads the per-player slot fields; the claim data
   * goes into handicap only for the logged player's slot. State and seat are read for every slot.
   */
  public static void parseSlot( WbxmlReader p, GamePlayer gamePlayer, boolean stats )
  {
    Player player = null;
    int playerId = p.getAttributeInt( (short) 3 );
    if( playerId != 0 )
    {
      player = new Player();
      player.id = playerId;
      player.name = p.getAttributeValue( (short) 20 );
      player.score = p.getAttributeInt( (short) 55 );
      player.country = p.getAttributeValue( (short) 229 );
      player.accessRights = p.getAttributeLong( (short) 265 );
      player.serverBot = p.getAttributeBoolean( (short) 204 );
      gamePlayer.joinedLocally = false;
      gamePlayer.ready = p.getAttributeBoolean( (short) 344 );
      gamePlayer.availability = RewardState.values()[ p.getAttributeInt( (short) 345 ) ];
      if( player.id == UiFactory.getCanvas().loggedPlayer.id )
      {
        gamePlayer.handicap = readTimeLimit( p );
      }
      gamePlayer.startPos = (byte) p.getAttributeInt( (short) 63 );
      gamePlayer.rank = p.getAttributeInt( (short) 69 );
      gamePlayer.timeBank = (short) p.getAttributeInt( (short) 62 );
      gamePlayer.alliance = InvitationState.fromIndex( p.getAttributeInt( (short) 214 ) );
      gamePlayer.flags = (byte) p.getAttributeInt( (short) 186 );
      if( stats )
      {
        gamePlayer.gamePlayerStats.load( p );
      }
    }
    gamePlayer.state = Player.PlayerState.fromOrdinal( p.getAttributeInt( (short) 49 ) );
    gamePlayer.seat = GamePlayer.Seat.fromOrdinal( p.getAttributeInt( (short) 131 ) );
    // joinedLocally was cleared above for any nonzero id. This branch is therefore reached only
    // when the server reports id 0 for a pending open slot that already holds a locally joined
    // player.
    if( ( gamePlayer.state == Player.PlayerState.PENDING ) &&
            ( gamePlayer.seat == GamePlayer.Seat.OPEN ) &&
            ( gamePlayer.player != null ) &&
            ( gamePlayer.joinedLocally ) ) {
      // a player who joined locally keeps the seat
      gamePlayer.seat = GamePlayer.Seat.OCCUPIED;
    } else {
      // Otherwise the server's race and player replace the local ones, and an id of 0 leaves the
      // slot without a player.
      gamePlayer.joinedLocally = false;
      gamePlayer.race = Race.get( p.getAttributeIntOr( (short) 179, Race.Invalid.ordinal() ) );
      gamePlayer.player = player;
    }
    // Invited means pending with a player who did not join locally.
    gamePlayer.invited = ( ( gamePlayer.state == Player.PlayerState.PENDING ) && ( gamePlayer.player != null ) && ( !gamePlayer.joinedLocally ) );
    // In a team match the position maps through SEAT_SIDES; otherwise the position itself is used.
    gamePlayer.teamPos = ( gamePlayer.game.teamMatch ? Team.SEAT_SIDES[ gamePlayer.position ] : (byte) gamePlayer.position );
  }
}
