/*
 * Names the four section types of the socialization feature.
 */
package com.cm.gfarm.socialization;

public enum SocialSectionTypes {

	FRIENDS, AWAITING, HELP_NEEDED, SEARCH;

}
