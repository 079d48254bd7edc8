/*
 * Actor action script info keyed by zoo event types: accept admits a payload enum only when
 * LangHelper.contains finds it in the event array.
 */
package com.cm.gfarm.api.zooview.model.info;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;

import lorvario.common.gdx.util.xpr.ActorActionScriptInfo;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEnum;

public class ZooAnimationScriptInfo extends ActorActionScriptInfo<ZooEventType> {

	public ZooEventType[] event;
	
	@Override
	public boolean accept(PayloadEnum<? extends Enum<?>> pe) {
		return LangHelper.contains(event, pe);
	}
	
}
