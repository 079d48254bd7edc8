package com.cm.gfarm.api.zooview.impl.gotoutil;

import lorvario.common.api.unit.Unit;

/**
 * Callback to be invoked during forcing some goto actions
 */
public interface ForceStepCallback {

    /**
     * Imitates long tap to passed unit
     * @param unit to be long tapped
     * @return true, if such an action has been done
     */
    boolean emulateLongPress(Unit unit);

    /**
     * Imitates tap to passed unit
     * @param unit to be tapped
     */
    void emulateTap(Unit unit);

    /**
     * Imitates tap to passed position
     * @param x position to tap at
     * @param y position to tap at
     */
    void emulateTap(int x, int y);

    /**
     * See {@link ForceStepCallback#emulateTap(int, int)}
     * @param x position to long tap at
     * @param y position to long tap at
     */
    void emulateLongPress(int x, int y);

    /**
     * Imitates pressing of back button
     */
    void emulateBackButton();
}
