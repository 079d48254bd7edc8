/*
 * Scroll adapter that fills a list with reward views. addResources adds one view of the given
 * class per resource that is present with a non-zero amount, in ResourceType declaration order.
 * addObjs and addObj add one RewardObjView per object info.
 */
package com.cm.gfarm.ui.components.common;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.player.model.Resource;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.player.model.Resources;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;
import com.cm.gfarm.ui.components.levelup.RewardObjView;

import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.ScrollAdapter;
import lorvario.context.annotations.Info;

public class ZooScrollAdapter extends ScrollAdapter {
	
	@Info
	public ZooViewInfo info;

	public <V extends ModelAwareGdxView<Resource>> void addResources(Resources resources, Class<V> viewClass) {
		for (ResourceType type : ResourceType.values()) {
			Resource resource = resources.find(type);
			if (resource != null) {
				// Only an exact zero is skipped, so negative amounts still get a view.
				if (resource.getAmount() != 0) {
					addView(resource, viewClass);
				}
			}
		}
	}

	public void addObjs(Array<? extends ObjInfo> objs) {
		// A null array adds nothing.
		if (objs != null) {
			for (int i = 0; i < objs.size; i++) {
				addObj(objs.get(i));
			}
		}
	}

	/**
	 * Returns the created view so callers can configure it further.
	 */
	public RewardObjView addObj(ObjInfo objInfo) {
		return addView(objInfo, RewardObjView.class);
	}

}
