/*
 * Map2DIterator bound to ZooCell, used to walk zoo cells within a rectangle.
 */
package com.cm.gfarm.api.zoo.model.cells;

import lorvario.util.math.map2d.Map2DIterator;

public class CellIterator extends Map2DIterator<ZooCell> {

}
