/*
 * Shows or hides the building profit bubble on a box office's unit view by following the box
 * office's completed flag. The listener is attached in onBind and detached in onUnbind, which
 * relies on the box office stored at bind time.
 */
package com.cm.gfarm.api.zooview.impl.building;

import com.cm.gfarm.api.zoo.model.buildings.components.BoxOffice;
import com.cm.gfarm.api.zooview.impl.common.ZooUnitViewAdapter;

import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;

public class BoxOfficeProfitBubbleView extends ZooUnitViewAdapter {

	BoxOffice boxOffice;

	final HolderListener<MBoolean> profitCompletedListener = new HolderListener.Adapter<MBoolean>() {
		@Override
		public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
			// The flag's value decides whether the bubble shows. The last argument is true only
			// when there was a previous value.
			bubbleHelper.showBubble(zooViewInfo.buildingProfitBubble, newValue.value, oldValue != null);
		}
	};
	
	@Override
	protected void onBind(UnitView model) {
		super.onBind(model);
		boxOffice = unit.get(BoxOffice.class);
		boxOffice.completed.addListener(profitCompletedListener, true);
	}
	
	@Override
	protected void onUnbind(UnitView model) {
		boxOffice.completed.removeListener(profitCompletedListener);
		boxOffice = null;
		super.onUnbind(model);
	}

}
