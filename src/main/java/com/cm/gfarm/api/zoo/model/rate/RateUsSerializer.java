/*
 * Persists the rate-us model's two boolean flags, reading and writing them in one fixed order so
 * saved data round-trips.
 */
package com.cm.gfarm.api.zoo.model.rate;

import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapterSerializer;

import java.io.IOException;

public class RateUsSerializer extends ZooAdapterSerializer<RateUs> {

    /** {@inheritDoc} */
    @Override
    public void load() throws IOException {
        // Order must match save().
        model.dontAsk = readBoolean();
        model.labExit = readBoolean();
    }

    /** {@inheritDoc} */
    @Override
    public void save() throws IOException {
        writeBoolean(model.dontAsk);
        writeBoolean(model.labExit);
    }

}
