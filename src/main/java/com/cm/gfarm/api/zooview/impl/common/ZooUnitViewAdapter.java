/*
 * Base for per-unit zoo view adapters. onBind finds the ZooView that owns the bound unit view and
 * caches its zoo model and debug settings. onUnbind clears them before the superclass unbinds.
 */
package com.cm.gfarm.api.zooview.impl.common;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.ZooDebugSettings;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;

import lorvario.common.api.math.model.Randomizer;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.common.gdx.api.unitview.model.UnitViewAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;

public abstract class ZooUnitViewAdapter extends UnitViewAdapter {

    public static Randomizer rnd = new Randomizer();

    protected Zoo zoo;
    protected ZooView zooView;
    
    @Info
    public ZooViewInfo zooViewInfo;
    
    @Autowired
    public ZooViewApi zooViewApi;
    
    public ZooDebugSettings debugSettings;

    @Override
    protected void onBind(UnitView view) {
        super.onBind(view);
        
        zooView = ZooView.getZooView(view);
        zoo = zooView.getModel();
        
        debugSettings = zooView.debugSettings;
    }
    
    @Override
    protected void onUnbind(UnitView view) {
        // Fields are cleared before super.onUnbind, so subclasses must not use zoo or zooView once
        // unbinding has started.
        zooView = null;
        zoo = null;
        debugSettings = null;
        super.onUnbind(view);
    }
    
}
