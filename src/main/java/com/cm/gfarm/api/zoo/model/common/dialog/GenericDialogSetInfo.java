/*
 * Describes a dialog as a side sequence, an actor and scale for each side, and parallel arrays of
 * actor overrides by bubble index.
 */
package com.cm.gfarm.api.zoo.model.common.dialog;

import lorvario.util.lang.AbstractIdEntity;

public class GenericDialogSetInfo extends AbstractIdEntity {
	public GenericDialogBubbleType[] dialogSequence;
	public String leftActor;
	public String rightActor;
	public int[] overrideIndices;
	public String[] overrideActors;
	public Float leftScale;
	public Float rightScale;
}
