/*
 * Drives the lab machine's Spine animation from the bound lab's state. Binding registers for
 * updates from the lab's low-level flag, experiment result, parent-selection state and upgrade
 * selection, and each change runs onUpdate. onUpdate attaches resultListener to the current
 * experiment's result holder, and that listener plays the start, finish or collect animation as
 * the result changes. With no experiment the machine idles. When both parents are selected, the
 * lab is low level and the zoo status is too low, a medal skin for the required status replaces
 * the other skins.
 */
package com.cm.gfarm.ui.components.laboratory;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.cm.gfarm.api.zoo.model.buildings.UpgradeSelection;
import com.cm.gfarm.api.zoo.model.lab.Lab;
import com.cm.gfarm.api.zoo.model.lab.LabSelectParentsState;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.common.gdx.api.view.GdxViewApi;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;

@Layout
public class LaboratoryDeviceView extends ModelAwareGdxView<Lab>{
	
	@Autowired
	public GdxViewApi gdxViewApi;
	
	@Autowired
	public ZooViewApi zooViewApi;
	
    /**
     * Its clip set is loaded in init only if none is set yet, so a clip set given by the layout is
     * kept.
     */
    @Autowired
    public SpineActor spineLabMachine;
    
    public final Group deviceGroupBottom = new Group();
    
    /**
     * One listener instance serves every experiment, so it is removed before being re-added to
     * avoid attaching it twice to the same holder.
     */
    final HolderListener<LibrarySpecies> resultListener = new HolderListener.Adapter<LibrarySpecies>(){

		@Override
    	public void afterSet(HolderView<LibrarySpecies> holder, LibrarySpecies newValue, LibrarySpecies oldValue) {
    		// The listener can still fire while no lab is bound; then nothing plays.
    		if (model != null){
				// While an experiment exists, a result going from set to null starts the run, and
				// going from null to set finishes it. Any other change is ignored.
				if (model.experimentResult.isNotNull()){
					if (newValue == null){
						startExperimentAnimation();
					} else if(oldValue == null){
						finishExperimentAnimation();
					}
				} else {
					// With no experiment left, leaving a non-null result plays the collect animation.
					if (oldValue != null){
						collectExperimentResultAnimation();
					}
				}
			}
    	}
    };

	@Override
	public void init() {
		super.init();
		// Neither this group nor its children take touch input.
		deviceGroupBottom.setTouchable(Touchable.disabled);
		if(spineLabMachine.renderer.clipSet == null){
			spineLabMachine.setClipSet(zooViewApi.getMiscSpineClipSet("misc-labMachine"));
		}
	}
	
	@Override
	protected void onBind(Lab model) {
		super.onBind(model);
		// Each holder registered here triggers onUpdate when it changes; onUnbind unregisters the
		// same holders in reverse order.
		registerUpdate(model.lowLevel);
		registerUpdate(model.experimentResult);
		registerUpdate(model.parentSelectState);
		UpgradeSelection upgradeSelection = model.getUpgradeSelection();
		registerUpdate(upgradeSelection.zooStatusEnough);
		registerUpdate(upgradeSelection.getModelHolder());
	}
	
	@Override
	protected void onUnbind(Lab model) {
		// The listener is taken off the current experiment's result before the model is dropped,
		// so later result changes no longer play animations on this view.
		if (model.experimentResult.isNotNull()){
			if (model.experimentResult.get().result.getListeners().contains(resultListener)){
				model.experimentResult.get().result.removeListener(resultListener);
			}
		}
		UpgradeSelection upgradeSelection = model.getUpgradeSelection();
		unregisterUpdate(upgradeSelection.getModelHolder());
		unregisterUpdate(upgradeSelection.zooStatusEnough);
		unregisterUpdate(model.parentSelectState);
		unregisterUpdate(model.experimentResult);
		unregisterUpdate(model.lowLevel);
		// The base unbind runs last, after the lab's holders have been read.
		super.onUnbind(model);
	}
	
	@Override
	protected void onUpdate(Lab model) {
		super.onUpdate(model);
		if (model != null){
			if (model.experimentResult.isNotNull()){
				// Removing the listener before adding it keeps it attached once, however often
				// onUpdate runs for the same experiment.
				if (model.experimentResult.get().result.getListeners().contains(resultListener)){
					model.experimentResult.get().result.removeListener(resultListener);
				}
					model.experimentResult.get().result.addListener(resultListener, true);
			} else {
				// Idle state: no medal skin, looping the delay clip.
				spineLabMachine.renderer.spineSkin = "MEDALNOPE";
				spineLabMachine.renderer.loop("defaultDelay");
			}
			// This check runs after the idle branch, so its medal skin wins. The required status
			// id must be a decimal integer; for example, id "3" gives 3 - 1 = 2 and skin "MEDAL2".
			if (model.parentSelectState.is(LabSelectParentsState.bothSelected) && model.lowLevel.isTrue() && model.getUpgradeSelection().zooStatusEnough.isFalse()){
				int requireUppgrade = Integer.parseInt(getModel().getUpgradeSelection().getRequiredStatus().id)-1;
				spineLabMachine.renderer.spineSkin = "MEDAL" + requireUppgrade;
				spineLabMachine.renderer.loop("defaultMedal");
			}
		}
	}
	
	
	/**
	 * Each animation helper clears the medal skin, plays its first clip once and then loops the
	 * second.
	 */
	private void startExperimentAnimation(){
		spineLabMachine.renderer.spineSkin = "MEDALNOPE";
		spineLabMachine.renderer.playAndLoop("fadeIn", "defaultAct");
	}
	
	private void finishExperimentAnimation(){
		spineLabMachine.renderer.spineSkin = "MEDALNOPE";
		spineLabMachine.renderer.playAndLoop("fadeOut", "defaultWait");
	}
	
	private void collectExperimentResultAnimation(){
		spineLabMachine.renderer.spineSkin = "MEDALNOPE";
		spineLabMachine.renderer.playAndLoop("defaultEnd", "defaultDelay");
	}
}
