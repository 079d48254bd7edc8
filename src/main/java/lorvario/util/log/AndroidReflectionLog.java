/*
 * Writes log lines to android.util.Log through reflection. init must run first, since the method
 * fields stay null until then. It finds the static i, d, w and e methods taking two strings,
 * stores them in the shared static fields, and registers this class with LogFactory. writeLine
 * picks a method by priority, and invoke splits long lines.
 */
package lorvario.util.log;

import java.lang.reflect.Method;

import lorvario.util.reflect.ReflectHelper;

public class AndroidReflectionLog extends Log {

    final static int MESSAGE_MAX_LEN = 4000;
    static Method I, D, W, E;

    public static void init() {
        Class logClass = ReflectHelper.getClass("android.util.Log");

        Class[] paramTypes = {String.class, String.class};

        I = ReflectHelper.findMethod(logClass, "i", paramTypes);
        D = ReflectHelper.findMethod(logClass, "d", paramTypes);
        W = ReflectHelper.findMethod(logClass, "w", paramTypes);
        E = ReflectHelper.findMethod(logClass, "e", paramTypes);

        LogFactory.setLog(AndroidReflectionLog.class);
    }

    @Override
    protected void writeLine(LogPriority priority, String line) {

        // ERROR and FATAL both go to Log.e.
        switch (priority) {
            case DEBUG:
                invoke(D, line);
                break;
            case INFO:
                invoke(I, line);
                break;
            case WARN:
                invoke(W, line);
                break;            
            case ERROR:
            case FATAL:
                invoke(E, line);
                break;
            // Any other priority is dropped without output.
            default:
                break;
        }
    }

    private void invoke(Method m, String line) {
        if (line.length() <= MESSAGE_MAX_LEN) {
            // The receiver is null because the reflected methods are static, and name is passed as
            // the first string.
            ReflectHelper.invokeQuiet(m, null, name, line);
        } else {
            int n = line.length();
            // Each chunk holds at most MESSAGE_MAX_LEN characters, so a 9000-character line goes
            // out as 4000, 4000 and 1000.
            for (int i = 0; i < n; i += MESSAGE_MAX_LEN) {
                invoke(m, line.substring(i, Math.min(n, i + MESSAGE_MAX_LEN)));
            }
        }
    }

}
