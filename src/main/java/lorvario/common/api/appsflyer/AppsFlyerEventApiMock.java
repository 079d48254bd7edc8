/*
 * Event API variant that tracks nothing: each override is empty or returns null, so readiness
 * never finds a customer id.
 */
package lorvario.common.api.appsflyer;

import java.util.Map;

public class AppsFlyerEventApiMock extends AppsFlyerEventApi {


	@Override
	public void setUserId(String zooUserName) {
	}

	@Override
	protected String getCustomerUserID() {
		return null;
	}

	@Override
	public void trackEvent(String name, Map<String, Object> values) {
	}

	@Override
	public void start() {
	}

	@Override
	public String getAppsFlyerId() {
		return null;
	}
}
