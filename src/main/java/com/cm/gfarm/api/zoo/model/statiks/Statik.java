/*
 * A lightweight building on the zoo map whose remove and move calls all forward to the owning
 * Statiks container, so the statiks back reference must be set before they are used.
 */
package com.cm.gfarm.api.zoo.model.statiks;

import com.cm.gfarm.api.zoo.model.buildings.LightweightBuilding;

public class Statik extends LightweightBuilding {

	public transient Statiks statiks;
    
    public transient boolean generated;
    
    @Override
    public void reset() {
        // Clears the container link and generated flag so a pooled instance starts fresh when
        // reused.
        super.reset();
        statiks = null;
        generated = false;
    }

    public void remove() {
    	statiks.remove(this);
    }

    public void beginMove() {
    	statiks.beginMove(this);
    }
    
    public void move(int x, int y, boolean rotated) {
    	statiks.move(this, x, y, rotated);
    }

}
