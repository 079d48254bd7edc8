/*
 * Collection node that keeps the underlying List and its child models in step. Adding inserts into
 * the list and then builds a child model at the same position. Removing drops the child model and
 * then the list element. Only List values can be edited, and other values throw; a null collection
 * throws NullPointerException.
 */
package lorvario.common.api.beanmodel.impl;

import java.util.List;

import lorvario.common.api.beanmodel.model.BeanModel;
import lorvario.common.api.beanmodel.model.CollectionBeanModel;
import lorvario.util.reflect.ReflectHelper;

class CollectionBeanModelImpl<T, E> extends BeanModelImpl<T> implements CollectionBeanModel<T, E> {

    /**
     * The field's generic element type, used by addElement() to create new elements.
     */
    public Class<E> elementType;

    @Override
    public Class<E> getElementType() {
        return elementType;
    }

    @Override
    public void addElement(E element, int index) {
        T collection = getValue();
        if (collection == null) {
            throw new NullPointerException("Collection is null");
        }
        if (collection instanceof List) {
            List list = (List) collection;
            // A negative index appends. The child model goes to the same place as the element.
            if (index >= 0) {
                list.add(index, element);
            } else {
                list.add(element);
            }
            // The element gets no accessor, so its model has the element's runtime type and cannot
            // set its own value.
            api.buildBeanModel(element, this, null, index);
        } else
            throw new RuntimeException("Unsupported collection type: " + collection);
    }

    @Override
    public void addElement(E element) {
        addElement(element, -1);
    }

    @Override
    public E removeElementAt(int index) {
        T collection = getValue();
        if (collection == null) {
            throw new NullPointerException("Collection is null");
        }
        // remove model
        BeanModelImpl<E> childBeanModel = (BeanModelImpl<E>) getChild(index);
        tree.remove(childBeanModel);

        if (collection instanceof List) {
            List list = (List) collection;
            return (E) list.remove(index);
        } else
            throw new RuntimeException("Unsupported collection type: " + collection);
    }

    @Override
    public E addElement() {
        // The new element's type comes from elementType, the generic argument of the collection
        // field.
        E element = ReflectHelper.newInstance(elementType);
        addElement(element);
        return element;
    }

    @Override
    public void removeElement(BeanModel<E> element) {
        // The position comes from the tree, which matches the list index.
        int index = element.indexOf();
        removeElementAt(index);
    }

    @Override
    public void moveElementUp(BeanModel<E> element) {
    }

    @Override
    public void moveElementDown(BeanModel<E> element) {
    }

}
