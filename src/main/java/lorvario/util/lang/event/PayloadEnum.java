package lorvario.util.lang.event;

/**
 * Event type, an enum constant that names the class of its events' payload.
 */
public interface PayloadEnum<E extends Enum<?>> {

	Class<?> getPayloadType();

	default Enum<?> getConstant() {
		return (Enum<?>) this;
	}
}
