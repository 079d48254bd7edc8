/*
 * Keeps a capped, sorted subset of the bound model's notifications in visibleNotifications, and
 * the scroll adapter renders that subset as a top-aligned vertical list that does not scroll or
 * clip. On bind, a listener goes on the model's notification registry, and view actors come from
 * that registry's pool. Each add or removal refills the subset from the registry in index order,
 * up to zooViewApi.info.maxVisibleNotifications. The subset and the adapter's views are then
 * sorted with the same comparator so their orders match. Unbinding detaches the listener and
 * clears the subset.
 */
package com.cm.gfarm.ui.components.hud;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.cm.gfarm.api.zoo.model.hud.HudNotification;
import com.cm.gfarm.api.zoo.model.hud.HudNotifications;
import com.cm.gfarm.api.zooview.ZooViewApi;

import java.util.Comparator;

import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.registry.RegistryListener;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.lang.registry.impl.RegistryImpl;

public class HudNotificationsView extends ModelAwareGdxView<HudNotifications> {

    /**
     * Compares views by the notifications they are bound to, using the model comparator, so view
     * order follows the order of visibleNotifications.
     */
    static final Comparator<HudNotificationView> viewComparator = new Comparator<HudNotificationView>() {

        @Override
        public final int compare(HudNotificationView o1, HudNotificationView o2) {
            return HudNotifications.notificationsSortComparator.compare(o1.getModel(), o2.getModel());
        }

    };

    @Override
    public Actor getView() {
        return hudNotifications.scroll;
    }

    public ScrollPane getScroll() {
        return hudNotifications.scroll;
    }

    @Autowired
    @Bind(".visibleNotifications")
    public RegistryScrollAdapter<HudNotification, HudNotificationView> hudNotifications;

    @Autowired
    public RegistryImpl<HudNotification> visibleNotifications;

    @Autowired
    public ZooViewApi zooViewApi;

    private RegistryListener<HudNotification> notificationsListener = new RegistryListener.Adapter<HudNotification>() {
        @Override
        public void afterAdd(RegistryView<HudNotification> registry, HudNotification element, int index) {
            fillInVisibleNotifications(null);
        }

        @Override
        public void beforeRemove(RegistryView<HudNotification> registry, HudNotification element, int index) {
            if (visibleNotifications.contains(element)) {
                visibleNotifications.remove(element);
            }
            fillInVisibleNotifications(element);
        }
    };

    @Override
    public void init() {
        super.init();
        hudNotifications.setVBox();
        hudNotifications.scroll.clip = false;
        hudNotifications.table.top();
        hudNotifications.scroll.setTouchable(Touchable.childrenOnly);
        hudNotifications.disableScroll();
    }

    @Override
    public void onBind(HudNotifications model) {
        super.onBind(model);
        // The adapter takes its view objects from the model registry's pool instead of its own.
        hudNotifications.externalPool = model.notifications.pool;
        model.notifications.addListener(notificationsListener, true);
    }

    @Override
    public void onUnbind(HudNotifications model) {
        hudNotifications.externalPool = null;
        model.notifications.removeListener(notificationsListener);
        // Clearing here stops entries from the old model surviving into the next bind.
        visibleNotifications.clear();
        super.onUnbind(model);
    }

    private void fillInVisibleNotifications(HudNotification exclude) {
        // Walks the registry from index 0 and stops once the cap is reached. For example, with a
        // cap of 3, two notifications already visible and five in the registry, only the first one
        // not yet visible or excluded is added.
        for (int i = 0; i < model.notifications.size()
                && visibleNotifications.size() < zooViewApi.info.maxVisibleNotifications; ++i) {
            HudNotification notification = model.notifications.get(i);
            if (exclude != notification && !visibleNotifications.contains(notification)) {
                visibleNotifications.add(notification);
            }
        }
        visibleNotifications.sort(HudNotifications.notificationsSortComparator);
        // Views are reordered to match the sorted subset, because adding to the subset alone does
        // not place them in order.
        hudNotifications.views.sort(viewComparator);
    }
}
