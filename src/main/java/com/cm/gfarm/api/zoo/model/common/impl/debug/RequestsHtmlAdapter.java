/*
 * Debug page for the zoo's requests: it lists every Request component held by the unit manager,
 * shows the quota state and offers commands to reset the quota, generate a request or cancel
 * requests. resetQuota and generateRequest run straight away during request handling. cancelAll is
 * handed to Gdx.app.postRunnable and runs later on the application thread.
 */
package com.cm.gfarm.api.zoo.model.common.impl.debug;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.movable.Movable;
import com.cm.gfarm.api.zoo.model.requests.Request;
import com.cm.gfarm.api.zoo.model.requests.Requests;

import java.io.IOException;

import lorvario.common.api.unit.Unit;
import lorvario.util.html.AbstractHtmlTableRenderer;
import lorvario.util.html.ModelAwareHtmlAdapter;

public class RequestsHtmlAdapter extends ModelAwareHtmlAdapter<Zoo> {

    static final String CMD_RESET_QUOTA = "resetQuota";
    static final String CMD_GENERATE_REQUEST = "generateRequest";

    final StringBuilder sb = new StringBuilder();

    static enum Columns {
        id,
        ref,
        pos,
        state,
        task,
        habitat,
        fulfillable,
    }

    /**
     * Fills each row from three sources: the request's unit gives id and ref, its movable gives
     * the cell position, and the request itself gives state, task, habitat and fulfillable.
     */
    AbstractHtmlTableRenderer<Request, Columns> requestRenderer = new AbstractHtmlTableRenderer<Request, Columns>() {

        @Override
        public Object getValue(Columns c, Request v) {
            Unit unit = v.getUnit();
            Movable movable = v.movable;

            switch (c) {
            case id:
                return unit.getId();
            case ref:
                return unit.getRef();

            case state:
                return v.state.get();
            case pos:
                return movable.cell;
            case task:
                return v.task;
            case habitat:
                return v.habitat;
            case fulfillable:
                return v.fulfillable;
            }

            return null;
        }

        @Override
        public Class<Columns> getColumnsType() {
            return Columns.class;
        }
    };

    @Override
    public void processResponse() throws IOException {
        // The components are copied into a new Array, and the table is drawn from that copy.
        Array<Request> requests = new Array<Request>(model.unitManager.getComponents(Request.class));

        html.h3("requests");
        html.commandsForm("refresh", CMD_RESET_QUOTA, CMD_GENERATE_REQUEST, "cancelAll");
        Requests r = model.requests;
        // genRequestTask is shown through its inner task field, not the wrapper.
        html.propertyTable("statusLock", r.statusLock, "quota", r.quota, "quotaResetDay", r.quotaResetDay, "genRequestTask", r.genRequestTask.task);
        requestRenderer.render(html, requests);
    }
    
    @Override
    public void processRequest() throws IOException {
        final Requests r = model.requests;
        if ("cancelAll".equals(cmd)) {
            // The cancellation is queued with postRunnable and runs on a later frame of the
            // application thread, so the page drawn for this request may still list those requests
            // until it is refreshed.
            Gdx.app.postRunnable(new Runnable() {
                
                @Override
                public void run() {
                    // Iterates over a fresh copy of the components, so cancelling does not act on
                    // the collection being walked.
                    Array<Request> requests = new Array<Request>(model.unitManager
                        .getComponents(Request.class));
                    for (Request request : requests) {
                        // Only requests whose habitat reports isFamily are cancelled; all others
                        // stay.
                        if (request.habitat.isFamily()) {
                            r.cancel(request);
                        }
                    }
                }
            });
            
        }
        // This chain is separate from the cancelAll check above, which posts its work and then
        // falls through to these tests.
        if (CMD_RESET_QUOTA.equals(cmd)) {
            r.resetQuota();
            
        } else if (CMD_GENERATE_REQUEST.equals(cmd)) {
            r.generateRequest();
        }
    }


}
