package lorvario.common.api.info;

/**
 * Payload of InfoApiEvent: the resource may be changed on loadInfoBegin, the info is set on
 * loadInfoEnd.
 */
public class LoadInfoEvent {

	public String resource;

	Object info;

	public Object getInfo() {
		return info;
	}
}
