/*
 * Keeps a capped, sorted subset of the model's HUD notifications and shows one row view per entry
 * in a fixed vertical list. A listener on the model's notifications refills visibleNotifications
 * on every add or removal, up to maxVisibleNotifications, and the scroll adapter bound to that
 * registry creates or drops the row views. Before each view is created, an adapter event picks its
 * class from the notification's layout. After each refill the registry and the adapter's views are
 * sorted by the same comparator, so rows follow the same order.
 */
package com.cm.gfarm.ui.components.hud.left;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.cm.gfarm.api.zoo.model.hud.HudNotification;
import com.cm.gfarm.api.zoo.model.hud.HudNotifications;
import com.cm.gfarm.api.zooview.ZooViewApi;

import java.util.Comparator;

import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.common.gdx.api.view.model.RegistryScrollEvent;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.Callable;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.RegistryListener;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.lang.registry.impl.RegistryImpl;

public class HudNotificationsView extends ModelAwareGdxView<HudNotifications> {

    /**
     * Orders row views by their models with the registry's comparator, so the view list lines up
     * with visibleNotifications.
     */
    static final Comparator<HudNotificationView> viewComparator = new Comparator<HudNotificationView>() {

        @Override
        public int compare(HudNotificationView o1, HudNotificationView o2) {
            return HudNotifications.notificationsSortComparator.compare(o1.getModel(), o2.getModel());
        }

    };

    @Autowired
    @Bind(".visibleNotifications")
    public RegistryScrollAdapter<HudNotification, HudNotificationView> hudNotifications;

    @Autowired
    public RegistryImpl<HudNotification> visibleNotifications;

    @Autowired
    public ZooViewApi zooViewApi;

    RegistryListener<HudNotification> notificationsListener = new RegistryListener.Adapter<HudNotification>() {

        @Override
        public void afterAdd(RegistryView<HudNotification> registry, HudNotification object, int index) {
            // A new notification only takes a free slot; when the list is already at its cap it is
            // not shown.
            fillInVisibleNotifications(null);
        };

        @Override
        public void beforeRemove(RegistryView<HudNotification> registry, HudNotification object, int index) {
            if (visibleNotifications.contains(object)) {
                visibleNotifications.remove(object);
            }
            fillInVisibleNotifications(object);
        };
    };

    @Override
    public Actor getView() {
        return hudNotifications.scroll;
    }
    
    public ScrollPane getScroll() {
        return hudNotifications.scroll;
    }

    @Override
    public void init() {
        super.init();

        hudNotifications.setVBox();
        // Content may draw past the pane's bounds, only the rows take touches, and scrolling is
        // off so the list stays in place.
        hudNotifications.scroll.clip = false;
        hudNotifications.table.top();
        hudNotifications.table.left();
        hudNotifications.table.defaults().spaceBottom(20).left();
        hudNotifications.scroll.setTouchable(Touchable.childrenOnly);
        hudNotifications.disableScroll();

        hudNotifications.events.addListener(new Callable.CP<PayloadEvent>() {

            @Override
            public void call(PayloadEvent payload) {
                RegistryScrollEvent eventType = (RegistryScrollEvent) payload.getType();
                switch (eventType) {
                case createViewBefore:
                    // pick the view class matching the notification layout
                    Class viewClass = null;
                    // eventModel is the notification about to get a view; a layout with no case
                    // leaves viewType null.
                    HudNotification view = hudNotifications.eventModel;
                    switch (view.type.layout) {
                    case base:
                        viewClass = HudNotificationView.class;
                        break;
                    case text:
                        viewClass = HudNotificationWithTextView.class;
                        break;
                    case timer:
                        viewClass = HudNotificationWithTimerView.class;
                        break;
                    default:
                        break;
                    }
                    hudNotifications.viewType = viewClass;
                    break;
                default:
                    break;
                }
            }
        });

    }

    @Override
    public void onBind(HudNotifications model) {
        super.onBind(model);
        // The adapter uses the model registry's pool while bound and lets go of it on unbind.
        hudNotifications.externalPool = model.notifications.pool;
        model.notifications.addListener(notificationsListener, true);
    }

    @Override
    public void onUnbind(HudNotifications model) {
        hudNotifications.externalPool = null;
        model.notifications.removeListener(notificationsListener);
        visibleNotifications.clear();
        super.onUnbind(model);
    }

    void fillInVisibleNotifications(HudNotification ignore) {
        // Walks the model list in its own order, skips entries already shown and stops at the cap.
        // Example: cap 3, model [A, B, C, D], visible [A, B, C]; removing B leaves [A, C], the
        // walk ignores B, skips A and C and adds D, giving [A, C, D] before sorting.
        for (int i = 0; i < model.notifications.size() && visibleNotifications.size() < zooViewApi.info.maxVisibleNotifications; i++) {
            HudNotification notification = model.notifications.get(i);
            if (ignore == notification) {
                continue;
            }
            if (!visibleNotifications.contains(notification)) {
                visibleNotifications.add(notification);
            }
        }
        visibleNotifications.sort(HudNotifications.notificationsSortComparator);
        hudNotifications.views.sort(viewComparator);
    }

}
