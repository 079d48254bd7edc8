/*
 * Base rewarded-video API. init marks a video as available. fire logs each event with the current
 * thread name and forwards it with this API as the payload. showRewardedVideo asks a confirm
 * dialog, firing rewarded on Yes and closed in every case; subclasses replace init and
 * showRewardedVideo.
 */
package lorvario.common.api.ads.ironsource;

import lorvario.common.api.AbstractApi;
import lorvario.common.api.platform.PlatformApi;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.GenericPayloadEventManager;
import lorvario.util.lang.value.MBooleanHolder;

public class IronSourceApi extends AbstractApi {

	@Autowired
	public GenericPayloadEventManager<IronSourceEvent> events;

	@Autowired
	public PlatformApi platformApi;

	@Info
	public IronSourceInfo info;

	/**
	 * Read by listeners of RewarderVideoAvailabilityChanged; the base init sets it to true.
	 */
	public final MBooleanHolder rewardedVideoAvailable = LangHelper.booleanHolder();

	/**
	 * Reward details for subclasses to fill when a reward is granted; this class never sets them.
	 */
	public String rewardName;
	public int rewardAmount;

	@Override
	public void init() {
		super.init();
		rewardedVideoAvailable.setTrue();
		
		debug();
		
	}
	
	protected void fire(IronSourceEvent type) {
		log.debug("IronSourceApi " + type + " thread: " + Thread.currentThread().getName());
		
		if (events != null) {
			events.fireEvent(type, this);
		}
	}

	public boolean showRewardedVideo() {
		boolean confirmed = platformApi.confirm("Showing rewarded video, press 'Yes' for reward");
		if (confirmed) {
			fire(IronSourceEvent.RewarderVideoAdRewarded);
		}
		fire(IronSourceEvent.RewarderVideoAdClosed);
		return true;
	}


}
