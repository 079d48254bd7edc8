/*
 * Three positioning kinds: by model, by view or by widget.
 */
package com.cm.gfarm.api.zoo.model.scripts;

public enum PositioningType {
	positionModel,
	positionView,
	positionWidget;
		

}
