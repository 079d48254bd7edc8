/*
 * Common base of the simple, composite and perimeter region template descriptions.
 */
package com.cm.gfarm.api.globalmap.info;

import lorvario.util.lang.AbstractIdEntity;

public abstract class MapRegionAbstractTemplateInfo extends AbstractIdEntity {

}
