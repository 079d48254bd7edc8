/*
 * Serializes the zoo metrics model: the XP level, the resource amounts with their credit and debit
 * arrays, the unclaimed-reward flag, two holders and the first-run time. load() must read the
 * fields in the exact order save() writes them, because the stream has no field tags. Resource
 * credit and debit arrays in data written with a version above zero are read as plain arrays;
 * older data is remapped index by index in readOldResourceTypes. getVersion() reports 1, which is
 * the value later loads compare against zero.
 */
package com.cm.gfarm.api.zoo.model.metrics.impl;

import com.cm.gfarm.api.player.model.Resource;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapterSerializer;
import com.cm.gfarm.api.zoo.model.metrics.ZooResources;

import java.io.IOException;

public class MetricsSerializer extends ZooAdapterSerializer<MetricsImpl> {

    @Override
    public void save() throws IOException {
        // The stored XP is the holder's integer plus getAnimated(), so both parts are saved as one
        // int and come back through setLevel as a single value.
        int i = model.xpLevel.getInt();
        writeInt(i + model.xpLevel.getAnimated());
        
        writeResources(model.resources);
        
        writeBoolean(model.unclaimedReward);
        
        writeHolder(model.bonusCoinsReceived);
        writeHolder(model.open);
        
        writeLong(model.firstRunTime);
    }

    @Override
    public void load() throws IOException {
        int xp = readInt();
        readResources(model.resources);
        boolean unclaimedReward = readBoolean();
        
        // setLevel takes the XP and the reward flag together, so it can only run after the
        // resources and the boolean have been read.
        model.setLevel(xp, unclaimedReward);
        
        readHolder(model.bonusCoinsReceived);
        readHolder(model.open);
        
        model.firstRunTime = readLong();
    }

    
    public void writeResources(ZooResources resources) throws IOException {

        // writeSize returns the count it wrote, and each resource then follows as its enum type
        // and an int amount.
        int n = writeSize(resources.values);
        for (int i = 0; i < n; i++) {
            Resource r = resources.values.get(i);
            writeEnum(r.getType());
            writeInt(r.getAmount());
        }
        
        writeArray(resources.credit);
        writeArray(resources.debit);
    }

    
    public void readResources(ZooResources resources) throws IOException {
        
        // The disabled flag is cleared only while the amounts are read, and its previous value is
        // put back afterwards, so loading leaves that flag as it was.
        boolean v = resources.disabled;
        resources.disabled = false;
        readResourceAmounts(resources);
        resources.disabled = v;
        
        if (version > 0) {
            readArray(resources.credit);
            readArray(resources.debit);
        } else {
            // TODO: revisit when inserting new type
            readOldResourceTypes(resources.credit);
            readOldResourceTypes(resources.debit);
        }
    }


    /**
     * Every stored int is read so the stream stays aligned, but only some are kept. Indices up to
     * TOKEN's ordinal are copied unchanged, indices from 10 up move down by 8 (10 goes to 2, 12 to
     * 4), and the indices in between are dropped.
     */
    public void readOldResourceTypes(int[] array) {
        
        int n = readShort();
        for (int i = 0; i < n; i++) {
            int value = readInt();
            if (i <= ResourceType.TOKEN.ordinal()) { // Before new types
                array[i] = value;
            } else {
                if (i >= 10) { // After new types
                    array[i - 8] = value;
                }
            }
        }
    }
    
    @Override
    public byte getVersion() {
        return 1;
    }
}
