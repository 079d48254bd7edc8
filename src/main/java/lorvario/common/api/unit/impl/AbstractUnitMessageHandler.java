/*
 * Base for message handlers whose message class is read from the subclass's generic parameter
 * through ReflectHelper and cached after the first call; UnitImpl uses that class as the exact key
 * of its handler lists.
 */
package lorvario.common.api.unit.impl;

import lorvario.common.api.unit.AbstractUnitMessage;
import lorvario.common.api.unit.UnitMessageHandler;
import lorvario.util.lang.GenericBean;
import lorvario.util.reflect.ReflectHelper;

public abstract class AbstractUnitMessageHandler<T extends AbstractUnitMessage> extends GenericBean implements UnitMessageHandler<T> {

    private Class<T> messageType;

    // message type is resolved lazily from the generic parameter
    @SuppressWarnings("unchecked")
    @Override
    public Class<T> getMessageType() {
        if (messageType == null) {
            messageType = ReflectHelper.getGenericType(getClass());
        }
        return messageType;
    }

}
