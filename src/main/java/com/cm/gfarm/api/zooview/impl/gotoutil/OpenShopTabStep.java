/*
 * Selects one shop section, named by the "tab" parameter, in the zoo's shop model, then completes
 * straight away. No popup or dialog is waited for, and onCleanUp clears the chosen section.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil;

import com.cm.gfarm.api.zoo.model.shop.SectionType;
import com.cm.gfarm.api.zoo.model.shop.Shop;

public class OpenShopTabStep extends GoToStep {


    
    private static final String PARAM_TAB = "tab";
  
    private SectionType tab;

    @Override
    protected GoToStepParser.GoToStepType gettype() {
        return GoToStepParser.GoToStepType.openShopTab;
    }
    
    @Override
    public boolean applyParameter(String paramName, String paramValue, Object model) {
        // SectionType.valueOf throws IllegalArgumentException for a name that is not a constant.
        // The parameter is still passed to the superclass, whose result is returned.
        if (PARAM_TAB.equals(paramName)) {
            setSectionType(SectionType.valueOf(paramValue));
        }

        return super.applyParameter(paramName, paramValue, model);
    }
    
    public void setSectionType(SectionType sectionType) {
        this.tab = sectionType;
    }

    @Override
    public boolean onStart() {     
        Shop shop = mySequence.goToUtil.zooControllerManager.getModel().getModel().getShop();
        shop.selectSection(tab);
        // Completion is reported from inside onStart, so the step ends as soon as the section is
        // selected.
        mySequence.goToUtil.stepComplete(OpenShopTabStep.this);
        return true;
    }

    @Override
    public void onStop() {

    }    
    @Override
    public void onCleanUp() {
        this.tab = null;
    }
    @Override
    public String toString() {
        return super.toString() + ", tab=" + tab;
    }
}
