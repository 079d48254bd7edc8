/*
 * Visitor view for a unit with a ShellVisitor component: its info is copied into visitorInfo
 * before the base bind, which needs it to load clips.
 */
package com.cm.gfarm.api.zooview.impl.visitor;

import com.cm.gfarm.api.zoo.model.shell.ShellVisitor;

import lorvario.common.gdx.api.unitview.model.UnitView;

public class ShellVisitorViewAdapter extends AbstractVisitorViewAdapter {

    @Override
    public void onBind(UnitView view) {
        ShellVisitor visitor = view.getModel().find(ShellVisitor.class);
        if (visitor != null) {
            visitorInfo = visitor.info;
        }
        super.onBind(view);
    }

}
