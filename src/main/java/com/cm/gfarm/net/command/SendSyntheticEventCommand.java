/*
 * Sends a single PayingPlayer tracking event through the AppsFlyer bean in the zoo's context.
 */
package com.cm.gfarm.net.command;

import com.cm.gfarm.api.zoo.model.Zoo;

import lorvario.common.api.appsflyer.AppsFlyerEventApi;

/**
 * Command to send synthetic PayingPlayer event via AppsFlyer
 */
public class SendSyntheticEventCommand extends AbstractZooCommand {

	@Override
	public ZooCommandType getType() {
		return ZooCommandType.sendSyntheticEvent;
	}

	@Override
	public String execute(Zoo zoo) {
		// The bean is looked up on every run, and the event carries no parameters.
		zoo.context.getBean(AppsFlyerEventApi.class).trackEvent("PayingPlayer", null);
		return null;
	}

}
