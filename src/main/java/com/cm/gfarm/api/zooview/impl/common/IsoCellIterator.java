/*
 * Visits the map cells under a visible world rectangle in diagonal strips. It projects the
 * rectangle's two left-edge corners into cell coordinates, walks strips starting from the maxY
 * corner, and passes each existing cell to the callback with a null second argument.
 */
package com.cm.gfarm.api.zooview.impl.common;

import com.cm.gfarm.api.zoo.model.cells.Cells;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;

import lorvario.util.lang.Callable;
import lorvario.util.math.IsometricProjector;
import lorvario.util.math.PointFloat;
import lorvario.util.math.RectFloat;
import lorvario.util.math.map2d.Map2D;

public interface IsoCellIterator {
    void iterate(Cells cells, RectFloat visibleWorld, IsometricProjector projector, Callable.CP2<ZooCell, Boolean> cp);

    public static final IsoCellIterator INSTANCE = new Default();

    public static class Default implements IsoCellIterator {
        @Override
        public void iterate(Cells cells, RectFloat visibleWorld, IsometricProjector projector, Callable.CP2<ZooCell, Boolean> cp) {
            // Strip length is the tile count across the width plus 3 for margin; for example,
            // width 640 with halfTileWidth 32 gives 640/64 + 3 = 13 steps.
            int nSteps = (int) (visibleWorld.w / (2 * projector.halfTileWidth)) + 3;
            PointFloat startCell = projector.v2m(visibleWorld.x, visibleWorld.getMaxY());
            int col0 = (int) startCell.x;
            int row0 = (int) startCell.y + 1;
            PointFloat endCell = projector.v2m(visibleWorld.x, visibleWorld.y);
            int colEnd = (int) endCell.x - 1;
            int rowEnd = (int) endCell.y;
            // Strip count is the column span plus the row span between the two corners, plus one,
            // because each strip advances only one of col0 or row0.
            int nRows = col0 - colEnd + row0 - rowEnd + 1;

            Map2D<ZooCell> map2d = cells.map;
            boolean flip = true;
            for (int i = 0; i < nRows; i++) {
                int col = col0;
                int row = row0;
                // Each step moves one column up and one row down; positions with no cell are
                // skipped.
                for (int j = 0; j < nSteps; j++) {
                    ZooCell cell = map2d.find(col, row);
                    if (cell != null) {
                        cp.call(cell, null);
                    }
                    col++;
                    row--;
                }
                // Alternating between col0 and row0 means every two strips move the start back by
                // one column and one row.
                if (flip) {
                    col0--;
                } else {
                    row0--;
                }
                flip = !flip;

            }

        }
    }
}
