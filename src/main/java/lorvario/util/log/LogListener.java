/*
 * Callback receiving the log, its numeric priority, the message, an optional throwable and extra
 * arguments.
 */
package lorvario.util.log;

public interface LogListener {

    public void onEvent(Log log, int priority, Object message, Throwable exception, Object ... args);

}
