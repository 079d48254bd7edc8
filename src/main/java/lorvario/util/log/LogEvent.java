/*
 * Payload filled by Log.write for each fired log event.
 */
package lorvario.util.log;

public class LogEvent {

	public Log log;
	public String message;
	public String line;
	public Throwable error;
	public String errorLine;
	
}
