/*
 * Voice kinds that a VisitorInfo can declare.
 */
package com.cm.gfarm.api.visitor.model.info;

public enum VisitorVoiceType {
	KID,
	MAN,
	WOMAN
}
