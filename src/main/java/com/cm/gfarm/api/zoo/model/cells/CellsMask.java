package com.cm.gfarm.api.zoo.model.cells;

import lorvario.util.math.map2d.Map2DBitMask;

/**
 * 
 * ZooCell bit mask 
 *
 */
public class CellsMask extends Map2DBitMask<ZooCell> {
	
}
