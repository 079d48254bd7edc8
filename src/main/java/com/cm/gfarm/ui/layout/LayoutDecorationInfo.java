/*
 * Entity naming a layout, a group within it, and an anchor.
 */
package com.cm.gfarm.ui.layout;

import lorvario.util.lang.AbstractEntity;

public class LayoutDecorationInfo extends AbstractEntity {

	public String layoutId;
	public String groupName;
	public String anchorName;

}
