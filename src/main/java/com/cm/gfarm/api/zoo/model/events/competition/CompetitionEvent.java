/*
 * Competition event that shows its announcement popup when activated and passivates itself on
 * timeout. Its configuration comes from the @Info field; openUrl and getRewardObj resolve the
 * configured URL and reward object id through the model and zoo. It also adds a "showPopup"
 * command to the event's HTTP page and handles that command on request.
 */
package com.cm.gfarm.api.zoo.model.events.competition;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.AbstractFestiveZooEventEx;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.info.ZooEventId;

import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class CompetitionEvent extends AbstractFestiveZooEventEx {
 
    @Info
    private CompetitionEventInfo info;
    
    
    @Override
    protected void onActivate() {
        showPopup();
    }
    
    public void showPopup() {
        fireEvent(ZooEventType.announceCompetitionShow, this);
    }
    
    public void openUrl() {
        // Opens the configured competition URL through the model.
        model.openFile(info.competitionUrl);
    }
    
    public ObjInfo getRewardObj() {
        return zoo.findObjInfo(info.competitionRewardObj);
    }

    /**
     * Empty: this event creates no adapters.
     */
    @Override
    protected void createAdapters() {
    }
    
    @Override
    public CompetitionEventInfo getScheduledEventInfo() {
        return info;
    }

    @Override
    public ZooEventId getEventId() {
        return info.eventId;
    }
    
    @Override
    protected void onTimeout() {
        passivate();
    }
    
    @Override
    public void processRequest(HttpRequest request) {
        // The base class handles its commands first, then the popup command is checked; any other
        // cmd value is ignored here.
        super.processRequest(request);
        String cmd = request.getParameter("cmd");
        if ("showPopup".equals(cmd)) {
            showPopup();
        }
    }
    
    @Override
    public void processResponse(HttpResponse response, HtmlWriter writer) {
        super.processResponse(response, writer);
        writer.commandsForm("showPopup");
    }

}
