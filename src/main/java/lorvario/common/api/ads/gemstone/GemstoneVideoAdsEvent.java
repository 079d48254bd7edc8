/*
 * Event types for the rewarded video API. Every constant carries GemstoneVideoAdsApi as its
 * payload type, matching the API instance that fire passes along with the event.
 */
package lorvario.common.api.ads.gemstone;

import lorvario.util.lang.event.PayloadEnum;

public enum GemstoneVideoAdsEvent implements PayloadEnum {

	RewarderVideoAdClosed(GemstoneVideoAdsApi.class),
	RewarderVideoAdEnded(GemstoneVideoAdsApi.class),
	videoAdWillShow(GemstoneVideoAdsApi.class),
	RewarderVideoAdRewarded(GemstoneVideoAdsApi.class),
	RewarderVideoAdShowFailed(GemstoneVideoAdsApi.class),
	RewarderVideoAdStarted(GemstoneVideoAdsApi.class),
	RewarderVideoAvailabilityChanged(GemstoneVideoAdsApi.class),
	
	;

	public final Class<?> payloadType;

	GemstoneVideoAdsEvent(Class<?> payloadType) {
		this.payloadType = payloadType;
	}

	@Override
	public final Enum<?> getConstant() {
		return this;
	}

	@Override
	public final Class<?> getPayloadType() {
		return payloadType;
	}


}
