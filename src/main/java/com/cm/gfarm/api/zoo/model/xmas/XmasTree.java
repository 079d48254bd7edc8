/*
 * Building extension holding a transient Xmas back-reference, which reset clears after the base
 * reset.
 */
package com.cm.gfarm.api.zoo.model.xmas;

import com.cm.gfarm.api.zoo.model.buildings.components.BuildingExtension;

public class XmasTree extends BuildingExtension {

	transient public Xmas xmas;

	public XmasTree() {
	}

    @Override
    public void reset() {
        super.reset();
        xmas = null;
    }
}
