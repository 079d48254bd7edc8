/*
 * Lists the regular event kinds and maps each one to its implementation class and a two-letter
 * analytics id. EventInfo.type holds one of these values.
 */
package com.cm.gfarm.api.zoo.model.events.common;

import com.cm.gfarm.api.zoo.model.events.cats.CatsEvent;
import com.cm.gfarm.api.zoo.model.events.island.IslandEvent;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateEvent;
import com.cm.gfarm.api.zoo.model.events.witch.WitchEvent;

public enum RegularEventType {

    witch(WitchEvent.class, "PW"),

    cats(CatsEvent.class, "CP"),

    pirate(PirateEvent.class, "PE"),
    
    island(IslandEvent.class,"IS"),

    ;

    public final Class<? extends AbstractRegularEvent<?>> implementationType;
    
    /**
     * The analytics id is given explicitly for each constant and is not derived from the
     * constant's name.
     */
    public final String analyticsId;

    RegularEventType(Class<? extends AbstractRegularEvent<?>> implementationType,String analyticsId) {
        this.implementationType = implementationType;
        this.analyticsId = analyticsId;
    }
}
