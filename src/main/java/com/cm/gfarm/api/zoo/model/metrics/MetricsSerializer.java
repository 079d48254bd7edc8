/*
 * Reads and writes the zoo metrics model as a versioned binary record: save always writes the full
 * version 8 layout, and load reads each field that newer versions added only when the stored
 * version is high enough. The field order in load and save must stay the same: level, resources,
 * reward flag, the two holders, the times, then the flags. Resources are handled by
 * readZooResources and writeZooResources: amounts first, then the credit and debit arrays, then
 * three counter arrays that exist from version 4 on.
 */
package com.cm.gfarm.api.zoo.model.metrics;

import com.cm.gfarm.api.player.model.Resource;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.player.model.Resources;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapterSerializer;

import java.io.IOException;

public class MetricsSerializer extends ZooAdapterSerializer<Metrics> {
    @Override
    public String getName(Metrics model) {
        return "MetricsImpl";
    }

    @Override
    public byte getVersion() {
        // Each field added since version 1 sits behind a version check in load, so a new field
        // needs this number raised and a matching check added.
        return 8;
    }

    @Override
    public void load() throws IOException {
        int level = readInt();

        readZooResources(model.resources);

        boolean unclaimedReward = readBoolean();
        // Level and reward flag are applied together, after the resources between them in the
        // stream have been read.
        model.setLevel(level, unclaimedReward);
        readHolder(model.bonusCoinsReceived);
        readHolder(model.open);
        model.firstRunTime = readLong();
        if (version >= 2) {
            model.totalPlayedTime = readLong();
        }
        if (version >= 3) {
            model.versionCode = readInt();
        }
        // From version 5 the seed also counts played time: firstRunTime 1000 and totalPlayedTime
        // 50 give seed 1050, while older saves use 1000 alone.
        if (version > 4) {
            model.setSeed(model.firstRunTime + model.totalPlayedTime);
        } else {
            model.setSeed(model.firstRunTime);
        }

        if (version >= 6) {
            model.levelUpTime = readLong();
        }

        if (version >= 7) {
            model.zooUpdatePearlCompensationReceived = readBoolean();
        }
        
        if (version >= 8) {
            model.zooUpdatePearlCompensation2Received = readBoolean();
        }

    }

    /**
     * Reads the version 0 array layout, a short count followed by ints. Slots up to TOKEN's
     * ordinal keep their index. Indices past TOKEN's ordinal and from 10 on move down eight slots,
     * so index 10 goes to slot 2. Any index in between is read and dropped.
     */
    public void readOldResourceTypes(int[] data) {
        int size = readShort();
        for (int i = 0; i < size; i++) {
            int v = readInt();
            if (i <= ResourceType.TOKEN.ordinal()) {
                data[i] = v;
            } else if (i >= 10) {
                data[i - 8] = v;
            }
        }
    }

    public void readZooResources(ZooResources zooResources) throws IOException {
        Resources resources = zooResources.resources;
        boolean disabled = resources.disabled;
        // The disabled flag is turned off only while the amounts are read and then given back its
        // earlier value.
        resources.disabled = false;
        readResourceAmounts(resources);
        resources.disabled = disabled;
        if (version > 0) {
            readArray(zooResources.credit);
            readArray(zooResources.debit);
        } else {
            readOldResourceTypes(zooResources.credit);
            readOldResourceTypes(zooResources.debit);
        }
        if (version >= 4) {
            readArray(zooResources.paidCredit);
            readArray(zooResources.expenseCounters);
            readArray(zooResources.purchaseCounters);
        }
    }

    @Override
    public void save() throws IOException {
        int level = model.xpLevel.getInt();
        writeInt(level + model.xpLevel.getAnimated()); // current level is level +
        // level animation increment

        writeZooResources(model.resources);
        writeBoolean(model.unclaimedReward);
        writeHolder(model.bonusCoinsReceived);
        writeHolder(model.open);
        writeLong(model.firstRunTime);
        writeLong(model.totalPlayedTime);
        writeInt(model.versionCode);
        writeLong(model.levelUpTime);

        writeBoolean(model.zooUpdatePearlCompensationReceived);
        writeBoolean(model.zooUpdatePearlCompensation2Received);

    }

    public void writeZooResources(ZooResources zooResources) throws IOException {
        Resources resources = zooResources.resources;
        // writeSize returns the count it wrote, and each resource is then written as its type
        // followed by its amount.
        int n = writeSize(resources.values);
        for (int i = 0; i < n; i++) {
            Resource resource = resources.values.get(i);
            writeEnum(resource.getType());
            writeInt(resource.getAmount());
        }

        writeArray(zooResources.credit);
        writeArray(zooResources.debit);
        writeArray(zooResources.paidCredit);
        writeArray(zooResources.expenseCounters);
        writeArray(zooResources.purchaseCounters);
    }

}
