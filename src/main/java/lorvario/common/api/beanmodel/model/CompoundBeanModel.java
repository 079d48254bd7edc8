/*
 * Bean model for a compound value whose property models are looked up by name.
 */
package lorvario.common.api.beanmodel.model;

public interface CompoundBeanModel<T> extends BeanModel<T> {

    <P> BeanModel<P> getPropertyModel(String name);
}
