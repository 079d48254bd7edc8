/*
 * Saves and restores incubators as a binary stream: a count, then each incubator's state, and for
 * non-empty states the child and parent ids and the task time. Loading needs the incubators that
 * onBind already created, matched by index. It rebuilds each incubation by replaying
 * beginIncubation and then applies the saved state.
 */
package com.cm.gfarm.api.zoo.model.incubators.impl;

import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapterSerializer;
import com.cm.gfarm.api.zoo.model.incubators.Incubator;
import com.cm.gfarm.api.zoo.model.incubators.IncubatorState;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;
import com.cm.gfarm.api.zoo.model.library.impl.LibraryImpl;

import java.io.IOException;

import lorvario.common.api.info.model.InfoSet;
import lorvario.context.impl.annotations.Autowired;

public class IncubatorsSerializer extends ZooAdapterSerializer<IncubatorsImpl>
{
    @Autowired
    SpeciesApi speciesApi;
    
	@Override
	public void save() throws IOException
	{
		dataOut.writeByte(model.incubators.size());
		for(Incubator incubator : model.incubators)
		{
			IncubatorState state = writeEnumHolder(incubator.state);
			if(!state.empty) // not empty incubator
			{
				writeIdHash(incubator.childInfo);
				writeIdHash(incubator.parentA.get());
				writeIdHash(incubator.parentB.get());

				writeTaskTime(incubator.task);
				if(state == IncubatorState.INCUBATING) // incubating incubator
				{
					// An INCUBATING entry carries one extra long that load reads and ignores, so
					// both sides must keep it.
					writeLong(0); // unused placeholder
				}
			}
		}
	}

	@Override
	public void load() throws IOException
	{
        InfoSet<SpeciesInfo> infoSet = speciesApi.getSpeciesInfoSet();
		
		LibraryImpl lib = model.zoo.library;
		int count = dataIn.readByte();
		for(int i = 0; i < count; ++i)
		{
			// Relies on onBind having created at least count incubators in the same order.
			Incubator incubator = model.incubators.get(i);
			IncubatorState state = readEnum(IncubatorState.class);
			if(!state.empty) // not empty incubator
			{
				SpeciesInfo child = readIdHash(infoSet);
				SpeciesInfo parentAInfo = readIdHash(infoSet);
				LibrarySpecies parentA = lib.getLibrarySpecies(parentAInfo);
				SpeciesInfo parentBInfo = readIdHash(infoSet);
				LibrarySpecies parentB = lib.getLibrarySpecies(parentBInfo);

				// A value of -1 means there was no task, and the incubation ends now. Another
				// negative value is relative to now; for example, -5000 becomes systime() + 5000.
				long endTime = readTaskTime();
				if(endTime != -1)
				{
					if(endTime < 0)
					{
						// negative value -> calculate endTime relative to current system time
						endTime = systime() - endTime;
					}
				}
				else
				{
					// no endTime -> should be finished
					endTime = systime();
				}
				// Forcing the end time to now makes beginIncubation take its FINISHED branch
				// without creating a task.
				if(state == IncubatorState.FINISHED)
				{
					// finished incubation ends right away
					endTime = systime();
				}

				if(state == IncubatorState.INCUBATING)
				{
					readLong(); // unused placeholder
				}

				model.beginIncubation(incubator, parentA, parentB, child, endTime);

				if(state == IncubatorState.INCUBATING && incubator.isFinished())
				{
					// incubation ended meanwhile, keep the FINISHED state
					continue;
				}
			}
			// Restores the saved state, such as OPEN or EMPTY; for OPEN, this disposes the combine
			// result that beginIncubation just created.
			model.updateState(incubator, state);
		}
		
        // Runs after all states are restored, so the price reflects the loaded mounted count.
        model.updateIncubatorPrices();
	}

}
