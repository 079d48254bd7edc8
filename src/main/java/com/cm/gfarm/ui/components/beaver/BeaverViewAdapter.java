/*
 * Supplies the idle, front-facing visitor clip for a beaver unit.
 */
package com.cm.gfarm.ui.components.beaver;

import com.cm.gfarm.api.zoo.model.beaver.BeaverComponent;
import com.cm.gfarm.api.zooview.impl.common.CharacterFaceType;
import com.cm.gfarm.api.zooview.impl.common.MovableViewAdapter;
import com.cm.gfarm.api.zooview.impl.visitor.VisitorStateType;

import lorvario.common.api.clip.model.AbstractClip;

public class BeaverViewAdapter extends MovableViewAdapter {

	@Override
	protected AbstractClip getClip() {
		// The unit must carry a BeaverComponent; its beaverId selects which visitor clip set is
		// used.
		BeaverComponent c = unit.get(BeaverComponent.class);
		return zooViewApi.getVisitorClips(c.beaver.beaverInfo.beaverId).getClip(VisitorStateType.idle, null, CharacterFaceType.front);
	}
}
