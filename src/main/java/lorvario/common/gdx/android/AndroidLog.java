/*
 * Sends log lines to the Android system log under the public tag, mapping each priority to its
 * matching call and splitting long messages first.
 */
package lorvario.common.gdx.android;

import lorvario.util.log.Log;
import lorvario.util.log.LogPriority;

public class AndroidLog extends Log {

    static final int MESSAGE_MAX_LEN = 4000;

    /**
     * log tag
     */
    public String tag;

    @Override
    protected void writeLine(LogPriority logPriority, String message) {
        // A 9000-character message goes out as three lines of 4000, 4000 and 1000 characters, and
        // each piece is short enough to take the else branch.
        if (message.length() > MESSAGE_MAX_LEN) {
            int len = message.length();
            for (int offs = 0; offs < len; offs += MESSAGE_MAX_LEN) {
                writeLine(logPriority, message.substring(offs, Math.min(len, offs + MESSAGE_MAX_LEN)));
            }
        } else {
            switch (logPriority) {
                case INFO:
                    android.util.Log.i(tag, message);
                    break;
                case DEBUG:
                    android.util.Log.d(tag, message);
                    break;
                case WARN:
                    android.util.Log.w(tag, message);
                    break;
                // ERROR and FATAL share the error level, and any priority not listed here writes
                // nothing.
                case ERROR:
                case FATAL:
                    android.util.Log.e(tag, message);
                    break;
            }
        }
    }

}
