/*
 * Disposable base for region factories; it carries template info, and subclasses create the Region
 * instances.
 */
package com.cm.gfarm.api.globalmap;

import com.badlogic.gdx.utils.Disposable;
import com.cm.gfarm.api.globalmap.info.MapRegionAbstractTemplateInfo;

public abstract class GlobalMapRegionTemplate implements Disposable {
	
	public MapRegionAbstractTemplateInfo info;


	public abstract Region createRegion();
	
}
