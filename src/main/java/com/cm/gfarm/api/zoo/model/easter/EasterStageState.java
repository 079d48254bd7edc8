/*
 * States an Easter stage moves through; EasterStage starts in pending.
 */
package com.cm.gfarm.api.zoo.model.easter;

public enum EasterStageState {
	pending,
	current,
	completed
}
