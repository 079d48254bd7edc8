/*
 * Describes one node in a tree of bean models that wraps a value of type T. A node gives its
 * parent, its children by index and the whole tree, and reads, sets and creates its value. It also
 * carries metadata (name, description, BeanModelInfo) and checks types. collection() and
 * compound() narrow the node to the richer views.
 */
package lorvario.common.api.beanmodel.model;

import lorvario.util.lang.HolderView;
import lorvario.util.lang.tree.Tree;

public interface BeanModel<T> {

    <E> CollectionBeanModel<T, E> collection();

    CompoundBeanModel<T> compound();

    <X> X getValueCasted();

    <X> X getValueCastedSafe(Class<X> clazz);

    T createValue();

    String getDescription();

    BeanModel<?> getParent();

    Tree<BeanModel<?>> getTree();

    <C> BeanModel<C> getChild(int index);

    int getChildrenCount();

    BeanDescriptor getDescriptor();

    BeanModelInfo getModelInfo();

    String getName();

    Class<T> getType();

    T getValue();

    HolderView<T> value();

    boolean isProperty(Class<?> clazz, String declaredFieldName);

    boolean isCollection();

    boolean isCompound();

    boolean isSimple();

    boolean canSetValue();

    boolean canSetNullValue();


    void setValue(T val);

    boolean typeEquals(Class<?> clazz);

    boolean parentTypeEquals(Class<?> clazz);

    <X> BeanModel<X> cast();

    int indexOf();

}
