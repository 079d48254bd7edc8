/*
 * Id-keyed settings entry that carries a single float weight for a monitor.
 */
package com.cm.gfarm.api.zoo.model.status.monitor;

import lorvario.util.lang.AbstractIdEntity;

public class MonitorTypeInfo extends AbstractIdEntity {
    
    public float weight;

}
