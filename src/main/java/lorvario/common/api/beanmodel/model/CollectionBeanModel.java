/*
 * Bean model for a collection value T with elements of type E. It adds insertion, removal and
 * reordering of its elements.
 */
package lorvario.common.api.beanmodel.model;

public interface CollectionBeanModel<T, E> extends BeanModel<T> {

    Class<E> getElementType();

    void addElement(E elementValue);

    void addElement(E elementValue, int index);

    E addElement();

    E removeElementAt(int index);

    void removeElement(BeanModel<E> elementModel);
    
    void moveElementUp(BeanModel<E> element);
    
    void moveElementDown(BeanModel<E> element);

}
