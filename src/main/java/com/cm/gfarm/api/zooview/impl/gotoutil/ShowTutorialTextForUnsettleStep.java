/*
 * Picks one of two localized tutorial texts, depending on whether the habitat of the last found
 * unit contains baby species. The chosen text goes into textBig, and ShowTutorialTextStep then
 * shows it. Both texts are resolved while parameters are applied.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil;

import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.tutorial.TutorialStepInfo;

import lorvario.common.api.unit.model.Unit;

/**
 * Show parametrized tutorial message for Unsettle Step. For Baby animal or Parent.
 */
public class ShowTutorialTextForUnsettleStep extends ShowTutorialTextStep {

	protected static final String PARAM_KEY_HAS_BABY = "keyHasBaby";
	protected static final String PARAM_KEY_NO_BABY = "keyNoBaby";
	
	private String textHasBaby;
	private String textNoBaby;	
	
	@Override
	protected GoToStepParser.GoToStepType gettype() {
		return GoToStepParser.GoToStepType.showTextForUnsettle;
	}
	
	@Override
	public boolean applyParameter(String input, String match, Object matchType) {
		// matchType is cast to TutorialStepInfo; messages are looked up in the "tutorial" group by
		// that step's id, with the key taken from match.
		TutorialStepInfo tutorialStepInfo = (TutorialStepInfo)matchType;
		if(PARAM_KEY_HAS_BABY.equals(input)){
			textHasBaby = mySequence.goToUtil.localApi.getMessage("tutorial", tutorialStepInfo.id, match);
		} else if(PARAM_KEY_NO_BABY.equals(input)){
			textNoBaby = mySequence.goToUtil.localApi.getMessage("tutorial", tutorialStepInfo.id, match);			
		}
		return super.applyParameter(input, match, matchType);
	}

	@Override
	public boolean onStart() {
		Unit unit = (Unit) mySequence.goToUtil.getLastFoundUnit();
		boolean result;
		// Fails without showing anything when there is no last found unit or it has no Habitat
		// component.
		if(unit != null && unit.containsComponent(Habitat.class)){
			Habitat habitat = unit.get(Habitat.class);
			if (habitat.containsBabySpecies()){
				textBig = textHasBaby;
			} else {
				textBig = textNoBaby;
			}
			result = super.onStart(); 
		} else {
			result = false;
		}
		return result;
	}
	
	@Override
	public void onCleanUp() {
		// This class's own texts are cleared before the parent's cleanup runs.
		textHasBaby = null;
		textNoBaby = null;
		super.onCleanUp();
	}
	
}
