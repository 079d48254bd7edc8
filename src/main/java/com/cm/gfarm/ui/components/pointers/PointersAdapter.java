/*
 * Keeps one `PointerView` for each `Pointer` in the bound `Pointers` registry. A registry listener
 * creates a view after each add and disposes it before each remove. Pointers to view components,
 * shop articles or warehouse slots get a view only when their target actor or view can be found.
 * Missing ones are retried when a shop or warehouse section changes or a dialog being updated
 * reaches `SHOWN`. Views are placed in layers of the `PlayerZooView`.
 */
package com.cm.gfarm.ui.components.pointers;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.pointers.Pointer;
import com.cm.gfarm.api.zoo.model.pointers.Pointers;
import com.cm.gfarm.api.zoo.model.pointers.ViewComponentRef;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.PlayerZooView;
import com.cm.gfarm.ui.components.shop.ShopArticleView;
import com.cm.gfarm.ui.components.warehouse.WarehouseSlotView;

import java.util.Map;

import lorvario.common.gdx.api.screen.DialogManager;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.common.gdx.api.view.GdxViewApi;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.context.annotations.BindMethodHolder;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.RegistryListener;
import lorvario.util.lang.registry.RegistryView;

public class PointersAdapter extends BindableImpl<Pointers> {

	@Autowired
	public GdxViewApi gdxViewApi;

	@Autowired
	public DialogManager dialogManager;

	@Autowired
	public ScreenApi screenApi;

	@Autowired
	public ZooViewApi zooViewApi;

	/**
	 * A key is present only while a view exists for that pointer, and `createPointerViews` skips
	 * existing keys to avoid creating the same view twice.
	 */
	public final Map<Pointer, PointerView> activePointers = LangHelper.createMap();

	final RegistryListener<Pointer> pointersListener = new RegistryListener.Adapter<Pointer>() {
		@Override
		public void afterAdd(RegistryView<Pointer> registry, Pointer element, int index) {
			createPointerView(element);
		}
		@Override
		public void beforeRemove(RegistryView<Pointer> registry, Pointer element, int index) {
			removePointerView(element);
		}
	};

	@Override
	protected void onBind(Pointers model) {
		super.onBind(model);
		model.pointers.addListener(pointersListener, true);
	}

	@Override
	protected void onUnbind(Pointers model) {
		// The listener is removed first so no views are created during teardown. The loop takes
		// the first key again on each pass because `removePointerView` changes the map while it
		// runs.
		model.pointers.removeListener(pointersListener);
		while (activePointers.size() > 0) {
			Pointer pointer = activePointers.keySet().iterator().next();
			removePointerView(pointer);
		}
		super.onUnbind(model);
	}

	@BindMethodEvents(@Bind("zoo.eventManager"))
	public void onZooEvent(PayloadEvent e) {
		// Only section changes trigger a retry, and other event types are ignored.
		ZooEventType et = (ZooEventType) e.getType();
		switch (et) {
		case shopSectionChanged:
		case warehouseSectionChanged:
			createPointerViews();
			break;
		}
	}

	@BindMethodHolder(@Bind(".dialogManager.updatingDialog"))
	public void onUpdatingDialogChange() {
		DialogView h = dialogManager.updatingDialog.get();
		// Only a dialog that has just reached `SHOWN` is rescanned, because its content can now
		// hold target views.
		if (h != null) {
			DialogState state = h.state.get();
			switch (state) {
			case SHOWN:
				createPointerViews();
				break;
			}
		}
	}

	/**
	 * `PointerView` also calls this method when its tracked view changes model. For a pointer
	 * without a view, nothing happens.
	 */
	void removePointerView(Pointer pointer) {
		PointerView v = activePointers.remove(pointer);
		if (v != null) {
			gdxViewApi.disposeView(v);
		}
	}

	void createPointerViews() {
		for (Pointer pointer : model.pointers) {
			if (!activePointers.containsKey(pointer)) {
				createPointerView(pointer);
			}
		}
	}

	void createPointerView(Pointer pointer) {
		switch (pointer.type) {
		case UNIT:
		case CELL:
			addPointerView(pointer);
			break;
		case VIEW_COMPONENT:
			// A ready actor reference is used first, and the resolver is the fallback. When
			// neither yields an actor, nothing is created or recorded, so a later
			// `createPointerViews` can retry.
			ViewComponentRef ref = pointer.castTarget();
			Actor a;

			if (ref.actor != null) {
				a = ref.actor;
			} else {
				a = zooViewApi.viewResolver.findActor(ref);
			}
			if (a != null) {
				PointerView pv = addPointerView(pointer);
				pv.anchor = a;
			}

			break;
		case SHOP_ARTICLE:
			createPointerViewForViewType(pointer, ShopArticleView.class);
			break;
		case WAREHOUSE_SLOT:
			createPointerViewForViewType(pointer, WarehouseSlotView.class);
			break;
		}
	}

	<M, V extends ModelAwareGdxView<M>> void createPointerViewForViewType(Pointer pointer, Class<V> viewType) {
		// The view showing this target is found by type. Storing it lets `PointerView` notice when
		// that view is reused for another model.
		Object m = pointer.target;
		V av = screenApi.findView(viewType, m);
		if (av != null) {
			PointerView pv = addPointerView(pointer);
			pv.view = av;
			pv.anchor = av.getView();
		}
	}

	PointerView addPointerView(Pointer pointer) {
		PointerView view = gdxViewApi.createView(PointerView.class);
		// The adapter is set before binding so the new view can remove itself from its first
		// frame.
		view.adapter = this;
		view.bind(pointer);
		pointer.activate();
		PlayerZooView playerZooView = screenApi.findView(PlayerZooView.class);

		Group layer = playerZooView.topNotifications;
		// `UNIT` and `CELL` pointers go into the game-field controllers group, and every other
		// type goes to the top notifications layer.
		switch (pointer.type) {
		case UNIT:
		case CELL:
			layer = playerZooView.controllersGroup;
			break;
		}
		layer.addActor(view.getView());
		activePointers.put(pointer, view);
		// `zooView` is assigned after binding but before the view acts, which is when the `CELL`
		// and `UNIT` branches of `onAct` read it.
		view.zooView = playerZooView.zooView;
		return view;
	}

}
