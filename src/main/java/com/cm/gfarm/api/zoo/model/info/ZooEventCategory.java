/*
 * Two categories, festive and regular, one of which each ZooEventId carries.
 */
package com.cm.gfarm.api.zoo.model.info;

public enum ZooEventCategory 
{
	festive,
	regular,
	
}
