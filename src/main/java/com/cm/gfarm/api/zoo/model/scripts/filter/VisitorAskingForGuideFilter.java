/*
 * Passes units that carry a Guide in the REQUIRED or ENDING_SOON state and also carry a Visitor
 * component; a unit missing either component, or whose guide is in another state, is rejected.
 */
package com.cm.gfarm.api.zoo.model.scripts.filter;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.guide.Guide;
import com.cm.gfarm.api.zoo.model.guide.GuideState;
import com.cm.gfarm.api.zoo.model.visitors.Visitor;

import lorvario.common.api.unit.Unit;

public class VisitorAskingForGuideFilter extends Filter {

    @Override
    public boolean accept(Zoo zoo, Unit unit) {
        boolean result = false;
        Guide guide = unit.find(Guide.class);
        if (guide != null) {
            if (guide.guideState.is(GuideState.REQUIRED)
                    || guide.guideState.is(GuideState.ENDING_SOON)) {
                // The guide state alone is not enough; the same unit must also be a visitor.
                Visitor visitor = unit.find(Visitor.class);
                if (null != visitor) {
                    result = true;
                }
            }
        }
        return result;
    }
}
