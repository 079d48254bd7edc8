/*
 * Saves and restores request generation state: the quota, its reset day and the generation task,
 * then each request's state, with visitor, task, habitat building, cell and reward written only
 * for non-orphan requests. On load, each non-orphan request is rebuilt through the model and given
 * its saved state. Its remaining time is then capped at the longest duration its species rarity
 * allows. save() writes fields in the exact order load() reads them.
 */
package com.cm.gfarm.api.zoo.model.requests;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.buildings.Buildings;
import com.cm.gfarm.api.zoo.model.cells.Cells;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapterSerializer;

import java.io.IOException;

public class RequestsSerializer extends ZooAdapterSerializer<Requests> {
    /** {@inheritDoc} */
    @Override
    public void load() throws IOException {
        model.quota = readInt();
        model.quotaResetDay = readInt();
        readTask(model.genRequestTask, model.info.generationDelay[1]);

        int n = readSize();
        Cells cells = model.zoo.cells;
        Buildings buildings = model.zoo.buildings;
        for (int i = 0; i < n; i++) {
            RequestState state = readEnum(RequestState.class);
            // save() wrote only the state for orphan entries, so skipping here keeps the stream
            // aligned.
            if (state.orphan) {
                continue;
            }

            VisitorInfo info = readIdHash(model.visitorApi.visitors);
            Request request = model.createRequest(info);

            readTask(request.task, model.requestTaskCallback);

            // The building id saved from habitat.building resolves back to the habitat, and
            // speciesInfo is derived from it rather than stored.
            request.habitat = buildings.getBuilding(readInt()).getHabitat();
            request.speciesInfo = request.habitat.getSpeciesInfo();
            ZooCell cell = request.cell = readCell(cells);
            request.movable.translateTo(cell);
            readResourceAmounts(request.reward.resources);

            model.setRequestState(request, state);
            // A DRAFT request is advanced one step after its state is restored.
            if (state == RequestState.DRAFT) {
                request.requests.nextRequestState(request);
            }

            // cap a loaded request's remaining time at the longest duration its rarity allows
            if (request.speciesInfo != null){
                int rarityIndex = request.speciesInfo.rarity.ordinal();
                float baseDuration = model.info.requestDurations[rarityIndex];
                float modifier = Math.max(model.info.requestDurationMod1, model.info.requestDurationMod2);

                // Example: base 100 s, mods 1.2 and 0.9, rnd 0.25 gives duration 120 and
                // maxDuration 150, so a pending task with 200 s left is rescheduled to now plus
                // 150000 ms.
                float duration = baseDuration * modifier;
                float maxDuration = duration + model.info.requestDurationModRnd * duration;

                if (request.task.isPending() && request.task.getTimeLeftSec() > maxDuration) {
                    // Seconds are converted to milliseconds and added to the current system time
                    // to form an absolute due time.
                    long timeLeft = (systime() + (long) (maxDuration * 1000));
                    request.task.schedule(model.requestTaskCallback, timeLeft);
                }
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void save() throws IOException {
        writeInt(model.quota);
        writeInt(model.quotaResetDay);
        writeTask(model.genRequestTask);

        Array<Request> requests = model.unitManager.getComponents(Request.class);
        int n = writeSize(requests);
        for (int i = 0; i < n; i++) {
            Request request = requests.get(i);
            RequestState state = writeEnumHolder(request.state);
            if (state.orphan) {
                continue;
            }

            writeIdHash(request.info);
            writeTask(request.task);
            writeInt(request.habitat.building.buildingId);
            writeCell(request.cell);
            writeResources(request.reward.resources);
        }
    }

}
