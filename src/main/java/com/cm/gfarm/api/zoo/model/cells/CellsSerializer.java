/*
 * Stores the grid size and three marked cells, each written as a short cell index. Version 0 saves
 * did not hold these cells, so load derives them from the zoo info coordinates, shifted by the
 * grid's west-south difference.
 */
package com.cm.gfarm.api.zoo.model.cells;

import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapterSerializer;

import java.io.IOException;

import lorvario.util.math.PointInt;

public class CellsSerializer extends ZooAdapterSerializer<Cells> {

	@Override
	public String getName(Cells model) {
		return "CellsImpl";
	}

	@Override
	public byte getVersion() {
		return 1;
	}

	@Override
	public void load() throws IOException {
		// It must still be read so that the width and height that follow line up.
		dataIn.readInt();//leading int, ignored

		int width = readInt();
		int height = readInt();
		// The grid has to exist before readCell runs, because readCell looks indices up in
		// model.map.
		model.create(width, height);

		if (version > 0) {
			model.initiallyCenterTo = readCell(model);
			model.visitorsSpot = readCell(model);
			model.questVisitorCell = readCell(model);
		}
		else {
			// Example: an info point of (10,5) with a diff of (2,1) resolves to the cell at (8,4).
			PointInt diff = model.calculateDiffWestSouth();
			PointInt p = new PointInt();

			p.set(model.zooInfo.initiallyCenterTo);
			p.x -= diff.x;
			p.y -= diff.y;
			model.initiallyCenterTo = model.get(p);

			p.set(model.zooInfo.visitorsSpot);
			p.x -= diff.x;
			p.y -= diff.y;
			model.visitorsSpot = model.get(p);

			p.set(model.zooInfo.questVisitorCell);
			p.x -= diff.x;
			p.y -= diff.y;
			model.questVisitorCell = model.get(p);
		}
	}

	@Override
	public void save() throws IOException {
		dataOut.writeInt(0);//leading int, ignored on load
		dataOut.writeInt(model.map.width);
		dataOut.writeInt(model.map.height);

		writeCell(model.initiallyCenterTo);
		writeCell(model.visitorsSpot);
		writeCell(model.questVisitorCell);
	}

}
