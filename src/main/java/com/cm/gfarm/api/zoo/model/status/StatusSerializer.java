/*
 * Persists a Status as its level holder followed by its claimable flag; load reads them back in
 * the same order, so both methods must change together.
 */
package com.cm.gfarm.api.zoo.model.status;

import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapterSerializer;

import java.io.IOException;

public class StatusSerializer extends ZooAdapterSerializer<Status> {

    @Override
    public void save() throws IOException {
        writeHolder(model.level);
        writeBoolean(model.claimable);
    }

    @Override
    public void load() throws IOException {
        readHolder(model.level);
        model.claimable = readBoolean();
    }

}
