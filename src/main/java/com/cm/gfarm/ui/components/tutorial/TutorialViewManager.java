/*
 * Connects tutorial steps from the model to view scripts. On bind, the manager registers itself as
 * the tutorial's step listener through the sync executor, and it starts every step already in the
 * tutorial. Each added step has its goToSteps text parsed into a script batch, which is tagged and
 * queued with a TutorialStepInProgress as its finish callback. That callback queues the step's
 * completedSteps batch and fulfills the step, or interrupts the step if the batch was cut short.
 * stepsInProgress keeps each pending callback so that an interruption coming from the model can
 * stop the matching batch.
 */
package com.cm.gfarm.ui.components.tutorial;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.scripts.ScriptParser;
import com.cm.gfarm.api.zoo.model.triggers.ZooTriggerType;
import com.cm.gfarm.api.zoo.model.tutorial.Tutorial;
import com.cm.gfarm.api.zoo.model.tutorial.TutorialStep;
import com.cm.gfarm.api.zoo.model.tutorial.TutorialStepInfo;
import com.cm.gfarm.api.zoo.model.tutorial.TutorialStepsListener;
import com.cm.gfarm.api.zooview.impl.gotoutil.PopupStateDetector;
import com.cm.gfarm.api.zooview.impl.gotoutil.ScriptsExecutor;
import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.ui.components.tutorial.customevents.TutorialCustomEventsGenerator;

import lorvario.context.annotations.Autowired;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;

public class TutorialViewManager extends BindableImpl<ZooView> implements TutorialStepsListener {

	/**
	 * Prefix of every tutorial batch id, followed by the step info id: for a step id "x" the batch
	 * id is "tutorial.x".
	 */
	public static final String TUTORIAL_PREFIX = "tutorial.";

	@Autowired
	public PopupStateDetector popupStateDetector;

	@Autowired
	public ScriptParser scriptParser;

	@Autowired
	public ScriptsExecutor scriptsExecutor;

	@Autowired
	public TutorialCustomEventsGenerator tutorialCustomEventsGenerator;

	Tutorial tutorial;

	/**
	 * One entry per step whose goToSteps batch has not finished; an entry leaves on fulfilment or
	 * interruption, and the list is emptied on unbind.
	 */
	private final Array<TutorialStepInProgress> stepsInProgress = new Array<TutorialStepInProgress>();

	@Override
	protected void onBind(ZooView model) {
		super.onBind(model);
		tutorialCustomEventsGenerator.bind(model);
		popupStateDetector.bind(model);

		tutorial = model.getModel().tutorial;

		// The check below makes a second run leave the listener alone and not start the existing
		// steps again, so each step gets a single batch.
		model.game.syncExecutor.execute(new Runnable() {
			@Override
			public void run() {
				if (tutorial.tutorialStepsListener != TutorialViewManager.this) {
					tutorial.tutorialStepsListener = TutorialViewManager.this;
					for (TutorialStep step : tutorial.steps) {
						// With tutorialSwitchOff set, the listener is still registered but no
						// existing step is started.
						if (!getModel().getZoo().debugSettings.tutorialSwitchOff) {
							tutorialStepAdded(step);
						}
					}
				}
			}
		});
	}

	@Override
	protected void onUnbind(ZooView model) {
		tutorialCustomEventsGenerator.unbindSafe();
		popupStateDetector.unbindSafe();
		// Stops step notifications before tutorial is nulled, since the callbacks here dereference
		// it.
		tutorial.removeTutorialStepsListener(this);
		tutorial = null;
		stepsInProgress.clear();
		super.onUnbind(model);
	}

	@Override
	public void tutorialStepAdded(TutorialStep step) {
		// The callback is tracked before parsing, so it stays in stepsInProgress even when parsing
		// fails and the executor is stopped.
		TutorialStepInProgress finishStepCallback = new TutorialStepInProgress(step);
		stepsInProgress.add(finishStepCallback);
		ScriptBatch scriptBatch = scriptParser.parseScriptBatch(step.info.goToSteps);
		if (scriptBatch != null) {
			scriptBatch.id = TUTORIAL_PREFIX + step.info.id;
			scriptBatch.logicalBlock = step.info.logicalBlock;
			// Every tutorial batch denies input and plays its animations, and it scrolls the
			// viewport at the tutorial velocity taken from the view info.
			scriptBatch.defaultInputHandling = ScriptBatch.InputHandling.DENY;
			scriptBatch.scriptExecutionFinishedCallback = finishStepCallback;
			scriptBatch.defaultSkipAnimation = false;
			scriptBatch.defaultViewportScrollVelocity = getModel().info.viewportCenterVelocityTutorial;
			scriptParser.appendScriptBatch(scriptBatch);
		} else {
			// script could not be parsed
			scriptsExecutor.stop(true);
		}
	}

	@Override
	public void tutorialStepInterrupted(TutorialStep step) {
		// Remove the step from the unfinished steps list
		for(int i = 0; i < stepsInProgress.size; i++) {
			TutorialStepInProgress stepInProgress = stepsInProgress.get(i);
			if(stepInProgress.step == step) {
				// Only the first entry holding this exact step object is removed, and the same
				// callback object is what identifies the pending batch to stop.
				stepsInProgress.removeIndex(i);
				scriptsExecutor.stopPendingScriptBatchByCallback(stepInProgress);
				break;
			}
		}
	}

	@Override
	public void tutorialStopped() {
		tutorialCustomEventsGenerator.unbindSafe();
		popupStateDetector.unbindSafe();
		// Unlike tutorialStarted, this also stops the script executor; stepsInProgress is left as
		// it is.
		scriptsExecutor.stop(true);
	}

	@Override
	public void tutorialStarted() {
		// The guards keep a start after onBind from binding these a second time.
		if (!popupStateDetector.isBound()) {
			popupStateDetector.bind(getModel());
		}
		if (!tutorialCustomEventsGenerator.isBound()) {
			tutorialCustomEventsGenerator.bind(getModel());
		}
	}

	/**
	 * Finish callback for one step, called once for the goToSteps batch and again for the
	 * completedSteps batch if one was queued. A successful first call queues the cleanup batch
	 * with this same object as callback, then removes the entry, fulfills the step and clears
	 * step. The second call sees fulfilledStepInfo and fires the clean-up-complete event.
	 */
	public class TutorialStepInProgress implements Callable.CP<Boolean> {

		private TutorialStep step;
		private TutorialStepInfo fulfilledStepInfo;

		public TutorialStepInProgress(TutorialStep step) {
			this.step = step;
			this.fulfilledStepInfo = null;
		}

		@Override
		public void call(Boolean interrupted) {
			// Callbacks that arrive after unbind are dropped, because tutorial and the model are
			// gone by then.
			if (!isBound())
				{
			return;
			}      
			if (interrupted) {                                       
				// step is null once fulfilled, so interrupting the cleanup batch does not
				// interrupt the step a second time.
				if (step != null) {                                                             
					step.interrupt();                            
			}                 
			} else {      
			// the completion script of a fulfilled step has finished
			if (fulfilledStepInfo != null)                        
				{
					// The event carries the model of the batch runtime currently held by the
					// executor.
					tutorial.fireCustomEvent(ZooTriggerType.TUTORIAL_STEP_CLEAN_UP_COMPLETE, scriptsExecutor.currentScriptBatchRuntime.get().getModel());
				}  
			else
				{
				if (step.info.completedSteps != null) {
					// Set before parsing, so the next successful call is treated as the end of the
					// cleanup batch even if parsing fails.
					fulfilledStepInfo = step.info;

					ScriptBatch scriptBatch = scriptParser.parseScriptBatch(step.info.completedSteps);
					if (scriptBatch != null)
					 {
						scriptBatch.id = TUTORIAL_PREFIX + step.info.id;
						scriptBatch.logicalBlock = step.info.logicalBlock;
						scriptBatch.defaultInputHandling = ScriptBatch.InputHandling.DENY;
						scriptBatch.scriptExecutionFinishedCallback = this;
						scriptBatch.defaultSkipAnimation = false;
						scriptBatch.defaultViewportScrollVelocity = getModel().info.viewportCenterVelocityTutorial;
						scriptParser.appendScriptBatch(scriptBatch);
					}
				   else
				   {
						scriptsExecutor.stop(true);
					}
				}						    
				// This runs whether or not completedSteps exist, so the step is fulfilled without
				// waiting for its cleanup batch to end.
				stepsInProgress.removeValue(this, true);
				step.fulfill();                                         
				step = null;                                    
				}                         
			} 
		}                                              
	}


	/**
	 * Once all popups are closed, centers the viewport on the right gate and
	 * shows a tap arrow there until a popup is opened and closed again.
	 */
	public void animateGuideTargetBuilding() {
		// The batch is handed straight to zooViewApi rather than appended to the parser queue, and
		// it has no id or finish callback, so it is never tracked in stepsInProgress.
		String rawStr = "waitForPopup(allClosed,input=ALLOW),centerViewport(filter='modelId=gate-right'),showTap(type=onlyArrow,showClick=false,tapSpeed=0.45f,offsetWidget='90,100'),waitForPopup(anyOpened,input=ALLOW),waitForPopup(allClosed,input=ALLOW)";  
		ScriptBatch script = scriptParser.parseScriptBatch(rawStr);
		getModel().zooViewApi.executeScript(script);
	}
}
