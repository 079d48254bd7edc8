/*
 * Music selection entry: ambient and music track names, random start-delay bounds, zoo type and
 * dialog types. getId returns mode for lookup by mode, and accept matches when this entry's mode
 * is null or equals the other entry's mode.
 */
package com.cm.gfarm.audio;

import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.ZooType;
import com.cm.gfarm.ui.components.common.ZooDialogType;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.Filter;
import lorvario.util.lang.IdAware;

public class ZooMusicInfo extends AbstractEntity implements Filter<ZooMusicInfo>, IdAware<ZooMode> {

	public ZooMode mode;
	public String ambient;
	public String music;
	public float musicDelayMin;
	public float musicDelayMax;
	public boolean musicLoop;
	public ZooType type;
	public ZooDialogType[] dialogsShow;

	@Override
	public boolean accept(ZooMusicInfo found) {
		boolean res = true;
		res &= mode == null || mode == found.mode;
		return res;
	}

	@Override
	public ZooMode getId() {
		return mode;
	}

}
