/*
 * Sections of the event screen; start and show select STAGES.
 */
package com.cm.gfarm.api.zoo.model.valentine;

public enum ValentineScreenViewType {
	STAGES,
	ARTICLES,
}
