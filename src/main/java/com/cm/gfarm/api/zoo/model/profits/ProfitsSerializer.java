/*
 * Saves and restores the zoo's production state as one binary stream. It holds the reset time,
 * then per-building profit cycles and timers, then box office results or running times, then
 * fountain capacities and reset tasks. load must consume exactly what save wrote, in the same
 * order, because every section is read positionally.
 */
package com.cm.gfarm.api.zoo.model.profits;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.buildings.Buildings;
import com.cm.gfarm.api.zoo.model.buildings.components.BoxOffice;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.components.Fountain;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapterSerializer;

import java.io.IOException;

import lorvario.common.api.unit.model.UnitSystemTimeTaskWrapper;

public class ProfitsSerializer extends ZooAdapterSerializer<Profits>
{

	@Override
	public void load() throws IOException
	{
		// The reset time is the first value in the stream, matching save.
		model.resetTime = readLong();
		Buildings buildings = model.zoo.buildings;

		int profitCount = readSize();
		for (int i = 0; i < profitCount; i++)
		{
			short buildingId = dataIn.readShort();

			// Entries for buildings in notCreatedBuildings still carry a cycles byte and a task
			// time. Both must be consumed so the next record starts at the right offset.
			if (buildings.notCreatedBuildings.size > 0)
			{
				boolean delete = false;
				for (int nc = 0; nc < buildings.notCreatedBuildings.size; nc++)
				{
					if (buildings.notCreatedBuildings.get(nc).buildingId == buildingId)
					{
						delete = true;
						break;
					}
				}
				if (delete)
				{
					// skip the stored data of a building that was not created
					readByte();
					readTaskTime();
					continue;
				}

			}

			int cycles = readByte();
			long time = readTaskTime();
			Building building = buildings.findBuilding(buildingId);
			if (building == null)
			{
				log.error("Building not found: %d", buildingId);
			}
			else
			{
				Profit profit = building.findProfit();
				assert profit != null;
				profit.cycles = cycles;
				// A negative time marks a paused task and becomes systime() minus it. For example,
				// 1000 and -200 give 1200. A zero time starts no production.
				boolean paused = time < 0;
				if (paused)
				{
					time = systime() - time;
				}
				if (time != 0)
				{
					model.beginProfitProduction(profit, time);
					if (paused)
					{
						UnitSystemTimeTaskWrapper task = profit.task;
						if (task != null)
						{
							task.pause();
						}
					}
				}
			}
		}

		{
			// Box offices are matched by position, so the stored count must not exceed the current
			// number of box office components and their order must match the order at save time.
			int boCount = readByte();
			Array<BoxOffice> bos = model.getComponents(BoxOffice.class);
			for (int i = 0; i < boCount; i++)
			{
				BoxOffice bo = bos.get(i);
				// The completed flag decides the layout. Completed offices restore four profit
				// values, and the others restart production from the saved time.
				if (readHolder(bo.completed))
				{
					readHolder(bo.baseProfit);
					readHolder(bo.habitatsProfit);
					readHolder(bo.levelProfitPercent);
					readHolder(bo.totalProfit);
					model.setBoxOfficeProfitComplete(bo);
				}
				else
				{
					long time = readLong();
					model.beginProfitProduction(bo, time);
					bo.updateOnStart = bo.completed.getBoolean();
				}
			}
		}

		// The fountain section is read only when bytes remain, so a stream ending after the box
		// offices still loads.
		if(dataIn.available() != 0) {
			int fountains = readSize();
			Array<Fountain> fFount = model.getComponents(Fountain.class);
			for(int i=0; i<fountains; i++) {
				Fountain fountain = fFount.get(i);
				// Save writes pendingTokens and then the capacity count, and load adds them
				// together. For example, 3 pending and 5 capacity restore a capacity of 8.
				int count = readShort();
				int maxCount = readShort();
				maxCount += count;
				fountain.capacity.count.setInt(maxCount);
				readTask(fountain.resetCapacityTask, model.resetFountainCapacityCallbak);
			}
		}
	}

	@Override
	public void save() throws IOException
	{
		writeLong(model.resetTime);
		Array<Profit> profits = model.getComponents(Profit.class);
		writeSize(profits);
		for (Profit profit : profits)
		{
			writeShort(profit.get(Building.class).buildingId);
			writeByte(profit.cycles);
			// A completed profit stores the current system time instead of a task time.
			if (profit.completed.getBoolean())
			{
				writeLong(systime());
			}
			else
			{
				writeTask(profit.task);
			}
		}
		Array<BoxOffice> bos = model.getComponents(BoxOffice.class);
		writeByte(bos.size);
		for (BoxOffice bo : bos)
		{
			if (writeHolder(bo.completed))
			{
				writeHolder(bo.baseProfit);
				writeHolder(bo.habitatsProfit);
				writeHolder(bo.levelProfitPercent);
				writeHolder(bo.totalProfit);
			}
			else
			{
				writeLong(bo.profitTask.getTimeOr0());
			}
		}
		Array<Fountain> fntMas = model.getComponents(Fountain.class);
		writeSize(fntMas);
		for(Fountain fountain : fntMas) {
			writeShort(fountain.pendingTokens);
			writeShort(fountain.capacity.count.getInt());
			writeTask(fountain.resetCapacityTask);
		}
	}

}
