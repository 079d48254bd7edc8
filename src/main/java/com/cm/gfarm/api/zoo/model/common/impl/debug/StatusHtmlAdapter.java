/*
 * Debug page for the zoo's status levels. It shows the lock and claimable state and a grid of
 * every status info with apply and claimable buttons, then the current and next status, the
 * unlocks and the requirement table. Each grid form posts its status id, which processRequest
 * passes to applyLevel.
 */
package com.cm.gfarm.api.zoo.model.common.impl.debug;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.status.Status;
import com.cm.gfarm.api.zoo.model.status.StatusInfo;
import com.cm.gfarm.api.zoo.model.status.StatusRequirement;
import com.cm.gfarm.api.zoo.model.status.StatusUnlock;
import com.cm.gfarm.api.zoo.model.triggers.TriggerInfo;

import java.io.IOException;
import java.util.List;

import lorvario.util.html.AbstractHtmlTableRenderer;
import lorvario.util.html.ModelAwareHtmlAdapter;

public class StatusHtmlAdapter extends ModelAwareHtmlAdapter<Zoo> {

    static final String CMD_APPLY_STATUS = "apply";
    static final String CMD_SET_CLAIMABLE = "claimable";
    static final String PARAM_STATUS_ID = "statusId";

    static enum RequirementColumns {
        trigger,
        completed,
        amount,
        fulfilled,
        data,

    }

    /**
     * Builds one row per status requirement: trigger and amount come from its trigger info,
     * completed and fulfilled come from the requirement itself, and data shows the whole info.
     */
    AbstractHtmlTableRenderer<StatusRequirement, RequirementColumns> rqRenderer = new AbstractHtmlTableRenderer<StatusRequirement, RequirementColumns>() {

        @Override
        public Class<RequirementColumns> getColumnsType() {
            return RequirementColumns.class;
        }

        @Override
        public Object getValue(RequirementColumns c, StatusRequirement v) {
            TriggerInfo info = v.info;
            switch (c) {

                case trigger:
                    return info.trigger;
                case amount:
                    return info.amount;
                case completed:
                    return v.completed;
                case fulfilled:
                    return v.fulfilled;
                case data:
                    return info;

            }
            return null;
        }
    };

    @Override
    public void processResponse() throws IOException {
        html.form();
        html.submit("cmd", "refresh");
        html.endForm();

        Status s = model.status;
        // babiesEnabled is the inverse of the lock on levelRequiredToGrowBaby.
        html.propertyTable("babiesEnabled", !model.habitats.levelRequiredToGrowBaby.isLocked(), "claimableLetter", s.claimableLetter, "claimableLevel", s.claimableLevel);

        html.h3("statuses");
        html.table();
        List<StatusInfo> statusInfos = s.statuses.getList();
        // Lays the statuses out five per row: a row opens at indices 0, 5, 10 and so on, closing
        // the previous row first except at 0. Twelve statuses give rows of 5, 5 and 2, and the
        // endTr after the loop closes the last row.
        for (int i = 0; i < statusInfos.size(); i++) {
            if (i % 5 == 0) {
                if (i > 0) {
                    html.endTr();
                }
                html.tr();
            }
            html.td();
            StatusInfo info = statusInfos.get(i);
            html.form();
            // Both buttons are named cmd, so the value of the pressed one becomes the command, and
            // the hidden status id is sent with either.
            html.submit("cmd", CMD_APPLY_STATUS);
            html.submit("cmd", CMD_SET_CLAIMABLE);
            html.text(info.getId() + ":" + info.getName());
            html.inputHidden(PARAM_STATUS_ID, info.getId());

            html.endForm();
            html.endTd();
        }
        html.endTr();
        html.endTable();

        html.p("locked:%s, level:%d, claimable:%s", s.levelLock.isLocked(), s.level.getInt(), s.claimableLetter);

        StatusInfo current = s.current;
        if (current != null) {
            html.p("current: %s (%s)", current.getName(), current);
        }
        // next is read through get(), while current is read as a plain field.
        StatusInfo next = s.next.get();
        if (next != null) {
            html.p("next: %s (%s)", next.getName(), next);
        }

        html.p("unlocks");
        html.ol();
        for (StatusUnlock unlock : s.unlocks) {
            html.li(unlock);
        }
        html.endOl();

        html.h3("requirements");
        rqRenderer.render(html, s.requirements);

    }

    @Override
    public void processRequest() throws IOException {
        // The two commands differ only in the boolean passed to applyLevel and in the setClaimable
        // call that follows it for claimable.
        if (CMD_APPLY_STATUS.equals(cmd)) {
            int statusId = getInt(PARAM_STATUS_ID);
            model.status.applyLevel(statusId, true);
        }

        if (CMD_SET_CLAIMABLE.equals(cmd)) {
            int statusId = getInt(PARAM_STATUS_ID);
            model.status.applyLevel(statusId, false);
            model.status.setClaimable();
        }

    }
}
