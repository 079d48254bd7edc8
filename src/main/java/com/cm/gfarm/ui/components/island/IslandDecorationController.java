/*
 * Lets the player place an island plant allocation. It shows the seed's resource name and the
 * energy cost, takes zoo gestures ahead of lower handlers while bound, and moves the allocation by
 * dragging, by tapping a spot or by tapping an edge arrow. Accept checks on islands that the
 * origin cell is open and reachable from Tom. It then commits directly when there is no price, or
 * through the controller manager's price check. The handler is registered in onBind and removed in
 * onUnbind, and the drag state lives in buildingDragAnchor and draggingBuilding. While the buttons
 * panel is not touchable, gestures are swallowed and back is ignored.
 */
package com.cm.gfarm.ui.components.island;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.LabelEx;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.resourceanimations.ResourceAnchorManager;
import com.cm.gfarm.api.zoo.model.buildings.allocation.BuildingAllocation;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;
import com.cm.gfarm.input.ZooGestureEvent;
import com.cm.gfarm.input.ZooInputHandler;
import com.cm.gfarm.input.ZooInputOrder;
import com.cm.gfarm.ui.components.common.AbstractZooController;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.common.gdx.util.actor.GestureType;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindEnabled;
import lorvario.context.annotations.Info;
import lorvario.util.math.Dir;
import lorvario.util.math.PointFloat;
import lorvario.util.math.RectFloat;
import lorvario.util.math.RectInt;

@Layout
public class IslandDecorationController extends AbstractZooController<BuildingAllocation> implements ZooInputHandler {

	@Autowired
	public ZooControllerManager controller;

	@Autowired
	public ResourceAnchorManager resourceAnchorManager;

	public final Table itemsTable = new Table();
	public final ScrollPane itemsScroll = new ScrollPane(itemsTable);

	public Image panelBg;

	@GdxLabel
	public LabelEx amount;

	@GdxLabel
	public Label name;

	@GdxButton
	@Click
	@BindEnabled(@Bind("commitable"))
	public Button buttonAccept;

	@GdxButton
	@Click
	public Button buttonCancel;

	@Info
	public ZooViewInfo info;

	/**
	 * Offset of the grab point from the bounds-with-sidewalk origin, so panning keeps that point
	 * under the finger; it only has meaning while draggingBuilding is true.
	 */
	final PointFloat buildingDragAnchor = new PointFloat();
	boolean draggingBuilding = false;

	final RectFloat arrowBounds = new RectFloat();

	public final Group buttonsPanelGroup = new Group();
	public PointFloat buttonAcceptPos = new PointFloat();

	/**
	 * Scratch rectangle reused by arrowHitTest so each hit test allocates nothing.
	 */
	final RectFloat _rc = new RectFloat();

	@Override
	public void init() {
		super.init();
		// Scrolling is off on both axes; childrenOnly means the table and pane themselves take no
		// touches, only their children do.
		itemsScroll.setScrollingDisabled(true, true);
		itemsTable.setTouchable(Touchable.childrenOnly);
		itemsScroll.setTouchable(Touchable.childrenOnly);
	}

	@Override
	protected void onBind(BuildingAllocation model) {
		super.onBind(model);
		inputManager.addHandler(this, ZooInputOrder.CONTROLLER);
		// The label names the seed price's resource type, while the amount shows the energy
		// price's amount.
		ResourceType resourceType = model.islandPlant.priceSeed.getTypeValue();
		String nameStr = localApi.getMessage("ResourceType", resourceType.name(), "type");
		name.setText(nameStr);

		amount.setText(String.valueOf(model.islandPlant.priceEnergy.getAmountValue()));

		// When a building exists and a gesture is already in progress (its type is not null), a
		// drag starts at once from that gesture's position.
		if (model.building != null && inputManager.zooGestureEvent.type != null) {
			dragBegin(inputManager.zooGestureEvent.modelPos);
		}
	}

	@Override
	protected void onUnbind(BuildingAllocation model) {
		// Removing the handler first ensures no further gestures reach this controller once the
		// model is gone.
		inputManager.removeHandler(this);
		super.onUnbind(model);
	}

	public void buttonAcceptClick() {
		// Runs before any check, so buttonAcceptPos is set even when accept returns early.
		ActorHelper.calculateCenterStageBounds(buttonAccept, buttonAcceptPos);

		if (zoo.isIsland()) {
			// Only the cell at the bounds origin is checked for openness and reachability.
			ZooCell cell = zoo.cells.get(model.bounds.x, model.bounds.y);
			// For a closed cell nothing is committed; islandClosedAreaTap fires only when that
			// cell belongs to a cluster.
			if (!zoo.clusters.isCellOpen(cell)) {
				if (zoo.clusters.isCellInCluster(cell)) {
					zoo.fireEvent(ZooEventType.islandClosedAreaTap, cell);
				}
				return;
			}

			if (!cell.isReachableFrom(zoo.islands.tom.getCell())) {
				zoo.islands.tom.wayLocked();
				return;
			}
		}

		final Price price = model.getPrice();

		// With no price, the commit happens immediately and no dialog is involved.
		if (price == null) {
			model.commit();
		} else {
			// Tom not enough energy
			if (model.getZoo().islands.tom.checkEnoughEnergyForPlant(model.islandPlant, price)) {
				buttonCancelClick();
				return;
			}

			// checkPrice may run this later, after unbinding, hence the null check that reports a
			// bad state; the dialog holding buttonCancel is hidden in both cases.
			Runnable commitAction = new Runnable() {
				@Override
				public void run() {
					if (model != null) {
						model.commit();
					} else {
						game.onBadState("Can't allocate, not bound");
					}
					ActorHelper.hideParentDialog(buttonCancel);
				}
			};

			// A false result from checkPrice cancels the allocation.
			if (!controller.checkPrice(price, commitAction)) {
				buttonCancelClick();
			}
		}
	}

	public void buttonCancelClick() {
		model.cancel();
	}

	@Override
	public boolean handle(ZooGestureEvent zooEvent) {
		if (!isBound()) {
			return false;
		}

		if (isControllerOpening()) {
			if (zooEvent.type == GestureType.TOUCH_UP) {
				draggingBuilding = false;
			}
			return true;
		}

		PointFloat modelPos = zooEvent.modelPos;

		if (draggingBuilding) {
			switch (zooEvent.type) {
				case PAN:
					// Example: with the origin at (10, 20) and a grab at (11.5, 20.5), the anchor
					// is (1.5, 0.5); a pan to (14.2, 22.7) moves the origin to (12.7, 22.2).
					float x = modelPos.x - buildingDragAnchor.x;
					float y = modelPos.y - buildingDragAnchor.y;
					model.moveTo(x, y);
					return true;
				case TOUCH_UP:
					draggingBuilding = false;
					return true;
			}
		}

		switch (zooEvent.type) {
			// An arrow tap shifts the origin one step by the direction's vector; a tap outside the
			// bounds moves the origin to the tap point; a tap inside does nothing but is still
			// consumed.
			case TAP:
				Dir dir = arrowHitTest(modelPos);
				if (dir != null) {
					RectInt r = model.boundsWithSidewalk;
					model.moveTo(r.x + dir.vx, r.y + dir.vy);
				} else if (!hitTest(modelPos, false)) {
					model.moveTo(modelPos.x, modelPos.y);
				}
				return true;

			case TOUCH_DOWN:
				// Touch down on the bounds or an arrow area starts a drag; elsewhere it falls
				// through to false.
				if (hitTest(modelPos, true)) {
					dragBegin(modelPos);
					return true;
				}
				break;
		}
		return false;
	}

	/**
	 * For each primary direction, it builds a tap area of the configured size, swapped for
	 * vertical directions, centres it on the bounds, then places it just outside the side facing
	 * that direction. It returns the first area containing the point, or null if none does.
	 */
	Dir arrowHitTest(PointFloat modelPos) {
		Dir res = null;
		RectInt bounds = model.boundsWithSidewalk;

		_rc.set(bounds);

		for (Dir d : Dir.PRIMARY) {
			arrowBounds.w = info.buildingAllocationArrowTapAreaWidth;
			arrowBounds.h = info.buildingAllocationArrowTapAreaHeight;

			if (d.isVert()) {
				arrowBounds.swapSize();
			}

			arrowBounds.moveCenterTo(bounds.getCenterX(), bounds.getCenterY());
			arrowBounds.alignOutside(_rc, d);

			if (arrowBounds.contains(modelPos)) {
				res = d;
				break;
			}
		}
		return res;
	}

	boolean hitTest(PointFloat modelPos, boolean testArrow) {
		boolean res = model.boundsWithSidewalk.contains(modelPos);
		// TAP passes false because it has already tested the arrows itself.
		if (!res && testArrow) {
			res = arrowHitTest(modelPos) != null;
		}
		return res;
	}

	void dragBegin(PointFloat modelPos) {
		buildingDragAnchor.set(modelPos);
		RectInt rect = model.boundsWithSidewalk;
		buildingDragAnchor.moveBy(-rect.x, -rect.y);
		draggingBuilding = true;
	}

	@Override
	protected void onDiscard() {
		// Discarding the controller cancels the allocation through cancelSafe.
		model.cancelSafe();
	}

	@Override
	public void onBack() {
		if (isControllerOpening()) {
			return;
		}
		// Outside opening, back acts like pressing the cancel button.
		clickButton(buttonCancel);
	}

	private boolean isControllerOpening() {
		// The controller counts as opening while it is bound and the buttons panel has touch
		// disabled.
		return isBound() && buttonsPanelGroup.getTouchable() == Touchable.disabled;
	}
}
