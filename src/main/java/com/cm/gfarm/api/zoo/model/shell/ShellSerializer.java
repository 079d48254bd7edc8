/*
 * Persists the Shell model's watering and pearl state in a fixed field order that load reads back
 * exactly as save writes it. When the zoo is being visited, load reads nothing at all, leaving
 * those fields unconsumed. The pearls-collected flag exists only from version 1 and is read only
 * when the stored version is above 0.
 */
package com.cm.gfarm.api.zoo.model.shell;

import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapterSerializer;

import java.io.IOException;

public class ShellSerializer extends ZooAdapterSerializer<Shell> {

    @Override
    public byte getVersion() {
        return 1;
    }

    @Override
    public void load() throws IOException {
        if (!model.zoo.visiting) {
            readHolder(model.shellWatered);

            // The production duration is scaled by 1000 and truncated to a long before being
            // passed as the scheduler delay, e.g. 2.5 becomes 2500.
            long delay = (long) (model.shellInfo.shellProductionDuration * 1000f);
            model.pearlProductionScheduler.load(this, delay);

            readHolder(model.numVisitShellsWatered);

            model.shellWateringTicketRequestId = readString();
            model.helpNeededCheckScheduler.load(this);

            model.wateredVisitedShell = readBoolean();
            model.numVisitShellsWateredByRequest = readInt();
            model.playerShellWateredForTokens = readBoolean();

            if (version > 0) {
                model.shellPearlsCollected = readBoolean();
            }
        }
    }

    @Override
    public void save() throws IOException {
        writeHolder(model.shellWatered);
        model.pearlProductionScheduler.save(this);
        writeHolder(model.numVisitShellsWatered);
        writeString(model.shellWateringTicketRequestId);
        model.helpNeededCheckScheduler.save(this);

        writeBoolean(model.wateredVisitedShell);
        writeInt(model.numVisitShellsWateredByRequest);
        writeBoolean(model.playerShellWateredForTokens);
        // Guarded by version so that save and load agree on whether the pearls-collected flag is
        // part of the stream.
        if (version > 0) {
            writeBoolean(model.shellPearlsCollected);
        }
    }
}
