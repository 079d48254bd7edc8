/*
 * Configuration for a competition event: its page URL, reward object id and event id.
 */
package com.cm.gfarm.api.zoo.model.events.competition;

import com.cm.gfarm.api.zoo.model.events.ScheduledEventInfo;
import com.cm.gfarm.api.zoo.model.info.ZooEventId;

public class CompetitionEventInfo extends ScheduledEventInfo {
    
    public String competitionUrl;
    
    public String competitionRewardObj;
    
    public ZooEventId eventId;

}
