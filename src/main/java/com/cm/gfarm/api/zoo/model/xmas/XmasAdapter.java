/*
 * Base class for activities attached to the Xmas event; the event's XmasInfo is injected into
 * eventInfo through @Info.
 */
package com.cm.gfarm.api.zoo.model.xmas;

import com.cm.gfarm.api.zoo.model.common.impl.AbstractFestiveZooEventActivity;
import com.cm.gfarm.api.zoo.model.xmas.info.XmasInfo;

import lorvario.context.annotations.Info;

public abstract class XmasAdapter extends AbstractFestiveZooEventActivity<Xmas> {

    @Info
    public XmasInfo eventInfo;

    public XmasAdapter() {
    }
}
