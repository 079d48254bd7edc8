/*
 * Time units with their length in seconds and short and long message keys; month is a fixed 30
 * days, so 30 * 86400 = 2,592,000 seconds.
 */
package com.cm.gfarm.api.zooview;

public enum TimeUnit
{
	
	month(30 * 86400, "time.months", "time.monthsLong"), 
	day(86400, "time.days", "time.daysLong"), 
	hour(60 * 60, "time.hours", "time.hours"), 
	minute(60, "time.minutes", "time.minutes"), 
	second(1, "time.seconds", "time.seconds");

	public final int seconds;
	public final String message;
	public final String messageLong;

	private TimeUnit(int seconds, String message, String messageLong)
	{
		this.seconds = seconds;
		this.message = message;
		this.messageLong = messageLong;
	}
}
