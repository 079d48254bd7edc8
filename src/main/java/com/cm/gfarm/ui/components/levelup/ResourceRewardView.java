/*
 * Resource reward entry that, on each bind, registers itself with the popup items toast adapter of
 * the context's ZooControllerManager.
 */
package com.cm.gfarm.ui.components.levelup;

import com.cm.gfarm.api.player.model.Resource;
import com.cm.gfarm.ui.components.common.ResourceAdapter;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.layout.Layout;

@Layout
public class ResourceRewardView extends ResourceAdapter {

    @Override
    protected void onBind(Resource value) {
        super.onBind(value);
        context.getBean(ZooControllerManager.class)
                .popupsItemsToastAdapter
                .registerTooltipOnBind(this);
    }

}
