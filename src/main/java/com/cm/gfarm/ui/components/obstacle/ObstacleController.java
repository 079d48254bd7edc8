/*
 * Controller active while an obstacle is selected. Binding adds it as a CONTROLLER-order input
 * handler, watches for the selected obstacle changing and lays a red mask over the obstacle's
 * bounds; unbinding undoes these steps. Delete goes through manager.checkPrice, whose callback
 * interacts and returns to DEFAULT mode; cancel, back, a tap or a change of obstacle unbinds the
 * selection. While buttonsPanelGroup is untouchable, the controller counts as still opening.
 */
package com.cm.gfarm.ui.components.obstacle;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.obstacles.ObstacleSelection;
import com.cm.gfarm.api.zooview.impl.common.MaskRenderer;
import com.cm.gfarm.api.zooview.model.ZooViewLayer;
import com.cm.gfarm.input.ZooGestureEvent;
import com.cm.gfarm.input.ZooInputHandler;
import com.cm.gfarm.input.ZooInputOrder;
import com.cm.gfarm.ui.components.common.AbstractZooController;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.util.actor.GestureType;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;

@Layout
public class ObstacleController extends AbstractZooController<ObstacleSelection> implements ZooInputHandler {

	@GdxButton
	@Click
	@Bind("price.available")
	public Button buttonDelete;

	@GdxButton
	@Click
	public Button buttonCancel;

	@Bind("obstacle.info.name")
	public Label name;

	@Autowired
	@Bind("price")
	public ObstacleRemovalPriceView priceCurrency;

	@Autowired
	public MaskRenderer mask;

	public final Group buttonsPanelGroup = new Group();

	private static final Color COLOR_RED = new Color(0xfd3600ff);

	/**
	 * Calls discard just before the selection's obstacle is replaced.
	 */
	final HolderListener<Obstacle> obstacleHolderListener = new HolderListener.Adapter<Obstacle>() {
		@Override
		public void beforeSet(HolderView<Obstacle> view, Obstacle newValue, Obstacle oldValue) {
			discard();
		}
	};
	
	/**
	 * Handed to checkPrice; it checks isBound again because it is not run from the click itself.
	 */
	private Runnable interactCallback = new Runnable() {
		@Override
		public void run() {
			if (!isBound()){
				return;
			}
			Obstacle obstacle = model.getModel();
			// A missing obstacle throws only in debug builds; otherwise nothing happens.
			if (obstacle == null) { 
				if (game.isDebug()) {
					throw new NullPointerException("wrong state of ObstacleSelection");
				}
			} else {
				model.interact();
				manager.setZooMode(ZooMode.DEFAULT);
			}
		}
	};

	@Override
	public void onBind(ObstacleSelection model) {
		super.onBind(model);
		model.getModelHolder().addListener(obstacleHolderListener);
		manager.inputManager.addHandler(this, ZooInputOrder.CONTROLLER);
		mask.color.set(COLOR_RED);
		// Requires an obstacle to be selected at bind time; the mask keeps a reference to that
		// obstacle's bounds object.
		mask.bounds = model.getModel().bounds;
		zooView.getLayerRenderer(ZooViewLayer.MASKS).add(mask);
	}

	@Override
	public void onUnbind(ObstacleSelection model) {
		// Reverses onBind before calling super.onUnbind, also unbinding the price view and
		// clearing stage focus.
		getView().getStage().unfocusAll();
		manager.inputManager.removeHandler(this);
		priceCurrency.unbindSafe();
		mask.remove();
		model.getModelHolder().removeListener(obstacleHolderListener);
		super.onUnbind(model);
	}

	public void buttonDeleteClick() {
		if (isBound()) {
			manager.checkPrice(model.price, interactCallback);
		}
	}

	public void buttonCancelClick() {
		if (isBound()) {
			model.unbind();
		}
	}

	@Override
	protected void onDiscard() {
		// Unbinds the selection model itself, not only this view.
		model.unbindSafe();
	}

	@Override
	public boolean handle(ZooGestureEvent event) {
		// While the controller is opening, every gesture is consumed; afterwards a tap unbinds the
		// selection yet still returns false.
		if (isControllerOpening()){
			return true;
		}
		if (event.type == GestureType.TAP) {
			if (isBound()) {
				model.unbind();
			}
		}
		return false;
	}
	
	@Override
	public boolean isSticky() {
		return false;
	}

	@Override
	public void onBack() {
		if (isControllerOpening()){
			return;
		}
		// Once open, back acts as a cancel click.
		clickButton(buttonCancel);
	}
	
	private boolean isControllerOpening() {
		return isBound() && buttonsPanelGroup.getTouchable() == Touchable.disabled;
	}
	
}
