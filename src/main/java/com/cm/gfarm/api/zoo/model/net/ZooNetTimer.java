package com.cm.gfarm.api.zoo.model.net;

import lorvario.util.lang.AbstractPrefs;

/**
 * Preference bean holding only the persisted timer counter.
 */
public class ZooNetTimer extends AbstractPrefs {


    //counter that is persisted
    public int timer;
    
}
