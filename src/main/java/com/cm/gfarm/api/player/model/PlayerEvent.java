/*
 * Player events for binding the zoo view and for changing the zoo profile. Each one declares
 * Player as its payload type, which getPayloadType returns.
 */
package com.cm.gfarm.api.player.model;

import lorvario.util.lang.event.PayloadEnum;

public enum PlayerEvent implements PayloadEnum {

	zooViewUnbindBefore(Player.class), 

	zooViewUnbind(Player.class), 

	zooViewBind(Player.class),

	zooProfileChangeBefore(Player.class),

	zooProfileChangeAfter(Player.class);

	public final Class<?> payloadType;

	private PlayerEvent(Class<?> payloadType) {
		this.payloadType = payloadType;
	}

	@Override
	public Class<?> getPayloadType() {
		return payloadType;
	}

}
