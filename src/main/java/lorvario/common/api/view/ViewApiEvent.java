/*
 * Enumerates the view events, each tied through getPayloadType to the payload class it carries:
 * Click to ClickEvent, Show to ShowEvent.
 */
package lorvario.common.api.view;

import lorvario.util.lang.event.PayloadEnum;

public enum ViewApiEvent implements PayloadEnum {

    Click(ClickEvent.class), Show(ShowEvent.class);

    public final Class<?> payloadType;

    private ViewApiEvent(Class<?> payloadType){
        this.payloadType = payloadType;
    }

    public final Enum<?> getConstant() {
        return this;
    }
    @Override
    public final Class<?> getPayloadType() {
        return payloadType;
    }

}
