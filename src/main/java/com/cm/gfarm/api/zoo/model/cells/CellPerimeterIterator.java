/*
 * Map2DPerimeterIterator bound to ZooCell, adding nothing beyond the type argument.
 */
package com.cm.gfarm.api.zoo.model.cells;

import lorvario.util.math.map2d.Map2DPerimeterIterator;

public class CellPerimeterIterator extends Map2DPerimeterIterator<ZooCell> {

}
