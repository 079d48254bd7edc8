/*
 * Shows a text bubble for one reward, aligned to the top right. The text comes from a pluggable
 * getter that the owning container sets before bind.
 */
package com.cm.gfarm.ui.components.offers.common;

import com.badlogic.gdx.utils.Align;
import com.cm.gfarm.api.zoo.model.common.AbstractReward;
import com.cm.gfarm.ui.components.events.common.BubbleText;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Configured;
import lorvario.util.lang.Callable;

@Layout
public class OfferHintMessageView extends ModelAwareGdxView<AbstractReward> {

    @Autowired
    BubbleText bubbleText;

    @Configured
    public Callable.CRP<String, AbstractReward> textGetter;

    @Override
    public void init() {
        super.init();

        bubbleText.align = Align.topRight;
        bubbleText.initAfterLayoutCreate();
    }

    @Override
    public void onBind(AbstractReward model) {
        super.onBind(model);
        // When there is no getter, or the getter returns null, the bubble is unbound instead of
        // showing stale text.
        String txt = null;
        if (textGetter != null) {
            txt = textGetter.call(model);
        }
        if (txt != null) {
            bubbleText.bind(txt);
        } else {
            bubbleText.unbindSafe();
        }
    }

    /**
     * The pending actions are cleared first, so a queued fade-and-dispose cannot run after the
     * view has been handed back to viewApi.
     */
    public void dispose() {
        textGetter = null;
        getView().clearActions();
        getView().remove();
        unbindSafe();
        viewApi.disposeView(this);
    }

    /**
     * Does something only while bound. It clears the selection flag on the reward model.
     */
    public void bgClick() {
        if (isBound()) {
            model.select(false);
        }
    }
}
