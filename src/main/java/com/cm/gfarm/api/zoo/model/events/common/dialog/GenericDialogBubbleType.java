/*
 * Which side of the dialog a bubble is shown on.
 */
package com.cm.gfarm.api.zoo.model.events.common.dialog;

public enum GenericDialogBubbleType {
	left, right
}
