package com.cm.purchase.check.thrift;

public enum PaymentDelay {
		/**
		 * Values are seconds. For example, DELAY_1DAY is 86,400 and DELAY_3DAY is 259,200.
		 */
		DELAY_3MIN(60 * 3),
		DELAY_5MIN(60 * 5),
		DELAY_10MIN(60 * 10),
		DELAY_20MIN(60 * 20),
		DELAY_30MIN(60 * 30),
		DELAY_1HOUR(60 * 60),
		DELAY_3HOUR(60 * 60 * 3),
		DELAY_6HOUR(60 * 60 * 6),
		DELAY_12HOUR(60 * 60 * 12),
		DELAY_1DAY(60 * 60 * 24),
		DELAY_2DAY(60 * 60 * 48),
		DELAY_3DAY(60 * 60 * 72),
		;
	
	//delay between seconds (value of enumeration)
	private int delaySeconds = 3 * 60 * 60; //by default 3 hours	
	
	//constructor
	private PaymentDelay(int delaySeconds)
	{
		this.delaySeconds = delaySeconds;
	}
	
	//get delay between seconds (value of enumeration)
	public final int getDelaySeconds()
	{
		return this.delaySeconds;
	}
}
