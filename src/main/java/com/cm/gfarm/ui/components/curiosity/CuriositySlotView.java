/*
 * Draws one cell of the curiosity grid. Five groups bound with bindVisible to the slot state
 * switch between the active, locked, unavailable, pending and owned layouts. onUpdate fills in the
 * type-specific picture and amount labels. flip hides this view and lays a second
 * CuriositySlotView, bound to a copy of the slot, over it. The copy is scaled flat, rebound to the
 * live slot at the midpoint, and scaled back. Then the copy view is disposed, the slot copy
 * released, and this view shown again. Clicking an active slot opens CuriosityItemInfoView.
 */
package com.cm.gfarm.ui.components.curiosity;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.curiosity.AmazingFragmentsInfo;
import com.cm.gfarm.api.zoo.model.curiosity.Curiosity;
import com.cm.gfarm.api.zoo.model.curiosity.CuriositySlot;
import com.cm.gfarm.api.zoo.model.curiosity.CuriositySlotState;
import com.cm.gfarm.api.zoo.model.curiosity.CuriositySlotType;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.ObjInfoAdapter;
import com.cm.gfarm.ui.components.common.ObjView;
import com.cm.gfarm.ui.components.common.PriceAdapter;
import com.cm.gfarm.ui.components.common.SpeciesRarityView;
import com.cm.gfarm.ui.components.common.ViewedAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.value.SecuredInt;

@Layout
public class CuriositySlotView extends ModelAwareGdxView<CuriositySlot> {

	@Autowired
	public ScreenApi screenApi;

	@Bind(bindVisible = true, transform = "active", value = "state")
	public final Group activeGroup = new Group();

	@Bind(bindVisible = true, transform = "locked", value = "state")
	public final Group lockedGroup = new Group();

	@Bind(bindVisible = true, transform = "unavailable", value = "state")
	public final Group unavailableGroup = new Group();

	@Bind(bindVisible = true, transform = "pending", value = "state")
	public final Group pendingGroup = new Group();

	@Bind(bindVisible = true, transform = "alreadyHave", value = "state")
	public final Group ownedGroup = new Group();

	@Autowired
	@Bind(transform = ".objInfo", value = "obj")
	public ObjView objView;

	@Autowired
	@Bind("viewed")
	public ViewedAdapter viewed;

	@Autowired
	@Bind(transform = ".objInfo", value = "obj")
	public ObjInfoAdapter obj;

	/**
	 * This adapter takes the same object info as obj but feeds the widgets of the owned layout.
	 */
	@Autowired
	@Bind(transform = ".objInfo", value = "obj")
	public ObjInfoAdapter ownedObj;

	@Autowired
	@Bind("price")
	public PriceAdapter price;

	@Autowired
	@Bind(transform = "species", value = "state")
	public SpeciesRarityView speciesRarityView;

	/**
	 * The owned layout gets its own rarity view, fed by the same state transform as
	 * speciesRarityView.
	 */
	@Autowired
	@Bind(transform = "species", value = "state")
	public SpeciesRarityView ownedSpeciesRarityView;

	@GdxButton
	@Click
	public Button slotButton;

	@GdxButton
	@Bind(bindVisible = true, transform = "active", value = "state")
	public ButtonEx infoButton;

	public Image avatarImage;

	public Image avatarBg;

	public Label itemLabel;

	public Label ownedItemLabel;

	public Image pirateTokensImage;
	
	@Autowired
	public ZooViewApi zooViewApi;
	
	public final Group species = new Group();

	public final Group ownedSpecies = new Group();

	@Override
	protected void onBind(CuriositySlot model) {
		// The adapters are cleared before super.onBind, so data from a previous slot does not show
		// before the new binding fills them in.
		objView.usePicture = true;
		obj.clear();
		ownedObj.clear();

		// Changes to obj, state and amazingFragments are registered so they re-run onUpdate.
		// onUnbind removes the same three.
		registerUpdate(model.obj);
		registerUpdate(model.state);
		registerUpdate(model.amazingFragments);

		super.onBind(model);
	}
	
	@Override
	protected void onUnbind(CuriositySlot model) {
		// Any running flip overlay is finished and removed first, so a copy view does not outlive
		// this binding.
		clearAnimatedActor(true);
		unregisterUpdate(model.amazingFragments);
		unregisterUpdate(model.obj);
		unregisterUpdate(model.state);
		super.onUnbind(model);
	}

	@Override
	protected void onUpdate(CuriositySlot curiosity) {
		super.onUpdate(curiosity);

		// Type-specific widgets are reset, as in the item info view, so a rebound cell does not
		// keep an earlier type's picture or labels.
		species.setVisible(false);
		ownedSpecies.setVisible(false);
		itemLabel.setText("");
		ownedItemLabel.setText("");
		avatarImage.setVisible(false);
		avatarBg.setVisible(false);
		pirateTokensImage.setVisible(false);
		
		if (curiosity == null || curiosity.obj.isNull()) {
			return;
		}

		objView.setVisible(true);

		CuriositySlotType slotType = curiosity.getType();
		switch (slotType) {
			case avatars:
				avatarImage.setVisible(true);
				avatarBg.setVisible(true);
				avatarImage.setScaling(Scaling.fit);
				
				Drawable avatarPicture = objView.zooViewApi.graphicsApi.getDrawable(curiosity.avatar.id);				
				avatarImage.setDrawable(avatarPicture);
				
				break;

			case species:
				species.setVisible(true);
				// Both rarity containers are shown, because only one of the active and owned
				// layouts is visible at a time, depending on state.
				ownedSpecies.setVisible(true);
				break;

			case pirateCoins:
				if (curiosity.pirateCoins != null) {
					pirateTokensImage.setVisible(true);
					zooViewApi.setDrawableForEnum(pirateTokensImage, ResourceType.PIRATE_COIN);
					// Both labels get the amount so that whichever layout is visible shows it.
					setItemLabelsText(curiosity.pirateCoins.amount);
				}
				break;
				
			case speciesAmazing:
				avatarImage.setVisible(true);
				avatarImage.setScaling(Scaling.fit);
				zooViewApi.setSpeciesFragmentImage(avatarImage, curiosity.species);
				// The holder may be empty, so the amount labels are set only when info is present.
				AmazingFragmentsInfo amazingFragemntsInfo = curiosity.amazingFragments.get();
				if (amazingFragemntsInfo != null) {
					setItemLabelsText(amazingFragemntsInfo.amount);
				}

				species.setVisible(true);
				ownedSpecies.setVisible(true);
				break;
			default:
				break;
		}
	}

	void setItemLabelsText(SecuredInt amount) {
		// The text comes from the SecuredInt's string form.
		String text = String.valueOf(amount);
		itemLabel.setText(text);
		ownedItemLabel.setText(text);
	}

	/**
	 * Supplies the ".objInfo" bindings. Unlike the item info view, a habitat with no building skin
	 * yields null instead of being looked up.
	 */
	public ObjInfo getObjInfo() {
		if (model == null) {
			return null;
		}
		
		switch (model.getType()) {
		case avatars:
			return null;
		case speciesAmazing:
			return null;
		case habitats:
			if (model.buildingSkin == null) {
				return null;
			}
			return model.manager.zoo.buildingSkins.getOrCreateSkinnedBuildingInfo(model.buildingSkin);
		default:
			return model.obj.get();
		}
	}
	
	/**
	 * The overlay group of the copy view while a flip runs, and null otherwise.
	 */
	public Group animatedActor;
	
	// when proper is set, pending actions are run to completion before removal
	void clearAnimatedActor(boolean proper) {
		if (animatedActor == null) {
			return;
		}

		if (proper) {
			// Running the remaining actions also runs the sequence's final step, which itself
			// calls clearAnimatedActor(false) and sets the field to null. That is why the field is
			// checked again below.
			ActorHelper.actWhileHasActions(animatedActor);
		}

		if (animatedActor != null) {
			animatedActor.remove();
			// Touchability is reset from disabled before the reference is dropped.
			animatedActor.setTouchable(Touchable.childrenOnly);
			animatedActor = null;
		}
	}

	public void flip(float delay) {
		// Any earlier overlay is finished first, so its copy view is disposed and its slot copy
		// released before a new one is made.
		clearAnimatedActor(true);
		
		setVisible(false);
		final Actor actor = getView();
		final Group parent = actor.getParent();
		// A view not yet attached to a parent cannot host the overlay. The flip is reposted with
		// the same delay, and the view stays hidden until it runs.
		if (parent == null) {
			
			GdxHelper.post(new Runnable() {
				
				@Override
				public void run() {
					flip(delay);
				}
			});
			return;
		}
		
		final CuriositySlot slot = model;
		final Curiosity manager = slot.manager;
		// The copy freezes the slot's current content, so the overlay shows the old face during
		// the first half of the flip.
		final CuriositySlot slotCopy = manager.createSlotCopy(slot);
		
		final CuriositySlotView viewCopy = viewApi.createView(CuriositySlotView.class);
		viewCopy.bind(slotCopy);
		animatedActor = (Group) viewCopy.getView();
		
		animatedActor.setTouchable(Touchable.disabled);
		
		ActorHelper.setBounds(animatedActor, actor);
		
		// The overlay takes the real actor's bounds and is added after it, so it draws on top.
		parent.addActorAfter(actor, animatedActor);
		// Transform must be enabled for scale actions to render. Centering the origin makes the
		// flip collapse toward the middle.
		animatedActor.setTransform(true);
		ActorHelper.centerOrigin(animatedActor);
		final CuriositySlotView view = this;
		// Timing for a cell with delay 0.2: it waits 0.2s, then over 0.3s (swingIn) narrows to
		// zero width while stretching to 1.2 height. It rebinds to the live slot, then returns to
		// full size over 0.3s (swingOut), finishing at 0.8s.
		SequenceAction action = Actions.sequence(
			Actions.delay(delay), 
			Actions.scaleTo(0, 1.2f, 0.3f, Interpolation.swingIn), 
			Actions.run(new Runnable() {
				@Override
				public void run() {
					viewCopy.bind(slot);
				}
			}),
			Actions.scaleTo(1, 1, 0.3f, Interpolation.swingOut), 
			Actions.run(new Runnable() {
				@Override
				public void run() {
					// Cleanup runs in this order: remove the overlay, dispose the copy view,
					// release the slot copy, and only then show the real view.
					clearAnimatedActor(false);
					viewApi.disposeView(viewCopy);
					manager.releaseSlotCopy(slotCopy);
					view.setVisible(true);
				}
			})
		);

		animatedActor.addAction(action);
	}
	
	public void slotButtonClick() {
		// Only an active slot opens the info dialog. Clicks in any other state do nothing.
		if (model.state.is(CuriositySlotState.active)) {
			screenApi.dialogs().showDialog(model, CuriosityItemInfoView.class);
		}
	}
}
