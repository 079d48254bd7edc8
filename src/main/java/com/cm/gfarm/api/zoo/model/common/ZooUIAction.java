/*
 * UI actions, each named as a view class and then a control, joined by an underscore.
 */
package com.cm.gfarm.api.zoo.model.common;

public enum ZooUIAction {
	LabExperimentResultView_settleButton,
	LabView_closeButton,
	
	;
}
