/*
 * Abstract base for Easter activities, giving each subclass an EasterInfo field marked with the
 * Info annotation.
 */
package com.cm.gfarm.api.zoo.model.easter;

import com.cm.gfarm.api.zoo.model.common.impl.AbstractFestiveZooEventActivity;
import com.cm.gfarm.api.zoo.model.easter.info.EasterInfo;

import lorvario.context.annotations.Info;

public abstract class EasterAdapter extends AbstractFestiveZooEventActivity<Easter> {

	@Info
	public EasterInfo eventInfo;

}
