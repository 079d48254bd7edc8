/*
 * Offerwall event kinds, each carrying an OfferwallApi as payload, which getPayloadType reports
 * through the PayloadEnum contract.
 */
package lorvario.common.api.ads;

import lorvario.util.lang.event.PayloadEnum;

public enum OfferwallEvent implements PayloadEnum {

    OfferwallAvailabilityChanged(OfferwallApi.class), OfferwallRewarded(OfferwallApi.class),

    ;

    public final Class<?> payloadType;

    OfferwallEvent(Class<?> payloadType) {
        this.payloadType = payloadType;
    }

    @Override
    public Class<?> getPayloadType() {
        return payloadType;
    }
}
