/*
 * Reports the player's answer to the license prompt as zoo events and, on acceptance, records the
 * accepted version in zoo metrics.
 */
package com.cm.gfarm.net;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.thrift.api.License;

import lorvario.common.gdx.GdxContextGame;

public class LicenseWrapper {

	public License license;
	public Zoo zoo;
	
	public void rejected(){
		if (zoo.player != null) {
			if (license == null){
				zoo.fireEvent(ZooEventType.gdprRejected, 1L);
			}else{
				zoo.fireEvent(ZooEventType.gdprRejected, license.getVersion());
			}
		}
	}

	public void sendAgreed(){
		if (zoo.player != null) {
			if (license == null) {
				// With no license loaded, version 1 is recorded at once without a server call.
				zoo.fireEvent(ZooEventType.gdprAcceptPressed, 1L);
				zoo.metrics.setAcceptedLicense(1L);
			} else {
				zoo.fireEvent(ZooEventType.gdprAcceptPressed, license.getVersion());
				// The server call runs off the main thread; the result comes back through the sync
				// executor, and metrics change only if the server accepted.
				zoo.player.game.execAsync(new Runnable() {
					@Override
					public void run() {
						final boolean success = zoo.player.zooNetAdapter.acceptLicense(license.getVersion());
						GdxContextGame.instance.syncExecutor.execute(new Runnable() {
							@Override
							public void run() {
								if (success) {
									zoo.metrics.setAcceptedLicense(license.getVersion());
								}
							}
						});
					}
				});
			}

		}
	}
}
