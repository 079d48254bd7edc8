/*
 * Compound node that finds a property's child model by scanning its children in order and
 * comparing names. The first match wins, and an unknown name throws NullPointerException instead
 * of returning null.
 */
package lorvario.common.api.beanmodel.impl;

import lorvario.common.api.beanmodel.model.BeanModel;
import lorvario.common.api.beanmodel.model.CompoundBeanModel;

class CompoundBeanModelImpl<T> extends BeanModelImpl<T> implements CompoundBeanModel<T> {

    @Override
    public <P> BeanModel<P> getPropertyModel(String name) {
        BeanModel<P> result = null;
        int n = getChildrenCount();
        for (int i = 0; i < n; i++) {
            BeanModel<?> childModel = getChild(i);
            if (name.equals(childModel.getName())) {
                result = (BeanModel<P>) childModel;
                break;
            }
        }
        if (result == null)
            throw new NullPointerException("Property model not found for name: " + name);

        return result;
    }

}
