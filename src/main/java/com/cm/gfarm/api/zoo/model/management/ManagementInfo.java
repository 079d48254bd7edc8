/*
 * Configuration read by Management: the task cap, the delay between spawns (used in seconds by the
 * overdue loop), the unlock level, how many fulfilled tasks per type still show a hint, and the
 * pause before a fulfilled task is destroyed.
 */
package com.cm.gfarm.api.zoo.model.management;

import lorvario.util.lang.AbstractEntity;

public class ManagementInfo extends AbstractEntity {
	public float cameraScale;
	public float cameraOffsetX;
	public float cameraOffsetY;
	public float inputScreenRadiusKoef;
	public String defaultVipVisitorId;
	public float miniGameCameraCenteringSpeed;
	public float slowdownDurationOnPerfectHit;
	public float slowdownTimeMultiplicatorOnPerfectHit;
	public float miniGameScaleOutDuration;
	public float finishDelay;
	public int showTutorialAnimationOnUserWaitSec;
	public int showTutorialAnimationTimesPerTaskType;
	public int showHintTimesPerFulfilledTaskType;
	public long nextTaskGenerationDelay;
	public int maxManagementTasks;
	public int unlockLevel;

}
