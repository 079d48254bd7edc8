/*
 * Matches building infos whose type equals one fixed BuildingType, with shared instances for four
 * types that the debug shop uses as tab filters.
 */
package com.cm.gfarm.ui.components.debug;

import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.info.BuildingInfo;

import lorvario.util.lang.Filter;

public class BuildingTypeFilter implements Filter<BuildingInfo> {

    /**
     * Named kiosk but selects ATTRACTION buildings; ShopDebugView uses it for its kiosks tab and
     * excludes it from its buildings tab.
     */
    public static final BuildingTypeFilter kiosk          = new BuildingTypeFilter(BuildingType.ATTRACTION);
    public static final BuildingTypeFilter decoration     = new BuildingTypeFilter(BuildingType.DECORATION);
    public static final BuildingTypeFilter obstacle       = new BuildingTypeFilter(BuildingType.OBSTACLE);
    public static final BuildingTypeFilter statik         = new BuildingTypeFilter(BuildingType.STATIC);

    BuildingType                           type;

    public BuildingTypeFilter(BuildingType type) {
        this.type = type;
    }

    @Override
    public boolean accept(BuildingInfo info) {
        return info.type == type;
    }

}
