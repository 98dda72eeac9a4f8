/*
 * Holds the settings for creating an online game (map, name, time limit, timer, race, allowed
 * races, eight seats, two alliances and flags) and keeps them as one storage record. The
 * constructors either load that record or apply defaults. load falls back to reset when the record
 * is absent, and readFrom deletes the record and resets on any read failure. writeTo and readFrom
 * must list fields in the same order, ending with a fixed trailer int. initSeats, setOpponent and
 * readFrom always put the logged player in seat 0, and the bulk seat methods and the copy
 * constructor start at index 1.
 */
package calnenix.net.command;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.AppContext;
import app.collections.IntList;
import app.collections.PrimitiveArrays;
import app.platform.PersistentStorage;
import bytes.codec.ByteArrayReader;
import bytes.codec.ByteArrayWriter;
import bytes.codec.ByteSerializer;
import calnenix.CalneNixCanvas;
import calnenix.audio.UiFactory;
import calnenix.city.view.GameMap;
import calnenix.city.view.LevelRegistry;
import calnenix.city.view.MapInfo;
import calnenix.city.view.MapSlot;
import calnenix.game.session.GameMode;
import calnenix.game.session.GamePlayer;
import calnenix.game.session.Player;
import calnenix.game.session.PlayerInfo;
import calnenix.game.session.Race;
import calnenix.game.session.Team;
import calnenix.scene.dialog.DialogScene;

public class OnlineGameSettings
extends ByteSerializer
{
  /**
   * Candidate time-limit values are 3, 10, 720, 1440 and 4320. While fastMode is set,
   * isTimeAllowed rejects the first two, and reset picks 1440.
   */
  public static final int[] TIME_LIMITS = { 3, 10, 12 * 60, 24 * 60, 72 * 60 };
  public boolean seatsInitialized;
  public PlayerSeat[] seats;
  /**
   * Written into each record; readFrom rejects any record whose stored value differs from FORMAT.
   */
  private int format = FORMAT;
  private static final int FORMAT = 0x08010104;
  /**
   * Slot 0 holds the friendly team and slot 1 the other team, as chosen in setAlliance; a null
   * slot means no team on that side.
   */
  public Team[] alliances = new Team[2];
  private final CalneNixCanvas canvas = UiFactory.getInstance().canvas;
  /**
   * Transient and left out of writeTo, so it is never saved; only the copy constructor carries it
   * over.
   */
  public transient boolean modified;
  public GameMap map;
  public String name;
  public int timeLimit;
  public boolean timerOn;
  public Race race;
  public Race[] allowedRaces;
  public boolean fastMode;
  public boolean closed;
  public int stepA;
  public int stepB;

  /**
   * Passing true restores the stored record, falling back to defaults, while false starts from
   * defaults without reading storage.
   */
  public OnlineGameSettings( boolean load )
  {
    if( load )
    {
      load();
    }
    else
    {
      reset();
    }
  }

  /**
   * Removes the stored record so the next load finds nothing and resets; readFrom calls this when
   * a record cannot be read.
   */
  private void delete()
  {
    getStorage().deleteRecord( 29 );
  }

  private PersistentStorage getStorage()
  {
    return AppContext.get().getInputManager();
  }

  /**
   * Builds eight fresh seats, opens seats 1 to 7 and puts the logged player in seat 0, discarding
   * any earlier seat assignments.
   */
  private void initSeats()
  {
    this.seats = new PlayerSeat[ 8 ];
    for (int i = 0; i < this.seats.length; i++)
    {
      this.seats[ i ] = new PlayerSeat();
    }
    setAllSeatStates( GamePlayer.Seat.OPEN );
    setSeat( 0, GamePlayer.Seat.OCCUPIED, UiFactory.getInstance().canvas.loggedPlayer );
  }

  /**
   * Turning this on rebuilds the seats and sets the race to Invalid; turning it off keeps the
   * current seats and race.
   */
  public void setActive( boolean seatsInitialized )
  {
    this.seatsInitialized = seatsInitialized;
    if( this.seatsInitialized )
    {
      initSeats();
      this.race = Race.Invalid;
    }
  }

  /**
   * Changing the closed flag also drops both alliances.
   */
  public void setClosed( boolean closed )
  {
    this.closed = closed;
    this.alliances[ 0 ] = null;
    this.alliances[ 1 ] = null;
  }

  /**
   * Keeps drawing a random online map until one with exactly two players turns up, renaming the
   * settings after each draw. If the current map already has two players, nothing changes.
   */
  public void randomizeMap()
  {
    Random rand = new Random();
    while( this.map.playerCount != 2 )
    {
      List maps = LevelRegistry.listMaps( GameMode.ONLINE );
      this.map = LevelRegistry.buildBoard( (MapInfo) maps.get( rand.nextInt( maps.size() ) ) );
      this.name = LevelRegistry.generateFileName( map );
    }
  }

  /**
   * Returns the two alliance ids in slot order, with 0 for an empty side; a friendly team 17 and
   * no other team give the pair 17, 0 to IntList.integersToCsv.
   */
  public String encodeAlliances()
  {
    ArrayList allianceIds = new ArrayList();
    for( Team alliance : this.alliances )
    {
      if( alliance == null )
      {
        allianceIds.add( Integer.valueOf( 0 ) );
      }
      else
      {
        allianceIds.add( alliance.getId() );
      }
    }
    Integer[] allianceArr = new Integer[ allianceIds.size() ];
    allianceIds.toArray( allianceArr );
    return IntList.integersToCsv( allianceArr );
  }

  public boolean hasAlliance()
  {
    Team[] allAlliances = this.alliances;
    int count = allAlliances.length;
    for( int i = 0; i < count; i++ )
    {
      Team alliance = allAlliances[ i ];
      if( alliance != null )
      {
        return true;
      }
    }
    return false;
  }

  /**
   * True only when neither fastMode nor closed is set and the map has more than two players.
   */
  public boolean isStartable()
  {
    return ( !this.fastMode )
    && ( !this.closed ) && ( this.map.playerCount > 2 );
  }

  /**
   * A rated map still counts as unrated here when it has exactly three players.
   */
  public boolean isRatedMap()
  {
    return ( this.map.isRated() ) && ( this.map.playerCount != 3 );
  }

  public boolean isLargeGame()
  {
    return this.map.playerCount >= 4;
  }

  /**
   * Seat 0 is left alone; every other seat in state from is switched to to, keeping its player.
   */
  public void replaceSeatState( GamePlayer.Seat from, GamePlayer.Seat to )
  {
    for (int i = 1; i < this.seats.length; i++)
    {
      if ( this.seats[ i ].seatState == from )
      {
        this.seats[ i ].seatState = to;
      }
    }
  }

  /**
   * Side 0 takes FRIEND and side 1 any other relation, and the team is stored before seats change.
   * The seats affected are 1 up to the map's player count whose SEAT_SIDES entry equals
   * SEAT_SIDES[side].
   */
  public void setAlliance( Team.TeamRelation relation, Team team )
  {
    int side = ( relation == Team.TeamRelation.FRIEND ) ? 0 : 1;
    this.alliances[ side ] = team;
    byte teamSide = Team.SEAT_SIDES[ side ];
    // Removing a team reopens and empties every matching seat, and clears the race whichever side
    // was removed.
    if (team == null) {
        for (int i = 1; i < this.map.playerCount; i++)
        {
            if ( teamSide == Team.SEAT_SIDES[ i ] )
            {
                setSeat( i, GamePlayer.Seat.OPEN, null );
            }
        }
        this.race = Race.Invalid;
        return;
    }
    // Members other than the logged player fill matching seats in order. With two members and
    // three matching seats, the first two are occupied and the third keeps its state.
    int memberIdx = 0;
    ArrayList<Team.TeamMember> members = team.getMembersExceptLogged();
    for (int i = 1; i < this.map.playerCount; i++)
    {
      if( ( teamSide != Team.SEAT_SIDES[ i ] ) || ( memberIdx >= members.size() ) ) continue;
        setSeat( i, GamePlayer.Seat.OCCUPIED, members.get( memberIdx ).player );
        memberIdx++;
    }
    // Only the friendly team sets the race, taken from its leader slot.
    if (relation == Team.TeamRelation.FRIEND)
    {
      this.race = team.getLeaderSlot().race;
    }
  }

  /**
   * Searches the friendly alliance first, then the other. Returns Invalid if seats are not
   * initialized or the player is in neither.
   */
  public Race getSideOf( Player player )
  {
    if( this.seatsInitialized )
    {
      for( Team alliance : this.alliances )
      {
        if( alliance == null ) continue;
          Team.TeamMember member = alliance.findMember( player );
          if( member != null ) {
            return member.race;
          }
      }
    }
    return Race.Invalid;
  }

  /**
   * Closes seats 1 to 7, then seats the logged player at 0 and the opponent at 1, giving a
   * two-player setup with fastMode, closed and both steps cleared.
   */
  public void setOpponent( Player opponent )
  {
    setAllSeatStates( GamePlayer.Seat.CLOSED );
    setSeat( 0, GamePlayer.Seat.OCCUPIED, this.canvas.loggedPlayer );
    setSeat( 1, GamePlayer.Seat.OCCUPIED, opponent );
    this.fastMode = false;
    this.closed = false;
    this.stepA = 0;
    this.stepB = 0;
  }

  public boolean containsRace( Race race )
  {
    return PrimitiveArrays.indexOf( this.allowedRaces, race ) != -1;
  }

  /**
   * With fastMode off every value passes. With it on, only limits of at least 720 pass, so 1440
   * passes and 10 fails.
   */
  public boolean isTimeAllowed( int timeLimit )
  {
    return ( !this.fastMode ) || ( timeLimit >= 12 * 60 );
  }

  /**
   * A missing or empty record leads to defaults; otherwise readFrom parses it and handles its own
   * failures.
   */
  public void load()
  {
    byte[] bytes = getStorage().loadRecord( 29 );
    if( ( bytes == null ) || ( bytes.length <= 0 ) )
    {
      reset();
    }
    else
    {
      readFrom( new ByteArrayReader( bytes ) );
    }
  }

  /**
   * Defaults are the first numbered level, an empty name, a limit of 1440 with the timer on,
   * Sapiens, the default race order and fresh seats. seatsInitialized and the alliances are not
   * touched here.
   */
  public void reset()
  {
    this.map = LevelRegistry.firstNumberedLevel();
    this.name = "";
    this.timeLimit = ( 24 * 60 );
    this.timerOn = true;
    this.race = Race.Sapiens;
    this.allowedRaces = Race.DEFAULT_ORDER;
    initSeats();
    this.fastMode = false;
    this.closed = false;
    this.stepA = 0;
    this.stepB = 0;
  }

  /**
   * Overwrites the single record that load and delete also use.
   */
  public void save()
  {
    getStorage().saveRecord( 29, toByteArray() );
  }

  /**
   * Seat 0 is skipped; seats 1 to 7 get the state and lose their player.
   */
  public void setAllSeatStates( GamePlayer.Seat seatState )
  {
    for (int i = 1; i < this.seats.length; i++)
    {
      setSeat( i, seatState, null );
    }
  }

  public void setSeat( int i, GamePlayer.Seat seatState, Player player )
  {
    PlayerSeat seat = this.seats[ i ];
    seat.seatState = seatState;
    seat.player = player;
  }

  /**
   * The map and the alliance Team objects are shared with src by reference, while the seats array
   * is new.
   */
  public OnlineGameSettings( OnlineGameSettings src )
  {
    this.modified = src.modified;
    this.seatsInitialized = src.seatsInitialized;
    this.map = src.map;
    this.name = src.name;
    this.timeLimit = src.timeLimit;
    this.timerOn = src.timerOn;
    this.race = src.race;
    this.allowedRaces = Race.copyOf( src.allowedRaces );

    // initSeats gives this copy its own seats with the logged player in seat 0. The loop then
    // copies seats 1 onward from src, so src's seat 0 is not copied.
    initSeats();
    for (int i = 1; i < this.seats.length; i++)
    {
      PlayerSeat ss = src.seats[ i ];
      setSeat( i, ss.seatState, ss.player );
    }
    this.fastMode = src.fastMode;
    this.closed = src.closed;
    this.stepA = src.stepA;
    this.stepB = src.stepB;
    System.arraycopy( src.alliances, 0, this.alliances, 0, src.alliances.length );
  }

  /**
   * Checks a team proposed for one side against the team on the other side. It is allowed when the
   * new team or the other side is empty. It is rejected, with an error dialog, when both teams
   * contain the logged player or share any member.
   */
  public boolean canAlly( Team.TeamRelation relation, Team team )
  {
    if( team == null ) {
      return true;
    }
    Team other = ( relation == Team.TeamRelation.FRIEND ) ? this.alliances[ 1 ]
     : this.alliances[ 0 ];
    if( other == null )
    {
      return true;
    }
    if( ( team.isLoggedMember() ) && ( other.isLoggedMember() ) )
    {
      DialogScene.createErrorDialog( this.canvas.getText( 1231 ) );
      return false;
    }
    if( team.sharesMemberWith( other ) )
    {
      DialogScene.createErrorDialog( this.canvas.getText( 1232 ) );
      return false;
    }
    return true;
  }

  @Override
  public void readFrom( ByteArrayReader in )
  {
    try
    {
      // Header name and format must match what writeTo writes; a mismatch throws so the catch
      // below discards the record.
      String headerName = in.readUTF();
      if( !"OnlineGameSettings".equals( headerName ) ) {
        throw new NullPointerException();
      }
      this.format = in.readInt();
      if( this.format != 0x08010104 ) {
        throw new NullPointerException();
      }
      this.name = in.readUTF();
      this.race = Race.readFrom( in );
      this.timeLimit = in.readInt();
      this.timerOn = in.readBoolean();
      MapSlot mapSlot = new MapSlot();
      mapSlot.readFrom( in );
      this.map = mapSlot.map;
      // Array lengths come from the stream, so the stored seat count is the one restored, not
      // necessarily eight.
      int count = in.readInt();
      this.allowedRaces = new Race[ count ];
      for (int i = 0; i < this.allowedRaces.length; i++)
      {
        this.allowedRaces[ i ] = Race.readFrom( in );
      }
      count = in.readInt();
      this.seats = new PlayerSeat[ count ];
      for (int i = 0; i < this.seats.length; i++)
      {
        this.seats[ i ] = new PlayerSeat();
        this.seats[ i ].readFrom( in );
      }
      // Seat 0 becomes the logged player after loading, whoever was stored there. With zero stored
      // seats this throws and the record is reset.
      setSeat( 0, GamePlayer.Seat.OCCUPIED, UiFactory.getInstance().canvas.loggedPlayer );
      this.fastMode = in.readBoolean();
      this.closed = in.readBoolean();
      // Alliances appear in the stream only when seatsInitialized was saved as true; otherwise the
      // existing array is kept.
      this.seatsInitialized = in.readBoolean();
      if( this.seatsInitialized )
      {
        this.alliances = new Team[2];
        for (int i = 0; i < this.alliances.length; i++)
        {
          boolean hasAlliance = in.readBoolean();
          if( hasAlliance )
          {
            Team alliance = new Team();
            alliance.readFrom( in );
            this.alliances[ i ] = alliance;
          }
        }
      }
      this.stepA = in.readInt();
      this.stepB = in.readInt();
      // The trailer int confirms the reader reached the end of the layout written by writeTo.
      expectInt( in, 305419896 );
    }
    catch( Throwable e )
    {
      // Any failure, including the throws above, prints the trace, deletes the stored record and
      // restores defaults.
      e.printStackTrace();
      delete();
      reset();
    }
  }

  @Override
  public void writeTo( ByteArrayWriter out )
  {
    // Field order here must match readFrom exactly, since nothing is tagged. Each alliance is
    // preceded by a presence flag, and each seat writes its own player flag.
    out.writeUTF( "OnlineGameSettings" );
    out.writeInt( this.format );
    out.writeUTF( this.name );
    this.race.writeTo( out );
    out.writeInt( this.timeLimit );
    out.writeBoolean( this.timerOn );
    new MapSlot( this.map ).writeTo( out );
    out.writeInt( this.allowedRaces.length );
    for( Race race : this.allowedRaces )
    {
      race.writeTo( out );
    }
    out.writeInt( this.seats.length );
    for (PlayerSeat seat : this.seats)
    {
        seat.writeTo( out );
    }
    out.writeBoolean( this.fastMode );
    out.writeBoolean( this.closed );
    out.writeBoolean( this.seatsInitialized );
    if( this.seatsInitialized )
    {
      for( Team alliance : this.alliances )
      {
        boolean hasAlliance = alliance != null;
        out.writeBoolean( hasAlliance );
        if( hasAlliance )
        {
          alliance.writeTo( out );
        }
      }
    }
    out.writeInt( this.stepA );
    out.writeInt( this.stepB );
    out.writeInt( 305419896 );
  }

  /**
   * A seat state plus an optional player, written as the state, a presence flag, and the player
   * when the flag is true.
   */
  public static class PlayerSeat
  extends ByteSerializer
  {
    public Player player;
    public GamePlayer.Seat seatState;

    /**
     * Reports seatState.isReserved() rather than comparing with Seat.OPEN.
     */
    public boolean isOpen()
    {
        return this.seatState.isReserved();
    }

    /**
     * Falls back to the given name when the seat has no player; getPlayerId does the same with an
     * id.
     */
    public String getPlayerName( String nullName )
    {
      PlayerInfo p = this.player;
        return p != null ? p.name : nullName;
    }

    /**
     * Mirrors writeTo; a false flag leaves the seat without a player.
     */
    @Override
    public void readFrom( ByteArrayReader in )
    {
      this.seatState = GamePlayer.Seat.read( in );
      if( in.readBoolean() )
      {
        this.player = new Player();
        this.player.readFrom( in );
      }
      else
      {
        this.player = null;
      }
    }

    public int getPlayerId( int defValue )
    {
      PlayerInfo p = this.player;
        return p != null ? p.id : defValue;
    }

    @Override
    public String toString()
    {
      return "PlayerSeat{seat=" + this.seatState + ", player=" + this.player + '}';
    }

    @Override
    public void writeTo( ByteArrayWriter out )
    {
      this.seatState.write( out );
      boolean hasPlayer = this.player != null;
      out.writeBoolean( hasPlayer );
      if( hasPlayer )
      {
        this.player.writeTo( out );
      }
    }
  }
}
