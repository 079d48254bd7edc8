/*
 * Kinds of Easter stage, which decide how EasterStage reports progress.
 */
package com.cm.gfarm.api.zoo.model.easter;

public enum EasterStageType {
	allocateEasterTable,
	collectEasterEggsToUpgrade,
	collectEasterEggsToExchange,
	;
}
