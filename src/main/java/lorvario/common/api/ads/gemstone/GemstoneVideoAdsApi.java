/*
 * Simulates a rewarded video with a platform confirm dialog. A Yes answer fires the rewarded
 * event, and the closed event fires in every case, so listeners on the injected event manager see
 * the reward before the close.
 */
package lorvario.common.api.ads.gemstone;

import lorvario.common.api.AbstractApi;
import lorvario.common.api.platform.PlatformApi;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.event.GenericPayloadEventManager;

public class GemstoneVideoAdsApi extends AbstractApi {

	@Autowired
	public GenericPayloadEventManager<GemstoneVideoAdsEvent> events;
	
	@Autowired
	public PlatformApi platformApi;
	
	protected void fire(GemstoneVideoAdsEvent type) {
		// With no event manager injected, events are dropped silently.
		if (events != null) {
			events.fireEvent(type, this);
		}
	}
	
	public boolean showRewardedVideo() {
		boolean confirmed = platformApi.confirm("Showing rewarded video, press 'Yes' for reward");
		if (confirmed) {
			fire(GemstoneVideoAdsEvent.RewarderVideoAdRewarded);
		}
		fire(GemstoneVideoAdsEvent.RewarderVideoAdClosed);
		// Always true, whatever the dialog answer was.
		return true;
	}
	
	
}
