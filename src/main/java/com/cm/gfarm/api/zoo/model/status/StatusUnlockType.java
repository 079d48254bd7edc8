/*
 * Kinds of status unlock; their declaration order sets the sort order in Status.
 */
package com.cm.gfarm.api.zoo.model.status;

public enum StatusUnlockType {

	BEAUTY,
	SALARY,
	SALARY_GROW,
	BUILDING,
	UPGRADE,
}
