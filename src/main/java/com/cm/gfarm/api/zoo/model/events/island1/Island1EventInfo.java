/*
 * Configuration for the island event: the cooldown in hours before activation, the tutorial dialog
 * A timeout in hours (default 8), the days each seed activation adds, and the ids, positions and
 * magic spot used for clusters, buildings and the letter building with its bubble icon.
 */
package com.cm.gfarm.api.zoo.model.events.island1;

import com.cm.gfarm.api.zoo.model.cells.MagicSpotType;
import com.cm.gfarm.api.zoo.model.events.ScheduledEventInfo;

public class Island1EventInfo extends ScheduledEventInfo {

	public float	 islandEventCooldownHours;

	public int		 tutorialTimeoutDialogABeforeHours	= 8;

	public String	 nutcrackerId;
	public int[]	 nutcrackerInitialPos;

	public float	 seedsDropCooldown;
	/** how many days one activation of seeds extends event duration */
	public float	 seedsExtendEventDays;

	public String	 initialClusterId;
	public String	 firstClusterId;

	/** initial pos of Mr Tom */
	public int[]	 tomInitPos;

	public String	 factoryBuildingId;
	public String	 cageDeerBuildingId;

	public int[]	 tutorial1Step2Pos;
	public int		 tutorStep2DistanceToTargetMax;

	public String	 xmasLetterBuildingId;
	public String	 xmasLetterBubbleIcon;
	public MagicSpotType xmasLetterMagicSpot;
}
