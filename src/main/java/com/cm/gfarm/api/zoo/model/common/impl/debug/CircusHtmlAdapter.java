/*
 * Renders a debug HTML page for the zoo's circus and handles its form commands. processResponse
 * prints the state and timers, a command form, and tables of requests, rewards and species. Each
 * request and species row carries a small form that posts the row's hash code. processRequest maps
 * cmd to circus actions, and for select and fulfill it finds the row again by that hash.
 */
package com.cm.gfarm.api.zoo.model.common.impl.debug;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.circus.Circus;
import com.cm.gfarm.api.zoo.model.circus.CircusRequest;
import com.cm.gfarm.api.zoo.model.circus.CircusRequestSpecies;
import com.cm.gfarm.api.zoo.model.circus.CircusRequestSpeciesSource;
import com.cm.gfarm.api.zoo.model.circus.CircusReward;

import java.io.IOException;

import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.util.html.AbstractHtmlTableRenderer;
import lorvario.util.html.HtmlWriter;
import lorvario.util.html.ModelAwareHtmlAdapter;
import lorvario.util.lang.Callable;

public class CircusHtmlAdapter extends ModelAwareHtmlAdapter<Zoo> {

    static final String CMD_PREPARE = "prepare";
    static final String CMD_START_SHOW = "startShow";
    static final String CMD_SELECT = "select";
    static final String CMD_FULFILL = "fulfill";
    static final String CMD_SKIP_SHOW = "skipShow";

    static final String PARAM_HASH = "hash";

    /**
     * The hidden hash is the only link back to the request. processRequest matches it with
     * findByHash.
     */
    final Callable.CP2<CircusRequest, HtmlWriter> requestFormRenderer = new Callable.CP2<CircusRequest, HtmlWriter>() {
        @Override
        public void call(CircusRequest request, HtmlWriter w) {
            w.form();
            w.inputHidden(PARAM_HASH, request.hashCode());
            w.submit("cmd", CMD_SELECT);
            w.endForm();
        }
    };

    enum RequestColumns {
        type,
        requiredSpecies,
        requiredRarity,
        requiredGenes,
        requiredAmount,
        fulfilledAmount,
        fulfilled,
        weight,
        rewardXp,
        selected,
        action;
    }

    /**
     * Maps each column to a request field. The action column returns the form callable instead of
     * a plain value.
     */
    AbstractHtmlTableRenderer<CircusRequest, RequestColumns> requestRenderer = new AbstractHtmlTableRenderer<CircusRequest, RequestColumns>() {

        @Override
        public Object getValue(RequestColumns type, CircusRequest request) {
            switch (type) {
                case type:
                    return request.type;
                case requiredSpecies:
                    return request.requiredSpecies;
                case requiredRarity:
                    return request.requiredRarity;
                case requiredGenes:
                    return request.requiredGenes;
                case requiredAmount:
                    return request.requiredAmount;
                case fulfilledAmount:
                    return request.fulfilledAmount.getInt();
                case fulfilled:
                    return request.fulfilled.getBoolean();
                case weight:
                    return request.weight;
                case rewardXp:
                    return request.rewardXp;
                case selected:
                    // selected is a holder, so get() reads its current content.
                    return request.selected.get();
                case action:
                    return requestFormRenderer;
            }
            return null;
        }

    };

    enum RewardColumns {
        type,
        fulfilled,
        money,
        xp,
        nya,
        tokens
    }

    AbstractHtmlTableRenderer<CircusReward, RewardColumns> rewardRenderer = new AbstractHtmlTableRenderer<CircusReward, RewardColumns>() {

        @Override
        public Object getValue(RewardColumns type, CircusReward row) {
            switch (type) {
                case type:
                    return row.type;
                case fulfilled:
                    return row.fulfilled.get();
                case money:
                    // Each resource column looks up its own ResourceType in the reward's
                    // resources.
                    return row.resources.findByKey(ResourceType.MONEY);
                case xp:
                    return row.resources.findByKey(ResourceType.XP);
                case nya:
                    return row.resources.findByKey(ResourceType.NYA);
                case tokens:
                    return row.resources.findByKey(ResourceType.TOKEN);
            }
            return null;
        }

    };

    enum CircusSpeciesColumns {
        id,
        amount,
        action
    }

    final Callable.CP2<CircusRequestSpecies, HtmlWriter> speciesFormRenderer = new Callable.CP2<CircusRequestSpecies, HtmlWriter>() {
        @Override
        public void call(CircusRequestSpecies requestSpecies, HtmlWriter w) {
            w.form();
            w.inputHidden(PARAM_HASH, requestSpecies.hashCode());
            w.submit("cmd", CMD_FULFILL);
            w.endForm();
        }
    };

    AbstractHtmlTableRenderer<CircusRequestSpecies, CircusSpeciesColumns> speciesRenderer = new AbstractHtmlTableRenderer<CircusRequestSpecies, CircusSpeciesColumns>() {

        @Override
        public Object getValue(CircusSpeciesColumns type, CircusRequestSpecies row) {
            // The source is read once and used by both switches below, once for the id and once
            // for the amount.
            CircusRequestSpeciesSource source = row.source;

            switch (type) {
                case id:
                    // Warehouse rows take the id from the slot's species. Habitat rows take it
                    // from the male's library species.
                    switch (source) {
                        case WAREHOUSE:
                            return row.slot.species.getId();
                        case HABITAT:
                            return row.habitat.male.get().librarySpecies.info.id;
                    }
                    // A source matched by neither case falls through to the second switch.
                    break;

                // The amount is resolved by the second switch.
                case amount:
                    break;

                case action:
                    return speciesFormRenderer;

                default:
                    return null;
            }
            // A warehouse row reports the slot's count, while a habitat row always counts as 1.
            switch (source) {
                case WAREHOUSE:
                    return row.slot.amount.getInt();

                case HABITAT:
                    return 1;
            }
            // Reached only for the id or amount columns when the source matched neither case.
            return speciesFormRenderer;
        }

    };

    @Override
    public void processResponse() throws IOException {
        Circus circus = model.circus;

        html.h1("Circus");
        {
            SystemTimeTask stateTask = circus.stateTaskHolder.get();
            // NaN is printed when there is no task, and %.0f rounds the seconds to whole numbers.
            html.p("state=%s, timeLeft=%.0f, halfTimeLeft=%.0f",
                    circus.state.get(),
                    stateTask == null ? Float.NaN : stateTask.getTimeLeftSec(),
                    circus.halfStateTask != null ? circus.halfStateTask.getTimeLeftSec() : Float.NaN
            );
        }

        html.form();

        html.submit("cmd", "refresh");
        html.submit("cmd", CMD_PREPARE);
        html.submit("cmd", CMD_START_SHOW);
        // The skip button is given a flag that is true when the skip price is not available.
        html.submit("cmd", CMD_SKIP_SHOW, !circus.skipShowPrice.isAvailable());

        html.endForm();

        html.h3("Requests");
        requestRenderer.render(html, circus.requests);

        html.h3("Rewards");
        rewardRenderer.render(html, circus.rewards);

        html.h3("Species");
        speciesRenderer.render(html, circus.species);
    }

    @Override
    public void processRequest() throws IOException {
        Circus circus = model.circus;

        // Each command is compared separately. Since cmd equals at most one of them, only one
        // action runs. The "refresh" command matches none and just leads to re-rendering.
        if (CMD_PREPARE.equals(cmd)) {
            circus.prepare();
        }

        if (CMD_START_SHOW.equals(cmd)) {
            circus.forceStartShow();
        }

        if (CMD_SKIP_SHOW.equals(cmd)) {
            circus.skipShowForTokens();
        }

        // The hash is read for every command, even those that do not use it.
        int hash = getInt(PARAM_HASH);
        if (CMD_SELECT.equals(cmd)) {
            // A hash that no longer matches a current request finds nothing, and the command is
            // ignored.
            CircusRequest r = circus.requests.findByHash(hash);
            if (r != null) {
                r.select();
            }
        }

        if (CMD_FULFILL.equals(cmd)) {
            // Fulfils with both confirmations, last species and baby lost, already given.
            CircusRequestSpecies s = circus.species.findByHash(hash);
            if (s != null) {
                // Both confirmation flags are combined with bitwise or.
                s.fulfill(Circus.CONFIRM_LAST_SPECIES | Circus.CONFIRM_BABY_LOST);
            }
        }
    }

}
