/*
 * Collects objects passed to add between a begin call and an end call, returning them as one
 * array. begin and end must alternate, and anything added outside that window is dropped.
 */
package com.cm.gfarm.api.zoo.model;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.common.ZooVar;

import lorvario.util.lang.GenericBean;
import lorvario.util.lang.LangHelper;

public class ZooVarCallback extends GenericBean {

    final Zoo zoo;
    boolean active;
    final Array<Object> objs = LangHelper.array();

    public ZooVarCallback(Zoo zoo) {
        super();
        this.zoo = zoo;
    }

    /**
     * validate rejects a nested begin; the list is cleared so each session starts empty.
     */
    public ZooVarCallback begin() {
        validate(!active);
        objs.clear();
        active = true;
        return this;
    }

    /**
     * The element type is unchecked; the caller chooses T, and every collected object must be of
     * that type.
     */
    public <T> Array<T> end() {
        validate(active);
        active = false;
        return (Array<T>) LangHelper.cast(objs);
    }

    public void add(ZooVar zooVar, Object t) {
        if (active) {
            objs.add(t);
        }
    }
}
