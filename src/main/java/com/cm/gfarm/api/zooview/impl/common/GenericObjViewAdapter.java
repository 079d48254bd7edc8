/*
 * A visitor-style view for a unit whose Obj info is a VisitorInfo.
 */
package com.cm.gfarm.api.zooview.impl.common;

import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zooview.impl.visitor.AbstractVisitorViewAdapter;

import lorvario.common.api.unit.Unit;
import lorvario.common.gdx.api.unitview.model.UnitView;

public class GenericObjViewAdapter extends AbstractVisitorViewAdapter {

    @Override
    public void onBind(UnitView unitView) {
        Unit model = unitView.getModel();
        // visitorInfo is set before super.onBind so the base class has it during binding; the cast
        // throws if the Obj info is another type.
        visitorInfo = (VisitorInfo) model.get(Obj.class).info;        
        
        super.onBind(unitView);
    }
    
    @Override
    protected void onUnbind(UnitView unitView) {
        super.onUnbind(unitView);
    }
    
    
}
