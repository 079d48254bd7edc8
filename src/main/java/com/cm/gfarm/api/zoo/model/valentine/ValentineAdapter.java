/*
 * Base for the event's adapters, tying each activity to the Valentine model and injecting the
 * shared event info.
 */
package com.cm.gfarm.api.zoo.model.valentine;

import com.cm.gfarm.api.zoo.model.common.impl.AbstractFestiveZooEventActivity;
import com.cm.gfarm.api.zoo.model.valentine.info.ValentineInfo;

import lorvario.context.annotations.Info;

public abstract class ValentineAdapter extends AbstractFestiveZooEventActivity<Valentine> {
	
	@Info
	public ValentineInfo eventInfo;
}
