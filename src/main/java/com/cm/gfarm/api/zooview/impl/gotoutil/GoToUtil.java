/*
 * Runs go-to sequences of steps over the zoo view, one at a time, with more sequences waiting in a
 * queue. appendGoToSequence makes a sequence current or queues it. runFirstStep starts each next
 * step, and stepComplete, called for the running step, advances until the sequence is exhausted.
 * stop then disposes the sequence and promotes a queued one. While steps run, applyInputHandling
 * puts a glass pane over the tutorial stage root and a back-key processor at the front of the
 * input processors, and removes both when deactivated. The inProgress and stepRunning holders
 * publish state to listeners. Sequences are taken from and returned to a pool.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.statiks.Statik;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.api.zooview.impl.gotoutil.filter.FilterParser;
import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;
import com.cm.gfarm.ui.components.common.GlassPane;
import com.cm.gfarm.ui.components.common.GlassPaneModel;
import com.cm.gfarm.ui.components.common.ZooControllerManager;
import com.cm.gfarm.ui.components.dialogs.ExitGameDialog;

import java.util.ArrayList;
import java.util.List;

import lorvario.common.api.local.LocalApi;
import lorvario.common.api.pool.model.Pool;
import lorvario.common.api.unit.model.Unit;
import lorvario.common.gdx.api.input.InputApi;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.screen.Screen;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Bean;
import lorvario.context.impl.annotations.Info;
import lorvario.util.lang.Bindable;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Holder;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.lang.value.MBooleanHolder;

@Bean(singleton = true)
public class GoToUtil extends Bindable.Impl<ZooView> implements GlassPaneModel, Callable.CP<PopupStateDetector.PopupStateDetectorCallback> {
	@Autowired
	GoToUtilDialogFilter dialogFilter;

	@Info
	public ZooViewInfo info;
	
	@Autowired
	public ScreenApi screenApi;
	
	@Autowired
	public ActorPathParser actorPathParser;
	
	@Autowired
	public GoToStepParser goToStepParser;
	
	@Autowired
	public FilterParser filterParser;
	
	@Autowired
	private Pool<GoToSequence> goToSequencesPool;

	@Autowired
	ZooViewApi zooViewApi;
	
	/**
	 * True from the first started step until stop finds nothing left to run; GoToUtilDialogFilter
	 * adds or removes itself as a dialog filter when this changes.
	 */
	public final MBooleanHolder inProgress = new MBooleanHolder();
	public final MBooleanHolder stepRunning = new MBooleanHolder();
	/**
	 * Sequence whose steps are executing; null when idle.
	 */
	public final Holder<GoToSequence> currentSequence = new Holder.Impl<GoToSequence>();

	/**
	 * Sequences waiting behind the current one, taken from the head, except that stop may first
	 * move one from the current logical block to the front.
	 */
	private final List<GoToSequence> goToSequences = new ArrayList<GoToSequence>();

	@Autowired
	private GlassPane eventsInterceptor;

	@Autowired
	public InputApi inputApi;

	/**
	 * Copied from the starting sequence's default only when null, and reset to null whenever input
	 * handling is deactivated. ALLOW leaves the glass pane untouchable, and STOP makes a captured
	 * touch or back key abort.
	 */
	protected GoToSequence.InputHandling currentInputHandling;

	/**
	 * Makes captureInput report false while the glass pane and processors are being rearranged.
	 */
	private boolean applyInputhandlingInprogress;

	/**
	 * Set by stepComplete when a step reports completion from inside its own start(), before it is
	 * marked running.
	 */
	private boolean stepStoppedDuringStartMethod;
	
	@Autowired
	protected PopupStateDetector popupStateDetector;
	
	/**
	 * Logical block of the last sequence that started a step; stop(false) uses it to prefer a
	 * queued sequence from the same block.
	 */
	private String currentLogicalBlock;
	
	@Override
	public void onBind(ZooView model) {
		super.onBind(model);

		dialogFilter.bind(this);
		applyInputHandling(false);
		inProgress.setFalse();
		stepRunning.setFalse();

		downloadVersionDialogListener.bind(this);
	}

	@Override
	public void onUnbind(ZooView model) {
		downloadVersionDialogListener.unbind();

		// A total stop disposes everything and sets inProgress false while the dialog filter is
		// still bound, so the filter can drop itself from the dialog registry first.
		resetCurrentlogicalBlock();
		stop(true);

		dialogFilter.unbind();
		super.onUnbind(model);
	}

	private Unit lastFoundUnit;
	
	private Statik lastFoundStatik;
	
	private Actor lastFoundActor;

	@Autowired
	protected ZooControllerManager zooControllerManager;

	@Autowired
	LocalApi localApi;

	@Autowired
	private DownloadVersionDialogListener downloadVersionDialogListener;

	/**
	 * Moves unitRemoveListener from the old unit to the new one, so that removing the tracked unit
	 * aborts the go-to work.
	 */
	public void setLastFoundUnit(Unit lastFoundUnit) {
		if(this.lastFoundUnit != null)
			this.lastFoundUnit.removeListeners().remove(unitRemoveListener);
		this.lastFoundUnit = lastFoundUnit;
		if(this.lastFoundUnit != null)
			this.lastFoundUnit.removeListeners().add(unitRemoveListener);
	}

	public void removeLastFoundUnit() {
		if(lastFoundUnit != null)
			lastFoundUnit.removeListeners().remove(unitRemoveListener);
		this.lastFoundUnit = null;
	}

	public Unit getLastFoundUnit() {
		return lastFoundUnit;
	}

	public void setLastFoundStatik(Statik lastFoundStatik) {
		this.lastFoundStatik = lastFoundStatik;
	}

	public void removeLastFoundStatik() {
		this.lastFoundStatik = null;
	}

	public Statik getLastFoundStatik() {
		return lastFoundStatik;
	}

	public void setLastFoundActor(Actor lastFoundActor) {
		this.lastFoundActor = lastFoundActor;
	}

	public void removeLastFoundActor() {
		this.lastFoundActor = null;
	}

	public Actor getLastFoundActor() {
		return lastFoundActor;
	}

	public GoToStep getCurrentStep() {
		GoToSequence seq = currentSequence.get();
		return seq == null ? null : seq.getCurrentStep();
	}

	/**
	 * @return true if the next step was started or is already running
	 */
	private boolean runFirstStep() {
		boolean started = false;
		GoToSequence seq = currentSequence.get();
		if (seq == null) {
			stepRunning.setFalse();
			applyInputHandling(false);
			inProgress.setFalse();
		} else {
			// A null step means the sequence is exhausted; stop(false) disposes it and moves on to
			// the next queued sequence, if any.
			GoToStep step = seq.moveToNextStep();
			if (step == null) {
				stop(false);
			} else {
				inProgress.setTrue();
				currentLogicalBlock = seq.logicalBlock;
				if (currentInputHandling == null) {
					currentInputHandling = seq.defaultInputHandling;
				}
				stepStoppedDuringStartMethod = false;
				// A step that is already running is not restarted. A start() that returns false
				// aborts the whole sequence.
				if (!step.running && !step.start()) {
					stop(false);
				} else {
					if (step.running) {
						applyInputHandling(true);
						stepRunning.setTrue();
						// A completion reported during start() was only recorded; now that the
						// step is running, it is completed for real so the sequence advances.
						if (stepStoppedDuringStartMethod) {
							stepComplete(step);
						}
					}
					started = true;
				}
			}
		}
		return started;
	}

	public void stepComplete(GoToStep step) {
		// Not yet running means the step is still inside start(); runFirstStep completes it after
		// start returns.
		if (!step.running) {
			stepStoppedDuringStartMethod = true;
		} else {
			stepRunning.setFalse();
			GoToSequence seq = currentSequence.get();
			if (seq == null) {
				applyInputHandling(false);
				inProgress.setFalse();
			} else {
				GoToStep seqStep = seq.getCurrentStep();
				if (seqStep == null) {
					stop(false);
				} else {
					assert step == seqStep : "completed step " + step + " is not in the current sequence! actual sequence: "
							+ seq.logicalBlock;
					// Finishing the step and calling runFirstStep chains into the next step. Steps
					// that complete during start therefore recurse through these two methods.
					seq.finishRunningStep(false);
					runFirstStep();
				}
			}
		}
	}

	public void stop(boolean totalStop) {
		GoToSequence seq = currentSequence.get();
		if (seq != null) {
			currentSequence.setNull();
			seq.dispose();
			applyInputHandling(false);
		}
		removeLastFoundUnit();
		removeLastFoundStatik();
		removeLastFoundActor();

		// With nothing queued, or on a total stop, every queued sequence is disposed and all flags
		// and input handling are turned off.
		if (totalStop || goToSequences.isEmpty()) {
			currentLogicalBlock = null;
			for (GoToSequence goToSequence : goToSequences) {
				goToSequence.dispose();
			}
			goToSequences.clear();
			stepRunning.setFalse();
			applyInputHandling(false);
			inProgress.setFalse();
			this.screenApi.dialogs().checkExclusiveDialogs();
		} else {

			// Brings the first queued sequence whose block matches the current one, or has no
			// block, to the front by swapping it with the head. Example: queue [A(x), B(y),
			// C(null)] and current block y match B at index 1, giving [B, A, C]. With no match, or
			// with no current block, the head is used as is.
			if(this.currentLogicalBlock!=null)
			{
				for(int i=0;i<goToSequences.size();i++)
				{
					GoToSequence s = this.goToSequences.get(i);
					if(s.logicalBlock==null || s.logicalBlock.equals(this.currentLogicalBlock))
					{
						if(i > 0)
						{
							this.goToSequences.remove(i);
							GoToSequence tmp = this.goToSequences.remove(0);
							this.goToSequences.add(0, s);
							this.goToSequences.add(i, tmp);
						}
						break;
					}
				}
			}
			

			currentSequence.set(goToSequences.remove(0));
			// If the promoted sequence has no steps, runFirstStep calls stop again and the next
			// queued sequence is tried.
			runFirstStep();
		}
	}

	public void resetCurrentlogicalBlock() {
		this.currentLogicalBlock = null;
	}

	/**
	 * Returns true when the sequence is only queued behind the current one, whether or not it
	 * later starts.
	 */
	public boolean appendGoToSequence(GoToSequence goToSequence) {
		GoToSequence seq = currentSequence.get();
		boolean runFirstStep;
		if (seq == null) {
			currentSequence.set(goToSequence);
			runFirstStep = runFirstStep();
		} else {
			goToSequences.add(goToSequence);
			runFirstStep = true;
		}
		return runFirstStep;
	}

	public GoToSequence parseGoToSequence(String logicalBlock, String goToSequenceStr,
										  Object model, Callable.CP<Boolean> goToFinishedCallback, GoToSequence.InputHandling defaultInputHandling,
										  boolean defaultSkipAnimation, float defaultViewportScrollVelocity) {
		GoToSequence goToSequence = obtainGoToSequence();
		goToSequence.logicalBlock = logicalBlock;
		// On a parse failure the pooled sequence is put back and null is returned; the defaults
		// are set only on a sequence that parsed.
		if (!goToStepParser.parseGoToSequence(model, goToSequenceStr, goToSequence)) {
			goToSequencesPool.put(goToSequence);
			goToSequence = null;
		} else {
			goToSequence.goToFinishedCallback = goToFinishedCallback;
			goToSequence.defaultInputHandling = defaultInputHandling;
			goToSequence.defaultSkipAnimation = defaultSkipAnimation;
			goToSequence.defaultViewportScrollVelocity = defaultViewportScrollVelocity;
		}
		return goToSequence;
	}

	protected void releaseGoToSequence(GoToSequence goToSequence) {
		goToSequence.goToUtil = null;
		goToSequencesPool.put(goToSequence);
	}

	private GoToSequence obtainGoToSequence() {
		GoToSequence goToSequence = goToSequencesPool.get();
		goToSequence.goToUtil = this;
		return goToSequence;
	}

	public Zoo getZoo() {
		return model.getModel();
	}

	protected void applyInputHandling(boolean active) {
		applyInputhandlingInprogress = true;

		if (active) {
			
			// The glass pane goes to the top first. Tutorial text views from finished steps and
			// any exit-game dialog are raised after it so they end up above it.
			if (eventsInterceptor.isBound())
				eventsInterceptor.glassPaneActor.setZIndex(Integer.MAX_VALUE);
			else
				eventsInterceptor.bind(this);
			
			GoToSequence seq = currentSequence.get();
			if(seq != null)
			{
				for(GoToStep step : seq.finishedSteps)
				{
					if(step instanceof ShowTutorialTextStep)
					{
						Actor actor = ((ShowTutorialTextStep) step).tutorialMainView.getView();
						actor.setZIndex(Integer.MAX_VALUE);
					}
				}
			}
			Screen screen = this.screenApi.getScreen();
			if(screen != null)
			{
				for(DialogView<?, ?> dialogView : screen.getDialogs())
				{
					if(dialogView.view instanceof ExitGameDialog)
					{
						dialogView.dialog.setZIndex(Integer.MAX_VALUE);
					}
				}
			}

			// ALLOW lets touches pass through the pane; every other mode makes the pane catch
			// them.
			eventsInterceptor.glassPaneActor.setTouchable(currentInputHandling == GoToSequence.InputHandling.ALLOW ? Touchable.disabled : Touchable.enabled);

			// The contains check keeps the processor and the popup listener registered once, since
			// call() re-runs this method on every popup.
			if (!inputApi.getProcessors().contains(backKeyPreventer)) {
				this.inputApi.getProcessors().add(backKeyPreventer, 0);
				
				this.popupStateDetector.addListener(this);
			}
		} else {
			if (this.inputApi.getProcessors().contains(backKeyPreventer))
			{
				this.inputApi.getProcessors().remove(this.backKeyPreventer);
				
				this.popupStateDetector.removeListener(this);
			}
			eventsInterceptor.unbindSafe();
			// Cleared so that the next sequence to start supplies its own default.
			currentInputHandling = null;
		}
		applyInputhandlingInprogress = false;
	}

	@Override
	public void call(PopupStateDetector.PopupStateDetectorCallback callback)
	{
		// A newly opened controller or dialog may sit above the pane, so active input handling is
		// re-applied to restore the z-order.
		switch(callback.popupState)
		{
			case CONTROLLER_OPENED:
				applyInputHandling(true);
				break;
			case DIALOG_SHOWN:
				applyInputHandling(true);
				break;
		}
	}

	public void stopSequenceByCallback(Callable.CP<Boolean> callback) {
		// Matches callbacks by identity. The index is not advanced after a removal because the
		// next element shifts into slot i.
		for(int i=0;i<goToSequences.size();)
		{
			GoToSequence seq = goToSequences.get(i);
			if(seq.goToFinishedCallback == callback)
			{
				goToSequences.remove(i);
				seq.goToFinishedCallback = null;
				seq.dispose();
			}
			else
				i++;
		}
		GoToSequence currentSeq = currentSequence.get();
		// The current sequence is detached from the callback like the queued ones, then stopped,
		// and the next queued sequence runs.
		if(currentSeq != null && currentSeq.goToFinishedCallback == callback)
		{
			resetCurrentlogicalBlock();
			currentSeq.goToFinishedCallback = null;
			stop(false);
		}
	}

	/**
	 * Inserted at index 0 of the processors, so it sees keys first; returning true consumes the
	 * key.
	 */
	private InputProcessor backKeyPreventer = new InputAdapter() {
		@Override
		public boolean keyDown(int keycode) {
			boolean handled = true;
			switch (keycode) {
				case Keys.ESCAPE:
				case Keys.BACK:
					// In STOP mode the back key aborts the current work and is still passed on to
					// later processors.
					if (currentInputHandling == GoToSequence.InputHandling.STOP) {
						resetCurrentlogicalBlock();
						stop(false);
						handled = false;
					} else {
						Screen screen = screenApi.getScreen();
						if (screen != null) {
							GoToStep currentStep = getCurrentStep();
							if (currentStep instanceof WaitForCloseButtonStep) {
								((WaitForCloseButtonStep) currentStep).call(null);
							} else {
								if (currentStep instanceof WaitForPopupStep) {
									WaitForPopupStep waitForPopupStep = (WaitForPopupStep) currentStep;
									// The key is passed on when the step waits for popups to
									// close, or when the top dialog is the popup the step waits to
									// close, so that dialog can close itself.
									if (waitForPopupStep.waitForAnyClosed || waitForPopupStep.waitForAllClosed)
										return false;

									if (waitForPopupStep.popupToClose != null) {
										RegistryView<DialogView<?, ?>> dialogViews = screen.getDialogs();
										if (!dialogViews.isEmpty()) {
											DialogView<?, ?> dialogView = dialogViews.getLast();
											if (dialogView.viewType.getSimpleName().equals(Popups.transform(waitForPopupStep.popupToClose)))
												return false;
										}
									}
								}
								// Any other back press quits, unless the exit dialog is already
								// showing; the key is consumed in both cases.
								if (!screenApi.dialogs().isDialogVisible(ExitGameDialog.class))
									screenApi.quit();
							}
						} else {
							handled = false;
						}
					}
					break;
				default:
					handled = false;
			}
			return handled;
		}
	};
	
	private Callable.CP<Unit> unitRemoveListener = new Callable.CP<Unit>() {

		@Override
		public void call(Unit unit) {
			// Cleared before stop so that stop's removeLastFoundUnit does not touch the listeners
			// of the unit being removed.
			lastFoundUnit = null;
			resetCurrentlogicalBlock();
			stop(false);
		}
		
	};

	@Override
	public void setGlassPaneBounds(Actor glassPane) {
		glassPane.setName("goToUtilEventsInterceptor");
		ActorHelper.fillStage(glassPane);
	}

	@Override
	public Group getParentGroup() {
		return zooViewApi.getTutorialStageRoot();
	}

	@Override
	public boolean captureInput() {
		// Input is captured only in STOP mode, and never while applyInputHandling is rearranging
		// things.
		return !applyInputhandlingInprogress && (currentInputHandling == GoToSequence.InputHandling.STOP);
	}

	@Override
	public void touchUpCaptured(float x, float y) {
		if (currentInputHandling == GoToSequence.InputHandling.STOP) {
			// Resetting the block makes stop take the head of the queue instead of a same-block
			// sequence.
			resetCurrentlogicalBlock();
			stop(false);
		}
	}

	@Override
	public boolean backOrEscapeCaptured() {
		boolean handled = false;
		if (currentInputHandling == GoToSequence.InputHandling.STOP) {
			resetCurrentlogicalBlock();
			stop(false);
			handled = true;
		}
		return handled;
	}
}
