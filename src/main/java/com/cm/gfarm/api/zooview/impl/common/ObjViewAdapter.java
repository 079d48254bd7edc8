/*
 * Tints a zoo object's view from three model states: transparent adds info.transparentObjColor,
 * hidden adds Color.CLEAR, and being the zoo's focused object adds buildingFocusedColor. onBind
 * attaches one listener per state to the object and to the zoo's focus holder, and each listener
 * calls addColor or removeColor from the base adapter as its state turns on or off. onUnbind
 * detaches all three listeners and clears the stored object.
 */
package com.cm.gfarm.api.zooview.impl.common;

import com.badlogic.gdx.graphics.Color;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;

import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.common.gdx.api.unitview.model.UnitViewAdapter;
import lorvario.context.annotations.Info;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;

public class ObjViewAdapter extends UnitViewAdapter {

    @Info
    public ZooViewInfo info;

    Obj obj;

    HolderListener<MBoolean> transparentListener = new HolderListener.Adapter<MBoolean>() {
        @Override
        public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
            if (newValue.value) {
                addColor(info.transparentObjColor);
            } else {
                removeColor(info.transparentObjColor);
            }
        };
    };

    HolderListener<MBoolean> hiddenListener = new HolderListener.Adapter<MBoolean>() {
        @Override
        public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
            if (newValue.value) {
                addColor(Color.CLEAR);
            } else {
                removeColor(Color.CLEAR);
            }
        };
    };

    @Override
    protected void onBind(UnitView unitView) {
        super.onBind(unitView);
        obj = unitView.getModel().get(Obj.class);
        obj.transparent.addListener(transparentListener, true);
        obj.hidden.addListener(hiddenListener, true);
        obj.getZoo().focus.obj.addListener(focusedListener, true);
    }

    @Override
    protected void onUnbind(UnitView unitView) {
        obj.getZoo().focus.obj.removeListener(focusedListener);
        // The transparency color is removed only while the flag is still set, which matches the
        // add the listener made.
        if (obj.transparent.getBoolean()) {
            removeColor(info.transparentObjColor);
        }
        obj.transparent.removeListener(transparentListener);
        obj.hidden.removeListener(hiddenListener);
        obj = null;

        super.onUnbind(unitView);
    }

    final HolderListener<Obj> focusedListener = new HolderListener.Adapter<Obj>() {
        @Override
        public void afterSet(HolderView<Obj> holder, Obj newValue, Obj oldValue) {
            // Only this object's focus changes matter: losing focus drops the color and gaining
            // focus adds it, while focus moving between other objects does nothing.
            if (oldValue == obj) {
                removeColor(info.buildingFocusedColor);
            }
            if (newValue == obj) {
                addColor(info.buildingFocusedColor);
            }
        };
    };

    @Override
    public void reset() {
        // Clears the object reference when the adapter is reset.
        super.reset();
        obj = null;
    }
}
