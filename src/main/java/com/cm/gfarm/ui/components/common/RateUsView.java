/*
 * Rate-us dialog view. At init it loops an idle clip on the visitor Spine actor. On bind it fills
 * a scroll adapter with two RateUsOption entries built from the bound RateUs, one created with
 * false and one with true. The adapter is unbound before the superclass unbind.
 */
package com.cm.gfarm.ui.components.common;

import com.cm.gfarm.api.visitor.VisitorApi;
import com.cm.gfarm.api.zoo.model.rate.RateUs;
import com.cm.gfarm.api.zoo.model.rate.RateUsOption;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.registry.RegistryMap;

@Layout
public class RateUsView extends ClosableView<RateUs> {
	
	@Autowired
	public RegistryScrollAdapter<RateUsOption, RateUsRewardView> reward;

	@Autowired
	public SpineActor visitor;
	
	@Autowired
	public VisitorApi visitorApi;
	
	@Override
	public void init() {
		super.init();
		zooViewApi.loopMiscSpineClip(visitor, "misc-animatorHead", "idle");
	}

	@Override
	protected void onBind(RateUs model) {
		super.onBind(model);

		reward.bind(getRewards());
		// Scrolling is enabled on both axes.
		reward.scroll.setScrollingDisabled(false, false);
	}

	@Override
	protected void onUnbind(RateUs model) {
		reward.unbind();

		super.onUnbind(model);
	}

	/**
	 * The list is built anew on each bind, so both options refer to the model that was just bound.
	 */
	private RegistryMap<RateUsOption, String> getRewards() {
		RegistryMap<RateUsOption, String> rewards = LangHelper.registryMap();
		rewards.add(new RateUsOption(model, false));
		rewards.add(new RateUsOption(model, true));
		return rewards;
	}

}
