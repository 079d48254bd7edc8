package lorvario.common.api.unit;

import lorvario.util.lang.event.PayloadEnum;

/**
 * Events fired by UnitManager; getPayloadType reports the payload class each one carries.
 */
public
enum UnitManagerEvent implements PayloadEnum {
    /**
     * Payload is <strong>#{@link Unit}</strong>
     */
    unitAdded(Unit.class),
    /**
     * Payload is <strong>#{@link Unit}</strong>
     */
    unitRemove(Unit.class),

    /**
     * Payload is <strong>#{@link AbstractUnitComponent}</strong>
     */
    unitComponentAdded(AbstractUnitComponent.class),
    /**
     * Payload is <strong>AbstractUnitComponent</strong>
     */
    unitComponentRemove(AbstractUnitComponent.class);

    public final Class<?> payloadType;

    UnitManagerEvent(Class<?> payloadType) {
        this.payloadType = payloadType;
    }

    @Override
    public Class<?> getPayloadType() {
        return payloadType;
    }
}
