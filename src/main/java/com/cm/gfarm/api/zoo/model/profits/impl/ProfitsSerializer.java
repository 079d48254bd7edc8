/*
 * Saves and restores the zoo's profit state: the reset time, each building's Profit cycle count
 * and task, then each box office's completion holders or its pending task time. load reads fields
 * in the same order that save writes them, so the two methods must change together, and a version
 * of 0 or below skips loading entirely. Profits are matched back to buildings by building id,
 * while box offices are matched by their position in the unit manager's component list, so that
 * list must be in the same order at load as at save.
 */
package com.cm.gfarm.api.zoo.model.profits.impl;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.buildings.components.BoxOffice;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.impl.BuildingsImpl;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapterSerializer;
import com.cm.gfarm.api.zoo.model.profits.Profit;

import java.io.IOException;

public class ProfitsSerializer extends ZooAdapterSerializer<ProfitsImpl> {
	@Override
	protected byte getVersion() {
		return 1;
	}

	@Override
	public void save() throws IOException {		
		writeLong(model.resetTime);
		
		Array<Profit> profits = model.unitManager.getComponents(Profit.class);
		writeSize(profits);
		for (Profit profit : profits) {
			Building b = profit.get(Building.class);
			// The building id is written as a short and read back with dataIn.readShort, so ids
			// must fit in 16 bits for findBuilding to locate the building again.
			writeShort(b.buildingId);
			writeByte(profit.cycles);
			writeTask(profit.task);
		}
		
		Array<BoxOffice> boxOffices = model.unitManager.getComponents(BoxOffice.class);
		// The box office count goes out as a single byte rather than through writeSize, and load
		// reads it with readByte to match.
		writeByte(boxOffices.size);
		for (BoxOffice bo : boxOffices) {
			// writeHolder returns the completed flag it wrote, and that flag selects which group
			// of fields follows; readHolder on the same holder picks the same branch on load.
			boolean completed = writeHolder(bo.completed);
			if (completed) {
				writeHolder(bo.baseProfit);
				writeHolder(bo.habitatsProfit);
				writeHolder(bo.levelProfitPercent);
				writeHolder(bo.totalProfit);
			} else {
				// An unfinished box office stores only its task time, or 0 when getTimeOr0 finds
				// no task.
				writeLong(bo.profitTask.getTimeOr0());
			}
		}
	}

	@Override
	public void load() throws IOException {
		if (version <= 0) {
			return;
		}
		
		model.resetTime = readLong();
		
		BuildingsImpl buildings = model.zoo.buildings;
		
		int n = readSize();
		for (int i = 0; i < n; i++) {
			int buildingId = dataIn.readShort();
			Building b = buildings.findBuilding(buildingId);
			assert b != null;
			Profit profit = b.findProfit();
			assert profit != null;
			profit.cycles = readByte();
			
			// a negative task time marks a paused task
			long time = readTaskTime();
			boolean paused = time < 0;
			if (paused) {
				// For example, a read time of -5000 with systime 100000 becomes 100000 - (-5000) =
				// 105000 before production begins.
				time = systime() - time;
			}
			model.beginProfitProduction(profit, time);
			// beginProfitProduction may leave the task null, so the pause is guarded.
			if (paused && profit.task != null) {					
				profit.task.pause();
			}
		}

		n = readByte();
		Array<BoxOffice> boxOffices = model.unitManager.getComponents(BoxOffice.class);
		for (int i = 0; i < n; i++) {
			// Box offices are matched by index, so n must not exceed the current component count
			// or get throws.
			BoxOffice bo = boxOffices.get(i);
			boolean completed = readHolder(bo.completed);						
			if (completed) {
				readHolder(bo.baseProfit);
				readHolder(bo.habitatsProfit);
				readHolder(bo.levelProfitPercent);
				readHolder(bo.totalProfit);
			} else {
				long time = readLong();
				model.beginProfitProduction(bo, time);
				
				// updateOnStart is copied from the completed holder value just read.
				bo.updateOnStart = bo.completed.getBoolean();
			}
		}
	}
		
				
}
