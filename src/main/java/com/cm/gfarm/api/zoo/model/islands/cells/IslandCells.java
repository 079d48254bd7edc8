/*
 * Saves which zoo cells carry the not-traversable flag: each flagged cell is written, then a null
 * marks the end. Loading reads cells until that null and sets the flag on each.
 */
package com.cm.gfarm.api.zoo.model.islands.cells;

import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;

import lorvario.util.io.dataio.DataIO;

public class IslandCells extends ZooAdapter {

	@Override
	public void save(DataIO out) {
		for (ZooCell c : zoo.cells.iterate()) {
			if (c.isNotTraversableFlagSet()) {
				writeCellAsInt(c, out);
			}
		}

		writeCellAsInt(null, out);
	}

	@Override
	public void load(DataIO in) {
		ZooCell c = readCellAsInt(in);
		while (c != null) {
			c.setNotTraversable(true);
			c = readCellAsInt(in);
		}
	}

}
