/*
 * Drives a management mini-game over one zoo unit's task: onBind reads the task's config to work
 * out a touch zone, a camera target and animation anchors, binds an input handler chosen by input
 * type and posts a camera-centering script. The handler calls the onTouch methods, which move the
 * state holder between wait, progress and fulfilled. Each tick adds progress and, when the task's
 * progress reaches its maximum, fulfils the task and schedules a zoom-out. onUpdate turns progress
 * into action-animation loops and restores the zoo mode once the task is done. A self-rescheduling
 * timer calls the empty updateProgress hook every 0.1 seconds for subclasses.
 */
package com.cm.gfarm.ui.components.management;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.GroupEx;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.resourceanimations.ResourceAnchorManager;
import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementMiniGameState;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTask;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTaskInputType;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTaskState;
import com.cm.gfarm.api.zoo.model.scripts.CenterViewportScript;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.scripts.ScriptParser;
import com.cm.gfarm.api.zooview.impl.common.RepressionBubbleViewAdapter;
import com.cm.gfarm.api.zooview.impl.effects.ZooEffectsAdapter;
import com.cm.gfarm.ui.components.PlayerZooView;
import com.cm.gfarm.ui.components.common.AbstractZooController;
import com.cm.gfarm.ui.components.common.ZooControllerManager;
import com.cm.gfarm.ui.components.management.input.ManagementInputHandler;
import com.cm.gfarm.ui.components.management.input.MultiTapInputHandler;
import com.cm.gfarm.ui.components.management.input.RetentionInputHandler;
import com.cm.gfarm.ui.components.management.input.SwipeInputHandler;

import java.util.ArrayList;
import java.util.List;

import lorvario.common.api.layout.Layout;
import lorvario.common.api.time.model.Task;
import lorvario.common.api.time.model.TimeTask;
import lorvario.common.api.unit.Unit;
import lorvario.common.gdx.api.render.model.RenderableActor;
import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Holder;
import lorvario.util.math.PointFloat;
import lorvario.util.math.RectFloat;

@Layout
public abstract class ManagementGameController extends AbstractZooController<ManagementTask> {
	@Autowired
	@Bind(bindVisible = true, value = "needToShowTutorial")
	public Group tutorialGroup;
	/**
	 * Mini-game phase; every onMiniGameX step checks it first and returns at once if the phase is
	 * wrong, so touch events arriving out of order do nothing.
	 */
	public final Holder<ManagementMiniGameState> state = Holder.Impl.create(ManagementMiniGameState.wait);
	public Label hint;
	public Actor hintBg;
	public Actor hintIcon;
	public Group hintGroup;
	public ActionAnimation  actionAnimation;
	/**
	 * FIFO queue of stage offsets recorded during progress; onUpdate takes one per animation loop,
	 * and only when the task has a touch offset.
	 */
	public List<PointFloat> progressInputLocation = new ArrayList<PointFloat>();
	/**
	 * Progress already turned into animation loops, always a multiple of progressPerActionLoop
	 * from zero; reset on every bind.
	 */
	private float prevProgress = 0;
	public boolean isDebug = false;
	public float progressAccumulator;
	protected float progressCheckInterval;
	private TimeTask progressCheckTask;
	private float progressPerActionLoop;
	public ManagementInputHandler inputHandler = null;
	public float miniGameViewportScale;
	public final PointFloat  miniGameObjPos = new PointFloat();
	public final PointFloat  inputCenterPoint = new PointFloat();
	public final PointFloat  tutorialAnimationPoint = new PointFloat();
	public final PointFloat  actionAnimationPoint = new PointFloat();
	private float initialScale;
	/**
	 * Touch-zone radius as a fraction of half the screen height, chosen in calculateTouchArea.
	 */
	public float radiusFromHeigth;
	private float miniGameCameraCenteringSpeed;
	@Autowired
	public SpineActor pSpineEff;
	@Autowired
	public ResourceAnchorManager resourceAnchorManager;
	@Autowired
	public ZooControllerManager controller;
	/**
	 * RGBA8888 colors used only by debugActor.
	 */
	public static final Color TOUCH_ZONE_COLOR       = new Color(0x00ff0033);
	public static final Color CAMERA_FOCUS_COLOR     = new Color(0xff000050);
	public static final Color TUTORIAL_LOCATION_COLOR = new Color(0x0000ff50);
	public static final Color ACTION_LOCATION_COLOR = new Color(0xffff0050);

	/**
	 * Runs once directly from onBind while progressCheckTask is still null, so the first run only
	 * schedules itself; every later run calls updateProgress and schedules the next run, until the
	 * model is unbound.
	 */
	private final Runnable progressCheckRunnable = new Runnable() {
		@Override
		public void run() {
			if (model != null) {
				if (progressCheckTask != null) {
					updateProgress();
				}

				progressCheckTask = game.timeTaskManager.addAfter(progressCheckRunnable, progressCheckInterval);
			}
		}
	};
	
	/**
	 * Passed to ActionAnimation; when waitAnimationEnd is set, this is the only route that checks
	 * for fulfilment, so the task completes after the animation ends and not as soon as progress
	 * is full.
	 */
	private final Runnable onActionAnimationDone = new Runnable() {
		@Override
		public void run() {
			if (model != null) {
				checkMiniGameFulfilled();
			}
		}
	};

	@Override
	public void init() {
		super.init();

		// Built in init rather than per bind; onBind calls setup on it and onUnbind clears it, so
		// one instance serves every task.
		actionAnimation = new ActionAnimation(actionSpine, tutprialSpine, onActionAnimationDone);
		// The hint actors sit over the play area and must not take the touches the input handler
		// needs.
		hintBg.setTouchable(Touchable.disabled);
		hint.setTouchable(Touchable.disabled);
		hintIcon.setTouchable(Touchable.disabled);
	}

	public final Group actionSpine = new Group();
	
	public final Group tutprialSpine = new Group();

	@Override
	protected void onBind(ManagementTask model) {
		super.onBind(model);

		pSpineEff.progress = model.progress;
		pSpineEff.setVisible(true);

		isDebug = controller.debugSettings.managementDebug;
		
		// Stored so zoomOutViewportRunnable can return the camera to the scale it had before the
		// mini-game.
		initialScale = unitViewManager.window.getCurrentScale();
		miniGameCameraCenteringSpeed = model.management.managementInfo.miniGameCameraCenteringSpeed;

		// These four steps fill the positions and scale used by the centering script and the debug
		// overlay, so they must run before the runnable is posted below.
		calculateTouchArea();
		calculateObjectPosition();
		calculateTutorialPosition();
		calculateActionPosition();

		// Reset all per-task state, since one controller instance is rebound to many tasks.
		state.set(ManagementMiniGameState.wait);
		progressCheckInterval = 0.1f;
		progressAccumulator = 0;
		progressInputLocation.clear();
		prevProgress = 0;
	
		progressPerActionLoop = model.taskInfo. progressPerActionLoop;
		String actionAnimName = model.taskInfo.actionIconAnimation;

		ZooEffectsAdapter effects = PlayerZooView.CURRENT_INSTANCE.zooView.effectsAdapter;
		actionAnimation.setup(model, zooViewApi, effects, actionAnimName, model.getUnit(), unitViewManager,
				model.taskInfo.inutType);
		// Handler is created from the bean context by input type and bound to this controller,
		// which it reports touches back to through the onTouch methods.
		model.management.zoo.focus.clearFocus();
		Class<? extends ManagementInputHandler> type = getManagementInputHandler(model.taskInfo.inutType);
		inputHandler = context.getBean(type);
		inputHandler.bind(this);
		// Posted rather than run directly, so the camera script is queued on the next frame of the
		// render loop.
		Gdx.app.postRunnable(centerViewportRunnable);
		progressCheckRunnable.run();

		registerUpdate(model.taskState);
		registerUpdate(model.progress);
		registerUpdate(state);

		// Hides the unit's bubble for the duration of the mini-game; onUnbind shows it again only
		// if the task is still waiting.
		UnitView unitView = PlayerZooView.CURRENT_INSTANCE.zooView.unitsViewAdapter.unitViewManager.findView(model
				.getUnit());
		if (unitView != null) {
			RepressionBubbleViewAdapter repressionBubbleViewAdapter = unitView
					.findAdapter(RepressionBubbleViewAdapter.class);
			if (repressionBubbleViewAdapter != null && repressionBubbleViewAdapter.isBound())
				repressionBubbleViewAdapter.setVisible(false);
		}

		// The hint group is shown or hidden as a whole; the text is set only when shown, from a
		// key picked by input type.
		boolean showHint = model.isHintNeeded();

		ActorHelper.showChildren(hintGroup, showHint);

		if (showHint) {
			hint.setText(getComponentMessage(getHintMessage()));
		}

		// In debug mode the overlay actor is added to the root so its drawDebug shapes show the
		// touch zone and anchors.
		if (isDebug) {
			debugActor.setDebug(true);
			((GroupEx) root).addActor(debugActor);
		} else
			debugActor.setDebug(false);

	}

	/**
	 * Returns the message key for the task's input type, or null for any other type.
	 */
	private CharSequence getHintMessage() {
		String hintKey;

		switch (model.taskInfo.inutType) {
		case hold:
			hintKey = "hold";
			break;
		case swipe:

			hintKey = "swipe";
			break;
		case tap:
			hintKey = "tap";
			break;
		default:
			hintKey = null;
			break;
		}
		return hintKey;
	}

	@Override
	protected void onUnbind(ManagementTask model) {
		// Teardown mirrors onBind: stop animations and effects, unbind the handler, cancel the
		// pending progress tick and drop the update registrations before the superclass unbinds.
		actionAnimation.clear();
		pSpineEff.setVisible(false);
		pSpineEff.progress = null;
		if (model.taskState.is(ManagementTaskState.waiting)) {
			UnitView unitView = PlayerZooView.CURRENT_INSTANCE.zooView.unitsViewAdapter.unitViewManager.findView(model
					.getUnit());
			if (unitView != null) {
				RepressionBubbleViewAdapter repressionBubbleViewAdapter = unitView
						.findAdapter(RepressionBubbleViewAdapter.class);
				if (repressionBubbleViewAdapter != null && repressionBubbleViewAdapter.isBound())
					repressionBubbleViewAdapter.setVisible(true);
			}
		}
		inputHandler.unbind();
		// Cancelling here stops the progress timer; without it the next tick would reschedule
		// itself again.
		progressCheckTask = Task.cancelSafe(progressCheckTask);
		unregisterUpdate(model.taskState);
		unregisterUpdate(state);
		unregisterUpdate(model.progress);

		super.onUnbind(model);
	}

	@Override
	protected void onUpdate(ManagementTask model) {
		super.onUpdate(model);
		if (model != null) {
			if (state.is(ManagementMiniGameState.progress, ManagementMiniGameState.fulfilled)) {

				float currentProgress = model.progress.getFloat();
				// Emits one action loop per whole step of progress. E.g. with a step of 0.25,
				// prevProgress 0 and progress 0.6, two loops are added and prevProgress ends at
				// 0.5; the other 0.1 waits for the next update.
				while (currentProgress - prevProgress >= progressPerActionLoop) {
					prevProgress += progressPerActionLoop;
					PointFloat inputLocation = null;
					// Each loop takes the oldest recorded touch offset, shifted by the task's
					// touch offset; without an offset or a queued point the loop gets null.
					if (model.taskInfo.actionAnimationTouchOffset != null && progressInputLocation.size() > 0) {
						inputLocation = progressInputLocation.remove(0);
						inputLocation.moveBy(model.taskInfo.actionAnimationTouchOffset[0],
								model.taskInfo.actionAnimationTouchOffset[1]);
					}
					actionAnimation.addActionAnimationLoop(inputLocation);
				}

			}
			
			// When the task does not wait for the animation to end, fulfilment is checked on every
			// update; otherwise onActionAnimationDone does it.
			if(model.taskInfo.waitAnimationEnd == false){
				checkMiniGameFulfilled();
			}
				

			if (state.is(ManagementMiniGameState.fulfilled)) {
				pSpineEff.setVisible(false);
			}
			// Once the task state is back to none after a fulfilled game, the controller leaves
			// management mode for visiting or default mode, depending on the zoo.
			if (model.taskState.is(ManagementTaskState.none) && state.is(ManagementMiniGameState.fulfilled)) {
				ZooMode mode = zoo.isVisiting() ? ZooMode.visiting : ZooMode.DEFAULT;
				controller.setZooMode(mode);
			}
		}
	}

	/**
	 * Returns true only when the touch starts a game from the wait phase; a touch in progress or
	 * fulfilled is refused.
	 */
	public boolean onTouchStart(PointFloat inputLocation) {
		return state.is(ManagementMiniGameState.wait) ? onMiniGameStart(getControllerCenterOffsetFromTouchPos(inputLocation)) : false;
	}

	public void onTouchProgress(float progress, PointFloat inputLocation) {
		if (state.is(ManagementMiniGameState.progress)) {
			PointFloat inputLocationOffset = getControllerCenterOffsetFromTouchPos(inputLocation);
			// With a follow offset, the animation tracks the finger and no offset is queued; the
			// offset is set to null so onMiniGameProgress only adds progress.
			if (model.taskInfo.actionAnimationFollowOffset != null) {
				inputLocationOffset.moveBy(model.taskInfo.actionAnimationFollowOffset[0],
						model.taskInfo.actionAnimationFollowOffset[1]);
				// Full screen height, taking root as centred with equal margins above and below.
				float screenHeight = 2 * root.getY() + root.getHeight();
				// E.g. root y 20 and height 560 give a screen of 600; with radiusFromHeigth 0.3
				// the radius is 90, and an offset of length 180 gives scale 0.5, pulling the
				// animation back onto the circle's edge.
				float touchRadius = (0.5f * screenHeight) * radiusFromHeigth;
				float scale = touchRadius / inputLocationOffset.len();
				if (scale < 1)
					inputLocationOffset.mul(scale);
				actionAnimation.updateAnimationPos(inputLocationOffset.x, inputLocationOffset.y);
				inputLocationOffset = null;
			}

			onMiniGameProgress(progress, inputLocationOffset);
		}
	}

	/**
	 * Maps a viewport touch point to an offset from the centre of root in stage units, or null for
	 * null input. E.g. viewport x 0 and w 1000, touch x 750 gives 0.75, and root width 800 gives
	 * offset x 200.
	 */
	private PointFloat getControllerCenterOffsetFromTouchPos(PointFloat inputLocation) {
		PointFloat inputLocationOffset = null;

		if (inputLocation == null)
			return inputLocationOffset;

		float inpupOnViewportX = inputLocation.x - unitViewManager.window.viewport.x;
		float inpupOnViewportY = inputLocation.y - unitViewManager.window.viewport.y;
		float posOnViewPortX = inpupOnViewportX / unitViewManager.window.viewport.w;
		float posOnViewPortY = inpupOnViewportY / unitViewManager.window.viewport.h;

		float posX = root.getWidth() * (posOnViewPortX - .5f);
		float posY = root.getHeight() * (posOnViewPortY - .5f);

		inputLocationOffset = new PointFloat(posX, posY);

		return inputLocationOffset;
	}

	public void onTouchStop() {
		// Lifting the finger before progress is full returns to wait, so the player can touch
		// again; at full progress the state is left for fulfilment.
		if (state.is(ManagementMiniGameState.progress) && !model.isProgressMax()) {
			onMiniGameStop();
		}
	}

	/**
	 * Cancel in progress pauses as a stop does; cancel while waiting quits the task; otherwise
	 * progress is already full, so fulfilment is checked instead.
	 */
	public void onTouchCancel() {
		if (state.is(ManagementMiniGameState.progress) && !model.isProgressMax()) {
			onMiniGameStop();
		} else if (state.is(ManagementMiniGameState.wait)) {
			onMiniGameCancel();
		} else {
			checkMiniGameFulfilled();
		}

	}

	private boolean onMiniGameStart(PointFloat inputLocationOffset) {
		if (state.isNot(ManagementMiniGameState.wait)) {
			assert false;
			return false;
		}
		state.set(ManagementMiniGameState.progress);

		// Touch offset takes precedence over follow offset; with either set, the shifted touch
		// point becomes the first action position.
		if (model.taskInfo.actionAnimationTouchOffset != null) {
			inputLocationOffset.moveBy(model.taskInfo.actionAnimationTouchOffset[0],
					model.taskInfo.actionAnimationTouchOffset[1]);
			actionAnimation.addActionPos(inputLocationOffset);
		} else if (model.taskInfo.actionAnimationFollowOffset != null) {
			inputLocationOffset.moveBy(model.taskInfo.actionAnimationFollowOffset[0],
					model.taskInfo.actionAnimationFollowOffset[1]);
			actionAnimation.addActionPos(inputLocationOffset);
		}
		actionAnimation.startActionAnimation(false);

		return true;
	}

	private void onMiniGameProgress(float progress, PointFloat inputLocationOffset) {
		if (state.isNot(ManagementMiniGameState.progress)) {
			assert false;
			return;
		}

		// Raw progress from the handler is only added up here; subclasses read
		// progressAccumulator, e.g. in updateProgress, to move the task's progress.
		progressAccumulator += progress;
		if (inputLocationOffset != null) {
			progressInputLocation.add(inputLocationOffset);
		}
	}

	private void onMiniGameStop() {
		if (state.isNot(ManagementMiniGameState.progress)) {
			assert false;
			return;
		}
		// The animation is told input stopped before the phase goes back to wait.
		actionAnimation.inputStopped();
		state.set(ManagementMiniGameState.wait);
	}

	private void onMiniGameCancel() {
		if (state.isNot(ManagementMiniGameState.wait)) {
			assert false;
			return;
		}

		actionAnimation.hideActionAnimation();
		terminateMiniGame();
	}

	/**
	 * Order matters: the resource anchor is taken at the camera target, then the task is
	 * fulfilled, then the phase becomes fulfilled so onUpdate can hide the effect and leave the
	 * mode; zoom-out starts at 80% of the termination delay, e.g. 0.8 seconds for a delay of 1.
	 */
	private void onMiniGameFulfilled() {
		if (state.isNot(ManagementMiniGameState.progress)) {
			assert false;
			return;
		}
		resourceAnchorManager.obtainResourceAnchorFromModelPos(miniGameObjPos.x, miniGameObjPos.y);
		model.fulfillTask();
		actionAnimation.hideActionAnimation();
		state.set(ManagementMiniGameState.fulfilled);
		model.management.timeTaskManager.addAfter(zoomOutViewportRunnable,model.taskInfo.terminationDelay*0.8f);
	}

	/**
	 * Fulfils only from the progress phase, so repeated calls after fulfilment do nothing.
	 */
	private void checkMiniGameFulfilled() {
		if (model.isProgressMax() && state.is(ManagementMiniGameState.progress)) {
			onMiniGameFulfilled();
		}
	}

	/**
	 * Empty hook called by the progress timer every progressCheckInterval seconds.
	 */
	protected void updateProgress() {
	}

	/**
	 * The back button acts as a touch cancel, so while waiting it quits the task.
	 */
	@Override
	public void onBack() {
		onTouchCancel();
	}

	@Override
	protected void onDiscard() {
		model.terminate(true);
	}

	private void terminateMiniGame() {
		model.terminate(false);
	}

	/**
	 * Centres the camera on miniGameObjPos at miniGameViewportScale with input denied, then shows
	 * the tutorial and positions both animations in stage units once the script ends.
	 */
	private Runnable centerViewportRunnable = new Runnable() {
		@Override
		public void run() {
			if (!isBound()) {
				assert false;
				return;
			}

			ScriptBatch scriptBatch = model.management.zoo.scriptParser.obtainScriptBatch();
			CenterViewportScript centerViewportScript = (CenterViewportScript) zoo.scriptParser
					.obtainScript(ScriptParser.ScriptType.centerViewport);
			centerViewportScript.setStaticPosition(miniGameObjPos.x, miniGameObjPos.y);
			centerViewportScript.destinationScale = miniGameViewportScale;
			scriptBatch.scripts.add(centerViewportScript);

			scriptBatch.defaultInputHandling = ScriptBatch.InputHandling.DENY;
			scriptBatch.defaultViewportScrollVelocity = miniGameCameraCenteringSpeed;
			// Caps the camera move at two seconds whatever the scroll velocity.
			scriptBatch.defaultViewportScrollMaxDuration = 2f;

			scriptBatch.scriptExecutionFinishedCallback = new Callable.CP<Boolean>() {
				@Override
				public void call(Boolean finished) {
					actionAnimation.showTutorialAnimation();
					actionAnimation.updateAnimationPos(getStagePosX(actionAnimationPoint.x), getStagePosY(actionAnimationPoint.y));
					actionAnimation.updateTutorialAnimationPos(getStagePosX(tutorialAnimationPoint.x), getStagePosY(tutorialAnimationPoint.y));
				};
			};

			model.management.zoo.scriptParser.appendScriptBatch(scriptBatch);
		}
	};

	/**
	 * Same camera script as centering, but back to the pre-game scale at a scale speed of 2;
	 * scheduled from onMiniGameFulfilled.
	 */
	private Runnable zoomOutViewportRunnable = new Runnable() {
		@Override
		public void run() {
			if (!isBound()) {
				assert false;
				return;
			}
			ScriptBatch scriptBatch = model.management.zoo.scriptParser.obtainScriptBatch();
			CenterViewportScript centerViewportScript = (CenterViewportScript) zoo.scriptParser
					.obtainScript(ScriptParser.ScriptType.centerViewport);
			centerViewportScript.setStaticPosition(miniGameObjPos.x, miniGameObjPos.y);
			centerViewportScript.destinationScale = initialScale;
			centerViewportScript.destinationScaleSpeed = 2f;
			scriptBatch.scripts.add(centerViewportScript);

			scriptBatch.defaultInputHandling = ScriptBatch.InputHandling.DENY;
			scriptBatch.defaultViewportScrollVelocity = miniGameCameraCenteringSpeed;
			scriptBatch.defaultViewportScrollMaxDuration = 2f;

			model.management.zoo.scriptParser.appendScriptBatch(scriptBatch);
		}
	};

	/**
	 * Debug overlay: a filled and outlined circle for the touch zone at inputCenterPoint, a red
	 * cross at the screen centre, and markers for the tutorial and action anchors when these are
	 * non-zero.
	 */
	public final RenderableActor debugActor = new RenderableActor() {
		@Override
		public void drawDebug(ShapeRenderer shapes) {
			super.drawDebug(shapes);
			if (model != null) {
				float y = root.getY();
				float w = root.getWidth();
				float h = root.getHeight();

				float inpupOnViewportX = inputCenterPoint.x - unitViewManager.window.viewport.x;
				float inpupOnViewportY = inputCenterPoint.y - unitViewManager.window.viewport.y;
				float posOnViewPortX = inpupOnViewportX / unitViewManager.window.viewport.w;
				float posOnViewPortY = inpupOnViewportY / unitViewManager.window.viewport.h;
				float screenHeight = 2 * y + h;
				float touchRadius = (0.5f * screenHeight) * radiusFromHeigth;
				// Marker half-size is one twenty-fifth of root height.
				float lw = h / 25;

				shapes.set(ShapeRenderer.ShapeType.Filled);
				shapes.setColor(TOUCH_ZONE_COLOR);
				shapes.circle(w * posOnViewPortX, h * posOnViewPortY, touchRadius);

				shapes.set(ShapeRenderer.ShapeType.Line);
				shapes.setColor(Color.GREEN);
				shapes.circle(w * posOnViewPortX, h * posOnViewPortY, touchRadius);
				shapes.line(w * posOnViewPortX - lw, h * posOnViewPortY - lw, w * posOnViewPortX + lw, h
						* posOnViewPortY + lw);
				shapes.line(w * posOnViewPortX - lw, h * posOnViewPortY + lw, w * posOnViewPortX + lw, h
						* posOnViewPortY - lw);
				shapes.set(ShapeRenderer.ShapeType.Line);
				shapes.setColor(Color.RED);
				shapes.line(w / 2 - lw, h / 2 - lw, w / 2 + lw, h / 2 + lw);
				shapes.line(w / 2 - lw, h / 2 + lw, w / 2 + lw, h / 2 - lw);

				shapes.set(ShapeRenderer.ShapeType.Filled);
				shapes.setColor(CAMERA_FOCUS_COLOR);
				shapes.circle(w / 2, h / 2, lw);
				
				if(tutorialAnimationPoint.isZero()==false){
					float tx = w/2 + getStagePosX(tutorialAnimationPoint.x);
					float ty = h/2 + getStagePosY(tutorialAnimationPoint.y);
					shapes.set(ShapeRenderer.ShapeType.Line);
					shapes.setColor(Color.BLUE);
					shapes.line(tx - lw, ty - lw, tx + lw, ty + lw);
					shapes.line(tx - lw, ty + lw, tx + lw, ty - lw);
					shapes.set(ShapeRenderer.ShapeType.Filled);
					shapes.setColor(TUTORIAL_LOCATION_COLOR);
					shapes.circle(tx, ty, lw);
				}
				
				if(actionAnimationPoint.isZero()==false){
					float ax = w/2 + getStagePosX(actionAnimationPoint.x);
					float ay = h/2 + getStagePosY(actionAnimationPoint.y);
					shapes.set(ShapeRenderer.ShapeType.Line);
					shapes.setColor(Color.YELLOW);
					shapes.line(ax - lw, ay - lw, ax + lw, ay + lw);
					shapes.line(ax - lw, ay + lw, ax + lw, ay - lw);
					shapes.set(ShapeRenderer.ShapeType.Filled);
					shapes.setColor(ACTION_LOCATION_COLOR);
					shapes.circle(ax, ay, lw);
				}
			}
		}
	};

	/**
	 * Maps input type to handler class: hold gives RetentionInputHandler, swipe gives
	 * SwipeInputHandler, tap gives MultiTapInputHandler; any other type gives null.
	 */
	private Class<? extends ManagementInputHandler> getManagementInputHandler(ManagementTaskInputType inutType) {
		Class<? extends ManagementInputHandler> type;
		switch (inutType) {
		case hold:
			type = RetentionInputHandler.class;
			break;
		case swipe:
			type = SwipeInputHandler.class;
			break;
		case tap:
			type = MultiTapInputHandler.class;
			break;
		default:
			type = null;
			assert false;
			break;
		}
		return type;
	}

	/**
	 * Touch centre is the unit's bounds centre plus a per-task offset (zero when absent),
	 * projected from model to viewport coordinates.
	 */
	private void calculateTouchArea() {
		Unit unit = model.getUnit();
		Float inputBuildingCenterOffsetX = 0f;
		Float inputBuildingCenterOffsetY = 0f;
		RectFloat bounds = unit.get(Obj.class).bounds;
		float buildingX = bounds.getCenterX();
		float buildingY = bounds.getCenterY();
		inputBuildingCenterOffsetX = model.managedUnitInfo.getInputCenterOffsetX(model.taskInfo.taskType);
		inputBuildingCenterOffsetX = inputBuildingCenterOffsetX == null ? 0f : inputBuildingCenterOffsetX;
		inputBuildingCenterOffsetY = model.managedUnitInfo.getInputCenterOffsetY(model.taskInfo.taskType);
		inputBuildingCenterOffsetY = inputBuildingCenterOffsetY == null ? 0f : inputBuildingCenterOffsetY;

		float radiusCenterX = buildingX + inputBuildingCenterOffsetX;
		float radiusCenterY = buildingY + inputBuildingCenterOffsetY;

		float viewportInputCenterX = unitViewManager.projector.m2vx(radiusCenterX, radiusCenterY);
		float viewportInputCenterY = unitViewManager.projector.m2vy(radiusCenterX, radiusCenterY);
		inputCenterPoint.set(viewportInputCenterX, viewportInputCenterY);
		Float taskRadiusKoef = model.taskInfo.inputScreenRadiusKoef;
		Float unitRadiusKoef = model.managedUnitInfo.getInputScreenRadiusKoef(model.taskInfo.taskType);
		// Radius coefficient precedence: unit per task type, then task info, then the
		// management-wide default.
		if (unitRadiusKoef != null) {
			radiusFromHeigth = unitRadiusKoef;
		} else if (taskRadiusKoef != null) {
			radiusFromHeigth = taskRadiusKoef;
		} else {
			radiusFromHeigth = model.management.managementInfo.inputScreenRadiusKoef;
		}
	}

	/**
	 * Camera target and scale use per-unit, per-task-type values when present and the
	 * management-wide defaults otherwise; the target is the unit's bounds centre plus the chosen
	 * offset.
	 */
	private void calculateObjectPosition() {
		Float unitCameraScale = model.managedUnitInfo.getCameraScale(model.taskInfo.taskType);
		float taskCameraScale = model.management.managementInfo.cameraScale;
		miniGameViewportScale = unitCameraScale != null ? unitCameraScale.floatValue() : taskCameraScale;

		final float unitCameraOffsetX;
		final float unitCameraOffsetY;
		Obj obj = model.getUnit().get(Obj.class);
		RectFloat bounds = obj.bounds;
		float buildingX = bounds.getCenterX();
		float buildingY = bounds.getCenterY();
		float taskCameraOffsetX = model.management.managementInfo.cameraOffsetX;
		Float tempCameraOffsetX = model.managedUnitInfo.getCameraOffsetX(model.taskInfo.taskType);
		unitCameraOffsetX = tempCameraOffsetX == null ? taskCameraOffsetX : tempCameraOffsetX.floatValue();
		Float tempCameraOffsetY = model.managedUnitInfo.getCameraOffsetY(model.taskInfo.taskType);
		float taskCameraOffsetY = model.management.managementInfo.cameraOffsetY;
		unitCameraOffsetY = tempCameraOffsetY == null ? taskCameraOffsetY : tempCameraOffsetY.floatValue();

		miniGameObjPos.set(buildingX + unitCameraOffsetX, buildingY + unitCameraOffsetY);
	}
	
	/**
	 * Tutorial anchor is an offset in view units from screen centre, zero when not set; zero also
	 * hides its debug marker.
	 */
	private void calculateTutorialPosition() {
		float tutorialX = 0;
		float tutorialY = 0;
		Float unitTutorialOffsetX = model.managedUnitInfo.getTutorialAnimationOffsetX(model.taskInfo.taskType);
		Float unitTutorialOffsetY = model.managedUnitInfo.getTutorialAnimationOffsetY(model.taskInfo.taskType);
		tutorialX = unitTutorialOffsetX == null ? 0 : unitTutorialOffsetX;
		tutorialY = unitTutorialOffsetY == null ? 0 : unitTutorialOffsetY;
		tutorialAnimationPoint.set(tutorialX,tutorialY);
	}
	
	/**
	 * Action anchor is built the same way as the tutorial anchor, from the action animation
	 * offsets.
	 */
	private void calculateActionPosition() {
		float actionX = 0;
		float actionY = 0;
		Float unitActionOffsetX = model.managedUnitInfo.getActionAnimationOffsetX(model.taskInfo.taskType);
		Float unitActionOffsetY = model.managedUnitInfo.getActionAnimationOffsetY(model.taskInfo.taskType);
		actionX = unitActionOffsetX == null ? 0 : unitActionOffsetX;
		actionY = unitActionOffsetY == null ? 0 : unitActionOffsetY;
		actionAnimationPoint.set(actionX,actionY);
	}
	
	/**
	 * Scales a view-unit length to stage units by the root width to viewport width ratio.
	 */
	private float getStagePosX(float viewPosX) {
		float stageWidth = root.getWidth();
		return stageWidth / unitViewManager.window.viewport.w * viewPosX;
	}
	
	/**
	 * Uses the full screen height, margins included, to match the touch-radius formula.
	 */
	private float getStagePosY(float viewPosY) {
		float stageHeight = 2 * root.getY() + root.getHeight();
		return stageHeight / unitViewManager.window.viewport.h * viewPosY;
	}

}
