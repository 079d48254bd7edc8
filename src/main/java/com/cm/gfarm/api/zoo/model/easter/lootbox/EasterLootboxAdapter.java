/*
 * Builds and keeps the list of EasterLootbox wrappers shown for the Easter event, each bound to a
 * Lootbox from the zoo's Lootboxes. Binding to an Easter model creates the wrappers and subscribes
 * to zoo events. Unbinding unsubscribes and resets them. The free slot uses the first-free box
 * until it has been opened, then the regular free box. replaceFreeFirstWithFree performs that
 * swap, moving any remaining cooldown to the new box. Cooldown-complete events for the free boxes
 * set the Easter attention flag.
 */
package com.cm.gfarm.api.zoo.model.easter.lootbox;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.easter.Easter;
import com.cm.gfarm.api.zoo.model.lootbox.Lootbox;
import com.cm.gfarm.api.zoo.model.lootbox.Lootboxes;

import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.Registry;

/**
 * Lootbox structure connector
 * 
 * Holds several {@link EasterLootbox} in one {@link Registry}, all based on Lootbox models from Zoo.
 * 
 * It stands between easter lootbox scroller and Lootboxes system (binding of Easter lootbox to real Lootbox model)
 */
public class EasterLootboxAdapter extends BindableImpl<Easter> implements Callable.CP<PayloadEvent> {

    /**
     * Order is the free slot (first-free or free), then cheap, then expensive. A free box created
     * by replaceFreeFirstWithFree is inserted at index 0.
     */
    public Registry<EasterLootbox> easterLootboxes = LangHelper.registry();
    public static final String LOOTBOX_FREE_FIRST = "easterFreeFirst";
    public static final String LOOTBOX_FREE = "easterFree";

    public static final String LOOTBOX_CHEAP = "easterCheap";
    public static final String LOOTBOX_EXPENSIVE = "easterExpensive";

    @Override
    public void onBind(Easter model) {
        super.onBind(model);
        initLootboxes();

        // The listener is added after the wrappers exist, so call never sees an empty registry on
        // first bind.
        model.zoo.eventManager.addListener(this);
    }

    @Override
    public void onUnbind(Easter model) {
        // The listener is removed before the wrappers are reset, so no event handler runs against
        // disposed wrappers.
        model.zoo.eventManager.removeListener(this);
        disposeLootboxes();
        super.onUnbind(model);
    }

    /**
     * While bound, all four Easter lootboxes are removed from the zoo's Lootboxes, and then the
     * adapter unbinds.
     */
    public void onEventPassivated() {
        if (isBound()) {
            Lootboxes lootboxes = getModel().zoo.lootboxes;
            lootboxes.removeLootbox(EasterLootboxAdapter.LOOTBOX_FREE_FIRST);
            lootboxes.removeLootbox(EasterLootboxAdapter.LOOTBOX_FREE);
            lootboxes.removeLootbox(EasterLootboxAdapter.LOOTBOX_CHEAP);
            lootboxes.removeLootbox(EasterLootboxAdapter.LOOTBOX_EXPENSIVE);

        }
        unbindSafe();
    }

    /**
     * Init lootboxes on binding to Easter event model
     */
    private void initLootboxes() {
        // Wrappers are built only when the registry is empty, so a repeated call adds no
        // duplicates.
        if (easterLootboxes.isEmpty()) {
            Lootboxes lootboxes = getModel().zoo.lootboxes;
            // An open count of zero or below means the first-free box was never opened, so it
            // fills the free slot. Otherwise the regular free box does.
            if (lootboxes.getOpenCount(LOOTBOX_FREE_FIRST) <= 0) {
                EasterLootbox easterLootbox = createEasterLootbox(lootboxes.getOrCreateLootbox(LOOTBOX_FREE_FIRST));
                easterLootboxes.add(easterLootbox);
                // A free box that is not cooling down can be opened now, so the Easter attention
                // flag is raised.
                if (!easterLootbox.getModel().lootboxCooldownTask.isPending())
                    getModel().setAttentionValue(true);
            }
            else {
                EasterLootbox easterLootbox = createEasterLootbox(lootboxes.getOrCreateLootbox(LOOTBOX_FREE));
                easterLootboxes.add(easterLootbox);
                if (!easterLootbox.getModel().lootboxCooldownTask.isPending())
                    getModel().setAttentionValue(true);
            }
            easterLootboxes.add(createEasterLootbox(lootboxes.getOrCreateLootbox(LOOTBOX_CHEAP)));
            easterLootboxes.add(createEasterLootbox(lootboxes.getOrCreateLootbox(LOOTBOX_EXPENSIVE)));
        }
    }

    public void replaceFreeFirstWithFree() {
        EasterLootbox freeFirst = null;
        EasterLootbox free = null;
        for (int i = 0; i < easterLootboxes.size(); i++) {
            EasterLootbox easterLootbox = easterLootboxes.get(i);
            if (easterLootbox.getModel().lootBoxInfo.id.equals(LOOTBOX_FREE_FIRST)) {
                freeFirst = easterLootbox;
            }
            else if (easterLootbox.getModel().lootBoxInfo.id.equals(LOOTBOX_FREE)) {
                free = easterLootbox;
            }
        }
        // If the regular free box is not in the registry yet, it is created and put at the front
        // so it takes the free slot.
        if (free == null) {
            free = createEasterLootbox(getModel().zoo.lootboxes.getOrCreateLootbox(LOOTBOX_FREE));
            easterLootboxes.add(free, 0);
        }
        if (freeFirst != null) {
            // A pending first-free cooldown is carried over to the free box as its remaining
            // seconds, so the swap does not end the wait early.
            if (freeFirst.getModel().lootboxCooldownTask.isPending()) {
                free.getModel().scheduleCooldown(freeFirst.getModel().lootboxCooldownTask.getTimeLeftSec());
            }
            // The first-free box is removed from the registry, reset to unbind it, and then
            // removed from the zoo's Lootboxes.
            easterLootboxes.remove(freeFirst);
            freeFirst.reset();
            getModel().zoo.lootboxes.removeLootbox(LOOTBOX_FREE_FIRST);
        }
    }

    private EasterLootbox createEasterLootbox(Lootbox lootbox) {
        EasterLootbox lootboxView = new EasterLootbox();
        // The adapter link is set before bind, because EasterLootbox getters read the Easter model
        // through it.
        lootboxView.easterLootboxAdapter = this;
        lootboxView.bind(lootbox);
        return lootboxView;
    }

    private void disposeLootboxes() {
        for (int i = 0; i < easterLootboxes.size(); i++) {
            EasterLootbox easterLootbox = easterLootboxes.get(i);
            // Each wrapper is reset, which unbinds it and its prices, before the registry is
            // cleared.
            easterLootbox.reset();
        }
        easterLootboxes.removeAll();
    }

    @Override
    public void call(PayloadEvent event) {
        // Only cooldown completion is handled. A finished first-free cooldown triggers the swap to
        // the free box, and either free box raises attention.
        if (event.type == ZooEventType.lootboxCooldownComplete) {
            Lootbox payload = (Lootbox) event.getPayload();
            if (payload.lootBoxInfo.id.equals(LOOTBOX_FREE_FIRST)) {
                replaceFreeFirstWithFree();
                getModel().setAttentionValue(true);
            }
            else if (payload.lootBoxInfo.id.equals(LOOTBOX_FREE)) {
                getModel().setAttentionValue(true);
            }
        }
    }

    public boolean isFreeLootboxReady() {
        // Both this adapter and its Easter model must be bound, since the lookup goes through the
        // Easter model's own model.
        if (!isBound() || !model.isBound())
            return false;
        // findPersistentLootbox is used instead of getOrCreateLootbox. The box is ready only when
        // it exists and its cooldown task is not pending.
        Lootbox lootbox = model.getModel().lootboxes.findPersistentLootbox(LOOTBOX_FREE);
        return lootbox != null && !lootbox.lootboxCooldownTask.isPending();

    }

}
