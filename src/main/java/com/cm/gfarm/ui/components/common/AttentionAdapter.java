package com.cm.gfarm.ui.components.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.lang.value.MBooleanHolder;

/**
 * Shows or hides the attention marker on actor, following the bound boolean holder.
 */
public class AttentionAdapter extends ModelAwareGdxView<MBooleanHolder> implements HolderListener<MBoolean>{


    public Actor actor;

    @Autowired
    public ZooViewApi zooViewApi;


    @Override
    protected void onBind(MBooleanHolder m) {
        super.onBind(m);
        m.addListener(this,true);
    }

    @Override
    protected void onUnbind(MBooleanHolder m) {
        // The listener is removed before super.onUnbind, while the holder is still at hand.
        m.removeListener(this);
        super.onUnbind(m);
    }

    @Override
    public void beforeSet(HolderView<MBoolean> view, MBoolean newValue, MBoolean oldValue) {}

    @Override
    public void afterSet(HolderView<MBoolean> view, MBoolean newValue, MBoolean oldValue) {
        zooViewApi.showAttention(actor,newValue.value);
    }
}
