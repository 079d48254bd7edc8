/*
 * Runs road-building mode: while bound it registers as a zoo input handler, turns gestures into a
 * path between a start and an end cell, and commits that path through the Roads model, charging
 * its price when the road type has one. onBind wires up the input handler, the object transparency
 * filter, the overlay adapter, and listeners for the last modified cell and the transparency mode.
 * onUnbind removes them, clears the drag state and discards any uncommitted path. dragStartCell,
 * dragEndCell and panning carry state from TOUCH_DOWN or LONG_PRESS through PAN to TAP or
 * TOUCH_UP. Debug games also get a road-type popup and an ignore-junction checkbox.
 */
package com.cm.gfarm.ui.components.roads;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.roads.Roads;
import com.cm.gfarm.api.zoo.model.roads.info.RoadTypeInfo;
import com.cm.gfarm.api.zoo.model.scripts.CenterViewportScript;
import com.cm.gfarm.api.zooview.impl.common.viewportcenterer.ViewportCenterer;
import com.cm.gfarm.api.zooview.impl.common.viewportcenterer.ViewportCentererTarget;
import com.cm.gfarm.input.ZooGestureEvent;
import com.cm.gfarm.input.ZooInputHandler;
import com.cm.gfarm.input.ZooInputOrder;
import com.cm.gfarm.ui.components.PlayerZooView;
import com.cm.gfarm.ui.components.common.AbstractZooController;
import com.cm.gfarm.ui.components.common.PriceAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.annotations.gen.GdxGeneratedAnnotationManager;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.Filter;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.math.PointFloat;

@Layout
public class CreateRoadsController extends AbstractZooController<Roads> implements ZooInputHandler {

	@Click
	@GdxButton
	public Button buttonCancel;

	@Click
	@GdxButton
	public Button buttonTansparency;

	@GdxLabel
	public Label title;
	
	@GdxLabel
	public Label hint;

	@GdxLabel
	public Label hint2;

	public Actor hintBg;

	public Group hintGroup;

	public Actor mainPanel;

	@Autowired
	@Bind("totalPathPrice")
	public PriceAdapter totalPrice;
	
	@Autowired
	public CreateRoadsViewAdapter createRoadsViewAdapter;
	
	public final Image hintIconGlow = new Image();

	public final Group buttonsPanel = new Group();

	/**
	 * Accepts buildings on bought cells and the listed species and visitor kinds, and rejects
	 * every other type; it is the filter handed to zoo.setObjTransparentFilter while transparency
	 * mode is on.
	 */
	public static final Filter<Obj> transparentObjFilter = new Filter<Obj>() {
		@Override
		public boolean accept(Obj obj) {
			boolean result;
			switch (obj.type) {
			case BUILDING:
				result = obj.get(Building.class).getCell().isBought();
				break;
			case SPECIES:
			case VIP_VISITOR:
			case VISITOR:
			case NYA_CHARACTER:
			case SHELL_VISITOR:
			case VIP:
			case HUMPTY_DUMPTY:
				result = true;
				break;
			default:
				result = false;
				break;
			}
			return result;
		}
	};

	/**
	 * Endpoints of the path being dragged; null means no valid cell was under the pointer.
	 */
	private ZooCell dragStartCell = null;
	private ZooCell dragEndCell = null;
	/**
	 * True while a drag is in progress, from a long press or from touching the last modified cell;
	 * only then do PAN events move the end cell.
	 */
	private boolean panning = false;

	/**
	 * Changed only by the debug checkbox, and passed to flushCurrentPath on every commit.
	 */
	private boolean ignoreJunction = false;

	/**
	 * Mirrors tansparencyViewMode into the zoo: true installs transparentObjFilter, false clears
	 * the filter.
	 */
	HolderListener.Adapter<MBoolean> tansparencyViewModeChange = new HolderListener.Adapter<MBoolean>() {
		@Override
		public void afterSet(HolderView<MBoolean> view, MBoolean newValue, MBoolean oldValue) {
			if (newValue.value) {
				model.zoo.setObjTransparentFilter(transparentObjFilter);
			} else {
				model.zoo.setObjTransparentFilter(null);
			}
		}
	};

	/**
	 * hint shows while no cell is marked as last modified, and hint2 once one is.
	 */
	private HolderListener<ZooCell> selectedCellListener = new HolderListener.Adapter<ZooCell>() {
		@Override
		public void afterSet(HolderView<ZooCell> view, ZooCell newValue, ZooCell oldValue) {
			hint.setVisible(newValue == null);
			hint2.setVisible(newValue != null);
		};
	};

	@Override
	protected void onBind(Roads model) {
		super.onBind(model);

		manager.inputManager.addHandler(this, ZooInputOrder.CONTROLLER);
		// The filter goes in unconditionally here; the transparency listener added at the end of
		// onBind then switches it whenever the mode changes.
		model.zoo.setObjTransparentFilter(transparentObjFilter);
		createRoadsViewAdapter.bind(PlayerZooView.CURRENT_INSTANCE.zooView);
		model.lastModifiedCell.addListener(selectedCellListener, true);
		
		// Registering selectedRoadType makes a change of road type refresh the title in onUpdate.
		registerUpdate(model.selectedRoadType);
		
		// The glow starts fully transparent and loops forever: fade in over 0.8s, fade out over
		// 0.8s, a 1.6s cycle. onUnbind clears it.
		hintIconGlow.getColor().a = 0;
		hintIconGlow.addAction(Actions.forever(Actions.sequence(
				Actions.alpha(1, 0.8f), 
				Actions.alpha(0, 0.8f))));
		
		if (game.isDebug()) {
			appendDebugButtons();
		}
		
		zooViewApi.expandHintPanel(buttonsPanel, hintGroup, hintBg, hint);
		
		zoo.roads.tansparencyViewMode.addListener(tansparencyViewModeChange, true);
	}
	
	/**
	 * Flips the mode, which fires tansparencyViewModeChange, and saves the roads model so the
	 * choice persists.
	 */
	public void buttonTansparencyClick() {
		zoo.roads.tansparencyViewMode.inverse();
		zoo.roads.save();
	}

	@Override
	protected void onUnbind(Roads model) {
		zoo.roads.tansparencyViewMode.removeListenerSafe(tansparencyViewModeChange);
		
		unregisterUpdate(model.selectedRoadType);
		hintIconGlow.clearActions();
		
		model.lastModifiedCell.removeListener(selectedCellListener);
		createRoadsViewAdapter.unbind();
		model.zoo.setObjTransparentFilter(null);
		manager.inputManager.removeHandler(this);
		dragStartCell = null;
		dragEndCell = null;
		panning = false;
		// Called after the drag fields are reset, so any path still being dragged is discarded
		// rather than committed.
		zoo.roads.cleanUpCurrentPath(true);

		super.onUnbind(model);
	}

	@Override
	public void onUpdate() {
		if (isBound()) {
			RoadTypeInfo roadTypeInfo = model.selectedRoadType.get();
			// The title is empty when no road type is selected, otherwise the type's name, falling
			// back to its id when the name is null.
			title.setText(roadTypeInfo == null ? 
					"" : roadTypeInfo.getName() == null ?
							roadTypeInfo.getId() : roadTypeInfo.getName());
		}
	}

	@Override
	protected void onDiscard() {
		model.selectRoadType(null);
	}

	/**
	 * Cancel does the same as discard, clearing the selected road type; onBack reaches here
	 * through clickButton.
	 */
	public void buttonCancelClick() {
		model.selectRoadType(null);
	}

	@Override
	public boolean handle(ZooGestureEvent zooGestureEvent) {
		// When unbound it returns false so other input handlers get the event; while the
		// controller is still opening it swallows every gesture.
		if (!isBound()) {
			return false;
		}

		if (isControllerOpening()) {
			return true;
		}

		PointFloat modelPos = zooGestureEvent.modelPos;
		// Casting truncates model coordinates to cell indices, e.g. (3.7, 5.2) becomes cell (3,
		// 5).
		int xInt = (int) modelPos.x;
		int yInt = (int) modelPos.y;

		ZooCell hoveredCell;
		// A cell counts as hovered only if it is valid, in an opened sector and buildable;
		// designer mode skips the sector and buildability checks.
		if (model.getZoo().cells.isValid(xInt, yInt) && (
				(model.getZoo().debugSettings.designerMode || 
					model.getZoo().sectors.isCellInOpenedSector(xInt, yInt)))) {
			hoveredCell = model.getZoo().cells.get(xInt, yInt);
			if (!hoveredCell.canBuild(false) && !model.getZoo().debugSettings.designerMode) {
				hoveredCell = null;
			}
		} else {
			hoveredCell = null;
		}

		switch (zooGestureEvent.event.type) {
		// A tap makes a one-cell path. If the roads model has its pre-selected flag set, the tap
		// only resets it and centres the viewport on a later frame. Otherwise the path is
		// committed at once, and a failed price check returns early without marking a cell.
		case TAP:
			dragStartCell = hoveredCell;
			dragEndCell = hoveredCell;
			if (hoveredCell != null) {
				if (zoo.roads.preSelectedCell) {
					zoo.roads.resetPreSelectedCell();
					Gdx.app.postRunnable(centerViewportRunnable);
				} else {
					updateDraggedPath();
					if (!flushCurrentPathIfEnoughResources()) {
						return true;
					}
				}
				// Checked after the commit, so a cell that now holds a removable road becomes the
				// last modified cell.
				if (dragStartCell.getRoadType() != null && dragStartCell.getRoadType().removable) {
					zoo.roads.setLastModifiedCell(dragStartCell);
				}
			}
			panning = false;
			return true;
		case TOUCH_DOWN:
			// Touching the cell that matches the last modified cell by coordinates starts a drag
			// from it. Any other touch breaks out and returns false, leaving the gesture to other
			// handlers.
			dragEndCell = null;
			ZooCell preSelectedCell = zoo.roads.lastModifiedCell.get();
			if (hoveredCell != null && preSelectedCell != null &&
					preSelectedCell.getX() == hoveredCell.getX() &&
					preSelectedCell.getY() == hoveredCell.getY()) {
				dragStartCell = preSelectedCell;
				dragEndCell = preSelectedCell;
				panning = true;
				updateDraggedPath();
				return true;
			}
			break;
		case LONG_PRESS:
			// A long press starts a drag from the hovered cell and marks it as last modified; with
			// no cell under the press the mark is cleared.
			dragStartCell = hoveredCell;
			dragEndCell = null;
			zoo.roads.setLastModifiedCell(hoveredCell);
			if (hoveredCell != null) {
				panning = true;
				return true;
			}
			// no cell under the press: handled like PAN
		case PAN:
			if (panning) {
				// The end cell only moves when the hovered cell changes, so the path is not
				// recomputed for moves within one cell; moving off valid cells sets the end to
				// null.
				if (dragEndCell == hoveredCell)
					return true;
				dragEndCell = hoveredCell;
				updateDraggedPath();
				return true;
			} else {
				return false;
			}
		case TOUCH_UP:
			// The path is committed only when the pointer is released over a valid cell while
			// dragging; the release event is consumed in every case.
			if (panning && hoveredCell != null) {
				dragStartCell = null;
				dragEndCell = null;
				if (zoo.roads.preSelectedCell) {
					zoo.roads.resetPreSelectedCell();
				} else {
					flushCurrentPathIfEnoughResources();
				}
				// The released cell becomes last modified only if it now holds the selected road
				// type.
				if (panning && hoveredCell.getRoadType() == model.selectedRoadType.get()) {
					model.setLastModifiedCell(hoveredCell);
				}
				panning = false;
			}
			return true;
		}
		
		return false;
	}

	/**
	 * A path that adds no road is committed with no price check. One that adds roads needs a
	 * selected type: a priced type goes through manager.checkPrice with the commit callback, whose
	 * result is returned, and an unpriced one commits directly. With no type it returns false and
	 * commits nothing.
	 */
	private boolean flushCurrentPathIfEnoughResources() {
		if (model.currentPathAddsAtLeastOneRoad()) {
			RoadTypeInfo info = zoo.roads.selectedRoadType.get();
			if (info != null) {
				if (info.priceType != null) {
					return manager.checkPrice(zoo.roads.totalPathPrice, flushCurrentPathCallback);
				} else {
					flushCurrentPathCallback.run();
					return true;
				}
			}
			return false;
		} else {
			flushCurrentPathCallback.run();
			return true;
		}
	}

	/**
	 * Posted from a tap so centring runs on a later frame. It centres on the last modified cell
	 * with strict centring, then shifts the target by the configured widget offsets; with no such
	 * cell it does nothing.
	 */
	private Runnable centerViewportRunnable = new Runnable() {
		@Override
		public void run() {
			ViewportCenterer viewportCenterer = zooView.viewportCenterer;
			ZooCell centerCell = zoo.roads.lastModifiedCell.get();
			if (centerCell != null) {
				ViewportCentererTarget content =
						viewportCenterer.centerToStaticModelPos(
								null, centerCell.getX(), centerCell.getY(), 0,
								zooView.info.viewportCenterVelocityContinuousAllocation, CenterViewportScript.CenteringType.STRICT,
								null, null, true);
				content.offsetCenterWidgetX = zooView.info.buildingAllocationControllerCenterOffsetX;
				content.offsetCenterWidgetY = zooView.info.buildingAllocationControllerCenterOffsetY;
			}
			}
	};

	private void updateDraggedPath() {
		// CreateRoadsViewAdapter draws zoo.roads.currentPathCells, so each call here feeds the
		// overlay markers.
		zoo.roads.updateDraggedPath(dragStartCell, dragEndCell);
	}

	@Override
	public void onBack() {
		if (isControllerOpening()) {
			return;
		}

		clickButton(buttonCancel);
	}

	private boolean isControllerOpening() {
		// Opening is signalled by buttonsPanel having touchable set to disabled; handle and onBack
		// both ignore input during that time.
		return isBound() && buttonsPanel.getTouchable() == Touchable.disabled;
	}

	private Runnable flushCurrentPathCallback = new Runnable() {
		@Override
		public void run() {
			zoo.roads.flushCurrentPath(ignoreJunction);
		}
	};

	private void appendDebugButtons() {
		// A child named STR_SELECT_ROAD_TYPE_BUTTON means the debug controls already exist, so
		// binding again adds no duplicates. The popup gets one button per road type, and one
		// shared listener selects the type whose id equals the clicked button's name.
		Group thisView = (Group) getView();
		boolean added = false;
		for (com.badlogic.gdx.scenes.scene2d.Actor actor : thisView.getChildren()) {
			if (STR_SELECT_ROAD_TYPE_BUTTON.equals(actor.getName())) {
				added = true;
				break;
			}
		}
		if (!added) {
			Button selectRoadTypeButton = GdxGeneratedAnnotationManager.createButton(zooViewApi.graphicsApi, "system", null, "select road type", null, false, false);
			selectRoadTypeButton.setName(STR_SELECT_ROAD_TYPE_BUTTON);
			selectRoadTypeButton.setPosition(100, 100);
			final Array<Button> roadTypeButtons = new Array<>();
			for (RoadTypeInfo roadTypeInfo : model.roadTypes) {
				Button button = GdxGeneratedAnnotationManager.createButton(zooViewApi.graphicsApi, "system", null, roadTypeInfo.getId(), null, false, false);
				button.setName(roadTypeInfo.getId());
				roadTypeButtons.add(button);
			}
			ClickListener listener = new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					if (isBound()) {
						for (int i = 0; i < model.roadTypes.size(); i++) {
							RoadTypeInfo roadTypeInfo = model.roadTypes.getByIndex(i);
							if (roadTypeInfo.getId().equals(event.getListenerActor().getName())) {
								model.selectRoadType(roadTypeInfo);
							}
						}
					}
				}
			};
			for (Button button : roadTypeButtons) {
				button.addListener(listener);
			}
			ActorHelper.createPopupMenu(selectRoadTypeButton, roadTypeButtons.toArray(Button.class));
			thisView.addActor(selectRoadTypeButton);

			final CheckBox buttonIgnoreJunction = GdxGeneratedAnnotationManager.createCheckBox(zooViewApi.graphicsApi, "system", null, "ignore junction");
			buttonIgnoreJunction.setPosition(100, 75);
			buttonIgnoreJunction.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					if (isBound()) {
						// The checkbox state is copied into ignoreJunction, which the next commit
						// passes on.
						ignoreJunction = buttonIgnoreJunction.isChecked();
					}
				}
			});
			thisView.addActor(buttonIgnoreJunction);
		}
	}

	private static final String STR_SELECT_ROAD_TYPE_BUTTON = "selectRoadTypeButton";

	public void buttonIgnoreJunctionClick() {
		
	}

	@Override
	public boolean isSticky() {
		return false;
	}
	
}
