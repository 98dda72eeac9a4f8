/*
 * Builds display strings in which special marker characters open and close coloured sections, bars
 * and tagged spans around game text, player names, flags, scores and timers. Each append writes
 * into the instance's own StringBuilder and returns the builder, so calls chain; the static format
 * helpers build a one-off string from a fresh instance. The open, justClosed and centred fields
 * track a single coloured section at a time: openSection writes a header only while none is open,
 * and closeOpenSection or finishSegment must run before another section can start. Localized text,
 * the logged player and a shared scratch builder come from the CalneNixCanvas that SceneManager
 * returns.
 */
package calnenix.scene.game;

import java.util.Date;

import app.collections.PrimitiveArrays;
import app.util.text.StringUtils;
import app.anim.ColorUtils;
import app.scene.SceneManager;
import calnenix.CalneNixCanvas;
import calnenix.audio.Country;
import calnenix.audio.UiFactory;
import calnenix.game.session.BasePlayer;
import calnenix.game.session.Game;
import calnenix.game.session.GamePlayer;
import calnenix.game.session.Player;
import calnenix.game.session.PlayerInfo;
import calnenix.game.session.Race;
import calnenix.game.session.Team;
import calnenix.game.session.TimeFormatter;
import calnenix.game.session.UnitData;
import calnenix.city.view.GameMap;
import calnenix.map.MapTheme;
import calnenix.maps.editor.sprite.EmoticonTable;
import calnenix.scene.tournament.Tournament;
import calnenix.scene.tournament.TournamentSummary;

public class MarkupBuilder {
   /**
    * Computed once at class load from nested ColorUtils.averageOpaque calls; appendBracketed uses
    * this colour when its winner flag is true and orangeColor otherwise.
    */
   private static final int yellowColor = ColorUtils.averageOpaque(ColorUtils.averageOpaque(0xffffff, 0xffff00), 0xffff00);
   private static final int orangeColor = ColorUtils.averageOpaque(ColorUtils.averageOpaque(0xffffff, 0xffa500), 0xffa500);
   /**
    * Indexed by Race ordinal in appendUnitSprite, so every valid race's ordinal must fall inside
    * this array.
    */
   private static final int[] sideCodes = new int[]{0, 30, 0, 13};
   /**
    * True between openSection and closeOpenSection; while it is set, further openSection calls
    * write nothing, so sections never nest.
    */
   private boolean open;
   /**
    * Set by closeOpenSection and cleared only by openSection or reset; finishSegment uses it to
    * move the last section end marker.
    */
   private boolean justClosed;
   /**
    * Remembers the concave flag of the open section so closeOpenSection can add the matching EN
    * SPACE before the end marker.
    */
   private boolean centred;
   /**
    * When true, appendCountryCode and appendCountryName follow their output with an EM SPACE.
    */
   public boolean spaced;
   /**
    * Written before a flag that is marked in appendCountryCode; callers may replace it with a
    * different character.
    */
   public char markerChar;
   public final StringBuilder buffer;

   /**
    * Opens a coloured section, wraps the text in a bar between EN SPACE padding, then closes the
    * section, so the result is a self-contained span.
    */
   public static String formatBlock(String s) {
      MarkupBuilder markupBuilder = new MarkupBuilder();
      markupBuilder.appendColor(96, 3433190);
      markupBuilder.appendChar('\u2002');
      markupBuilder.appendChar('\u250b');
      markupBuilder.openBar();
      markupBuilder.appendString(s);
      markupBuilder.closeBar();
      markupBuilder.appendChar('\u2002');
      markupBuilder.closeOpenSection();
      return markupBuilder.toString();
   }

   public static String formatDefault(String s) {
      return formatWithColor(s, 128, 0);
   }

   /**
    * The colour is split into two chars by appendIntPair right after the opening marker, and the
    * closing marker follows the text.
    */
   public static String formatTagged(String s, int color) {
      MarkupBuilder markupBuilder = new MarkupBuilder();
      markupBuilder.reset();
      markupBuilder.appendChar('\u250e');
      markupBuilder.appendIntPair(color);
      markupBuilder.appendString(s);
      markupBuilder.appendChar('\u2510');
      return markupBuilder.toString();
   }

   /**
    * Despite its name, hide carries the RGB part of the colour; appendColor places alpha in the
    * top byte, so alpha 128 and hide 0 give 0x80000000.
    */
   public static String formatWithColor(String s, int alpha, int hide) {
      MarkupBuilder markupBuilder = new MarkupBuilder();
      markupBuilder.appendColor(alpha, hide);
      markupBuilder.appendChar('\u2002');
      markupBuilder.appendString(s);
      markupBuilder.appendChar('\u2002');
      markupBuilder.closeOpenSection();
      return markupBuilder.toString();
   }

   public static String formatWrapBar(String title) {
      MarkupBuilder markupBuilder = new MarkupBuilder();
      markupBuilder.appendChar('\u2502');
      markupBuilder.appendString(title);
      markupBuilder.closeBar();
      return markupBuilder.toString();
   }

   /**
    * Same shape as formatWrapBar, but the text follows the heavy mark instead of the bar opener,
    * with the bar closer after it.
    */
   public static String formatWrapLine(String text) {
      MarkupBuilder markupBuilder = new MarkupBuilder();
      markupBuilder.appendChar('\u2501');
      markupBuilder.appendString(text);
      markupBuilder.closeBar();
      return markupBuilder.toString();
   }

   /**
    * The defaults are set before reset, which clears the buffer and the section flags but leaves
    * spaced and markerChar untouched.
    */
   public MarkupBuilder() {
      this.spaced = true;
      this.markerChar = '\u2512';
      this.buffer = new StringBuilder(32);
      this.reset();
   }

   /**
    * Clears only the buffer and the open and justClosed flags; centred is left as is because
    * openSection overwrites it.
    */
   public MarkupBuilder reset() {
      this.open = false;
      this.justClosed = false;
      this.buffer.setLength(0);
      return this;
   }

   public MarkupBuilder appendString(String text) {
      this.buffer.append(text);
      return this;
   }

   public MarkupBuilder appendChar(char sideChar) {
      this.buffer.append(sideChar);
      return this;
   }

   public MarkupBuilder append(long tagId) {
      this.buffer.append(tagId);
      return this;
   }

   @Override
   public String toString() {
      return this.buffer.toString();
   }

   //--------------------------------------------
   //  Other names the callers use
   //--------------------------------------------

   public MarkupBuilder append(String text) { return this.appendString(text); }
   /**
    * These aliases forward straight to the canonical methods below, so any change in behaviour
    * belongs in the target method.
    */
   public MarkupBuilder appendText(String text) { return this.appendString(text); }
   public MarkupBuilder add(long value) { return this.append(value); }
   public MarkupBuilder appendColor(int color) { return this.appendIntPair(color); }
   public MarkupBuilder setColor(int color) { return this.appendIntPair(color); }
   public MarkupBuilder setIndent(int alpha, int hideColor) { return this.appendColor(alpha, hideColor); }
   public MarkupBuilder finish() { return this.finishSegment(); }
   public MarkupBuilder beginMuted() { return this.openBar(); }
   public MarkupBuilder endMuted() { return this.closeBar(); }
   public MarkupBuilder setTextScale(float scale) { return this.appendScaled(scale); }
   public MarkupBuilder appendFlag(PlayerInfo playerInfo) { return this.appendPlayerFlag(playerInfo); }
   public MarkupBuilder appendFlag(String country, boolean donor) { return this.appendCountry(country, donor); }
   public MarkupBuilder appendPlayerIcon(PlayerInfo playerInfo) { return this.appendPlayerFlag(playerInfo); }
   public MarkupBuilder appendPlayerName(PlayerInfo playerInfo) { return this.appendPlayerTag(playerInfo); }
   public MarkupBuilder appendPlayer(PlayerInfo playerInfo) { return this.appendPlayerTag(playerInfo); }
   public MarkupBuilder appendName(PlayerInfo playerInfo) { return this.appendPlayerTag(playerInfo); }
   public MarkupBuilder appendPlayerInfo(PlayerInfo playerInfo) { return this.appendDetails(playerInfo); }
   public MarkupBuilder appendSummary(PlayerInfo playerInfo) { return this.appendDetails(playerInfo); }
   public MarkupBuilder appendDetails(PlayerInfo playerInfo) {
      // Only a Player carries a score; other entries append nothing here.
      return playerInfo instanceof Player ? this.appendPairSpaced((Player) playerInfo) : this;
   }
   public MarkupBuilder appendScoreValue(Player player, boolean parenthesized) { return this.appendPieceFlagPair(player, parenthesized); }
   public MarkupBuilder appendTextWithDate(int code, Date endDate) { return this.appendCountdown(code, endDate); }
   public MarkupBuilder appendTextWithNumber(int textId, int value) { return this.appendFormatted(textId, value); }

   //--------------------------------------------
   //  Utils
   //--------------------------------------------

   public String getText(final int textId) {
      // Resolves a localized string through the current canvas on each call; nothing is cached
      // here.
      return this.getCanvas().getText(textId);
   }

   public boolean isEmpty() {
      return this.buffer.length() == 0;
   }

   //--------------------------------------------
   //  Append
   //--------------------------------------------

   public MarkupBuilder appendPositionNumber(final GamePlayer gamePlayer) {
      // Positions are zero-based, so position 0 is written as "1. ".
      this.buffer.append(gamePlayer.position + 1).append(". ");
      return this;
   }

   public MarkupBuilder appendPositionNumber(final Team.TeamMember member) {
      this.buffer.append(member.position + 1).append(". ");
      return this;
   }

   /**
    * Writes the race symbol followed by the race's localized name, and writes nothing when the
    * race is not valid.
    */
   public MarkupBuilder appendStatusText(final Race race) {
      this.appendSideSymbol(race, true);
      return this;
   }

   public MarkupBuilder appendPlayerState(final GamePlayer gamePlayer) {
      this.appendPieceSymbol(gamePlayer, false);
      return this;
   }

   public MarkupBuilder appendStatusSymbol(final Race race) {
      this.appendSideSymbol(race, false);
      return this;
   }

   public MarkupBuilder appendPlayerLine(final Game game, final GamePlayer gamePlayer) {
      // The highlight is shown only while the game is running and this player's seat holds the
      // turn; in a finished game no player is highlighted.
      final boolean inTurn = game.isPlaying() && gamePlayer.position == game.positionInTurn;
      this.appendPieceSymbol(gamePlayer, inTurn);
      return this;
   }

   /**
    * The highlight section wraps the whole line; if a section is already open, appendHighlight
    * adds nothing and the closing call at the end closes that earlier section instead.
    */
   public MarkupBuilder appendPieceInfo(final GamePlayer gamePlayer, boolean inTurn) {
      if(inTurn) {
         this.appendHighlight();
         this.buffer.append('\u2004');
      }
      this.appendPlayerState(gamePlayer);
      this.appendPlayerFlag(gamePlayer.player);
      this.appendPlayerFull(gamePlayer.player);
      this.appendChar('\u2004');
      this.appendOwnerRight(gamePlayer.player);
      if(inTurn) {
         this.buffer.append('\u2004');
         this.closeOpenSection();
      }
      return this;
   }

   public MarkupBuilder appendEntrantLine(final Team.TeamMember member, final boolean valid) {
      this.appendEntrantSymbol(member, true);
      this.appendPlayerName(member, valid);
      return this;
   }

   /**
    * Writes the team label, then either the result badge for a finished, non-drawn game or, for a
    * game still in progress, a bracketed note on the logged player's side.
    */
   public MarkupBuilder appendGameStatus(final Game game, final boolean firstTeam) {
      final UiFactory uiFactory = UiFactory.getInstance();
      this.appendChar('\u2002');
      // team label
      final String label = uiFactory.getText(504) + " " + (firstTeam ? 1 : 2);
      this.appendString(uiFactory.formatTitle(label));
      // add player list
      if(game.isTeamMatchWithTeams()) {
         this.appendEntrant(game.teams[(firstTeam ? 0 : 1)]);
      }
      // check winner or pending
      if(game.isFinished()) {
         if(!game.isDrawn()) {
            // A team wins when its first-team flag equals the game's winning-team flag: team 1
            // with the flag set, or team 2 with it clear.
            final boolean won = firstTeam == game.isWinningTeamReady();
            final Player.PlayerState state = won ? Player.PlayerState.WON : Player.PlayerState.DEFEATED;
            this.appendString(" ");
            // open section
            this.appendColorOpen(ColorUtils.replaceAlpha(160, ColorUtils.applyAlpha(state.getColor(), 0.40f)));
            this.appendChar('\u2002');
            // add label
            this.appendChar('\u250f');
            this.appendIntPair(state.getColor());
            this.appendText(won ? 212 : 353);
            this.appendChar('\u2002');
            this.closeOpenSection();
            this.appendChar('\u2511');
         }
      } else {
         final GamePlayer loggedPlayer = game.getLoggedPlayer();
         // Since != and == share precedence and bind left to right, this reads as (first team id
         // differs from the logged player's team position) == firstTeam.
         final boolean highlight =
               game.getFirstTeamId() != loggedPlayer.teamPos == firstTeam;
         // space
         this.appendString(" ");
         if(highlight) {
            this.appendChar('\u2502');
            this.appendChar('(');
            this.appendString(this.getText(867));
            this.appendChar(')');
         }
      }
      return this;
   }

   /**
    * On the logged player's own row, the localized text 350 replaces the name; otherwise the
    * member's name is written as stored.
    */
   public MarkupBuilder appendPlayerName(final Team.TeamMember member, final boolean appendPiece) {
      final CalneNixCanvas canvas = this.getCanvas();
      final boolean valid = canvas.loggedPlayer.id == member.player.id;
      final String name = valid ? this.getText(350) : member.player.name;
      this.appendString(name);
      if(appendPiece)
         this.appendPairSpaced(member.player);
      return this;
   }

   public MarkupBuilder appendPlayerPlain(final PlayerInfo playerInfo) {
      this.appendPlayerMark(playerInfo, false, false);
      return this;
   }

   public MarkupBuilder appendPlayerTag(final PlayerInfo playerInfo) {
      this.appendPlayerMark(playerInfo, false, true);
      return this;
   }

   public MarkupBuilder appendPlayerFull(final PlayerInfo playerInfo) {
      this.appendPlayerMark(playerInfo, true, true);
      return this;
   }

   public MarkupBuilder appendPlayerShort(final PlayerInfo playerInfo) {
      this.appendPlayerMark(playerInfo, true, false);
      return this;
   }

   /**
    * A null entry writes nothing. The name is always written; the title applies only to the logged
    * player, and the friend mark only to other registered players.
    */
   public MarkupBuilder appendPlayerMark(final PlayerInfo playerInfo,
                                         final boolean withFriendMark,
                                         final boolean withTitle) {
      if(playerInfo != null) {
         this.buffer.append(playerInfo.name);
         if(playerInfo.isRegistered()) {
            if(this.getCanvas().loggedPlayer.id == playerInfo.id) {
               if(withTitle) {
                  this.buffer.append(' ');
                  this.appendTitle(true);
               }
            } else if(withFriendMark) {
               // Passes withFriendMark, which is true here, as the spaced argument, so the friend
               // lookup runs, with a space before the mark and none after it.
               this.appendFriendMark(playerInfo, withFriendMark, true, false);
            }
         }
      }
      return this;
   }

   public MarkupBuilder appendEntrantTitled(final Team team) {
      this.appendEntrantDetail(team, false, true, true);
      return this;
   }

   public MarkupBuilder appendEntrant(final Team team) {
      this.appendEntrantDetail(team, false, true, false);
      return this;
   }

   public MarkupBuilder appendEntrantFull(final Team team) {
      this.appendEntrantDetail(team, true, true, true);
      return this;
   }

   /**
    * A null team writes a space and the localized text 165. With flagFirst, the absence mark comes
    * before the size, flag and tag; without it, the plain name comes first and the absence mark
    * last.
    */
   public MarkupBuilder appendEntrantDetail(final Team team,
                                            final boolean withScore,
                                            final boolean flagFirst,
                                            final boolean markAbsent) {
      if(team == null) {
         this.appendString(" ");
         this.appendText(165);
         return this;
      }
      if(flagFirst) {
         if(markAbsent && !team.isPresent()) {
            this.appendChar('\u284a');
         }
         this.appendCount(team.getSize());
         this.appendPlayerFlag(team.teamEntry);
         this.appendPlayerTag(team.teamEntry);
         if(withScore) {
            this.appendChar(' ');
            this.appendPairSpaced(team.teamEntry);
         }
      } else {
         this.appendString(team.teamEntry.name);
         this.appendChar('\u2006');
         this.appendCount(team.getSize());
         this.appendPlayerFlag(team.teamEntry);
         if(markAbsent && !team.isPresent()) {
            this.appendChar('\u284a');
         }
      }
      return this;
   }

   /**
    * Seat state takes priority over race: left, refused and invited seats never show the race
    * char.
    */
   public MarkupBuilder appendEntrantSymbol(final Team.TeamMember member, final boolean valid) {
      final Team.SeatState state = member.seat;
      // Left and refused seats show only the mark, regardless of race.
      if(state == Team.SeatState.LEFT || state == Team.SeatState.REFUSED) {
         this.appendChar('\u284a');
      } else if(state == Team.SeatState.INVITED) {
         // An invited seat shows the dashed mark and "? ", then opens a bar that the following
         // name is written after.
         this.appendDashedMark();
         this.appendChar('?');
         this.appendChar(' ');
         this.openBar();
         if(valid)
            this.appendChar('\u2003');
      } else if(member.race.isValid()) {
         this.appendChar(member.race.getChar());
         if(valid)
            this.appendChar('\u2006');
      }
      return this;
   }

   public MarkupBuilder appendBracketed(final boolean winner, final String text) {
      this.appendChar('\u250e');
      this.appendIntPair(winner ? yellowColor : orangeColor);
      this.appendString(text);
      this.appendChar('\u2510');
      return this;
   }

   public MarkupBuilder appendGameName(final Game game, final boolean append) {
      if(append)
         this.appendBracketed(game.tournamentChampionship, game.tournamentName);
      else
         this.appendString(game.name);
      // Only rounds after the first carry the round marker; round 1 or lower writes nothing more.
      if(game.tournamentRound > 1) {
         this.appendChar('\u2006');
         this.appendChar('\u2819');
         this.append(game.tournamentRound);
      }
      return this;
   }

   public MarkupBuilder appendTournamentPlain(final Tournament tournament) {
      this.appendTournamentRow(tournament.getPlayerPerParticipant(),
            tournament.championship, tournament.name, false);
      return this;
   }

   public MarkupBuilder appendTournamentEntry(final TournamentSummary summary) {
      this.appendTournamentRow(summary.participantCount,
            summary.championship, summary.name, false);
      return this;
   }

   public MarkupBuilder appendTournamentTitled(final Tournament tournament) {
      this.appendTournamentRow(tournament.getPlayerPerParticipant(),
            tournament.championship, tournament.name, true);
      return this;
   }

   /**
    * appendRankMark is given a fixed id of 1, so the rank mark is always drawn for tournament rows
    * and only the championship flag selects which one.
    */
   private MarkupBuilder appendTournamentRow(final int count,
                                             final boolean championship,
                                             final String name,
                                             final boolean bracketed) {
      this.appendCount(count);
      this.appendRankMark(1, championship, true);
      this.appendChar('\u2002');
      if(bracketed) {
         this.appendBracketed(championship, name);
      } else {
         this.appendString(name);
      }
      return this;
   }

   /**
    * The rank mark appears only when tournamentId is positive; the half mark is shown for every
    * non-tournament game and for rated tournament games.
    */
   public MarkupBuilder appendGameHeader(final Game game) {
      this.appendRankMark(game.tournamentId, game.tournamentChampionship, true);
      if(!game.isTournament() || game.rated) {
         this.appendHalfMark(game.rated, true);
      }
      return this;
   }

   public MarkupBuilder appendGameEntry(final Game game) {
      // ranked mark
      this.appendGameHeader(game);
      // game name
      this.appendChar('\u2006');
      if(game.isTournament()) {
         this.appendGameName(game, true);
      } else {
         final String name = game.name;
         // A null game name becomes an empty string, so only the header marks and the thin space
         // are written.
         this.appendString((name == null) ? "" : name);
      }
      return this;
   }

   public MarkupBuilder appendRankedName(final GameMap map) {
      final int teamSize = map.getTeamSize();
      final String mapName = map.info.name;
      this.appendCount(teamSize);
      this.appendString(mapName);
      return this;
   }

   private CalneNixCanvas getCanvas() {
      return (CalneNixCanvas) SceneManager.getCanvas();
   }

   public MarkupBuilder appendRank(final boolean winner,
                                   final boolean pending,
                                   final int rank) {
      // Ranks 1 to 4 map to a symbol from TournamentSummary; any other rank, including 0 or
      // negatives, is written as a plain number, so 5 becomes "5".
      if(rank == 1 || rank == 2 || rank == 3 || rank == 4) {
         this.appendChar(TournamentSummary.symbolFor(winner, pending, rank));
      } else {
         this.append(rank);
      }
      return this;
   }

   public MarkupBuilder appendSideSymbol(final Race race, final boolean appendName) {
      if(race.isValid()) {
         this.appendSymbol(race.getChar());
         if(appendName)
            this.buffer.append((this.getText(race.getTextIdOr(169))));
      }
      return this;
   }

   public MarkupBuilder appendSymbol(final char symbol) {
      this.appendSymbolPair(symbol, '\0', false);
      return this;
   }

   public MarkupBuilder appendCount(final int number) {
      this.appendMultiplier(number, true);
      return this;
   }

   /**
    * Counts of 1 or less write nothing; a count of 2 writes the bar opener, the tier char, the bar
    * closer and, if spaced, a SIX-PER-EM SPACE.
    */
   public MarkupBuilder appendMultiplier(final int count, final boolean spaced) {
      if(count > 1) {
         this.openBar();
         this.buffer.append(EmoticonTable.tierChar(count));
         this.closeBar();
         if(spaced)
            this.buffer.append('\u2006');
      }
      return this;
   }

   public MarkupBuilder appendStatus(final int textId) {
      this.appendString(TimeFormatter.formatNumber(textId));
      return this;
   }

   public MarkupBuilder appendPieceSymbol(final GamePlayer gamePlayer,
                                          final boolean highlight) {
      // init chars
      char mainChar = '\u298a';
      char subChar = (char) 0;
      // append piece char
      final Player player = gamePlayer.player;
      if(player != null) {
         mainChar = EmoticonTable.charForPiece(gamePlayer);
         // The race frame char is added only for a player who is out while the game is still
         // running.
         if(gamePlayer.state.isOut() && gamePlayer.game.state == Game.GameState.PLAYING) {
            subChar = EmoticonTable.frameCharOrNull(gamePlayer.race);
         }
      }
      // append pair
      this.appendSymbolPair(mainChar, subChar, highlight);
      return this;
   }

   public MarkupBuilder appendPieceFlagPair(final Player player,
                                            final boolean parenthesized) {
      if(player != null && player.score > 0) {
         this.appendString(parenthesized ? " (" : "");
         this.append(player.score);
         this.appendString(parenthesized ? ")" : "");
      }
      return this;
   }

   public MarkupBuilder appendScoreValue(final Player player) {
      this.appendPieceFlagPair(player, false);
      return this;
   }

   public MarkupBuilder appendOwner(final Player piece) {
      if(piece.isUnranked()) {
         this.appendChar('\u281f');
      } else {
         this.append(piece.rank);
      }
      return this;
   }

   /**
    * A second char of 0 is skipped, so one-symbol callers pass '\0'. An EM SPACE always ends the
    * pair, whether or not it is highlighted.
    */
   public MarkupBuilder appendSymbolPair(final char c1, final char c2,
                                         final boolean highlight) {
      // open div
      if(highlight) {
         this.appendHighlight();
         this.buffer.append('\u2004');
      }
      // add symbols
      this.buffer.append(c1);
      if(c2 != 0)
         this.buffer.append(c2);
      // close tag
      if(highlight) {
         this.buffer.append('\u2004');
         this.closeOpenSection();
      }
      this.buffer.append('\u2003');
      return this;
   }

   /**
    * Non-positive ids write nothing; otherwise the championship flag selects between the two rank
    * marks.
    */
   public MarkupBuilder appendRankMark(final int tournamentId, final boolean championship, final boolean space) {
      if(tournamentId > 0) {
         this.appendChar(championship ? '\u2818' : '\u2817');
         if(space)
            this.appendChar('\u2006');
      }
      return this;
   }

   public MarkupBuilder appendStatusAlt(final int code) {
      this.appendStatus(code);
      this.appendChar('\u2006');
      this.appendChar('\u2886');
      return this;
   }

   public MarkupBuilder appendStatusLabel(final int code) {
      this.appendStatus(code);
      this.appendChar('\u2006');
      this.appendChar('\u2852');
      return this;
   }

   public MarkupBuilder appendCountdown(final String text,
                                        final Date endDate) {
      final long now = System.currentTimeMillis();
      final long endDateTime = endDate.getTime();
      // Dates already past clamp to zero, so the countdown never shows a negative time.
      final long delta = Math.max(0, endDateTime - now);
      return this.appendTimeLeft(text, delta);
   }

   public MarkupBuilder appendCountdown(final int code,
                                        final Date endDate) {
      final long now = System.currentTimeMillis();
      final long endDateTime = endDate.getTime();
      final long delta = Math.max(0, endDateTime - now);
      return this.appendTimeLeftText(code, delta);
   }

   public MarkupBuilder appendTimeLeftText(final int code, final long millisLeft) {
      final String text = this.getCanvas().getText(code);
      return this.appendTimeLeft(text, millisLeft);
   }

   /**
    * Only the first '#' in the label is replaced by the minutes in a tagged span; a label without
    * '#' writes nothing at all, not even its own text.
    */
   public MarkupBuilder appendTimeLeft(final String label,
                                       final long millisLeft) {
      // format text
      final StringBuilder sb = CalneNixCanvas.sb;
      // Integer division drops partial minutes, so 90,000 ms gives 1 minute and anything under
      // 60,000 ms gives 0.
      final int minutes = (int) (millisLeft / 60000L);
      // The scratch builder is shared through CalneNixCanvas, so it is cleared before formatting
      // and copied out with toString before anything else can reuse it.
      sb.setLength(0);
      TimeFormatter.appendMinutesFull(sb, minutes, false);
      // insert text
      final int pos = label.indexOf('#');
      if(pos != -1) {
         this.appendString(label.substring(0, pos));
         this.appendChar('\u250e');
         this.appendIntPair(0xFF00);
         this.appendString(sb.toString());
         this.appendChar('\u2510');
         this.appendString(label.substring(pos + 1));
      }
      return this;
   }

   public MarkupBuilder appendExtent(final Player player) {
      if(player != null)
         this.appendRatio(player.extentStart, player.extentEnd);
      return this;
   }

   public MarkupBuilder appendRange(final Player player) {
      if(player != null)
         this.appendRatio(player.rangeStart, player.rangeEnd);
      return this;
   }

   /**
    * Writes the two values separated by " / " with EM SPACEs, so 3 and 10 become "3 / 10".
    */
   public MarkupBuilder appendRatio(final short first, final short second) {
      this.buffer.append(first);
      this.buffer.append('\u2003');
      this.buffer.append('/');
      this.buffer.append('\u2003');
      this.buffer.append(second);
      return this;
   }

   /**
    * Splits the int into its high and low 16 bits as two chars, so 0xFF00 is written as char
    * 0x0000 followed by char 0xFF00.
    */
   public MarkupBuilder appendIntPair(final int upHalf) {
      this.appendChar((char) (upHalf >> 16));
      this.appendChar((char) upHalf);
      return this;
   }

   public MarkupBuilder appendColorOpen(final int color) {
      this.openSection(color, false, false);
      return this;
   }

   public MarkupBuilder appendColoredSection(final int color, final int hideColor,
                                             final boolean concave, final boolean bold) {
      // Packs the alpha argument into the top byte above the lower 24 bits of hideColor, as
      // appendColor does.
      this.openSection((color << 24) | (0xffffff & hideColor), concave, bold);
      return this;
   }

   /**
    * The header is written only when no section is open, so a second call before closing is
    * silently ignored. A concave section adds an EN SPACE that closeOpenSection mirrors at the
    * end.
    */
   public MarkupBuilder openSection(final int color, final boolean concave,
                                    final boolean bold) {
      if(!this.open) {
         this.open = true;
         this.justClosed = false;
         this.centred = concave;

         this.appendChar('\u2506');
         this.appendChar(bold ? '\u2509' : '\u2508');
         this.appendChar(concave ? '\u250b' : '\u250a');
         if(concave)
            this.appendChar('\u2002');
         this.appendChar('\u2507');
         this.appendIntPair(color);
      }
      return this;
   }

   public MarkupBuilder appendValidities(final Race[] sides) {
      // A null or empty array, or one exactly as long as DEFAULT_ORDER, makes every race count as
      // valid whatever it holds.
      final Race[] fixedValid = ((sides == null) || (sides.length == 0)
            || (sides.length == Race.DEFAULT_ORDER.length)) ? Race.DEFAULT_ORDER
            : sides;
      for(int i = 0; i < Race.DEFAULT_ORDER.length; i++) {
         final Race race = Race.DEFAULT_ORDER[i];
         final boolean valid = PrimitiveArrays.indexOf(fixedValid, race) != -1;
         final StringBuilder sb = this.buffer;
         // The separator depends on the whole buffer, so the first race also gets a leading space
         // when earlier text is present.
         sb.append(sb.length() > 0 ? " " : "");
         sb.append(EmoticonTable.unitChar(race, valid));
      }
      return this;
   }

   public MarkupBuilder appendParenthesized(final String text) {
      this.appendString(" (");
      this.appendString(text);
      this.appendString(")");
      return this;
   }

   public MarkupBuilder appendPlayerFlag(final PlayerInfo playerInfo) {
      final char emoji = '\u159c';
      return this.appendPlayerFlagChar(playerInfo, emoji);
   }

   public MarkupBuilder appendCountry(final String country, final boolean donor) {
      final char emoji = '\u159c';
      return this.appendCountryCode(country, emoji, donor);
   }

   public MarkupBuilder appendPlayerFlagChar(final PlayerInfo playerInfo,
                                             final char defaultEmoji) {
      if(playerInfo == null)
         return this;
      // Any of the three flag bits marks the flag; appendPlayerCountry checks only the last of
      // them.
      final boolean marked = playerInfo.hasFlag(4L) || playerInfo.hasFlag(8L)
            || playerInfo.hasFlag(16384L);
      final char emoji = defaultEmoji;
      this.appendCountryCode(playerInfo.country, emoji,
            marked);
      return this;
   }

   public MarkupBuilder appendCountryCode(final String countryCode,
                                          final char defaultEmoji,
                                          final boolean marked) {
      // A null code falls back to the given default char; otherwise EmoticonTable chooses the char
      // from the code.
      final char emoji = countryCode != null ? EmoticonTable.charForName(countryCode)
            : defaultEmoji;
      // A marked flag is bracketed by markerChar before it and the closing char after it.
      if (marked)
         this.buffer.append(this.markerChar);
      this.buffer.append(emoji);
      if (marked)
         this.buffer.append('\u2514');
      if(this.spaced)
         this.buffer.append('\u2003');
      return this;
   }

   /**
    * Appends the country's full name, followed by a space when spacing is on.
    */
   public MarkupBuilder appendCountryName(final String code) {
      if (code != null) {
         final int countryId = Country.stringToKey(code);
         this.buffer.append(Country.getName(countryId));
         if(this.spaced)
            this.buffer.append('\u2003');
      }
      return this;
   }

   public MarkupBuilder appendPairSpaced(final Player player) {
      return this.appendPieceFlagPair(player, true);
   }

   public MarkupBuilder appendPlayerCountry(final PlayerInfo playerInfo) {
      final boolean marked = (playerInfo != null)
            && playerInfo.hasFlag(16384L);
      final String countryCode = playerInfo != null ? playerInfo.country : null;
      // append flag
      this.appendCountryCode(countryCode, '\u1400', marked);
      this.appendCountryName(countryCode);
      return this;
   }

   public MarkupBuilder appendRightMark(final boolean owned,
                                        final boolean spaced) {
      if(owned) {
         this.buffer.append('\u2808');
         if(spaced)
            this.buffer.append('\u2006');
      }
      return this;
   }

   public MarkupBuilder appendMarker(final boolean correct,
                                     final boolean spaced) {
      this.buffer.append(correct ? '\u280a' : '\u280b');
      if(spaced)
         this.buffer.append('\u2006');
      return this;
   }

   public MarkupBuilder appendLeftMark(final boolean owned,
                                       final boolean spaced) {
      if(owned) {
         this.buffer.append('\u2807');
         if(spaced)
            this.buffer.append('\u2006');
      }
      return this;
   }

   public MarkupBuilder closeBar() {
      this.buffer.append('\u2505');
      return this;
   }

   public MarkupBuilder openBar() {
      this.buffer.append('\u2502');
      return this;
   }

   public MarkupBuilder appendHeavyMark() {
      this.buffer.append('\u2501');
      return this;
   }

   public MarkupBuilder appendDashedMark() {
      this.buffer.append('\u2504');
      return this;
   }

   public MarkupBuilder appendHalfMark(final boolean top, final boolean spaced) {
      this.buffer.append(top ? '\u2802' : '\u2804');
      if(spaced)
         this.buffer.append('\u2006');
      return this;
   }

   public MarkupBuilder appendOutcomeMark(final boolean won, final boolean pending, final boolean spaced) {
      // The pending state takes precedence over won, so a pending result shows its own mark
      // whatever won holds.
      this.buffer.append(pending ? '\u2858' : won ? '\u285b' : '\u285c');
      if(spaced)
         this.buffer.append('\u2006');
      return this;
   }

   public MarkupBuilder appendLabel(final MapTheme mapTheme, final boolean spaced) {
      this.buffer.append(mapTheme.getSymbol());
      if(spaced)
         this.buffer.append('\u2006');
      return this;
   }

   public MarkupBuilder appendNumber(final short number,
                                     final boolean full,
                                     final boolean spaced) {
      this.buffer.append('\u2847');
      TimeFormatter.appendMinutes(this.buffer, number, full);
      if(spaced)
         this.buffer.append('\u2006');
      return this;
   }

   public MarkupBuilder appendDotMark() {
      this.buffer.append('\u2805');
      return this;
   }

   public MarkupBuilder appendScaled(final float value) {
      // Takes the magnitude, scales by 256 and truncates, so 1.5 gives char 384 and the sign is
      // lost; products of 65536 or more wrap in the char cast.
      final char scaled = (char) (int) (Math.abs(value) * 256.0F);
      this.appendChar('\u2516');
      this.appendChar(scaled);
      return this;
   }

   public MarkupBuilder appendHighlight() {
      this.appendColor(100, 8438015);
      return this;
   }

   /**
    * When a section has already been closed and text has been added since, the last end marker is
    * moved to the end of the buffer so that text sits before it; justClosed stays set, so later
    * calls move the marker again.
    */
   public MarkupBuilder finishSegment() {
      if(this.open)
         this.closeOpenSection();
      else if(this.justClosed) {
         // move the last section end marker to the end of the buffer
         for(int i = this.buffer.length() - 1; i >= 0; --i) {
            if(this.buffer.charAt(i) == '\u250d') {
               this.buffer.deleteCharAt(i);
               this.buffer.append('\u250d');
               break;
            }
         }
      }
      return this;
   }

   /**
    * Does nothing when no section is open, so it may be called unconditionally after an optional
    * highlight.
    */
   public MarkupBuilder closeOpenSection() {
      if(this.open) {
         this.open = false;
         this.justClosed = true;
         if(this.centred)
            this.appendChar('\u2002');
         this.appendChar('\u250d');
      }
      return this;
   }

   public MarkupBuilder append(final int tagId) {
      this.buffer.append(tagId);
      return this;
   }

   public MarkupBuilder appendBoolMark(final boolean correct) {
      this.buffer.append(correct ? '\u2801' : '\u2800');
      this.buffer.append('\u2003');
      return this;
   }

   public MarkupBuilder appendTagged(final String text, final int color) {
      this.appendChar('\u250f');
      this.appendIntPair(color);
      this.appendString(text);
      this.appendChar('\u2511');
      return this;
   }

   public MarkupBuilder appendColor(final int alpha, final int hideColor) {
      this.appendColorOpen((alpha << 24) | (0xffffff & hideColor));
      return this;
   }

   public MarkupBuilder appendOwnerRight(final Player player) {
      this.appendBoolMark(player != null && player.online);
      return this;
   }

   public MarkupBuilder appendScore(GamePlayer gamePlayer)
   {
      if(gamePlayer.isValid())
      {
         BasePlayer player = gamePlayer.player;
         if(player != null) {
            this.append(player.score);

            // A non-zero time bank is shown in parentheses with its sign: 5 becomes " (+5)", and
            // -3 becomes " (-3)" because append already writes the minus sign.
            if(gamePlayer.timeBank != 0) {
               this.appendString(" (");

               if(gamePlayer.timeBank > 0) {
                  this.appendChar('+');
               }

               this.append(gamePlayer.timeBank);
               this.appendChar(')');
            }
         }
      }
      return this;
   }

   public MarkupBuilder appendTeamScore(final Game game, final Team team) {
      this.append(team.teamEntry.score);
      // The time bank is taken from the game seat of the team's first member, so members must not
      // be empty and findPlayer must find that id.
      final GamePlayer gamePlayer = game.findPlayer(team.members[0].player.id);
      if(gamePlayer.timeBank != 0) {
         this.appendString(" (");
         if(gamePlayer.timeBank > 0) {
            this.appendChar('+');
         }
         this.append(gamePlayer.timeBank);
         this.appendChar(')');
      }
      return this;
   }

   public MarkupBuilder appendUnitType(UnitData.MovementClass movement, final boolean reversed)
   {
      if(reversed) {
         this.appendDashedMark();
         this.buffer.append(EmoticonTable.terrainChar(movement));
         this.closeBar();
         this.buffer.append(' ');
      }
      this.buffer.append(movement.getLocalizedName());
      if(!reversed) {
         this.buffer.append(' ');
         this.appendDashedMark();
         this.buffer.append(EmoticonTable.terrainChar(movement));
         this.closeBar();
      }
      return this;
   }

   /**
    * Invalid seats fall back to Race.Invalid, so only the plain 'H' fallback is written for them.
    */
   public MarkupBuilder appendUnitSprite(GamePlayer gamePlayer)
   {
      final Race side = gamePlayer.isValid() ? gamePlayer.race : Race.Invalid;
      if(side.isValid()) {
         this.appendChar('\u2515');
         // The side code is split into two halves that add back to it: 13 gives 6 here and 7
         // below, and 30 gives 15 and 15.
         this.appendChar((char) (sideCodes[side.ordinal()] / 2));
         this.appendChar(EmoticonTable.charForPiece(gamePlayer));
         this.appendChar('\u2515');
         this.appendChar((char) ((sideCodes[side.ordinal()] + 1) / 2));
      } else {
         this.appendChar('\u2515');
         this.appendChar('H');
      }
      this.appendChar('\u2003');
      return this;
   }

   public MarkupBuilder appendFormatted(final int textId, final int value) {
      final String text = this.getCanvas().getText(textId);
      // Each '#' in the localized text is handled by StringUtils.replaceCharWithInt using the
      // given value.
      final String replaced = StringUtils.replaceCharWithInt(text, '#', value);
      this.appendString(replaced);
      return this;
   }

   public MarkupBuilder appendText(int textId)
   {
      this.appendString(getCanvas().getText(textId));
      return this;
   }

   public MarkupBuilder appendCode(final int value)
   {
      this.appendChar('\u250c');
      // The cast keeps only the low 16 bits of the value.
      this.appendChar((char) value);
      return this;
   }

   public MarkupBuilder appendTitle(final boolean brackets) {
      if(brackets) {
         this.buffer.append('(');
      }
      this.buffer.append(this.getText(350));
      if(brackets) {
         this.buffer.append(')');
      }
      return this;
   }

   public MarkupBuilder appendFriendMark(final PlayerInfo player,
                                         final boolean spaced,
                                         final boolean before,
                                         final boolean after)
   {
      // Writes the bracketed mark only when spaced is true and the logged player's list contains
      // this player; before and after control the surrounding spaces.
      if(spaced) {
         final CalneNixCanvas canvas = this.getCanvas();
         final boolean loggedFriendFlag = canvas.loggedPlayer.containsPlayer(player);
         if(loggedFriendFlag) {
            if(before)
               this.buffer.append(' ');
            this.openBar();
            this.buffer.append('\u2806');
            this.closeBar();
            if(after)
               this.buffer.append(' ');
         }
      }
      return this;
   }

   public MarkupBuilder appendGameState(final Game game, final GamePlayer gamePlayer) {
      // Writes nothing while the game is running; finished games show the player's state label in
      // its colour, and unstarted games show seat counts and a status text.
      if(!game.isPlaying()) {
         if(game.isFinished()) {
            this.appendChar('\u250f');
            this.appendIntPair(gamePlayer.state.getColor());
            this.buffer.append('\u2004');
            this.buffer.append(gamePlayer.state.getLabel());
            this.buffer.append('\u2004');
            this.appendChar('\u2511');
         } else if(game.isNotStarted()) {
            final byte active = game.countPlayingPlayers();
            final int slots = game.gamePlayers.length;
            final boolean full = active == slots;
            // Team and rated games are ready only when every slot is active; others need just two
            // active players, so 2 of 4 is ready only in an unrated, non-team game.
            final boolean ready = (game.teamMatch || game.rated) ? full : active > 1;
            // label
            this.openBar();
            // The count is written over countActiveSlots, while full above compares against the
            // length of gamePlayers.
            this.buffer.append(active)
                  .append('/')
                  .append(game.countActiveSlots())
                  .append(" ");
            this.closeBar();
            // state
            if(game.isLoggedPlayerTurn()) {
               this.buffer.append(this.getText(ready ? 382 : 381));
            } else {
               this.buffer.append(this.getText(gamePlayer.state == Player.PlayerState.PENDING
                     ? 380 : 359));
            }
         }
      }
      return this;
   }
}
