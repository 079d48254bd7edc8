/*
 * Definition data for one tutorial step, adding start conditions, the next step id, an upgrade
 * target and quest fields to a dialog set. getType resolves the id to its step type on first use.
 */
package com.cm.gfarm.api.zoo.model.tutorial;

import com.cm.gfarm.api.zoo.model.ZooType;
import com.cm.gfarm.api.zoo.model.common.dialog.GenericDialogSetInfo;
import com.cm.gfarm.api.zoo.model.info.ZooEventId;
import com.cm.gfarm.api.zoo.model.islands.IslandType;

import lorvario.util.lang.LangHelper;

public class TutorStepInfo extends GenericDialogSetInfo {
	
	private TutorStepType type;
    
    public String initQuest;
    public String initCluster;
    public IslandType initIsland;
    public ZooEventId initEvent;
    public boolean init;

    public String next;
    
    public String buildingToUpgrade;
    public int upgradeLevel;
    
    public String waitForQuest;
    public String activateQuest;

    public ZooType activateZooType;
    public IslandType activateIslandType;
    
    public TutorStepType getType() {
        // The enum lookup by id runs once and the result is cached; an id with no matching
        // constant caches def, so TutorStep itself is used.
        if (type == null) {
            type = LangHelper.valueOf(TutorStepType.class, id);
            if (type == null) {
                type = TutorStepType.def;
            }
        }
        return type;
    }
    
}
