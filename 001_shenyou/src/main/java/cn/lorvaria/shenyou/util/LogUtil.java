/*
 * Static Android logging helpers that write every line under one fixed tag. With LOGGER true and
 * logLevel at DEBUG, the debug, info, warn and error methods all reach Logcat, verbose writes
 * nothing, and i skips both checks. The debug and error variants append the caller's source
 * location. error(Exception) renders an exception with its cause chain through
 * getStackTracePrintText and countDuplicates.
 */
package cn.lorvaria.shenyou.util;

import android.util.Log;

public class LogUtil{
    private static final String LOG_TAG = "LogUtils";
    /**
     * Minimum priority that the level-checked methods let through; at DEBUG (3), every priority
     * from DEBUG up to ERROR (6) passes.
     */
    private static final int logLevel = android.util.Log.DEBUG;
    private static final boolean LOGGER = true;


    public static void verbose(final String msg) {
       
    }


    public static void debug(final String msg) {
        if (LOGGER && logLevel <= android.util.Log.DEBUG) {
            // Frame 0 of this exception's trace is this method, so frame 1 is the caller, and its
            // class, method and line end the message.
            Throwable t = new RuntimeException();
            // %-50s pads the message on the right to 50 characters so the locations line up: a
            // 10-character message gets 40 spaces, and a longer one is kept whole.
            android.util.Log.d(LOG_TAG,
                    String.format("%-50s", msg) + "\t\t\t" + "@" + t.getStackTrace()[1]);
        }

    }


    public static void debug(final String msg,boolean br) {
        if (LOGGER && logLevel <= android.util.Log.DEBUG) {
            Throwable t = new RuntimeException();
            // The message goes on its own line, and the location follows 50 spaces on the next
            // line, so long or multi-line text does not shift it.
            android.util.Log.d(LOG_TAG,
                    msg + "\n" + String.format("%-50s", "") + "\t\t\t" + "@" + t.getStackTrace()[1]);
        }

    }


    public static void info(final String msg) {
        if (LOGGER && logLevel <= android.util.Log.INFO) {
            android.util.Log.i(LOG_TAG, msg);
        }
    }


    public static void warn(final String msg) {
        if (LOGGER && logLevel <= android.util.Log.WARN) {
            android.util.Log.w(LOG_TAG, msg);
        }
    }


    public static void error(final String msg) {
        if (LOGGER && logLevel <= android.util.Log.ERROR) {
            // As in debug, frame 1 names the caller.
            Throwable t = new RuntimeException();
            android.util.Log.e(LOG_TAG,
                    String.format("%-50s", msg) + "\t\t\t" + "@" + t.getStackTrace()[1]);
        }
    }


    public static void error(final String msg,boolean br) {
        if (LOGGER && logLevel <= android.util.Log.ERROR) {
            Throwable t = new RuntimeException();
            android.util.Log.e(LOG_TAG,
                    msg + "\n" + String.format("%-50s", "") + "\t\t\t" + "@" + t.getStackTrace()[1]);
        }
    }


    public static void error(final Exception e) {
        if (LOGGER && logLevel <= android.util.Log.ERROR) {
            android.util.Log.e(LOG_TAG, getStackTracePrintText(e));
        }
    }


    /**
     * Logs tag and msg as tag-->msg under the fixed tag, and unlike the other methods it ignores
     * LOGGER and logLevel.
     */
    public static void i(String tag, String msg) {
        android.util.Log.i(LOG_TAG, tag + "-->" + msg);
    }


    /**
     * Returns how many trailing frames of the first stack equal the trailing frames of the second,
     * stopping at the first mismatch; for example, stacks of 5 and 4 frames whose last 3 match
     * give 3.
     */
    private static int countDuplicates(StackTraceElement[] stackTraceElements1,
            StackTraceElement[] stackTraceElements2) {
        // 从末尾开始统计两段调用栈中相同的帧数
        int duplicates = 0;
        int parentIndex = stackTraceElements2.length;
        // Both indexes are decremented before each comparison, so the walk starts at the last
        // element of each array and stops when either array is used up.
        for (int i = stackTraceElements1.length; --i >= 0 && --parentIndex >= 0;) {
            if (stackTraceElements2[parentIndex].equals(stackTraceElements1[i])) {
                duplicates++;
            } else {
                break;
            }
        }
        return duplicates;

    }


    /**
     * Builds the text in the printStackTrace layout: the exception line and its frames, then each
     * cause with only the frames it does not share with the throwable it wraps.
     */
    public static String getStackTracePrintText(final Exception e) {
        StringBuilder ePrintText = new StringBuilder();

        ePrintText.append(e.toString() + "\n");

        final StackTraceElement[] stackTrace = e.getStackTrace();

        for (final StackTraceElement element : stackTrace) {
            ePrintText.append("\tat " + element + "\n");
        }



        StackTraceElement[] stackTraceElements = stackTrace;
        Throwable cause = e.getCause();

        while (cause != null) {
            ePrintText.append("Caused by: ");
            ePrintText.append(cause + "\n");
            final StackTraceElement[] parentStack = cause.getStackTrace();
            final int duplicates = countDuplicates(parentStack, stackTraceElements);

            // Example: a cause with 5 frames, wrapped by a throwable with 4 frames, whose last 3
            // frames match prints 2 frames and then "... 3 more".
            for (int i = 0; i < parentStack.length - duplicates; i++) {
                ePrintText.append("\tat " + parentStack[i] + "\n");
            }

            if (duplicates > 0) {
                ePrintText.append("\t... " + duplicates + " more\n");
            }

            // Each cause is compared with the stack of the throwable directly above it, not with
            // the top exception.
            stackTraceElements = parentStack;
            cause = cause.getCause();
        }

        return ePrintText.toString();
    }

}
