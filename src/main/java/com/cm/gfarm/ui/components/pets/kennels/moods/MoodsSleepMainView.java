/*
 * Hosts the pet sleep popup and shows one of four sub-panels according to the pet's current sleep
 * state. The sub-panels and the thoughts view bind to the popup model through @Bind, while the pet
 * view is bound by hand to the inner pet. onBind draws the current state and then listens on the
 * sleep-state holder, so each later change calls setPanel again. onUnbind removes that listener
 * first, so no callback reaches this view after the pet is unbound.
 */
package com.cm.gfarm.ui.components.pets.kennels.moods;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.cm.gfarm.api.zoo.model.pets.kennels.MoodsSleepPopupModel;
import com.cm.gfarm.api.zoo.model.pets.pets.PetSleepState;
import com.cm.gfarm.ui.components.pets.PetObjectView;
import com.cm.gfarm.ui.components.pets.PetToughtsView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;

@Layout
public class MoodsSleepMainView extends ModelAwareGdxView<MoodsSleepPopupModel> {
	
	/**
	 * Created here and made non-touchable in init, so touches pass through the shade to whatever
	 * lies beneath it.
	 */
	public final Group shadeGroup = new Group();

	@Bind("model")
	@Autowired
	public MoodsSleepTimeView sleepTimeView;

	@Bind("model")
	@Autowired
	public MoodsWakeTimeView wakeTimeView;

	@Bind("model")
	@Autowired
	public MoodsWakeUpView wakeUpView;

	@Bind("model")
	@Autowired
	public MoodsSleepLayView sleepLayView;

	@Bind("model")
	@Autowired
	public PetToughtsView petToughtsView;

	@Autowired
	public PetObjectView petView;

	/**
	 * Hides all four panels and then shows at most one: ACTIVE gives the sleep timer, SLEEP the
	 * wake timer, DORMANT the wake-up button, and TIRED or SLEEPY the lay-down offer. Any other
	 * state leaves all four hidden, and nothing happens while the view is unbound.
	 */
	private void setPanel() {
		if (model != null) {
			setVisible(false, sleepLayView, sleepTimeView, wakeTimeView, wakeUpView);
			switch (model.getModel().petSleep.sleepState.get()) {
			case ACTIVE:
				setVisible(true, sleepTimeView);
				break;
			case SLEEP:
				setVisible(true, wakeTimeView);
				break;
			case DORMANT:
				setVisible(true, wakeUpView);
				break;
			case TIRED:
			case SLEEPY:
				setVisible(true, sleepLayView);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void init() {
		super.init();

		shadeGroup.setTouchable(Touchable.disabled);
	}

	public boolean isActive() {
		return model.getModel().petSleep.sleepState.get() == PetSleepState.ACTIVE;
	}

	public boolean isDormant() {
		return model.getModel().petSleep.sleepState.get() == PetSleepState.DORMANT;
	}

	public boolean isSleep() {
		return model.getModel().petSleep.sleepState.get() == PetSleepState.SLEEP;
	}

	public boolean isSleepy() {
		return model.getModel().petSleep.sleepState.get() == PetSleepState.SLEEPY;
	}

	public boolean isTired() {
		return model.getModel().petSleep.sleepState.get() == PetSleepState.TIRED;
	}

	/**
	 * Ignores the old and new values and rereads the holder in setPanel, so the panel always
	 * follows the stored state.
	 */
	HolderListener.Adapter<PetSleepState> listenerPetState = new HolderListener.Adapter<PetSleepState>() {
		@Override
		public void afterSet(HolderView<PetSleepState> view, PetSleepState newState, PetSleepState oldState) {
			super.afterSet(view, newState, oldState);
			setPanel();
		}
	};

	@Override
	protected void onBind(MoodsSleepPopupModel model) {
		// The thoughts view gets its mode type before the base bind runs, so the type is already
		// in place when the @Bind children are bound.
		petToughtsView.setModeType(PetSleepState.class);

		super.onBind(model);
		setPanel();
		petView.bind(model.getModel());

		// The listener is added after setPanel has drawn the current state, so only later changes
		// go through it.
		model.getModel().petSleep.sleepState.addListener(listenerPetState);
	}

	@Override
	protected void onUnbind(MoodsSleepPopupModel model) {
		model.getModel().petSleep.sleepState.removeListener(listenerPetState);
		petView.unbindSafe();
		super.onUnbind(model);
		// The popup model itself is unbound after the view's own unbind.
		model.unbindSafe();
	}
}
