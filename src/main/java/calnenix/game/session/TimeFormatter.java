/*
 * Turns durations, timestamps and numbers into display strings. Unit suffixes and words come from
 * UiFactory's text table through getText. Most methods build into one private static
 * StringBuilder, sb. They either return its text or leave it filled, so text left in sb is
 * overwritten by the next such call. The thousands separator is chosen once, when the class loads,
 * from the default locale's currency format.
 */
package calnenix.game.session;

import java.text.NumberFormat;
import java.util.Calendar;

import app.collections.XorShiftRandom;
import calnenix.CalneNixCanvas;
import calnenix.audio.UiFactory;

/**
 * Formatting of durations, dates, times and numbers.
 */
public class TimeFormatter {
    static public final XorShiftRandom random = new XorShiftRandom();
    public static final String[] placeholders = {"{1}", "{2}", "{3}", "{4}"};
    /**
     * Either '.' or ','; it stays '.' unless the static block detects a comma.
     */
    private static char thousandsSeparator;

    static {
        thousandsSeparator = '.';
        try {
            // Formats 1000 with no fraction digits and checks the fourth character from the end. A
            // comma there selects ','; anything else, or a failure, keeps '.'. Example: "$1,000"
            // has ',' at that spot.
            final NumberFormat numberFormat = NumberFormat.getCurrencyInstance();
            numberFormat.setMaximumFractionDigits(0);
            final String format = numberFormat.format(1000);
            if (format.length() >= 4 && format.charAt(format.length() - 4) == ',') {
                thousandsSeparator = ',';
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears sb first, and milliseconds are dropped. Whole days come first with a "d " suffix.
     * Hours are shown when nonzero or when includeHours is set, and hours, minutes and seconds are
     * padded to two digits. Example: 90061000 ms with seconds and hours gives "1d 01:01:01".
     */
    static public void appendTimeSpan(StringBuilder sb, long timeMillis, boolean includeSeconds, boolean includeHours) {
        sb.setLength(0);
        int seconds = (int) (timeMillis / 1000);
        int days = 0;
        if (seconds >= 86400) {
            days = seconds / 86400;
            sb.append(days);
            sb.append("d ");
            seconds -= days * 86400;
        }
        int minutes = seconds / 60;
        seconds %= 60;
        int hours = 0;
        if (minutes >= 60) {
            hours = minutes / 60;
            minutes %= 60;
        }
        if (hours > 0 || includeHours) {
            if (hours < 10) {
                sb.append('0');
            }
            sb.append(hours);
            sb.append(':');
        }
        if (minutes < 10) {
            sb.append('0');
        }
        sb.append(minutes);
        if (includeSeconds) {
            sb.append(':');
            if (seconds < 10) {
                sb.append('0');
            }
            sb.append(seconds);
        }
    }

    /**
     * Fills the shared sb with a space-led part for each nonzero unit; zero or negative input
     * gives neverString. Example: 1500 minutes is 25 hours, which gives " 1" plus the day text,
     * then " 1" plus the hour text.
     */
    public static void buildDuration(CalneNixCanvas api, int totalMinutes, String neverString) {
        final StringBuilder sb = TimeFormatter.sb;
        sb.setLength(0);
        if (totalMinutes >= 0) {
            int days, hours, minutes;
            if (totalMinutes >= 60) {
                hours = totalMinutes / 60;
                minutes = totalMinutes % 60;
            } else {
                hours = 0;
                minutes = totalMinutes;
            }
            if (hours >= 24) {
                days = hours / 24;
                hours -= days * 24;
            } else {
                days = 0;
            }
            if (days > 0) {
                sb.append(' ');
                sb.append(days);
                sb.append(getText(243));
            }
            if (hours > 0) {
                sb.append(' ');
                sb.append(hours);
                sb.append(getText(249));
            }
            if (minutes > 0) {
                sb.append(' ');
                sb.append(minutes);
                sb.append(getText(246));
            }
            if (days == 0 && hours == 0 && minutes == 0) {
                sb.append(neverString);
            }
        } else {
            sb.append(neverString);
        }
    }

    public static String getText(int uiText) {
        return UiFactory.getInstance().getText(uiText);
    }

    /**
     * Uses its own builder, so the result does not depend on sb.
     */
    static public String formatMinutes(int minutes, boolean shortForm) {
        final StringBuilder buffer = new StringBuilder();
        appendMinutesFull(buffer, minutes, shortForm);
        return buffer.toString();
    }

    /**
     * Units are rounded down, and text 555 follows; zero or negative input gives text 558 alone.
     * Example: 1500 minutes gives " 1", the day text, a space and then text 555.
     */
    static public String formatMinutesShort(int totalMinutes) {
        final StringBuilder sb = TimeFormatter.sb;
        sb.setLength(0);
        if (totalMinutes >= 0) {
            int days, hours, minutes;
            if (totalMinutes >= 60) {
                hours = totalMinutes / 60;
                minutes = totalMinutes % 60;
            } else {
                hours = 0;
                minutes = totalMinutes;
            }
            if (hours >= 24) {
                days = hours / 24;
                hours -= days * 24;
            } else {
                days = 0;
            }
            // only the largest unit is shown
            if (days > 0) {
                sb.append(' ');
                sb.append(days);
                sb.append(getText(243));
            } else {
                if (hours > 0) {
                    sb.append(' ');
                    sb.append(hours);
                    sb.append(getText(249));
                } else {
                    if (minutes > 0) {
                        sb.append(' ');
                        sb.append(minutes);
                        sb.append(getText(246));
                    }
                }
            }
            if (days == 0 && hours == 0 && minutes == 0) {
                sb.append(getText(558));
            } else {
                sb.append(' ');
                sb.append(getText(555));
            }
        } else {
            sb.append(getText(558));
        }
        return sb.toString();
    }

    /**
     * Clears the builder, then appends with no limit on levels.
     */
    public static void appendMinutesFull(StringBuilder sb, int minutesToWait, boolean shortForm) {
        sb.setLength(0);
        appendMinutes(sb, minutesToWait, shortForm, Integer.MAX_VALUE);
    }

    public static void appendMinutes(StringBuilder sb, int minutesToWait, boolean shortForm) {
        appendMinutes(sb, minutesToWait, shortForm, Integer.MAX_VALUE);
    }

    /**
     * Recursive: each call appends the largest unit, then recurses on the remainder with one level
     * fewer. It stops at a zero remainder or when levels reaches 0. Example: 1501 minutes in short
     * form with levels 2 gives 1 day, then 1 hour from the 61 left over; the last minute is
     * dropped because levels is then 0.
     */
    public static void appendMinutes(StringBuilder sb, int minutesToWait, boolean shortForm, int levels) {
        if (minutesToWait <= 0) {
            // Zero or negative input appends only a space.
            sb.append(' ');
        } else {
            if (minutesToWait < 60) {
                if (shortForm) {
                    sb.append(minutesToWait);
                    sb.append(getText(246));
                } else {
                    sb.append(minutesToWait);
                    sb.append(' ');
                    // The long form picks singular or plural text from the count.
                    sb.append(getText(minutesToWait == 1 ? 244 : 245));
                }
            } else {
                if (minutesToWait < 60 * 24) {
                    final int minutes = minutesToWait % 60;
                    final int h = minutesToWait / 60;
                    if (shortForm) {
                        sb.append(h);
                        sb.append(getText(249));
                    } else {
                        sb.append(h);
                        sb.append(' ');
                        sb.append(getText((h == 1) ? 247 : 248));
                    }
                    levels--;
                    if (minutes > 0 && levels > 0) {
                        sb.append(' ');
                        appendMinutes(sb, minutes, shortForm, levels);
                    }
                } else {
                    if (minutesToWait >= 60 * 24) {
                        // hours holds the minutes left after whole days, and it is passed on as
                        // minutes.
                        final int hours = minutesToWait % (60 * 24);
                        final int d = minutesToWait / 1440;
                        if (shortForm) {
                            sb.append(d);
                            sb.append(getText(243));
                        } else {
                            sb.append(d);
                            sb.append(' ');
                            sb.append(getText(d == 1 ? 241 : 242));
                        }
                        levels--;
                        if (hours > 0 && levels > 0) {
                            sb.append(' ');
                            appendMinutes(sb, hours, shortForm, levels);
                        }
                    }
                }
            }
        }
    }

    public static void appendTimeSpanShort(StringBuilder sb, long timeMillis, boolean includeSeconds) {
        appendTimeSpan(sb, timeMillis, includeSeconds, true);
    }

    static public String formatDuration(CalneNixCanvas api, int totalMinutes, String neverString) {
        buildDuration(api, totalMinutes, neverString);
        // Reads sb after buildDuration has filled it.
        return sb.toString();
    }

    static public String formatDurationDefault(CalneNixCanvas api, int totalMinutes) {
        return formatDuration(api, totalMinutes, getText(250));
    }

    /**
     * Buffer shared by buildDuration, formatMinutesShort, formatDate, formatNumber and both time
     * formatters, each of which clears it first; formatDuration reads it.
     */
    private static final StringBuilder sb = new StringBuilder(16);

    public static String formatDateTime(long timeInMillis) {
        // formatDate's text is copied into this builder before formatTime reuses sb, so both parts
        // survive.
        return new StringBuilder(32)
                .append(formatDate(timeInMillis))
                .append(' ')
                .append(formatTime(timeInMillis))
                .toString();
    }

    /**
     * Uses the default time zone through Calendar.getInstance. Month and day are padded to two
     * digits, so March shows as 03.
     */
    public static String formatDate(long time) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH) + 1;
        final int day = calendar.get(Calendar.DAY_OF_MONTH);
        sb.setLength(0);
        if (year < 10) {
            sb.append('0');
        }
        sb.append(year).append('/');
        if (month < 10) {
            sb.append('0');
        }
        sb.append(month).append('/');
        if (day < 10) {
            sb.append('0');
        }
        sb.append(day);
        return sb.toString();
    }

    public static String formatNumber(long n) {
        // Works on the digits of the absolute value, starting from the right.
        final char[] chars = Long.toString(n < 0L ? -n : n).toCharArray();
        sb.setLength(0);
        int j = 0;
        // digits are appended in reverse, with a separator after every third one
        for (int i = chars.length - 1; i >= 0; i--) {
            sb.append(chars[i]);
            if (j == 2 && i > 0) {
                sb.append(thousandsSeparator);
                j = 0;
            } else {
                j++;
            }
        }
        if (n < 0) {
            sb.append('-');
        }
        sb.reverse();
        return sb.toString();
    }

    /**
     * 24-hour time in the default time zone, with hours and minutes padded to two digits.
     */
    public static String formatTime(long time) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
        final int minute = calendar.get(Calendar.MINUTE);
        sb.setLength(0);
        if (hour < 10) {
            sb.append('0');
        }
        sb.append(hour).append(':');
        if (minute < 10) {
            sb.append('0');
        }
        sb.append(minute);
        return sb.toString();
    }

    /**
     * Same as formatTime with padded seconds appended, e.g. 09:05:03.
     */
    public static String formatTimeWithSeconds(long time) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
        final int minute = calendar.get(Calendar.MINUTE);
        final int second = calendar.get(Calendar.SECOND);
        sb.setLength(0);
        if (hour < 10) {
            sb.append('0');
        }
        sb.append(hour).append(':');
        if (minute < 10) {
            sb.append('0');
        }
        sb.append(minute).append(':');
        if (second < 10) {
            sb.append('0');
        }
        sb.append(second);
        return sb.toString();
    }

}
