/*
 * Spawns the Easter character near the visitors' spot, animates it, and shows its attention
 * bubble. createHumptyDumpty places the unit once, installs a tap handler that opens the Easter
 * view, and starts a behaviour loop. In that loop, each scheduled animation end calls
 * updateHumptyDumpty through humptyDumptyActionEndCallback. updateHumptyDumpty then picks the next
 * random action or idle and schedules the same callback again. Passivation sets the state to
 * leave, so the next callback removes the unit.
 */
package com.cm.gfarm.api.zoo.model.easter.humptyDumpty;

import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.Bubble;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ViewEventPayload;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.easter.Easter;
import com.cm.gfarm.api.zoo.model.easter.EasterAdapter;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;

import lorvario.common.api.unit.Unit;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodHolder;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;

public class HumptyDumptyController extends EasterAdapter {

    final Callable.CRP2<Boolean, Obj, Boolean> humptyDumptyTapHandler = new Callable.CRP2<Boolean, Obj, Boolean>() {
        @Override
        public Boolean call(Obj obj, Boolean handled) {
            boolean processed = false;

            if (handled) {
                processed = false;
            } else {
                model.show();
                processed = true;
            }

            return processed;
        }
    };

    final Callable.CP<Unit> humptyDumptyActionEndCallback = new Callable.CP<Unit>() {
        @Override
        public void call(Unit value) {
            HumptyDumpty humptyDumpty = value.get(HumptyDumpty.class);
            updateHumptyDumpty(humptyDumpty);
        }

    };

    /**
     * Bound to the attention property, so the bubble is re-evaluated on each change.
     */
    @BindMethodHolder(@Bind("attention"))
    public void onAttentionUpdate() {
        updateHumptyDumptyBubble();
    }

    void updateHumptyDumptyBubble() {
        HumptyDumpty humptyDumpty = findHumptyDumpty();
        // Bubbles are left unchanged while the player is visiting another zoo, or when no
        // character unit exists.
        if (humptyDumpty != null && !model.zoo.isVisiting()) {
            boolean hasAttention = model.attention.isTrue();
            if (hasAttention) {
                // The lootbox bubble takes priority over the plain attention bubble when a free
                // lootbox is ready.
                if (model.easterLootboxAdapter.isFreeLootboxReady()) {
                    Bubble.setSafe(true, model.humptyDumptyInfo.humptyDumptyLootboxBubbleId, humptyDumpty);
                } else {
                    Bubble.setSafe(true, model.humptyDumptyInfo.humptyDumptyBubbleId, humptyDumpty);
                }
            } else {
                Bubble.setSafe(false, null, humptyDumpty);
            }
        }
    }

    Unit createHumptyDumpty() {
        // Reuses an existing unit and only refreshes its behaviour and bubble. Otherwise it spawns
        // a new unit at the visitors' spot plus the offset. For example, spot (10, 4) with offsets
        // (1.5, -0.5) gives (11.5, 3.5).
        HumptyDumpty humptyDumpty = findHumptyDumpty();

        if (humptyDumpty == null) {
            ZooCell unitSpot = model.zoo.cells.getVisitorsSpot();
            float posX = unitSpot.getX() + model.humptyDumptyInfo.humptyDumptyOffsetX;
            float posY = unitSpot.getY() + model.humptyDumptyInfo.humptyDumptyOffsetY;

            Unit unit = model.createHumptyDumpty(posX, posY);
            Obj obj = unit.get(Obj.class);
            obj.tapHandler = humptyDumptyTapHandler;

            humptyDumpty = unit.get(HumptyDumpty.class);

            // Runs only on a fresh spawn.
            model.removeArc();
        }

        updateHumptyDumpty(humptyDumpty);
        updateHumptyDumptyBubble();

        return humptyDumpty.getUnit();
    }

    @Override
    public void onZooEvent(PayloadEvent event, ZooEventType type) {
        super.onZooEvent(event, type);

        switch (type) {
            case uiViewHidden:
                Unit unit = null;

                // Only hiding the Easter view is handled. Hiding any other popup breaks out here.
                if (event.<ViewEventPayload> getPayload().type != PopupType.EasterView) {
                    break;
                }

                HumptyDumpty humptyDumpty = findHumptyDumpty();
                // A missing or displaced character is removed, recreated at its spot, and then
                // selected by the camera.
                if (humptyDumpty == null || isHumptyDumptyNOTOnGate()) {
                    model.removeHumptyDumpty();
                    unit = createHumptyDumpty();

                    model.zoo.go.selectObject(unit.getRef(), 0.7f, 0.6f, 0.6f, 6f, 3f);
                }

                break;
        }

    }

    /**
     * True when either bound coordinate differs exactly from the expected position. False when
     * there is no unit.
     */
    public boolean isHumptyDumptyNOTOnGate() {
        HumptyDumpty humptyDumpty = findHumptyDumpty();
        boolean result = false;
        if (humptyDumpty != null) {
            ZooCell unitSpot = model.zoo.cells.getVisitorsSpot();
            float posX = unitSpot.getX() + model.humptyDumptyInfo.humptyDumptyOffsetX;
            float posY = unitSpot.getY() + model.humptyDumptyInfo.humptyDumptyOffsetY;
            // Exact float comparison. For example, expected (11.5, 3.5) against bounds (11.5,
            // 3.50001) counts as off the gate.
            if (humptyDumpty.getObj().bounds.x != posX || humptyDumpty.getObj().bounds.y != posY) {
                result = true;
            }
        }
        return result;
    }

    void updateHumptyDumpty(HumptyDumpty humptyDumpty) {
        float time = humptyDumpty.getUnit().getTime();

        HumptyDumptyState state = humptyDumpty.state.get();

        // sit: once time reaches nextActionTime, play an action; otherwise chain another idle.
        // action: schedule the next action time and go back to idling. leave: remove the unit.
        switch (state) {
            case sit:
                if (time >= humptyDumpty.nextActionTime) {
                    humptyDumptyAction(humptyDumpty);
                } else {
                    humptyDumptyIdleSitting(humptyDumpty);
                }
                break;
            case action:
                // If the adapter or model is unbound, or the zoo has not started, nothing is
                // scheduled and the loop stops at this point.
                if (isBound() && model.isBound() && model.getZoo().started.getBoolean()) {
                    // The next action time is the current unit time plus a value the randomizer
                    // draws from the configured interval array.
                    humptyDumpty.nextActionTime = time + model.randomizer
                            .randomFloat(model.humptyDumptyInfo.humptyDumptyActionInterval);
                    humptyDumptyIdleSitting(humptyDumpty);
                }
                break;
            case leave:
                humptyDumpty.setRemoved();
                break;
        }
    }

    private HumptyDumpty findHumptyDumpty() {
        return model.findHumptyDumpty();
    }

    void humptyDumptyAction(HumptyDumpty humptyDumpty) {
        int actionCount = model.humptyDumptyInfo.humptyDumptyActionIds.length;

        String action = humptyDumpty.action;
        int actionIndex = LangHelper.indexOf(model.humptyDumptyInfo.humptyDumptyActionIds, action);

        int newActionIndex = 0;

        // Redraws until the index differs from the previous action. For example, with 3 actions
        // and previous index 1, only 0 or 2 are accepted. With a single action, the loop exits
        // after one draw, so that action repeats.
        do {
            newActionIndex = model.randomizer.randomInt(actionCount);
        } while (newActionIndex == actionIndex && actionCount > 1);

        humptyDumpty.action = model.humptyDumptyInfo.humptyDumptyActionIds[newActionIndex];

        // Durations are read at the same index as the ids, so humptyDumptyActionDurations must be
        // at least as long as humptyDumptyActionIds.
        float actionTime = model.humptyDumptyInfo.humptyDumptyActionDurations[newActionIndex];
        humptyDumpty.task.scheduleAfter(humptyDumptyActionEndCallback, actionTime);

        // The state is set to action after scheduling, so the end callback takes the action
        // branch.
        updateHumptyDumptyState(humptyDumpty, HumptyDumptyState.action);
    }

    /**
     * Same selection over idle ids and durations. The state is set to sit, so the end callback
     * takes the sit branch next.
     */
    void humptyDumptyIdleSitting(HumptyDumpty humptyDumpty) {
        int actionCount = model.humptyDumptyInfo.humptyDumptyIdleIds.length;

        String action = humptyDumpty.idle;
        int actionIndex = LangHelper.indexOf(model.humptyDumptyInfo.humptyDumptyIdleIds, action);

        int newActionIndex = 0;

        do {
            newActionIndex = model.randomizer.randomInt(actionCount);
        } while (newActionIndex == actionIndex && actionCount > 1);

        humptyDumpty.idle = model.humptyDumptyInfo.humptyDumptyIdleIds[newActionIndex];

        // humptyDumptyIdleDurations must be at least as long as humptyDumptyIdleIds, because both
        // are read at the same index.
        float actionTime = model.humptyDumptyInfo.humptyDumptyIdleDurations[newActionIndex];
        humptyDumpty.task.scheduleAfter(humptyDumptyActionEndCallback, actionTime);

        updateHumptyDumptyState(humptyDumpty, HumptyDumptyState.sit);
    }

    void updateHumptyDumptyState(HumptyDumpty humptyDumpty, HumptyDumptyState state) {
        humptyDumpty.state.set(state);
    }

    @Override
    public void onPassivate() {
        // The unit is not removed here. The leave state makes the pending end callback remove it,
        // while the bubble goes at once.
        HumptyDumpty humptyDumpty = findHumptyDumpty();
        if (humptyDumpty != null) {
            updateHumptyDumptyState(humptyDumpty, HumptyDumptyState.leave);
            Bubble.removeSafe(null, humptyDumpty);
        }
    }

    @Override
    public void load(DataIO io, byte version) {
        // Reads nothing from io. It recreates the character, or refreshes the existing one, after
        // load.
        createHumptyDumpty();
    }

    @Override
    public void onActivate() {
        createHumptyDumpty();
        updateHumptyDumptyBubble();
    }
}
