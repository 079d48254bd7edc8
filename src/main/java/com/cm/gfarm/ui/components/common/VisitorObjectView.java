package com.cm.gfarm.ui.components.common;

import com.cm.gfarm.api.visitor.VisitorApi;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;

import lorvario.context.annotations.Autowired;
import lorvario.util.lang.IdAware;

public class VisitorObjectView  extends ObjView {

    @Autowired
    public VisitorApi visitorApi;

    public void bind(IdAware<String> object) {
        bind(object.getId());
    }

    public void bind(String id) {
        // The cast routes the lookup result to the inherited bind(ObjInfo) instead of these
        // overloads.
        bind((ObjInfo) visitorApi.visitors.getById(id));
    }
}
