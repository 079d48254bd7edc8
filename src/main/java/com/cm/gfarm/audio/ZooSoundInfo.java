/*
 * Describes one sound rule: the event, mode, dialog and actor it applies to, plus delay, volume
 * and candidate sound names. accept treats each null selector field as a wildcard, and getSound
 * picks one of the candidates at random.
 */
package com.cm.gfarm.audio;

import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.ui.components.common.ZooDialogType;

import lorvario.common.api.math.model.Randomizer;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.Filter;
import lorvario.util.lang.LangHelper;

public class ZooSoundInfo extends AbstractEntity implements Filter<ZooSoundInfo> {
	public ZooEventType	event;
	public ZooMode		mode;
	public float		delay;
	public float		volume;

	public ZooDialogType	dialogShow;	
	public String			actor;
	

	public String[]	sound;

	@Override
	public void reset() {
		super.reset();
		event = null;
		dialogShow = null;
		actor = null;
		mode= null;
		sound = null;
	}
	
	@Override
	public boolean accept(ZooSoundInfo other) {
		// Every non-null field of this rule must equal the same field of other, and null fields
		// match anything. For example, a rule with only event set accepts any info with that
		// event, whatever its mode, dialog or actor. The non-short-circuit & evaluates all four
		// checks.
		return true
			& (actor== null || LangHelper.equals(actor, other.actor))
			& (dialogShow == null || dialogShow == other.dialogShow)
			& (event == null || event == other.event)
			& (mode == null || mode == other.mode)
		;
	}
	
	/**
	 * Delegates to Randomizer.INSTANCE, so repeated calls can return different names from the same
	 * array.
	 */
	public String getSound() {
		return Randomizer.INSTANCE.randomElement(sound);
	}
}
