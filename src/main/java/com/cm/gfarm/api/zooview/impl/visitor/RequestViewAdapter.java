/*
 * Visitor view for a request unit: the request's info becomes visitorInfo before the base bind,
 * which needs it to load clips.
 */
package com.cm.gfarm.api.zooview.impl.visitor;

import com.cm.gfarm.api.zoo.model.requests.Request;

import lorvario.common.gdx.api.unitview.model.UnitView;

public class RequestViewAdapter extends AbstractVisitorViewAdapter {

    @Override
    public void onBind(UnitView view) {
        Request request = view.getModel().find(Request.class);
        if (request != null) {
            visitorInfo = request.info;
        }
        super.onBind(view);
    }
}
