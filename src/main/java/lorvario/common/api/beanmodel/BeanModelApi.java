package lorvario.common.api.beanmodel;

import lorvario.common.api.beanmodel.model.BeanModel;

/**
 * Builds a tree of models that mirrors a value's property fields and collection elements.
 */
public interface BeanModelApi {

    /**
     * Create model for objects tree
     */
    <T> BeanModel<T> createBeanModel(T value);

}
