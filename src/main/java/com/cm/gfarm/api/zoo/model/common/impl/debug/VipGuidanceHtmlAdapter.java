/*
 * Debug HTML page for the VIP guidance model. processRequest applies one command taken from the
 * "cmd" request parameter: spawning a VIP visitor (optionally of a fixed kind), shortening a
 * pending generation timer, regenerating guide targets, or evicting the current visitor.
 * processResponse then renders the command form, the model's fields, the current visitor and a
 * reward payout table. Rendering runs with the zoo's working thread set to the current thread, and
 * a finally block puts the previous one back. The payout table is built by writing status and
 * success counts into the model's expression variables and then evaluating each reward formula.
 */
package com.cm.gfarm.api.zoo.model.common.impl.debug;

import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.guide.Guide;
import com.cm.gfarm.api.zoo.model.vipguidance.VipGuidance;
import com.cm.gfarm.api.zoo.model.vipguidance.VipVisitor;

import java.io.IOException;
import java.util.ArrayList;

import lorvario.common.api.time.model.Task;
import lorvario.util.html.ModelAwareHtmlAdapter;

public class VipGuidanceHtmlAdapter extends ModelAwareHtmlAdapter<VipGuidance> {

    /**
     * Each constant is sent as the "cmd" parameter and shown as a button by commandsForm;
     * "refresh" has no branch in processRequest, so it only re-renders the page.
     */
    static final String CMD_REFRESH = "refresh";
    static final String CMD_SPAWN_VIP = "spawn_vip_visitor"; 
    static final String CMD_SPAWN_DOWNI_VIP = "spawn_downi_visitor";
    static final String CMD_SPAWN_KIM_VIP = "spawn_kim_visitor";
    static final String CMD_SPAWN_WILL_VIP = "spawn_will_visitor";
    static final String CMD_SPAWN_HAMID_VIP = "spawn_vip_hamid";
    static final String CMD_SPEEDUP_GENERATION = "speed_up_generation_10";
    static final String CMD_VIP_EVICT = "vip_evict";
    static final String CMD_GENERATE_OBJECTS = "vip_regenerate_wishes";

    /**
     * Kept between requests and filled by populateObjs on each render; only its size is shown, set
     * against the status-dependent minimum.
     */
    ArrayList<Obj> validGuideTargets = new ArrayList<Obj>();
    
    @Override
    public void processRequest() throws IOException {

        // A missing or unknown cmd matches no branch, so the request changes nothing.
        String cmd = request.getParameter("cmd");

        if (CMD_SPAWN_VIP.equals(cmd)) {
            // Null passes no visitor id and leaves the choice to createVipVisitor; the other spawn
            // commands pass a fixed id.
            model.createVipVisitor(null);
        } else if (CMD_SPAWN_DOWNI_VIP.equals(cmd)) {
            model.createVipVisitor("vip-downey");
        } else if (CMD_SPAWN_KIM_VIP.equals(cmd)) { 
            model.createVipVisitor("vip-kim"); 
        } else if (CMD_SPAWN_WILL_VIP.equals(cmd)) {
            model.createVipVisitor("vip-will");
        } else if (CMD_SPAWN_HAMID_VIP.equals(cmd)) {
            model.createVipVisitor("vip-hamid");
        } else if (CMD_SPEEDUP_GENERATION.equals(cmd)) {
            // Only a pending generation task is replaced: it is cancelled and a new one is
            // scheduled with a 10 000 ms value and an absolute time of systime() + 10 000. The
            // model is then saved so the shorter timer is stored.
            if (model.generateVipVisitorTask.isPending()) {
                model.generateVipVisitorTask = Task.cancelSafe(model.generateVipVisitorTask);
                model.generateVipVisitorTask = model.systemTimeTaskManager.add(model.generateVipVisitorRunnable, 10 * 1000L, systime() + 10*1000L);
                model.save();
            }
        } else if (CMD_GENERATE_OBJECTS.equals(cmd)) {
            // Without a current VIP visitor this command does nothing; after the guide is rebuilt,
            // updateVipGuidanceRequired recomputes the requirement, but unlike evict there is no
            // save.
            VipVisitor vipVisitor = model.findVipVisitor();
            if (vipVisitor != null) {
                model.createGuide(vipVisitor);
                model.updateVipGuidanceRequired();
            }
        } else if (CMD_VIP_EVICT.equals(cmd)) {
            VipVisitor vipVisitor = model.findVipVisitor();
            if (vipVisitor != null) {
                model.evictVipVisitor(vipVisitor);
                model.updateVipGuidanceRequired();
                model.save();
            }
        }
    }

    @Override
    public void processResponse() {

        // The previous working thread is kept and restored in finally, so an exception while
        // rendering does not leave the zoo bound to this request's thread.
        Thread t = model.zoo.setWorkingThreadCurrent();
        try {

            html.commandsForm(CMD_REFRESH, CMD_SPAWN_VIP, CMD_SPAWN_DOWNI_VIP, CMD_SPAWN_KIM_VIP, CMD_SPAWN_WILL_VIP, CMD_SPAWN_HAMID_VIP, CMD_SPEEDUP_GENERATION, CMD_GENERATE_OBJECTS, CMD_VIP_EVICT);
            model.populateObjs(validGuideTargets);
            
            makeHeader("Vip guidance");

            // The "Min needed objects" cell reads like "3/5": valid guide targets found now, over
            // minRequredObjectsForGuidance indexed by the zoo's status value.
            html.propertyTable(
                "levelLock", model.levelLock,
                "awaitingFirstVipGeneration", model.awaitingFirstVipGeneration,
                "vipGenerationExtraDelay", model.vipGenerationExtraDelay,
                "generateVipVisitorTask", model.generateVipVisitorTask,
                "vipGenerateBlocked", model.vipGenerateBlocked,
                "lastGeneratedVipVisitorId", model.lastGeneratedVipVisitorId,
                "Min needed objects to start guide: ", validGuideTargets.size()+"/" + model.info.minRequredObjectsForGuidance[model.zoo.status.getStatusValue()],
                "reward", model.reward,
                "rewardFragments", model.rewardFragments,
                "placement", model.placement,
                "videoAdGuide", model.videoAdGuide
            );

            VipVisitor vipVisitor = model.findVipVisitor();
            if(vipVisitor == null) {
                makeHeader("No vip visitor");
            } else {
                makeHeader("Vip visitor");
                // Targets are listed only when the visitor has a Guide component; each id is
                // followed by ", ", so the text keeps a trailing separator.
                Guide guide = vipVisitor.find(Guide.class);
                StringBuilder targets = new StringBuilder();
                if(guide != null) {
                    for (int i = 0; i < guide.vipGuideObjs.size(); i++) {
                        targets.append(guide.vipGuideObjs.get(i).info.id).append(", ");
                    }
                }
                
                StringBuilder refs = new StringBuilder();
                // The null check sits in the loop condition, so a null list gives an empty string
                // rather than an exception.
                for (int i = 0; vipVisitor.successGuideUnitRefs != null && i < vipVisitor.successGuideUnitRefs.size(); i++) {
                    refs.append(vipVisitor.successGuideUnitRefs.get(i)).append(", ");
                }
                
                // The guide counts as startable only when no management task is active and the
                // model reports a VIP guide task.
                boolean canStartGuide = model.zoo.management.getActiveManagementTasks().size == 0 && model.hasVipVisitorGuideTask();
                html.propertyTable(
                    "Vip state: ", vipVisitor.state,
                    "Can start vip guide: ", canStartGuide,
                    "Id: ", vipVisitor.info.id,
                    "guide targets: ", targets.toString(),
                    "Success guide unit refs: ", refs.toString()
                );
            }        
        
            makeHeader("Vip guidance payout table");
            // The bound is inclusive, so a zoo with 3 statuses gets 4 tables, for statuses 0
            // through 3.
            for (int i = 0; i <= model.zoo.status.statuses.size(); i++) {
                makeHeader("At status " + i);
                // The formulas read these variables, so each row j (0 to 49) shows the rewards for
                // j successful stages at status i; after rendering, the variables keep the last
                // values written.
                model.statusVar.setInt(i);
                html.tableHeader("Stages success", "money" , "XP", "Pearl", "Token", "Coin", "Rubie", "Fragments");
                for (int j = 0; j < 50; j++) {
                    model.successGuidesVar.setInt(j);
                    model.maxStagesRubiesVar.setInt(model.info.maxStagesRubies);
                    model.maxStagesFragmentsVar.setInt(model.info.maxStagesFragments);
                    html.tr()
                        .td(j)
                        .td(model.xprContext.evalIntRoundFloor(model.info.moneyRewardFormula))
                        .td(model.xprContext.evalIntRoundFloor(model.info.xpRewardFormula))
                        .td(model.xprContext.evalIntRoundFloor(model.info.pearlRewardFormula))
                        .td(model.xprContext.evalIntRoundFloor(model.info.tokenRewardFormula))
                        .td(model.xprContext.evalIntRoundFloor(model.info.pirateCoinsRewardFormula))
                        .td(model.xprContext.evalIntRoundFloor(model.info.rubiesRewardFormula))
                        .td(model.xprContext.evalIntRoundFloor(model.info.fragmentsRewardFormula))
                    .endTr();
                }
                html.endTable();
            }
        } finally {
            model.zoo.setWorkingThread(t);
        }
    }
    
    /**
     * Two line breaks, then a grey row whose colspan of 100 makes it span a table of any width.
     */
    private void makeHeader(String content) {
        html.br().br();
        html.tr().td().attrColspan(100).attrStyle("background-color:#eee").strong(content).endTd().endTr();
    }

}
