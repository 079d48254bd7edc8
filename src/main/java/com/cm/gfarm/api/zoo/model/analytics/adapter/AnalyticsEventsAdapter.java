/*
 * Turns zoo events about the running timed event into analytics sends. onZooEvent switches on the
 * event type, casts the payload to the matching model object and builds an action and a label.
 * Some cases also compute a numeric value. Every send goes through _send, which reads the current
 * event from model.events. It prefixes the category with that event type's analyticsId, so a
 * current event must exist whenever a handled event fires. Event types not listed fall through to
 * default and send nothing.
 */
package com.cm.gfarm.api.zoo.model.analytics.adapter;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.analytics.AnalyticsAdapter;
import com.cm.gfarm.api.zoo.model.common.Expense;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.events.Events;
import com.cm.gfarm.api.zoo.model.events.common.EventAdapter;
import com.cm.gfarm.api.zoo.model.events.common.EventDialog;
import com.cm.gfarm.api.zoo.model.events.common.EventStage;
import com.cm.gfarm.api.zoo.model.events.common.EventTask;
import com.cm.gfarm.api.zoo.model.events.common.EventType;
import com.cm.gfarm.api.zoo.model.events.witch.WitchEventTask;
import com.cm.gfarm.api.zoo.model.events.witch.WitchEventTaskInfo;
import com.cm.gfarm.api.zoo.model.events.witch.cloudmachine.WitchCloudMachine;
import com.cm.gfarm.api.zoo.model.events.witch.conversionmachine.ConversionMachine;
import com.cm.gfarm.api.zoo.model.events.witch.conversionmachine.ConversionMachineItemPurchase;
import com.cm.gfarm.api.zoo.model.events.witch.conversionmachine.ConversionResult;
import com.cm.gfarm.api.zoo.model.events.witch.units.WitchSpeciesResource;

import lorvario.util.lang.event.PayloadEvent;

public class AnalyticsEventsAdapter extends AnalyticsAdapter {
    static final String CATEGORY = "EVENT";

    @Override
    public void onZooEvent(ZooEventType type, PayloadEvent e) {
        switch (type) {
        case witchEventStart: {
            _send("start", getStatus(), getLevel());
            break;
        }
        // Event stage completed
        case eventStageStateChanged: {
            EventStage stage = (EventStage) e.getPayload();
            // Only completed stages are reported. The last stage reports "finish" with minutes
            // left, and any other stage reports "stage <id> done" with minutes passed.
            if (stage.isCompleted()) {
                if (stage.events.isLastStage()) {
                    _send("finish", getLevel(), getEventMinutesLeft());
                } else {
                    String categorySuffix = "stage " + stage.getId() + " done";
                    _send(categorySuffix, getLevel(), getEventMinutesPassed());
                }
            }
            break;
        }
        // Dialog activated by user request
        case eventDialogActivated: {
            EventDialog eventDialog = (EventDialog) e.getPayload();
            // Dialogs that open without a user request are not reported.
            if (eventDialog.activateUserRequest) {
                _send("tap", "dialog " + getStageId(), getLevel());
            }
            break;
        }
        // Optional task reward claimed
        case eventOptionalTaskRewardClaimed: {
            EventTask task = (EventTask) e.getPayload();
            String rewardVisitor = task.info.rewardVisitor;
            // Tasks without a rewardVisitor send nothing. If the claimed task has index 0, its
            // stage is also reported as done, using the same "stage <id> done" suffix as a
            // completed stage.
            if (rewardVisitor != null) {
                _send(rewardVisitor, getLevel(), getEventMinutesLeft());
                if (task.getIndex() == 0) {
                    EventStage stage = task.stage;
                    String categorySuffix = "stage " + stage.getId() + " done";
                    _send(categorySuffix, getLevel(), getEventMinutesPassed());
                }
            }
            break;
        }
        case eventStageHelpOpen: {
            EventStage stage = (EventStage) e.getPayload();
            _send("tap", "help stage " + stage.info.id, getLevel());
            break;
        }
        case witchCloudMachineStateChanged: {
            WitchCloudMachine witchCloudMachine = (WitchCloudMachine) e.getPayload();
            int game = witchCloudMachine.gameCount.getInt();
            // The first game is reported as "start" only while the machine is active. The break
            // skips the cooldown check, so this state cannot also send an "end" message.
            if (game == 1 && witchCloudMachine.isActive()) {
                // first game started
                _send("game", "start", getLevel());
                break;
            }
            if (witchCloudMachine.isCooldown()) {
                // In cooldown the action is "end" plus the game count, and the machine's counter
                // value is the label. For example, game 3 with counter 40 sends "end 3" with label
                // 40.
                _send("game", "end " + game, witchCloudMachine.counter.getInt());
            }
            break;
        }
        case witchConversionMachineItemPurchase: {
            ConversionMachineItemPurchase item = (ConversionMachineItemPurchase) e.getPayload();
            String resource = item.ingredient.info.resourceId;
            // Zero-amount purchases are skipped. Otherwise the action is the resource id plus the
            // amount, and the value is the item's sum.
            if (item.amount > 0) {
                String action = resource + " " + item.amount;
                long val = item.getSum();
                _send("bought", action, getLevel(), val);
            }
            break;
        }
        case witchConversionMachineTaskPurchase: {
            WitchEventTask eventTask = (WitchEventTask) e.getPayload();
            String resource = ((WitchEventTaskInfo) eventTask.info).resourceId;
            if (eventTask.task.getRemain() > 0) {
                String action = resource + " " + eventTask.task.getRemain();
                int remain = eventTask.task.getRemain();
                // The value is the unit cost times the remaining amount. For example, resourceCost
                // 5 and remain 3 give the action "<resourceId> 3" and the value 15.
                long val = ((WitchEventTaskInfo) eventTask.info).resourceCost * remain;
                _send("bought", action, getLevel(), val);
            }
            break;
        }
        case resourceExpense: {
            Expense expense = (Expense) e.getPayload();
            ExpenseType expenseType = expense.expenseType;
            // by default we use expense type name
            String action = expenseType.name();
            // Only four expense types are reported, and any other type returns without sending.
            // The two conversion and species speedups replace the action with the resource id.
            // Cats and cloud machine speedups keep the enum name.
            switch (expenseType) {
            case witchConversionMachineSpeedup: {
                ConversionMachine conversionMachine = (ConversionMachine) expense.getPayload();
                ConversionResult conversionResult = conversionMachine.result.get();
                action = conversionResult.info.resourceId;
                break;
            }
            case witchSpeciesResourceSpeedup: {
                WitchSpeciesResource witchSpeciesResource = (WitchSpeciesResource) expense.getPayload();
                action = ((WitchEventTaskInfo) witchSpeciesResource.task.info).resourceId;
                break;
            }
            case witchCatsSpeedup:
            case witchCloudMachineSpeedup:
                break;
            default:
                return;
            }
            _send("speedup", action, getLevel(), expense.amount);
            break;
        }
        default:
            break;
        }
    }

    // Helper methods

    int getEventMinutesPassed() {
        Events events = model.events;
        // The float division truncates toward zero: a passed time of 150 gives 2.5, which becomes
        // 2.
        return (int) (events.getEventTimePassed() / 60.0F);
    }

    int getEventMinutesLeft() {
        Events events = model.events;
        // Same truncation applied to the seconds left, so 59 seconds left reports 0.
        return (int) (events.timeout.getTimeLeftSec() / 60.0F);
    }

    String getStageId() {
        return model.events.getCurrentStageId();
    }

    void _send(String categorySuffix, Object action, Object label, long value) {
        EventAdapter<?> event = model.events.currentEvent.get();
        // The assert runs only when assertions are enabled. Otherwise a missing current event
        // throws NullPointerException on the next line.
        assert event != null;
        EventType eventType = event.getType();
        // For example, an analyticsId of "X" with the suffix "start" gives the category "X start".
        String category = eventType.analyticsId + " " + categorySuffix;
        sendEvent(category, action, label, value);
    }

    void _send(String categorySuffix, Object action, Object label) {
        _send(categorySuffix, action, label, 0);
    }

}
