/*
 * Kinds of visitor; VisitorApi.random selects among infos of one kind.
 */
package com.cm.gfarm.api.visitor.model;

public enum VisitorType {
	/** regular visitors */
	SIMPLE,
	
	ADMINISTRATOR,
	
	EVENT,
	
	VIP
	
	;
}
