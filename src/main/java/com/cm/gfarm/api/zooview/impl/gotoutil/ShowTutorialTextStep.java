/*
 * Configures and shows one tutorial text bubble. applyParameter fills the public fields. onStart
 * takes a TutorialMainView from the injected pool, attaches it to the stage root and binds this
 * step to it. It then reports the step complete at once, so the sequence moves on while the bubble
 * stays visible. The view is kept in tutorialMainView until onCleanUp fades it out and unbinds it,
 * which is why later steps can still reach it through registerCloseButtonListener. onCleanUp also
 * restores the field defaults, so a reused instance starts from the same state.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.cm.gfarm.api.zoo.model.quest.info.TutorType;
import com.cm.gfarm.api.zoo.model.tutorial.TutorialStepInfo;
import com.cm.gfarm.ui.components.tutorial.TutorialMainView;

import lorvario.common.api.pool.model.Pool;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.Callable;
import lorvario.util.math.DimensionFloat;

public class ShowTutorialTextStep extends GoToStep {
	/**
	 * Prefix passed to the localisation lookup, together with the tutorial step id, for the key
	 * parameters.
	 */
	public static final String LOCAL_KEY_PREFIX = "tutorial";

	protected static final String PARAM_POSITION = "pos";
	protected static final String PARAM_KEY_SMALL = "keyHint";
	protected static final String PARAM_TEXT_SMALL = "hint";
	protected static final String PARAM_KEY_BIG = "key";
	protected static final String PARAM_TEXT_BIG = "text";
	protected static final String PARAM_CHARACTER = "character";
	protected static final String PARAM_BUBBLE_SIZE = "bubbleSize";
	protected static final String PARAM_BUBBLE_AUTOFIT = "autofit";
	protected static final String PARAM_MAX_TEXT_WIDTH = "autofitMaxTextWidth";
	protected static final String PARAM_BUBBLE_OFFSET_X = "bubbleOffsetX";
	protected static final String PARAM_BUBBLE_OFFSET_Y = "bubbleOffsetY";
	protected static final String PARAM_BUTTON_VISIBLE = "buttonVisible";
	protected static final String PARAM_FLIPPED = "flipped";
	
	/**
	 * bubbleSize and autofitTextWidth start from this size and return to it after cleanup.
	 */
	public static final DimensionFloat DEFAULT_BUBBLE_SIZE = new DimensionFloat(360, 105);

	protected TutorialMainView tutorialMainView;

	public String pos;
	public String textBig;
	public String textSmall;
	public TutorType character;
	/**
	 * Null after the autofit parameter, otherwise a fixed width and height.
	 */
	public DimensionFloat bubbleSize = DEFAULT_BUBBLE_SIZE;
	public float autofitTextWidth = DEFAULT_BUBBLE_SIZE.width;
	public int bubbleOffsetX = 0;
	public int bubbleOffsetY = 0;
	public boolean buttonVisible = false;
	public boolean flipped = false;

	@Override
	protected GoToStepParser.GoToStepType gettype() {
		return GoToStepParser.GoToStepType.showText;
	}
	
	@Autowired
	Pool<TutorialMainView> tutorialMainViewPool;
	
	/**
	 * Stores one parameter into the matching field and always returns true, also for unknown keys,
	 * which are ignored. A later parameter overwrites an earlier one, so a key and a text for the
	 * same bubble line win by order.
	 */
	@Override
	public boolean applyParameter(String key, String value, Object model) {
		if (PARAM_POSITION.equals(key)) {
			pos = value;
		} else if (PARAM_BUBBLE_SIZE.equals(key)) {
			// Expects "width,height". A value with no comma or a leading comma leaves the size
			// unchanged. For "400,120" the comma is at index 3, giving 400 and 120; non-numeric
			// parts throw NumberFormatException.
			int sepindex = value.indexOf(',');
			if (sepindex > 0) {
				String xStr = value.substring(0, sepindex);
				sepindex += 1;
				String yStr = value.substring(sepindex, value.length());
                bubbleSize = new DimensionFloat(Float.valueOf(xStr), Float.valueOf(yStr));
			}
		} else if (PARAM_BUBBLE_AUTOFIT.equals(key)) {
			// Drops the fixed size in favour of autofit; a later size parameter sets one again.
			bubbleSize = null;
		} else if (PARAM_MAX_TEXT_WIDTH.equalsIgnoreCase(key)) {
			autofitTextWidth = Integer.valueOf(value);
		} else if (PARAM_KEY_BIG.equals(key)) {
            // Key parameters need the model to be a TutorialStepInfo; its id and the given key
            // select the localised message.
            TutorialStepInfo tutorialStepInfo = (TutorialStepInfo) model;
            textBig = mySequence.goToUtil.localApi.getMessage(LOCAL_KEY_PREFIX, tutorialStepInfo.id, value);
		} else if (PARAM_TEXT_BIG.equals(key)) {
			textBig = value;
		} else if (PARAM_KEY_SMALL.equals(key)) {
            TutorialStepInfo tutorialStepInfo = (TutorialStepInfo) model;
            textSmall = mySequence.goToUtil.localApi.getMessage(LOCAL_KEY_PREFIX, tutorialStepInfo.id, value);
		} else if (PARAM_TEXT_SMALL.equals(key)) {
			textSmall = value;
		} else if (PARAM_CHARACTER.equals(key)) {
			// Throws IllegalArgumentException for a name that is not a TutorType constant.
			character = TutorType.valueOf(value);
		} else if (PARAM_BUBBLE_OFFSET_X.equals(key)) {
			bubbleOffsetX = Integer.valueOf(value);
		} else if (PARAM_BUBBLE_OFFSET_Y.equals(key)) {
			bubbleOffsetY = Integer.valueOf(value);
		} else if (PARAM_BUTTON_VISIBLE.equals(key)) {
            buttonVisible = getBooleanValue(value);
		} else if (PARAM_FLIPPED.equals(key)) {
			flipped = getBooleanValue(value);
		}
		return true;
	}

	@Override
	public boolean onStart() {
		tutorialMainView = tutorialMainViewPool.get();
        Group stageRoot = getStage().getRoot();
        stageRoot.addActor(tutorialMainView.getView());
        // bind receives this step itself, carrying the fields filled by applyParameter.
        tutorialMainView.bind(this);

        // Completion is reported right after showing, so this step does not wait for the user;
        // waiting is left to steps such as WaitForCloseButtonStep.
        mySequence.goToUtil.stepComplete(this);
		return true;
	}

    @Override
	public void onStop() {
	}

    /**
     * Works only between onStart and onCleanUp, while tutorialMainView is set; otherwise it throws
     * NullPointerException.
     */
    protected void registerCloseButtonListener(Callable.CP<ShowTutorialTextStep> closeButtonListener) {
        tutorialMainView.registerCloseButtonListener(closeButtonListener);
    }

    @Override
	public void onCleanUp() {
		pos = null;
		textBig = null;
		textSmall = null;
		bubbleSize = DEFAULT_BUBBLE_SIZE;
		autofitTextWidth = DEFAULT_BUBBLE_SIZE.width;
		character = null;
		bubbleOffsetX = 0;
		bubbleOffsetY = 0;
		buttonVisible = false;

		// The pool is handed to fadeOut, and afterwards the reference is dropped, so this step no
		// longer holds the view.
		tutorialMainView.fadeOut(tutorialMainViewPool);
		tutorialMainView.unbind();
		tutorialMainView = null;

		bubbleSize = DEFAULT_BUBBLE_SIZE;
		autofitTextWidth = DEFAULT_BUBBLE_SIZE.width;
		bubbleOffsetY = 0;
		buttonVisible = false;
		flipped = false;
	}
	
	@Override
	public String toString() {
		// Only pos is added to the base description.
		return super.toString() + ", pos=" + pos;
	}

}
