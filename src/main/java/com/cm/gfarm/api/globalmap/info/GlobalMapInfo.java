package com.cm.gfarm.api.globalmap.info;

import lorvario.util.lang.AbstractEntity;

/**
 * Region templates and the regions built from them around the zoo.
 */
public class GlobalMapInfo extends AbstractEntity {

	public MapRegionAbstractTemplateInfo[] regionTemplates;

	public GlobalMapRegionInfo[] regions;
}
