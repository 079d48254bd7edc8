/*
 * Offerwall api whose availability checks return false and whose actions do nothing. Subclasses
 * call onOfferwallUpdated to tell the events listeners that availability changed.
 */
package lorvario.common.api.ads;

import lorvario.common.api.AbstractApi;
import lorvario.util.lang.event.GenericPayloadEventManager;

/**
 * Offerwall and popup offers of an ads network; here none is available.
 */
public class OfferwallApi extends AbstractApi {

	public final GenericPayloadEventManager<OfferwallEvent> events = new GenericPayloadEventManager<OfferwallEvent>();

	public void setUserId(String userId) {
	}

	public boolean isOfferwallAvailable() {
		return false;
	}

	public boolean isPopupAvailable() {
		return false;
	}

	public void showOfferwall() {
	}

	public void showPopup() {
	}

	public void reloadContent() {
	}

	protected void onOfferwallUpdated() {
		// The api itself is the event payload.
		events.fireEvent(OfferwallEvent.OfferwallAvailabilityChanged, this);
	}
}
