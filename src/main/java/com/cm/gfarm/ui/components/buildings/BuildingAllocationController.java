/*
 * Drives placement of a building, static object or obstacle on the zoo map while it is being
 * allocated. Binding fills a panel with the name, the price for purchase origins and the beauty
 * points, then sizes the panel background to match. It also registers this controller as an input
 * handler and listens to the roads' transparency mode. Gestures drag the item by a grab offset,
 * nudge it one step through arrow areas around its bounds, or move it to a tapped point. Buttons
 * commit, rotate, store, sell or cancel through the model, and unbinding undoes the registrations.
 */
package com.cm.gfarm.ui.components.buildings;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.resourceanimations.ResourceAnchorManager;
import com.cm.gfarm.api.zoo.model.buildings.allocation.BuildingAllocation;
import com.cm.gfarm.api.zoo.model.buildings.allocation.BuildingOrigin;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.habitats.BabySpecies;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;
import com.cm.gfarm.input.ZooGestureEvent;
import com.cm.gfarm.input.ZooInputHandler;
import com.cm.gfarm.input.ZooInputOrder;
import com.cm.gfarm.ui.components.common.AbstractZooController;
import com.cm.gfarm.ui.components.common.ZooControllerManager;
import com.cm.gfarm.ui.components.roads.CreateRoadsController;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.common.gdx.util.actor.GestureType;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindEnabled;
import lorvario.context.annotations.Info;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.math.Dir;
import lorvario.util.math.PointFloat;
import lorvario.util.math.RectFloat;
import lorvario.util.math.RectInt;

@Layout
public class BuildingAllocationController extends AbstractZooController<BuildingAllocation> implements ZooInputHandler {

	@Info
	public ZooViewInfo info;
	
	@GdxButton
	@Click
	@BindEnabled(@Bind("commitable"))
	public Button buttonAccept;

	@GdxButton
	@Click
	public Button buttonRotate;

	@GdxButton
	@Click
	@BindEnabled(@Bind("storable"))
	public Button buttonWarehouse;

	@GdxButton
	@Click
	@BindEnabled(@Bind("sellable"))
	public Button buttonSell;

	@GdxButton
	@Click
	public Button buttonCancel;

	@GdxButton
	@Click
	public Button buttonTansparency;
	
	@Bind(value= "buildingInfo.name")
	public Label name;

	@Autowired
	@Bind
	public BuildingPriceView priceItem;

	@Autowired
	public ZooControllerManager controller;

	public final Table itemsTable = new Table();

	public final ScrollPane itemsScroll = new ScrollPane(itemsTable);
	

	/**
	 * Offset of the grab point from the bounds origin. PAN subtracts it so the grab point stays
	 * under the finger. E.g. a press at (12.5, 8) on bounds at (10, 6) stores (2.5, 2); a pan to
	 * (15, 9) then moves the item to (12.5, 7).
	 */
	final PointFloat buildingDragAnchor = new PointFloat();
	
	/**
	 * Set by dragBegin and cleared on TOUCH_UP. While it is true, PAN events move the model.
	 */
	boolean draggingBuilding = false;
	
	/**
	 * Scratch rectangle reused by arrowHitTest for each direction's tap area.
	 */
	final RectFloat arrowBounds = new RectFloat();
	
	public final Group buttonsPanelGroup = new Group();
	
	@Autowired
	public ResourceAnchorManager resourceAnchorManager;
	
	@Autowired
	public BuildingBeautyView beautyItem;
	public Image panelBg;
	
	/**
	 * Set only in the priced commit path for a decoration that is not already existing, and reset
	 * on each bind. onUnbind uses it to start the resource animation and fire the decor points
	 * event.
	 */
	public boolean newDecorationCommited;
	/**
	 * Stage centre of the accept button, captured on each accept click so onUnbind can anchor the
	 * resource animation there.
	 */
	public PointFloat buttonAcceptPos = new PointFloat();
	
	@Override
	public void init() {
		super.init();
		itemsScroll.setScrollingDisabled(true, true);
		// The price and beauty views are detached here and added back to the table in onBind only
		// when they apply.
		priceItem.getView().remove();
		beautyItem.getView().remove();
		// With childrenOnly, the table and scroll pane themselves don't catch touches; only their
		// child widgets do.
		itemsTable.setTouchable(Touchable.childrenOnly);
		itemsScroll.setTouchable(Touchable.childrenOnly);
	}

	@Override
	protected synchronized void onBind(final BuildingAllocation model) {
		super.onBind(model);

		// Bound before the table is built, because the beauty row below is added only when this
		// value is positive.
		int bp = model.buildings.buildingApi.getBeautyPoints(zoo, model.buildingInfo, model.buildingLevel);
		beautyItem.bind(bp);
		
		BuildingOrigin origin = model.origin.get();

		//Widgets
		itemsTable.clearChildren();

		// Starts at 30, and each row added adds its height. E.g. a name of 40 and a price of 50
		// give a panel background of 120.
		float tableHeight = 30f;
		
		// The empty expanding first row takes up the spare height, which pushes the rows below it
		// to the bottom of the table.
		itemsTable.add().expandY().fillY().row();
		
		itemsTable.add(name).row();
		itemsTable.row();
		
		tableHeight += name.getHeight();

		// The price row appears only for these four origins.
		if (origin == BuildingOrigin.CURIOSITY_SHOP || origin == BuildingOrigin.SHOP || origin == BuildingOrigin.MALL
				|| origin == BuildingOrigin.LABORATORY_BUILD_HABITAT_SETTLE) {
			itemsTable.add(priceItem.getView()).row();
			tableHeight += priceItem.getView().getHeight();
		}
		if (beautyItem.getModel() > 0) {
			itemsTable.add(beautyItem.getView()).row();
			tableHeight += beautyItem.getView().getHeight();
		}
		itemsTable.validate(); 
		panelBg.setHeight(tableHeight);
		inputManager.addHandler(this, ZooInputOrder.CONTROLLER);

		// When binding happens during a gesture on an existing building, the drag starts at that
		// touch point, so the same press keeps moving it.
		if (model.building != null && inputManager.zooGestureEvent.type != null) {
			// handling first tap for correct dragging
			dragBegin(inputManager.zooGestureEvent.modelPos);
		}

		priceItem.priceWithBalance.colorLabelBalance = origin != BuildingOrigin.CURIOSITY_SHOP;
		newDecorationCommited=false;
		// The listener applies or clears the transparency filter whenever the mode changes.
		// onUnbind removes it.
		zoo.roads.tansparencyViewMode.addListener(tansparencyViewModeChange, true);
	}
	
	public void buttonTansparencyClick() {
		// The toggle is saved with the roads, and the listener above applies the filter.
		zoo.roads.tansparencyViewMode.inverse();
		zoo.roads.save();
	}
	
	HolderListener.Adapter<MBoolean> tansparencyViewModeChange = new HolderListener.Adapter<MBoolean>() {
		@Override
		public void afterSet(HolderView<MBoolean> h, MBoolean value, MBoolean oldItem) {
			if (value.value) {
				model.getZoo().setObjTransparentFilter(CreateRoadsController.transparentObjFilter);	
			} else {
				model.getZoo().setObjTransparentFilter(null);
			}
		};
	};
	
	@Override
	protected synchronized void onUnbind(final BuildingAllocation model) {
		zoo.roads.tansparencyViewMode.removeListenerSafe(tansparencyViewModeChange);
		// Cleared explicitly, since removing the listener leaves the zoo's current filter in
		// place.
		model.getZoo().setObjTransparentFilter(null);
		if(newDecorationCommited){
			resourceAnchorManager.obtainResourceAnchorFromWidgetPos(buttonAcceptPos.x, buttonAcceptPos.y);
			model.buildings.fireEvent(ZooEventType.buildingAllocationDecorStatusPoints, model);
		}
		inputManager.removeHandler(this);
		beautyItem.unbindSafe();
		super.onUnbind(model);
	}

	public synchronized void buttonAcceptClick() {
		if (!isBound()) {
			return;
		}

		// The position is captured before committing, for the animation started in onUnbind.
		if (this.buttonAccept != null) {
			ActorHelper.calculateCenterStageBounds(this.buttonAccept, this.buttonAcceptPos);
		}
		final Price price = model.getPrice();
		// A free allocation commits at once. A priced one hands the commit to checkPrice as a
		// callback, which rechecks that a model is still bound and reports a bad state otherwise.
		if (price == null) {
			if (model.buildingInfo.type.priceGrows) {
				priceItem.animatePriceGrow();
			}
			model.commit();
		} else {
			Runnable run = new Runnable() {
				public void run() {
					if (model != null) {
						if (model.buildingInfo.type.priceGrows) {
							priceItem.animatePriceGrow();
						}
						if(model.buildingInfo.type == BuildingType.DECORATION && !model.origin.get().existing){
							newDecorationCommited=true;
						}
						model.commit();
					} else {
						game.onBadState("Can't allocate, not bound");
					}
					// The dialog holding the buttons is hidden whether or not the commit ran.
					ActorHelper.hideParentDialog(buttonCancel);
				}
			};
			controller.checkPrice(price, run);
		}
	}
	
	public synchronized void buttonCancelClick() {
		if (!isBound()) {
			return;
		}
		model.cancel();
	}

	public synchronized void buttonWarehouseClick() {
		if (!isBound()) {
			return;
		}
		Building b = model.building;
		// A habitat with a baby first asks the player to confirm settling the baby out. Storing
		// continues only on confirmation, and the return stops the unconfirmed path.
		if (b != null && b.info.type == BuildingType.HABITAT) {
			Habitat h = b.get(Habitat.class);
			BabySpecies bs = h.getBaby();
			if (bs != null) {
				manager.confirmSettleOutSpecies(bs, new Callable.CP<Boolean>() {
					@Override
					public void call(Boolean param) {
						if (param) {
							putBuildingToWarehouse();
						}
					}
				});
				return;
			}
		}
		putBuildingToWarehouse();
	}
	
	/**
	 * A second check: storing a fully upgraded habitat needs confirmation that its upgrade will be
	 * reset.
	 */
	private synchronized void putBuildingToWarehouse() {
		if (model.building != null) {
			Habitat h = model.building.findHabitat();
			if (h != null && h.isFullyUpgraded()) {
				manager.confirmResetHabitatUpgrade(model, new Callable.CP<Boolean>() {
					@Override
					public void call(Boolean param) {
						if (param) {
							model.store();
						}
					}
				});
				return;
			}
		}
		model.store();
	}

	public synchronized void buttonRotateClick() {
		if (!isBound()) {
			return;
		}
		model.rotate();
	}

	@Override
	public boolean handle(ZooGestureEvent event) {
		
		if (!isBound()) {
			return false;
		}
		// While the buttons panel is disabled during its opening animation, every event is
		// consumed. TOUCH_UP still ends a drag so it cannot stay active.
		if (isControllerOpening()) {
			if (event.type == GestureType.TOUCH_UP) {
				draggingBuilding = false;
			}
			//Ignoring dragging when animation of panels opening running 
			return true;
		}
		
		PointFloat modelPos = event.modelPos;
		
		//dragging building
		if (draggingBuilding) {
			// Only PAN and TOUCH_UP are handled here. Other gesture types fall through to the
			// switch below.
			switch (event.type) {
			case PAN:
				float x = modelPos.x - buildingDragAnchor.x;
				float y = modelPos.y - buildingDragAnchor.y;
				model.moveTo(x, y);
				return true;
			case TOUCH_UP:
				draggingBuilding = false;
				return true;
			default:
				break;
			}
		}
		
		//Stating dragging or moving with arrow press
		switch (event.type) {
		case TOUCH_DOWN:
			//Start dragging by body pressing
			if (hitTest(modelPos, true)) {
				dragBegin(modelPos);
				return true;
			}
			break;

		// A tap on an arrow shifts the bounds origin by that direction's step, e.g. (10, 6) with
		// vx 1, vy 0 moves to (11, 6). A tap off the item moves it to the tap point. A tap on the
		// body does nothing, but it is still consumed.
		case TAP:
			Dir arrow = arrowHitTest(modelPos);
			if (arrow != null) {
				RectInt b = model.boundsWithSidewalk;
				model.moveTo(b.x + arrow.vx, b.y + arrow.vy);
			} else if (!hitTest(modelPos, false)) {
				model.moveTo(modelPos.x, modelPos.y);
			}
			return true;
		default:
			break;
		}

		return false;
	}

	final RectFloat _rc = new RectFloat();
	
	/**
	 * For each primary direction, sizes a tap area from the configured width and height, swapped
	 * for vertical directions. It centres the area on the bounds and then aligns it outside the
	 * bounds on that side. The first area containing the point gives the direction; otherwise the
	 * result is null.
	 */
	Dir arrowHitTest(PointFloat pf) {
		RectInt b = model.boundsWithSidewalk;
		_rc.set(b);
		
		for (Dir dir : Dir.PRIMARY) {
			arrowBounds.w = info.buildingAllocationArrowTapAreaWidth;
			arrowBounds.h = info.buildingAllocationArrowTapAreaHeight;
			
			if (dir.isVert()) {
				arrowBounds.swapSize();
			}
			arrowBounds.moveCenterTo(b.getCenterX(), b.getCenterY());
			arrowBounds.alignOutside(_rc, dir);
			if (arrowBounds.contains(pf)) {
				return dir;
			}
		}
		return null;
	}

	boolean hitTest(PointFloat pf, boolean arrowAreasToo) {
		boolean hit = false;
		if (model.boundsWithSidewalk.contains(pf)) {
			hit = true;
		} else if (arrowAreasToo) {
			hit = arrowHitTest(pf) != null;
		}
		return hit;
	}
	
	/**
	 * Stores the press point relative to the bounds origin and turns dragging on.
	 */
	void dragBegin(PointFloat pf) {
		buildingDragAnchor.set(pf);
		RectInt b = model.boundsWithSidewalk;
		buildingDragAnchor.moveBy(-b.x, -b.y);
		draggingBuilding = true;
	}
	
	@Override
	protected void onDiscard() {
		// Discarding the controller cancels the allocation without throwing.
		model.cancelSafe();
	}
	
	public synchronized void buttonSellClick() {
		if (!isBound()) {
			return;
		}
		
		// Only the first non-null of static, building or obstacle is removed or sold, and each
		// branch then cancels the allocation.
		if (model.statik != null) {
			controller.zoo.statiks.remove(model.statik);
			model.cancelSafe();
		} else if (model.building != null) {
			controller.onBuildingSell(model.building);
			model.cancelSafe();
		} else if (model.obstacle != null) {
			controller.zoo.obstacles.remove(model.obstacle);
			model.cancelSafe();
		}
	}
	
	@Override
	public void onBack() {
		// Back is ignored while the panel opens. Otherwise it clicks Cancel, so it follows the
		// same path as the button.
		if (isControllerOpening()) {
			return;
		}
		clickButton(buttonCancel);
	}

	private boolean isControllerOpening() {
		// A disabled buttons panel on a bound controller is taken as the sign that the opening
		// animation is still running.
		return isBound() && buttonsPanelGroup.getTouchable() == Touchable.disabled;
	}
}
