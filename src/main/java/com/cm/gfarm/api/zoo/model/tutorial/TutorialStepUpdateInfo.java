package com.cm.gfarm.api.zoo.model.tutorial;

import lorvario.util.lang.AbstractIdEntity;

/**
 * One change to one tutorial step, named by tutorialStepId.
 */
public class TutorialStepUpdateInfo extends AbstractIdEntity
{
	public TutorialStepUpdateAction	action;
	public String					tutorialStepId;
	/**
	 * Id of the tutorial step required to exist for the update
	 */
	public String					requiresStepToExist;
	public int						actionArg;
	public int						version;
}
