/*
 * The four monitor kinds; their declaration order sets each monitor's index through its ordinal.
 */
package com.cm.gfarm.api.zoo.model.status.monitor;

public enum MonitorType {

    kiosks,
    
    species,
    
    decorations,

    babies,

}
