/*
 * Maps each regular event type to the UI controller class that handles it, and resolves a
 * controller for a given event. resolve scans the constants for the event's type and takes the
 * first match. It then fetches that class's bean from the context and binds it to the event unless
 * it is already bound, so repeated calls for one type share the same bean.
 */
package com.cm.gfarm.ui.components.events;

import com.cm.gfarm.api.zoo.model.events.common.AbstractRegularEvent;
import com.cm.gfarm.api.zoo.model.events.common.RegularEventType;
import com.cm.gfarm.ui.components.events.cats.CatsEventController;
import com.cm.gfarm.ui.components.events.common.EventController;
import com.cm.gfarm.ui.components.events.island.IslandEventController;
import com.cm.gfarm.ui.components.events.pirate.PirateEventController;
import com.cm.gfarm.ui.components.events.witch.WitchEventController;

import lorvario.context.IContext;

public enum EventControllerType {
    witch(RegularEventType.witch, WitchEventController.class),
    cats(RegularEventType.cats, CatsEventController.class),
    pirate(RegularEventType.pirate, PirateEventController.class),
    island(RegularEventType.island, IslandEventController.class);

    public final RegularEventType eventType;
    public final Class<? extends EventController<?>> implementationType;

    private EventControllerType(RegularEventType eventType, Class<? extends EventController<?>> implementationType) {
        this.eventType = eventType;
        this.implementationType = implementationType;
    }

    @SuppressWarnings("unchecked")
    public static <E extends AbstractRegularEvent<?>, T extends EventController<E>> T resolve(E event, IContext context) {
        Class<? extends EventController<?>> c = null;
        RegularEventType type = event.getType();

        for (EventControllerType v : EventControllerType.values()) {
            if (v.eventType == type) {
                c = v.implementationType;
                break;
            }
        }

        T bean = (T) context.getBean(c);
        if (!bean.isBound()) {
            bean.bind(event);
        }

        return bean;
    }
}
