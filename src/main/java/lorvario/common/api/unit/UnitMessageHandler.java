package lorvario.common.api.unit;

public interface UnitMessageHandler<T extends AbstractUnitMessage> {

	Class<T> getMessageType();

	void handleUnitMessage(Unit u, T message);
}
