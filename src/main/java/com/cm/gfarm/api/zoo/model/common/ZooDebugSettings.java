/*
 * Holds debug and developer preferences for the zoo in one AbstractPrefs subclass. A few toggles
 * are observable boolean holders; the rest are plain flags grouped by area: zoo behaviour, server
 * communication, tapping, polygon drawing, render skipping and custom controls. It also carries a
 * task time scale and a cluster id, both bounded by range annotations.
 */
package com.cm.gfarm.api.zoo.model.common;

import lorvario.context.annotations.Range;
import lorvario.util.lang.AbstractPrefs;
import lorvario.util.lang.value.MBooleanHolder;

public class ZooDebugSettings extends AbstractPrefs {

	//--- zoo
	public final MBooleanHolder grid = new MBooleanHolder();
	public final MBooleanHolder hideFog = new MBooleanHolder();
	public final MBooleanHolder traversibleCells = new MBooleanHolder();
	public final MBooleanHolder clusterCells = new MBooleanHolder();

	/**
	 * Multiplier for task time, limited to 1 through 300 by the range annotation.
	 */
	@Range(min = 1, max = 300)
	public float tasksTimeScale = 1;

	/**
	 * Whole-step value from 0 to 4.
	 */
	@Range(min = 0, max = 4, step = 1)
	public int clusterId;

	public boolean maintenance;
	public boolean profitFast;
	public boolean profitSingleCycle;
	public boolean visitorsDisable;
	public boolean visitLoop;
	public boolean traceAnalytics;
	public boolean analyticsSkipFlush;
	public boolean fastAchievs;
	public boolean flexion;
	public boolean keepRoadsOnBuild;
	public boolean disableClipShader;
	public boolean emulateIphoneXGraphics;
	public boolean emulateSwitchToLowGraphicsProfileOnStart;
	public boolean unlocksDisable;
	public boolean visitingModeInput;
	public boolean visitingNeedHelpRandom;
	public boolean designerMode;
	public boolean assistantError;
	public boolean traceAssistant;
	public boolean billingValidatePurchaseSkip;
	public boolean skipTimeCheckBuildingAd;

	public boolean offlineMode;
	public boolean disableServerComm;
	public boolean useLiveHost;

	public boolean tapDebugView;
	/**
	 * Kept as an observable holder, unlike the plain tapping flag above it, so changes to it can
	 * be listened to.
	 */
	public final MBooleanHolder autoTap = new MBooleanHolder();

	public boolean managementDebug;

	//--- rendering, polygons
	public boolean drawMovablesPolygons;
	public boolean drawBuildingPolygons;
	public boolean drawStatiksPolygons;
	public boolean drawObstaclesPolygons;
	public boolean drawBoundingPolygons;
	public boolean drawBubblePolygons;

	//--- rendering
	public boolean skipRenderUnits;
	public boolean skipRenderRoads;
	public boolean skipRenderObstacles;
	public boolean skipRenderStatiks;
	public boolean skipRenderCellTint;
	public boolean skipRenderGlobalMap;
	public boolean skipRenderBubbles;

	public boolean showIntroOnStart;
	public boolean throwErrorOnLoad;

	//--- custom
	public boolean debugControlsVisible;
	public boolean objViewDebug;
}
