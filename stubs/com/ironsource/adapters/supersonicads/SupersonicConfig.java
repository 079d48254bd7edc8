// Stand-in for the ironSource offerwall adapter settings: taken and not used, as there is no ad service.
package com.ironsource.adapters.supersonicads;

public class SupersonicConfig {

	public static SupersonicConfig getConfigObj() {
		return new SupersonicConfig();
	}

	public void setClientSideCallbacks(boolean clientSide) {
	}
}
