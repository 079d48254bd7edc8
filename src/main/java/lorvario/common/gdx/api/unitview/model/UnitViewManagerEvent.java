/*
 * Event kinds fired by UnitViewManager, each carrying the class of its payload; viewAdded is fired
 * with the UnitView just bound.
 */
package lorvario.common.gdx.api.unitview.model;

import lorvario.util.lang.event.PayloadEnum;

public enum UnitViewManagerEvent implements PayloadEnum {

    /**
     * payload: {@link UnitView}
     */
    viewAdded(UnitView.class), viewUnbind(UnitView.class);

    public final Class<?> payloadType;

    private UnitViewManagerEvent(Class<?> payloadType) {
        this.payloadType = payloadType;
    }

    @Override
    public Class<?> getPayloadType() {
        return payloadType;
    }

}
