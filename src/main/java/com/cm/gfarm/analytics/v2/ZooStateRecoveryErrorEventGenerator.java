/*
 * Records zooStateRecovery events around broken zoo state and remote profile handling. A
 * broken-state report keeps the exception message in errorExtra and its stack trace in errorStack;
 * the other reports put a text marker in objId.
 */
package com.cm.gfarm.analytics.v2;

import com.cm.gfarm.api.zoo.BrokenZooStateException;

import lorvario.util.lang.StringHelper;

public class ZooStateRecoveryErrorEventGenerator extends ZooAnalytics2Adapter {
	
	public void reportBrokenZooState(BrokenZooStateException e) {
		ZooAnalyticsEvent event = createEvent(ZooAnalyticsEventType.zooStateRecovery);
		event.errorExtra = e.getMessage();
		event.errorStack = StringHelper.stackTrace(e);
		recordEvent(event);
	}
	
	public void reportRemoteProfileLoaded(String localProfile, String remoteProfile) {
		ZooAnalyticsEvent event = createEvent(ZooAnalyticsEventType.zooStateRecovery);
		// String concatenation turns null into the text null; profiles "a" and "b" give "remote
		// profile loaded: a; b".
		event.objId = "remote profile loaded: " + localProfile + "; " + remoteProfile;
		recordEvent(event);
	}
	
	public void reportApplyRemoteProfile() {
		ZooAnalyticsEvent event = createEvent(ZooAnalyticsEventType.zooStateRecovery);
		event.objId = "applyRemoteProfileStart";
		recordEvent(event);
	}

	public void reportApplyRemoteProfileFinished() {
		ZooAnalyticsEvent event = createEvent(ZooAnalyticsEventType.zooStateRecovery);
		event.objId = "applyRemoteProfileFinished";
		recordEvent(event);
	}
	
	public void reportRestartApp() {
		ZooAnalyticsEvent event = createEvent(ZooAnalyticsEventType.zooStateRecovery);
		event.objId = "restartAppStart";
		recordEvent(event);
	}
	
}
