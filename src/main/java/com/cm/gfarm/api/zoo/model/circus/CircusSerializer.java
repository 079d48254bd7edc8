/*
 * Writes a Circus to the binary save stream and reads it back. load must read values in the same
 * order save writes them: requests, rewards, the state with its task end time, fulfilled species,
 * pending rewards, then the visited flag. Species and genes are saved as id hashes and resolved
 * through the SpeciesApi info sets. On load, requests and rewards are newly created with their
 * circus reference set. Each request's fulfilled flag is recomputed from the stored amounts
 * instead of being saved. After loading, a PREPARING state whose end time has passed moves on to
 * SHOW.
 */
package com.cm.gfarm.api.zoo.model.circus;

import com.cm.gfarm.api.player.model.Resource;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.species.model.info.GeneInfo;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapterSerializer;

import java.io.IOException;

import lorvario.common.api.info.model.InfoSet;
import lorvario.context.annotations.Autowired;

/**
 * Save and load a circus object
 */
public class CircusSerializer extends ZooAdapterSerializer<Circus> {

    @Autowired
    public SpeciesApi speciesApi;

    @Override
    public void save() throws IOException {
        // requests
        int size = writeSize(model.requests);
        // The loop runs to the count that writeSize wrote, which load reads back with readSize.
        for (int i = 0; i < size; i++) {
            CircusRequest request = model.requests.get(i);

            writeEnum(request.type);
            writeIdHash(request.requiredSpecies);
            writeEnum(request.requiredRarity);
            int sizeGenes = writeSize(request.requiredGenes);
            for (int j = 0; j < sizeGenes; j++) {
                GeneInfo _gene = request.requiredGenes.get(j);
                writeIdHash(_gene);
            }

            writeInt(request.requiredAmount);
            // Only progress, weight and reward XP follow the amount. The fulfilled and selected
            // flags are not written.
            writeHolder(request.fulfilledAmount);
            writeInt(request.weight);
            writeInt(request.rewardXp);
        }

        // rewards
        size = writeSize(model.rewards);
        for (int i = 0; i < size; i++) {
            CircusReward reward = model.rewards.get(i);
            writeReward(reward);
        }

        // circus
        writeEnumHolder(model.state);
        writeTaskTime(model.stateTaskHolder.get());
        writeIdHashArray(model.fulfilledSpecies);

        // pending rewards
        int rewardCount = model.pendingRewards.size();
        // Pending rewards use a short count instead of writeSize, so load reads this count with
        // readShort.
        writeShort(rewardCount);
        for (CircusReward reward : model.pendingRewards) {
            writeReward(reward);
        }

        // visited
        writeHolder(model.visited);
    }

    private void writeReward(CircusReward reward) throws IOException {
        writeEnum(reward.type);
        Boolean b = reward.fulfilled.get();
        // Three states fit in one byte: -1 for an unset holder, 1 for true and 0 for false.
        writeByte(b == null ? -1 : b ? 1 : 0);
        int size3 = writeSize(reward.resources);
        for (int k = 0; k < size3; k++) {
            Resource resource = reward.resources.get(k);
            writeEnumHolder(resource.type);
            writeHolder(resource.amount);
        }
    }

    @Override
    public void load() throws IOException {
        InfoSet<SpeciesInfo> speciesInfoSet = speciesApi.getSpeciesInfoSet();
        InfoSet<GeneInfo> geneInfoSet = speciesApi.getGeneInfoSet();

        // request
        int size = readSize();
        for (int i = 0; i < size; i++) {
            CircusRequest request = new CircusRequest();
            request.circus = model;

            request.type = readEnum(CircusRequestType.class);
            request.requiredSpecies = readIdHash(speciesInfoSet);
            request.requiredRarity = readEnum(SpeciesRarity.class);
            int sizeGenes = readSize();
            for (int j = 0; j < sizeGenes; j++) {
                GeneInfo gene = readIdHash(geneInfoSet);
                request.requiredGenes.add(gene);
            }

            request.requiredAmount = readInt();
            int fulfilledAmount = readHolder(request.fulfilledAmount);
            // fulfilled is derived from the counts. With requiredAmount 3, a read value of 3 gives
            // true and 2 gives false.
            request.fulfilled.setBoolean(fulfilledAmount >= request.requiredAmount);
            
            request.weight = readInt();
            request.rewardXp = readInt();
            
            model.requests.add(request);
        }

        // rewards
        size = readSize();
        for (int i = 0; i < size; i++) {
            CircusReward reward = readReward();
            model.rewards.add(reward);
        }

        // circus
        CircusState state = readEnum(CircusState.class);
        long endTime = readTaskTime();
        // A negative time other than -1 marks a paused task. systime - endTime turns it into an
        // absolute end, so systime 10000 and a stored -2500 give 12500, which leaves 2500 ms from
        // now.
        boolean paused = endTime != -1 && endTime < 0;
        long systime = systime();
        if (paused) {
            endTime = systime - endTime;
        }
        readIdHashArray(speciesApi.getSpeciesInfoSet(), model.fulfilledSpecies);

        // pending rewards
        int rewardCount = readShort();
        for (int i = 0; i < rewardCount; i++) {
            CircusReward reward = readReward();
            model.pendingRewards.add(reward);
        }

        model.changeState(state, endTime);

        // The preparation ended while the circus was not loaded, so the show starts shortened by
        // the time already elapsed. For example, showTimeMin 30 with preparation over 600000 ms
        // ago ends the show 1200000 ms from now. A longer gap gives an end time already in the
        // past.
        if (state == CircusState.PREPARING && endTime < systime) {
            long showTimeElapsed = systime - endTime;
            long showEndTime = systime + model.info.showTimeMin * 60000L - showTimeElapsed;
            model.changeState(CircusState.SHOW, showEndTime);
        }

        // visited
        readHolder(model.visited);
    }

    private CircusReward readReward() throws IOException {
        CircusReward reward = new CircusReward();
        reward.circus = model;

        reward.type = readEnum(CircusRewardType.class);
        int f = readByte();
        switch (f) {
        case -1:
            break;
        case 0:
            reward.fulfilled.setValue(false);
            break;
        case 1:
            reward.fulfilled.setValue(true);
            break;
        // Byte values outside -1, 0 and 1 are ignored too, which leaves fulfilled unset.
        default:
            break;
        }
        int size3 = readSize();
        for (int k = 0; k < size3; k++) {
            Resource resource = new Resource();
            readEnumHolder(ResourceType.class, resource.type);
            readHolder(resource.amount);
            reward.resources.add(resource);
        }
        return reward;
    }
}
