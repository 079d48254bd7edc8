/*
 * Visitor view for a unit with a Producer component: it copies the producer's info into
 * visitorInfo before the base bind, which needs it to load clips.
 */
package com.cm.gfarm.api.zooview.impl.visitor;

import com.cm.gfarm.api.zoo.model.filmmaker.Producer;

import lorvario.common.gdx.api.unitview.model.UnitView;

public class ProducerViewAdapter extends AbstractVisitorViewAdapter {

    @Override
    public void onBind(UnitView view) {
        Producer producer = view.getModel().find(Producer.class);
        if (producer != null) {
            visitorInfo = producer.info;
        }
        super.onBind(view);
    }
}
