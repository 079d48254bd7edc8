/*
 * Event types for the IronSource rewarded video API. Each constant declares IronSourceApi as its
 * payload type, which matches the instance fire passes along with the event.
 */
package lorvario.common.api.ads.ironsource;

import lorvario.util.lang.event.PayloadEnum;

public enum IronSourceEvent implements PayloadEnum {

	RewarderVideoAdClosed(IronSourceApi.class),
	RewarderVideoAdEnded(IronSourceApi.class),
	RewarderVideoAdOpened(IronSourceApi.class),
	RewarderVideoAdRewarded(IronSourceApi.class),
	RewarderVideoAdShowFailed(IronSourceApi.class),
	RewarderVideoAdStarted(IronSourceApi.class),
	RewarderVideoAvailabilityChanged(IronSourceApi.class),

	;

	public final Class<?> payloadType;

	IronSourceEvent(Class<?> payloadType) {
		this.payloadType = payloadType;
	}

	@Override
	public final Enum<?> getConstant() {
		// Returns the constant itself for the PayloadEnum contract.
		return this;
	}

	@Override
	public final Class<?> getPayloadType() {
		return payloadType;
	}


}
