package lorvario.common.gdx.api.gdxlayout;

/**
 * A view that gives the messages of its layout's labels itself.
 */
public interface LabelMessageFactory {

	/** the message of a label's text id, null when there is none */
	String getMessage(String key);
}
