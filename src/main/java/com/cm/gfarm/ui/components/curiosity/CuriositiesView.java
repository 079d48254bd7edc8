/*
 * Shows the grid of curiosity slots for a Curiosity model and plays a staggered flip animation
 * over it. flipSlots runs when the shop mode switches to curiosities while the model's
 * showUpdateAnimation flag is set, or when the zoo event manager reports
 * curiositySlotsUpdateBegin. A curiositySlotCharge event flips only the slot carried in its
 * payload, with no delay. After a full flip pass, model.updateAnimationShown is called.
 */
package com.cm.gfarm.ui.components.curiosity;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.curiosity.Curiosity;
import com.cm.gfarm.api.zoo.model.curiosity.CuriosityShopMode;
import com.cm.gfarm.api.zoo.model.curiosity.CuriositySlot;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.ViewedAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.context.annotations.BindMethodHolder;
import lorvario.util.lang.event.PayloadEvent;

@Layout
public class CuriositiesView extends ModelAwareGdxView<Curiosity> {
	
	@Autowired
	@Bind(value = "viewed")
	public ViewedAdapter viewed;
	
	@Autowired
	@Bind("slots")
	public RegistryScrollAdapter<CuriositySlot, CuriositySlotView> slots;
	
	@Autowired
	@Bind
	public CuriosityStatusView status;
	
	@Autowired
	public ZooViewApi zooViewApi;

	@Override
	public void init() {
		super.init();
		
		slots.columns = 3;
		slots.disableScroll();
		// Clipping is off, so a slot copy stretched to 1.2 of its height during a flip can draw
		// past the scroll bounds.
		slots.scroll.disableClip();
	}

	@BindMethodHolder(@Bind("shopMode"))
	public void onShopModeChange() {
		// The flag means the full flip plays only once per pending update. flipSlots clears it
		// through updateAnimationShown.
		if (model.showUpdateAnimation 
				&& model.shopMode.is(CuriosityShopMode.curiosities)) {
			flipSlots();
		}
	}
	
	@BindMethodEvents(@Bind("zoo.eventManager"))
	public void onZooEvent(PayloadEvent e) {
		// The cast assumes every event from zoo.eventManager has a ZooEventType type. Any other
		// type would throw ClassCastException here.
		ZooEventType eventType = (ZooEventType) e.getType();
		switch (eventType) {
			case curiosityUpdateSlotsBegin:
				flipSlots();
				break;
			case curiositySlotCharge:
				flipSlot((CuriositySlot) e.getPayload(), 0);
				break;
			default:
				break;
		}
	}

	void flipSlots() {
		// Delays grow by 0.1s per slot in model order. With three slots they start at 0, 0.1 and
		// 0.2s, giving a wave across each row of three.
		float delay = 0;
		for (CuriositySlot slot : model.slots) {
			flipSlot(slot, delay);
			delay += 0.1f;
		}
		// This is called as soon as the animations are scheduled, not when they finish.
		model.updateAnimationShown();
	}

	void flipSlot(CuriositySlot slot, float delay) {
		CuriositySlotView slotView = slots.getView(slot);
		slotView.flip(delay);
	}
}
