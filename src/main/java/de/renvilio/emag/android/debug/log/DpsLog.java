/*
 * Static logging front end: each level method forwards to one private log routine. That routine
 * picks the tag from the category, builds the message through format, appends any throwable's
 * stack trace and writes the result with Log.println at the chosen priority.
 */
package de.renvilio.emag.android.debug.log;

import android.util.Log;

import java.util.IllegalFormatException;

/**
 * Category-tagged logging over android.util.Log. The message is a String.format template, formatted
 * only when arguments are given.
 */
public final class DpsLog {

    private DpsLog() {
    }

    public static void v(DpsLogCategory category, String format, Object... args) {
        log(Log.VERBOSE, category, null, format, args);
    }

    public static void d(DpsLogCategory category, String format, Object... args) {
        log(Log.DEBUG, category, null, format, args);
    }

    public static void i(DpsLogCategory category, String format, Object... args) {
        log(Log.INFO, category, null, format, args);
    }

    public static void w(DpsLogCategory category, String format, Object... args) {
        log(Log.WARN, category, null, format, args);
    }

    public static void w(DpsLogCategory category, Throwable t, String format, Object... args) {
        log(Log.WARN, category, t, format, args);
    }

    public static void e(DpsLogCategory category, String format, Object... args) {
        log(Log.ERROR, category, null, format, args);
    }

    public static void e(DpsLogCategory category, Throwable t) {
        // A null throwable gives a null message, which format turns into "", and no stack trace is
        // appended.
        log(Log.ERROR, category, t, t == null ? null : t.getMessage());
    }

    public static void e(DpsLogCategory category, Throwable t, String format, Object... args) {
        log(Log.ERROR, category, t, format, args);
    }

    static String format(String format, Object... args) {
        if (format == null) {
            return "";
        }
        // Without arguments the template is returned verbatim, so a stray "%" in it cannot throw.
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (IllegalFormatException e) {
            StringBuilder sb = new StringBuilder(format);
            for (Object arg : args) {
                sb.append(' ').append(arg);
            }
            return sb.toString();
        }
    }

    private static void log(int priority, DpsLogCategory category, Throwable t, String format, Object... args) {
        // A null category falls back to the tag "Dps"; PDF gives "Dps.PDF".
        String tag = category == null ? "Dps" : category.getTag();
        String message = format(format, args);
        if (t != null) {
            message = message + '\n' + Log.getStackTraceString(t);
        }
        Log.println(priority, tag, message);
    }
}
