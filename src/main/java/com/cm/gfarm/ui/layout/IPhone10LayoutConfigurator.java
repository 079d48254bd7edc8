/*
 * Shrinks the screen bounds used for anchoring actors so that certain views leave a strip of
 * IPHONE_10_BUTTONS_AREA_WIDTH free at the left and right edges. Before anchors are applied to an
 * actor whose user object is a PlayerZooView, ClosableView or AbstractZooController, a pooled
 * ScreenSizeAdjustment is pushed on a stack and applied; any other actor anchored meanwhile reuses
 * the adjustment on top of the stack. After anchors are applied, the top entry is popped and
 * returned to the pool only if it belongs to that actor, so before and after events must pair up
 * per actor. Screen changes and orientation changes fire a resize event on the game model.
 */
package com.cm.gfarm.ui.layout;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cm.gfarm.ui.components.PlayerZooView;
import com.cm.gfarm.ui.components.common.AbstractZooController;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import java.util.Stack;

import lorvario.common.api.platform.PlatformApi;
import lorvario.common.api.platform.PlatformEvent;
import lorvario.common.api.pool.model.Pool;
import lorvario.common.api.pool.model.Poolable;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.GdxContextGameEventType;
import lorvario.common.gdx.api.gdxlayout.GdxLayoutApi;
import lorvario.common.gdx.api.gdxlayout.GdxLayoutEvent;
import lorvario.common.gdx.api.gdxlayout.GdxLayoutEvent.ActorAnchorsPayload;
import lorvario.common.gdx.api.screen.Screen;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.common.gdx.api.view.GdxViewApi;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.event.PayloadEvent;

public class IPhone10LayoutConfigurator extends BindableImpl<GdxContextGame> implements HolderListener<Screen> {
	/**
	 * Width of the free strip on each side.
	 */
	public static final float IPHONE_10_BUTTONS_AREA_WIDTH = 43;

	@Autowired
	public PlatformApi platformApi;

	@Autowired
	public GdxLayoutApi gdxLayoutApi;

	@Autowired
	public GdxViewApi gdxViewApi;

	@Autowired
	public ScreenApi screenApi;

	@Autowired
	public Pool<ScreenSizeAdjustment> screenSizeAdjustmentPool;

	@Autowired
	public ZooControllerManager zooControllerManager;

	/**
	 * Adjustments of the matching actors whose anchoring is still in progress, innermost on top.
	 */
	public Stack<ScreenSizeAdjustment> screenSizeAdjustments = new Stack<ScreenSizeAdjustment>();

	@Override
	public void onBind(GdxContextGame model) {
		super.onBind(model);
		screenApi.screenHolder.addListener(this);
	}

	public void onPlatformEvent(PayloadEvent event) {
		PlatformEvent type = (PlatformEvent)event.getType();

		if (type == PlatformEvent.orientationChanged) {
			// An orientation change is reported as a resize of the game model.
			model.events.fireEvent(GdxContextGameEventType.resize, model);
		}
	}
	
	@BindMethodEvents(@Bind(".gdxLayoutApi.events"))
	public void onGdxLayoutApiEvent(PayloadEvent event) {
		GdxLayoutEvent type = (GdxLayoutEvent)event.getType();

		switch (type) {
		
		case beforeApplyingActorAnchors: {
			ActorAnchorsPayload payload = (ActorAnchorsPayload)event.getPayload();
			
			ScreenSizeAdjustment adjustment = getScreenBoundsAdjustment(payload);
			if (adjustment != null) {
				// With dx -43 and dw -86, bounds x 0 and w 800 become x 43 and w 714, leaving 43
				// free on each side.
				payload.screenBounds.x -= adjustment.dx;
				payload.screenBounds.y -= adjustment.dy;
				
				payload.screenBounds.w += adjustment.dw;
				payload.screenBounds.h += adjustment.dh;
			}
			
			break;
		}

		case afterApplyingActorAnchors: {
			releaseScreenBoundsAdjustment((ActorAnchorsPayload)event.getPayload());
			break;
		}
		
		
		}
	}

	/**
	 * Each of the three view kinds gets the same shrink; any other actor yields null and inherits
	 * from the stack.
	 */
	private ScreenSizeAdjustment detectScreenBoundsAdjustment(ActorAnchorsPayload payload) {
		final Object userObject = payload.actor.getUserObject();
		if (userObject instanceof PlayerZooView) {
			return createShrinkedBounds(payload.actor);
		}
		
		if (userObject instanceof ClosableView<?>) {
			return createShrinkedBounds(payload.actor);
		}
		
		if (userObject instanceof AbstractZooController<?>) {
			return createShrinkedBounds(payload.actor);
		}
		
		return null;
	}

	private ScreenSizeAdjustment createShrinkedBounds(Actor actor) {
		ScreenSizeAdjustment adjustment = screenSizeAdjustmentPool.get();

		// Only the horizontal fields are set, so y and height stay as they are once the vertical
		// fields are zero.
		adjustment.dx = -IPHONE_10_BUTTONS_AREA_WIDTH;
		adjustment.dw = -2*IPHONE_10_BUTTONS_AREA_WIDTH;
		
		return adjustment;
	}

	private ScreenSizeAdjustment getScreenBoundsAdjustment(ActorAnchorsPayload payload) {
		ScreenSizeAdjustment adjustment = detectScreenBoundsAdjustment(payload);

		if (adjustment != null) {
			// The actor is kept so the matching release can tell its own entry from an inherited
			// one.
			adjustment.actor = payload.actor;
			screenSizeAdjustments.push(adjustment);
			return adjustment;
		}

		if (!screenSizeAdjustments.isEmpty()) {
			// An inherited adjustment is not pushed again, so releasing this actor later leaves
			// the stack unchanged.
			return screenSizeAdjustments.peek();
		}
		
		return null;
	}

	private void releaseScreenBoundsAdjustment(ActorAnchorsPayload payload) {
		if (screenSizeAdjustments.isEmpty()) {
			return;
		}

		// Pops only when the finishing actor is the one that pushed the top entry.
		if (screenSizeAdjustments.peek().actor == payload.actor) {
			ScreenSizeAdjustment adjustment = screenSizeAdjustments.pop();
			screenSizeAdjustmentPool.put(adjustment);
		}
	}

	/**
	 * Pooled record of the bounds deltas for one anchored actor; reset clears the actor reference
	 * and zeroes every delta.
	 */
	public static class ScreenSizeAdjustment implements Poolable {
		private Actor actor;
		
		private float dx;
		private float dy;

		private float dw;
		private float dh;
		
		@Override
		public void reset() {
			this.actor = null;
			this.dx = 0;
			this.dy = 0;
			this.dw = 0;
			this.dh = 0;
		}
	}

	@Override
	public void beforeSet(HolderView<Screen> holder, Screen newValue, Screen oldValue) {
	}

	@Override
	public void afterSet(HolderView<Screen> holder, Screen newValue, Screen oldValue) {
		// Each screen change fires a resize event on the game model.
		model.events.fireEvent(GdxContextGameEventType.resize, model);
	}
	
}
