/*
 * Feeds the fragment registry into a scroll list and hides every fragment whose specialLock flag
 * is true. Each added fragment gets the shared lock listener. A locked fragment gets no row, and
 * an unlocked one is placed at its registry index minus the number of locked fragments before it.
 * When a lock flips, the listener adds or removes the row by calling the superclass directly, so
 * the overridden onAdd and onRemove do not attach or detach the listener a second time.
 */
package com.cm.gfarm.ui.components.fragments;

import com.cm.gfarm.api.zoo.model.fragments.Fragment;

import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.lang.value.MBoolean;

public class FragmentsScrollAdapter extends RegistryScrollAdapter<Fragment, FragmentView> {

    /**
     * One listener instance serves every fragment. It finds the fragment by comparing specialLock
     * holders by identity in a linear scan, and fragment stays null if nothing matches.
     */
    private HolderListener<MBoolean> specialLockListener = new HolderListener<MBoolean>() {
        @Override
        public void afterSet(HolderView<MBoolean> holderView, MBoolean newValue, MBoolean oldValue) {
            Fragment fragment = null;
            for (Fragment f : model) {
                if (f.specialLock == holderView) {
                    fragment = f;
                }
            }
            if (!newValue.getBoolean()) {
                // Unlocking inserts the row at its visible position. With registry [A locked, B,
                // C], unlocking C at index 2 places it at 1.
                FragmentsScrollAdapter.super.onAdd(fragment, recalcIndex(model.indexOf(fragment)));
            } else {
                FragmentsScrollAdapter.super.onRemove(fragment);
            }
        }

        @Override
        public void beforeSet(HolderView<MBoolean> holderView, MBoolean newValue, MBoolean oldValue) {

        }
    };

    @Override
    public void onBind(RegistryView<Fragment> model) {
        super.onBind(model);
    }

    @Override
    public void onUnbind(RegistryView<Fragment> model) {
        super.onUnbind(model);
        for (Fragment fragment : model) {
            // The contains check skips fragments that never got the listener.
            if (fragment.specialLock.getListeners().contains(specialLockListener)) {
                fragment.specialLock.removeListener(specialLockListener);
            }
        }
    }


    @Override
    protected void onAdd(Fragment element, int index) {
        // The listener is attached even to locked fragments, so that a later unlock can make them
        // appear.
        element.specialLock.addListener(specialLockListener);
        if (element.specialLock.getBoolean()) {
            return;
        }
        index = recalcIndex(index);
        super.onAdd(element, index);
    }

    @Override
    protected void onRemove(Fragment element) {
        // Only fragments that are not locked ever got a row, so only those are removed from the
        // list.
        element.specialLock.removeListener(specialLockListener);
        if (!element.specialLock.getBoolean()) {
            super.onRemove(element);
        }
    }

    /**
     * Converts a registry index into a list index by subtracting the locked entries before it. For
     * example, index 3 with entries 0 and 2 locked gives 1.
     */
    final int recalcIndex(int index) {
        int result = index;
        for (int i = 0; i < index; i++) {
            if (model.get(i).specialLock.getBoolean()) {
                result--;
            }
        }
        return result;
    }
}
