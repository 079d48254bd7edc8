/*
 * Tags a rendered object with its kind and the payload class that kind carries, exposed through
 * PayloadEnum; CUSTOM accepts any Object.
 */
package com.cm.gfarm.api.zooview.impl.common;

import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.statiks.Statik;

import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.util.lang.event.PayloadEnum;

public enum RenderedObjType implements PayloadEnum {

    /**
     * STATIK and OBSTACLE are the kinds RenderedObjManager.render can skip through debug settings.
     */
    STATIK(Statik.class), OBSTACLE(Obstacle.class), UNIT_VIEW(UnitView.class), CUSTOM(Object.class);

    public final Class<?> payloadType;

    private RenderedObjType(Class<?> payloadType) {
        this.payloadType = payloadType;
    }

    @Override
    public Class<?> getPayloadType() {
        return payloadType;
    }
}
