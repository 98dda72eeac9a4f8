/*
 * Holds one player's result in one tournament and turns it into display text: a position symbol or
 * label, a shortened name, and groupings or filters over arrays of results. Symbols come from
 * three position tables, chosen by the championship flag first and the participant count second.
 * getLabel and getDisplayName feed menu entries, and the static helpers work on arrays and lists
 * built by their callers.
 */
package calnenix.scene.tournament;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import calnenix.CalneNixCanvas;
import calnenix.audio.UiFactory;
import calnenix.maps.editor.sprite.EmoticonTable;
import calnenix.game.session.Player;
import calnenix.game.session.Race;

public class TournamentSummary {
    /**
     * Shared zero-length array that toSummaryArray returns for an empty list, so callers may all
     * receive this same instance.
     */
    public static final TournamentSummary[] EMPTY = {};
    private static final int[] TEXT_IDS = {
            739, 740, 741, 742
    };
    public static final Comparator<TournamentSummary> NEWEST_FIRST = new StandingDateComparator();
    public static final Comparator<TournamentSummary> ORDER_BY_POSITION = new StandingPositionComparator();
    /**
     * These case-insensitive patterns are used only by getDisplayName: championship names lose
     * this word and all digits, while other names have race words replaced.
     */
    private static final Pattern CHAMPIONSHIP_PATTERN = Pattern.compile("Championship", Pattern.CASE_INSENSITIVE);
    private static final Pattern DIGITS_PATTERN = Pattern.compile("\\d+");
    private static final Pattern SAPIENS_PATTERN = Pattern.compile("sapiens", Pattern.CASE_INSENSITIVE);
    private static final Pattern TITANS_PATTERN = Pattern.compile("titans", Pattern.CASE_INSENSITIVE);
    private static final Pattern KHRALEANS_PATTERN = Pattern.compile("khraleans", Pattern.CASE_INSENSITIVE);
    public int ranking;
    /**
     * A value above 1 counts as a multi-participant result for symbol choice and for filtering.
     */
    public int participantCount;
    /**
     * When true, this takes precedence over participantCount in choosing the symbol table.
     */
    public boolean championship;
    public String name;
    /**
     * Epoch milliseconds, which groupByYear turns into a calendar year.
     */
    public long date;
    public int tournamentId;
    /**
     * Finishing place; only 1, 2, 3, 4, 8, 12, 16, 24 and 32 have a symbol, and any other value
     * falls back to a text label.
     */
    public int position;
    public final Player player;

    public TournamentSummary(Player player) {
        this.player = player;
    }

    public static char symbolOf(Tournament t, int position) {
        // Same choice as getSymbol, but for a Tournament, where more than one player per
        // participant selects the multi table.
        return symbolFor(t.championship, t.getPlayerPerParticipant() > 1, position);
    }

    public static char symbolFor(boolean championship, boolean hasMultiple, int position) {
        // Championship wins over hasMultiple, so true and true use championSymbol; when the
        // position has no entry, the result is Character.MIN_VALUE.
        if (championship) {
            return championSymbol(position);
        } else if (hasMultiple) {
            return multiSymbol(position);
        }
        return plainSymbol(position);
    }

    /**
     * Converts an ArrayList of TournamentSummary into an array of TournamentSummary.
     *
     * @param summaries is the ArrayList of TournamentSummary to be converted.
     * @return empty array if ArrayList is empty, array of TournamentSummary otherwise.
     */
    public static TournamentSummary[] toSummaryArray(ArrayList<TournamentSummary> summaries) {
        // Starts as the shared EMPTY array, so an empty list allocates nothing new.
        TournamentSummary[] summaryArray = EMPTY;
        if (summaries.size() > 0) {
            summaryArray = new TournamentSummary[summaries.size()];
            summaries.toArray(summaryArray);
        }
        return summaryArray;
    }

    /**
     * Maps a TournamentSummary's tournament position to a tournament position symbol
     * for a championship tournament.
     *
     * @param tournamentPosition is the tournament position.
     * @return tournament position symbol.
     */
    public static char championSymbol(Integer tournamentPosition) {
        // The Integer parameter is unboxed here, so null throws NullPointerException; positions
        // such as 5 or 9 reach default.
        switch (tournamentPosition) {
            case 1:
                return '\u2874';
            case 2:
                return '\u2875';
            case 3:
                return '\u2876';
            case 4:
                return '\u2877';
            case 8:
                return '\u2878';
            case 12:
                return '\u2879';
            case 16:
                return '\u287a';
            case 24:
                return '\u287b';
            case 32:
                return '\u287c';
            default:
                return Character.MIN_VALUE;
        }
    }

    /**
     * Maps a TournamentSummary's tournament position to a tournament position symbol
     * for a single player tournament.
     *
     * @param tournamentPosition is the tournament position.
     * @return tournament position symbol.
     */
    public static char plainSymbol(Integer tournamentPosition) {
        // This switch covers the same positions as championSymbol, with its own characters.
        switch (tournamentPosition) {
            case 1:
                return '\u2810';
            case 2:
                return '\u2811';
            case 3:
                return '\u2812';
            case 4:
                return '\u2813';
            case 8:
                return '\u2814';
            case 12:
                return '\u2815';
            case 16:
                return '\u2816';
            case 24:
                return '\u2881';
            case 32:
                return '\u2882';
            default:
                return Character.MIN_VALUE;
        }
    }

    /**
     * Maps a TournamentSummary's tournament position to a tournament position symbol
     * for a multi players tournament.
     *
     * @param tournamentPosition is the tournament position.
     * @return tournament position symbol.
     */
    public static char multiSymbol(Integer tournamentPosition) {
        // This switch covers the same positions as championSymbol, with its own characters.
        switch (tournamentPosition) {
            case 1:
                return '\u286b';
            case 2:
                return '\u286c';
            case 3:
                return '\u286d';
            case 4:
                return '\u286e';
            case 8:
                return '\u286f';
            case 12:
                return '\u2870';
            case 16:
                return '\u2871';
            case 24:
                return '\u2872';
            case 32:
                return '\u2873';
            default:
                return Character.MIN_VALUE;
        }
    }

    public boolean hasMultipleParticipants() {
        // Two or more participants count as multiple; 0 and 1 do not.
        return participantCount > 1;
    }

    @Override
    public String toString() {
        return "tournamentId:" + tournamentId + ", tournamentName:" + name + ", pos:" + position;
    }

    public char getSymbol() {
        // For example, position 12 with championship false and participantCount 3 goes to
        // multiSymbol(12).
        return symbolFor(championship, hasMultipleParticipants(), position);
    }

    public String getLabel() {
        CalneNixCanvas canvas = UiFactory.getCanvas();
        char symbol = getSymbol();
        // Character.MIN_VALUE marks a missing symbol, so position 8 gives a one-character string,
        // while position 5 gives text 743, a space and 5.
        return symbol != Character.MIN_VALUE
                ? symbol + ""
                : canvas.getText(743) + " " + position;
    }

    public String getDisplayName() {
        String s = name;
        if (championship) {
            // For Spring Championship 7, the word and then the digit are removed, leaving Spring
            // with trailing spaces that trim drops.
            s = CHAMPIONSHIP_PATTERN.matcher(s).replaceAll("");
            s = DIGITS_PATTERN.matcher(s).replaceAll("");
        } else {
            // Each race word, in any letter case, becomes that race's default unit character from
            // EmoticonTable, applied in the order Sapiens, Titans, Khraleans.
            s = SAPIENS_PATTERN.matcher(s).replaceAll("" + EmoticonTable.unitCharDefault(Race.Sapiens));
            s = TITANS_PATTERN.matcher(s).replaceAll("" + EmoticonTable.unitCharDefault(Race.Titans));
            s = KHRALEANS_PATTERN.matcher(s).replaceAll("" + EmoticonTable.unitCharDefault(Race.Khraleans));
        }
        return s.trim();
    }

    public String getSanitizedName() {
        // Delegates to Tournament.buildTournamentUrl, passing the raw name.
        return Tournament.buildTournamentUrl(name);
    }

    public static Map<Integer, List<TournamentSummary>> groupByYear(TournamentSummary[] summaries) {
        Map<Integer, List<TournamentSummary>> grouped = new HashMap<Integer, List<TournamentSummary>>();
        for (TournamentSummary summary : summaries) {
            Date date = new Date(summary.date);
            // Calendar.getInstance uses the default time zone, so a date close to the turn of a
            // year can fall into a different year on another device.
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            int year = cal.get(Calendar.YEAR);
            // A list is created the first time a year appears; within a year the input order is
            // kept, and the map's key order is not sorted.
            List<TournamentSummary> group = grouped.get(year);
            if (group == null) {
                group = new ArrayList<TournamentSummary>();
                grouped.put(year, group);
            }
            group.add(summary);
        }
        return grouped;
    }

    public static List<TournamentSummary> filterByFlags(boolean championship, boolean multipls, TournamentSummary[] summaries) {
        // Arrays.asList wraps the array without copying, and the filter still returns a new
        // ArrayList.
        return filterListByFlags(championship, multipls, Arrays.asList(summaries));
    }

    public static List<TournamentSummary> filterListByFlags(boolean championship, boolean multiples, List<TournamentSummary> summaries) {
        List<TournamentSummary> filteredSummaries = new ArrayList<TournamentSummary>();
        for (TournamentSummary summary : summaries) {
            // Both flags must match exactly; for example, championship true with multiples false
            // keeps only championship results with a participantCount of 0 or 1.
            if (summary.championship == championship && summary.hasMultipleParticipants() == multiples) {
                filteredSummaries.add(summary);
            }
        }
        return filteredSummaries;
    }
}
