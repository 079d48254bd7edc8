package com.cm.gfarm.ui.components.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.value.MBoolean;

/**
 * Shows or hides the attention marker on actor, following the bound boolean: a binding to a
 * boolean holder binds each value the holder takes.
 */
public class AttentionAdapter extends ModelAwareGdxView<MBoolean> {


    public Actor actor;

    @Autowired
    public ZooViewApi zooViewApi;


    @Override
    protected void onBind(MBoolean m) {
        super.onBind(m);
        zooViewApi.showAttention(actor, m.value);
    }
}
