/*
 * Holds the runtime state of one task within a stage: its static info, a state holder, a progress
 * counter, an attention flag and a claimed flag, plus transient links to its adapter, event and
 * stage. EventStage reads state and claimed to find claimable tasks, and the counter is measured
 * against info.amount.
 */
package com.cm.gfarm.api.zoo.model.events.common;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.Holder;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.MIntHolder;

public final class EventTask extends AbstractEntity implements IdAware<String> {
    public EventTaskInfo info;

    /**
     * transient link for convenient access
     */
    public transient EventTaskAdapter<?, ?> taskAdapter;

    /**
     * transient link for convenient access
     */
    public transient AbstractRegularEvent<?> eventAdapter;

    /**
     * transient link for convenient access
     */
    public transient EventStage stage;

    public final Holder<EventTaskState> state = Holder.Impl.create();

    public final MBooleanHolder attention = new MBooleanHolder();
    public boolean claimed;

    public final MIntHolder counter = new MIntHolder();

    @Override
    public String getId() {
        return info.id;
    }

    public boolean isFulfilled() {
        return state.is(EventTaskState.fulfilled);
    }

    public boolean isDisabled() {
        return state.is(EventTaskState.disabled);
    }

    public boolean isActive() {
        return state.is(EventTaskState.active);
    }

    /**
     * Built in the builder returned by StringHelper.clearSB; for example, counter 3 and amount 10
     * give 3/10.
     */
    public CharSequence getCompletionText() {
        return StringHelper.clearSB()//
                .append(counter.getInt())//
                .append('/')//
                .append(info.amount)//
        ;
    }

    public int getIndex() {
        // The identity flag makes indexOf compare references rather than equals.
        return stage.tasks.indexOf(this, true);
    }

    public int getRemain() {
        // Goes negative once the counter passes amount: counter 12 with amount 10 gives -2.
        return info.amount - counter.getInt();
    }

}
