/*
 * Writes a fixed boolean into a shared MBooleanHolder in one step and completes at once; reset
 * clears both fields for reuse.
 */
package com.badlogic.gdx.scenes.scene2d.actions;

import lorvario.util.lang.value.MBooleanHolder;

public class SetHolderValueAction<T> extends DelegateAction {

    public MBooleanHolder holder;
    public boolean value;

    @Override
    protected boolean delegate(float delta) {
        holder.setBoolean(value);
        return true;
    }

    @Override
    public void reset() {
        super.reset();
        holder = null;
        value = false;
    }

}
