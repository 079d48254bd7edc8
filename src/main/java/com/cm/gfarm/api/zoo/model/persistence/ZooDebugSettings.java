/*
 * Holds debug and testing switches as public fields on an AbstractPrefs subclass. Most are plain
 * booleans that start false. The exceptions are the autoTap holder, two strings, and a task time
 * scale limited by a range annotation.
 */
package com.cm.gfarm.api.zoo.model.persistence;

import lorvario.context.annotations.Range;
import lorvario.util.lang.AbstractPrefs;
import lorvario.util.lang.value.MBooleanHolder;

public class ZooDebugSettings extends AbstractPrefs {

    /**
     * Unlike the plain flags, this one is a holder object, and the final field keeps the same
     * holder instance for the object's lifetime.
     */
    public final MBooleanHolder autoTap = new MBooleanHolder();
    public boolean disableClipShader;
    public boolean drawStatiksPolygons;
    public boolean drawObstaclesPolygons;
    public boolean drawBubblePolygons;
    public boolean drawBoundingPolygons;
    public boolean drawBuildingPolygons;
    public boolean drawMovablesPolygons;
    public boolean visitorsDisable;
    public boolean traceTutorial;
    public boolean traceAssistant;
    public boolean tutorialSwitchOff;
    public boolean skipRenderGlobalMap;
    public boolean showDownloadUpdateDialog;
    public boolean skipRenderBubbles;
    public boolean skipRenderUnits;
    public boolean skipRenderRoads;
    public boolean skipRenderObstacles;
    public boolean skipRenderStatiks;
    public boolean profitFast;
    public boolean profitSingleCycle;
    public boolean zooVisitFail;
    /**
     * Both strings start null until they are set.
     */
    public String zooToVisit;
    public String zooVisitNumBroken;
    public boolean throwErrorOnLoad;
    public boolean tapDebugView;
    public boolean maintenance;
    public boolean fastAchievs;
    public boolean assistantError;
    public boolean googleSavedOldVer;
    /**
     * Starts at 1, the bottom of the allowed 1 to 300 range.
     */
    @Range(min = 1, max = 300)
    public float tasksTimeScale = 1f;
    public boolean forceFacebookEvents;
    public boolean objViewDebug;
    public boolean traceAnalytics;
    public boolean debugControlsVisible;

    public boolean designerMode;
    public boolean useLiveHost;
    public boolean keepRoadsOnBuild;

    public boolean petsEnabled = false;
}
