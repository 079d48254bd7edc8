/*
 * Network settings; ZooNetClient.init copies host or hostDebug, port, connectTimeout and
 * maxAttempts into ThriftClient.
 */
package com.cm.gfarm.api.zoo.model.net;

import lorvario.util.lang.AbstractEntity;

public class ZooNetInfo extends AbstractEntity {

	public String host;
	public String hostDebug;
	public int port;
	public int connectTimeout;
	public int maxAttempts;
	
	public int zooSaveInterval;
	
	public String errorReportUrl;
	public String errorReportUrlDebug;
	public long errorReportTimeout = 1000;
	
	public String googleAnalyticsTrackerId;
	public String googleAnalyticsTrackerIdDebug;
	
}
