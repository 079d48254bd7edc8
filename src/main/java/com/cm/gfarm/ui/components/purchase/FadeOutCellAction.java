/*
 * Scene2d action that shrinks a purchase-tab cell to nothing and then removes it. The creator must
 * set container, purchaseTabs, views and view before the action runs. begin marks a removal as in
 * progress and records the scroll position and actor height. Each update scales both axes and the
 * height by 1 - percent and re-lays out the table, so neighbouring cells close the gap. end
 * removes the view from the list and the table, re-lays out the pane, scrolls to the last
 * remaining view and clears the removal flag.
 */
package com.cm.gfarm.ui.components.purchase;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

import lorvario.common.gdx.api.view.model.ModelAwareGdxView;

public class FadeOutCellAction extends TemporalAction {

	Table container;
	SnappingScrollPaneEx purchaseTabs;
	Array<ModelAwareGdxView<?>> views;
	ModelAwareGdxView<?> view;
	private float scrollYInitial;
	private float initialActorHeight;
	

	@Override
	protected void begin() {
		super.begin();

		purchaseTabs.removingCellInProgress = true;
		
		scrollYInitial = purchaseTabs.getScrollY();
		initialActorHeight = actor.getHeight();
		
	}

	@Override
	protected void update(float percent) {
		// At percent 0.25 the scale is 0.75 and a 400-high actor becomes 300 high.
		float scale = 1-percent;
		actor.setScaleX(scale );
		actor.setScaleY(scale );
		actor.setHeight(initialActorHeight*scale);
		
		container.invalidate();
		container.layout();
		
		// keep the scroll position while the cell shrinks
		purchaseTabs.setScrollY(scrollYInitial);

	}

	@Override
	protected void end() {
		super.end();
		views.removeValue(view, true);
		container.removeActor(actor);
		purchaseTabs.invalidateHierarchy();
		purchaseTabs.layout(); 
		purchaseTabs.scrollToView(views.size - 1, true);
		
		purchaseTabs.removingCellInProgress = false;
	}
	
	
}
