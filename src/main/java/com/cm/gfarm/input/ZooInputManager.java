/*
 * Turns gesture events from the gesture adapter into zoo input: it converts the touch point to
 * view and model coordinates, hit-tests the rendered object tree, and fills the shared
 * zooGestureEvent. It then offers that event to the ordered handlers until one reports it
 * processed, and finally resets it. onBind decides which handlers are installed from the visiting
 * state and the debug settings, and registers this manager with the adapter only after they are
 * all in place. onUnbind detaches the listeners, removes the handlers and clears the model
 * references.
 */
package com.cm.gfarm.input;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ZooDebugSettings;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.statiks.Statik;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.api.zooview.impl.common.RenderedObj;
import com.cm.gfarm.api.zooview.impl.common.RenderedObjType;
import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.input.handlers.ConsumableInputHandler;
import com.cm.gfarm.input.handlers.IslandInputHandler;
import com.cm.gfarm.input.handlers.ObjInputHandler;
import com.cm.gfarm.input.handlers.RoadsInputHandler;
import com.cm.gfarm.input.handlers.StatikInputHandler;
import com.cm.gfarm.input.handlers.VisitingInputHandler;
import com.cm.gfarm.input.handlers.ZooPanZoomHandler;
import com.cm.gfarm.ui.components.common.ZooControllerManager;
import com.cm.gfarm.ui.components.islands.designer.IslandsDesignerModeInputHandler;
import com.cm.gfarm.ui.components.management.input.ManagementTaskStartInputHandler;
import com.cm.gfarm.ui.components.visitor.VisitorGuideStartInputHandler;

import java.util.Comparator;

import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.common.gdx.api.unitview.model.UnitViewManager;
import lorvario.common.gdx.util.actor.ActorGestureAdapter;
import lorvario.common.gdx.util.actor.GestureEvent;
import lorvario.common.gdx.util.actor.GestureType;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.array.EnumOrderedArray;
import lorvario.util.math.PointFloat;

public class ZooInputManager extends BindableImpl<ZooControllerManager> implements Callable.CP<GestureEvent> {

	/**
	 * One instance is reused for every gesture and is reset at the end of call, so handlers must
	 * not keep it after handle returns.
	 */
	public final ZooGestureEvent zooGestureEvent = new ZooGestureEvent();
	/**
	 * Scratch list of hit unit views, kept sorted by hitObjViewComparator; it is cleared at the
	 * start of each objHitTest.
	 */
	public final Array<UnitView> sortedHitObjViews = new Array<UnitView>();
	
	ZooView zooView;
	Zoo zoo;
	ZooDebugSettings debugSettings;
	UnitViewManager unitViewManager;

	@Autowired
	public ManagementTaskStartInputHandler managementTaskStartInputHandler;

	@Autowired
	public ObjInputHandler objInputHandler;
	
	/**
	 * Second instance of the same handler type, marked highPriority in onBind and filed under
	 * OBJ_SELECT_HIGH_PRIORITY.
	 */
	@Autowired
	public ObjInputHandler objInputHandlerHighPriority;

	@Autowired
	public EnumOrderedArray<ZooInputHandler, ZooInputOrder> handlers;

	@Autowired
	public ActorGestureAdapter gestureAdapter;

	@Autowired
	@Bind
	public VisitingInputHandler visitingInputHandler;

	@Autowired
	public VisitingInputHandler visitingInputHandlerHighPriority;

	@Autowired
	@Bind
	public VisitorGuideStartInputHandler visitorGuideStartInputHandler;

	@Autowired
	@Bind
	public ConsumableInputHandler consumableInputHandler;

	@Autowired
	@Bind
	public StatikInputHandler statikInputHandler;
	
	@Autowired
	@Bind	
	public RoadsInputHandler roadsInputHandler;
	
	@Autowired
	@Bind
	public IslandsDesignerModeInputHandler designerModeInputHandler;

	@Autowired
	@Bind	
	public IslandInputHandler islandInputHandler;
	
	@Autowired
	@Bind
	public ZooPanZoomHandler zooPanZoomHandler;
	
	@Autowired
	public ZooViewApi zooViewApi;
	
	@Override
	protected void onBind(ZooControllerManager ctx) {
		super.onBind(ctx);

		// model
		
		zooView = ctx.getModel();
		// The model references are taken first because every later step reads zoo or zooView.
		zoo = zooView.getModel();

		// init gesture detector
		gestureAdapter.getGestureDetector().setLongPressSeconds(zooViewApi.info.longPressDelay);
		// The adapter also listens to the inputLocked flag; onUnbind removes this listener first.
		zooViewApi.inputApi.inputLocked.addListener(gestureAdapter);

		debugSettings = zoo.debugSettings;
		unitViewManager = zooView.unitViewManager;

		unitViewManager.getActor().addListener(gestureAdapter);

		objInputHandler.bind(ctx);
		// highPriority is set before bind, so the handler already carries the flag when it binds.
		objInputHandlerHighPriority.highPriority = true;
		objInputHandlerHighPriority.bind(ctx);
		roadsInputHandler.bind(ctx);
		visitorGuideStartInputHandler.bind(ctx);
		consumableInputHandler.bind(ctx);
		visitingInputHandler.bind(ctx);
		visitingInputHandlerHighPriority.highPriority = true;
		visitingInputHandlerHighPriority.bind(ctx);

		// hierarchy

		managementTaskStartInputHandler.bind(ctx);
		addHandler(managementTaskStartInputHandler, ZooInputOrder.CONSUMABLE);

		addHandler(designerModeInputHandler, ZooInputOrder.FILTER);
		
		// (select obj | visit) | tutorial visitor guide 
		if (debugSettings.visitingModeInput || zoo.isVisiting()) {
			addHandler(visitingInputHandler, ZooInputOrder.OBJ_SELECT);
			addHandler(visitingInputHandlerHighPriority, ZooInputOrder.OBJ_SELECT_HIGH_PRIORITY);
		} else {
			// higher than select obj
			addHandler(visitorGuideStartInputHandler, ZooInputOrder.CONSUMABLE);
			addHandler(objInputHandler, ZooInputOrder.OBJ_SELECT);
			addHandler(objInputHandlerHighPriority, ZooInputOrder.OBJ_SELECT_HIGH_PRIORITY);
			addHandler(roadsInputHandler, ZooInputOrder.OBJ_SELECT);
			addHandler(consumableInputHandler, ZooInputOrder.CONSUMABLE);
		}
		
		// The statik handler exists only in designer mode; onUnbind removes it under the same
		// check.
		if (debugSettings.designerMode) {
			statikInputHandler.bind(ctx);
			addHandler(statikInputHandler, ZooInputOrder.OBJ_SELECT);
		}

		// lower than visit and obj hit test
		addHandler(zooPanZoomHandler, ZooInputOrder.PAN_ZOOM);

		addHandler(islandInputHandler, ZooInputOrder.OBJ_SELECT_HIGH_PRIORITY);
		
		// Registered last, so the adapter cannot deliver a gesture before every handler has been
		// added.
		gestureAdapter.addListener(this);
	}
	
	@Override
	protected void onUnbind(ZooControllerManager ctx) {
		zooViewApi.inputApi.inputLocked.removeListener(gestureAdapter);

		gestureAdapter.removeListener(this);
		removeHandler(managementTaskStartInputHandler);
		removeHandler(designerModeInputHandler);
		removeHandler(visitingInputHandler);
		removeHandler(visitingInputHandlerHighPriority);
		removeHandler(visitorGuideStartInputHandler);
		removeHandler(objInputHandler);
		removeHandler(objInputHandlerHighPriority);
		removeHandler(roadsInputHandler);
		if (debugSettings.designerMode) {
			removeHandler(statikInputHandler);
		}
		removeHandler(zooPanZoomHandler);
		removeHandler(consumableInputHandler);
		removeHandler(islandInputHandler);
		
		visitingInputHandler.unbind();
		visitingInputHandlerHighPriority.unbind();
		objInputHandler.unbind();
		objInputHandlerHighPriority.unbind();
		roadsInputHandler.unbind();
		zooPanZoomHandler.unbind();
		consumableInputHandler.unbind();

		unitViewManager.getActor().removeListener(gestureAdapter);
		
		// model
		zoo = null;
		zooView = null;
		debugSettings = null;
		unitViewManager = null;
		zooView = null;
		super.onUnbind(ctx);
	}
	
	public void addHandler(ZooInputHandler handler, ZooInputOrder order) {
		handlers.add(handler, order);		
	}
	
	public void removeHandler(ZooInputHandler handler) {
		handlers.remove(handler);		
	}

	public void objHitTest(PointFloat inputPos, PointFloat inputViewPos, PointFloat inputModelPos) {
		sortedHitObjViews.clear();
		// Obstacles and statiks are added to the event during traversal, in traversal order. Unit
		// views are collected here and copied afterwards in sorted order.
		hitTestRecursively(zooView.renderedObjManager.rootObjs, inputPos, inputViewPos, inputModelPos);
		
		for (UnitView v : sortedHitObjViews) {
			Obj obj = v.getUnit().get(Obj.class);
			// hitObjs is not cleared here; it starts empty because call resets the event after
			// each gesture.
			zooGestureEvent.hitObjs.add(obj);
		}
	}
	
	/**
	 * Sorts views by the order of their first renderer, highest first, and views without renderers
	 * count as -1. Example: for orders 5 and 2, compare(view5, view2) returns 2 - 5 = -3, so view5
	 * comes first.
	 */
	private final Comparator<UnitView> hitObjViewComparator = new Comparator<UnitView>() {
		public int compare(UnitView o1, UnitView o2) {
			int order1 = o1.renderers.size > 0 ? o1.renderers.get(0).order : -1;
			int order2 = o2.renderers.size > 0 ? o2.renderers.get(0).order : -1;
			return order2 - order1;
		}
	};
	
	private void hitTestRecursively(Array<RenderedObj> objs, PointFloat pos, PointFloat inputViewPos, PointFloat inputModelPos) {
		// Walks siblings from last to first, and each node's children are tested before the node
		// itself.
		for (int i = objs.size - 1; i >= 0; i--) {
			RenderedObj res = objs.get(i);
			if (res.children.size > 0) {
				hitTestRecursively(res.children, pos, inputViewPos, inputModelPos);
			}
			if (res.type == RenderedObjType.UNIT_VIEW) {
				UnitView unitView = (UnitView) res.getPayload();
				Obj obj = unitView.getUnit().get(Obj.class);
				// Skips only this hidden unit; its children were already tested by the recursion
				// above.
				if (obj.hidden.getBoolean()) {
					continue;
				}
				if (unitView.hitTest(pos, inputViewPos, inputModelPos) != null) {
					int index = LangHelper.getInsertIndex(sortedHitObjViews, hitObjViewComparator, unitView);
					sortedHitObjViews.insert(index, unitView);
				}
			} else if (res.type == RenderedObjType.OBSTACLE) {
				Obstacle obstacle = (Obstacle) res.getPayload();
				// A null obstacle payload is skipped rather than tested.
				if (obstacle != null && zooView.hitTestObstacle(inputViewPos, inputModelPos, obstacle)) {
					zooGestureEvent.hitObstacles.add(obstacle);
				}
			} else if (res.type == RenderedObjType.STATIK && debugSettings.designerMode) {
				Statik statik = (Statik) res.getPayload();
				if (zooView.hitTestStatik(inputViewPos, inputModelPos, statik)) {
					zooGestureEvent.hitStatiks.add(statik);
				}
			}
		}
	}

	@Override
	public void call(GestureEvent event) {
		zooGestureEvent.event = event;
		zooGestureEvent.type = event.type;

		if (event.type.posSet) {
			PointFloat viewPos = zooGestureEvent.viewPos;

			PointFloat pos = event.pos;

			Actor actor = event.actor;
			InputEvent inputEvent = event.inputEvent;
			// When the event names no actor, the target of its input event is used instead.
			if (actor == null && inputEvent != null) {
				actor = inputEvent.getTarget();
			}

			// The stage position is copied into a scratch vector and made local to the actor when
			// one is known; otherwise it is used unchanged.
			v2.set(pos.x, pos.y);

			if (actor != null) {
				actor.stageToLocalCoordinates(v2);
			}
			
			unitViewManager.widgetToView(v2.x, v2.y, viewPos);

			PointFloat modelPos = zooGestureEvent.modelPos;
			unitViewManager.widgetToModel(v2.x, v2.y, modelPos);

			// The hit test is skipped only for PAN gestures whose input target is the unit view
			// actor itself. Every other positioned gesture, including a pan starting on another
			// actor, is hit-tested.
			if (event.type != GestureType.PAN || event.inputEvent.getTarget() != unitViewManager.getActor()) {
				objHitTest(pos, viewPos, modelPos);
			}
		}

		// The size is fixed by begin, and begin and end bracket the loop. The loop stops at the
		// first handler that returns true, and runs no handler if the event arrives already marked
		// processed.
		int size = handlers.begin();
		for (int i = 0; !event.processed && i < size; i++) {
			ZooInputHandler h = handlers.get(i);
			event.processed = h.handle(zooGestureEvent);
		}
		handlers.end();

		// Clears the hits and positions so the next gesture starts empty.
		zooGestureEvent.reset();
	}

	/**
	 * Scratch vector reused by every call for the converted position.
	 */
	final Vector2 v2 = new Vector2();

}
