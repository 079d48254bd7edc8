/*
 * Reads and writes the visitor guide counters and its two guide lists, which are stored as id
 * hashes resolved against the zoo's object info set. Save always writes the version 2 layout, and
 * load accepts older layouts.
 */
package com.cm.gfarm.api.zoo.model.guide;

import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapterSerializer;

import java.io.IOException;

public class VisitorGuideSerializer extends ZooAdapterSerializer<VisitorGuide> {

	@Override
	public byte getVersion() {
		return 2;
	}

	@Override
	public void load() throws IOException {
		model.generatedGuideCount = readInt();
		// Version 0 data holds only the generated count. Version 1 adds both lists, and version 2
		// also inserts the successful count before them.
		if (version > 0) {
			if (version >= 2) {
				model.successfulGuideCount = readInt();
			}
			readIdHashArray(model.zooApi.objInfoSet, model.generatedGuides);
			readIdHashArray(model.zooApi.objInfoSet, model.lastGuides);
		}
	}

	@Override
	public void save() throws IOException {
		writeInt(model.generatedGuideCount);
		writeInt(model.successfulGuideCount);
		writeIdHashArray(model.generatedGuides);
		writeIdHashArray(model.lastGuides);
	}
}
