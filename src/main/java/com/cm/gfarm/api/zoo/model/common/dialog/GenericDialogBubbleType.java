/*
 * Side of the dialog that a bubble and its participant occupy.
 */
package com.cm.gfarm.api.zoo.model.common.dialog;

public enum GenericDialogBubbleType {

	left,

	right,

	;

}
