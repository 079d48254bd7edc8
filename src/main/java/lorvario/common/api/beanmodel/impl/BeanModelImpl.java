/*
 * One node in a bean-model tree. It holds a value, the declared type, a descriptor, and the
 * accessor that reads and writes the value on its parent object. Parent, children and position are
 * kept in the shared Tree, not in the node, so navigation methods ask the tree. setValue writes
 * through to the parent object and then notifies the tree.
 */
package lorvario.common.api.beanmodel.impl;

import lorvario.common.api.beanmodel.model.BeanDescriptor;
import lorvario.common.api.beanmodel.model.BeanModel;
import lorvario.common.api.beanmodel.model.BeanModelInfo;
import lorvario.common.api.beanmodel.model.BeanPropertyInfo;
import lorvario.common.api.beanmodel.model.CollectionBeanModel;
import lorvario.common.api.beanmodel.model.CompoundBeanModel;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.tree.Tree;
import lorvario.util.reflect.PropertyAccessor;
import lorvario.util.reflect.ReflectHelper;

class BeanModelImpl<T> extends AbstractEntity implements BeanModel<T> {

    BeanModelInfo                                    modelInfo;

    // model immutable data
    BeanModelApiImpl                                 api;
    String                                           description;
    BeanDescriptor                                   descriptor;
    String                                           name;
    PropertyAccessor                                 propertyAccessor;
    BeanPropertyInfo                                 propertyInfo;
    /**
     * Shared by all nodes under one root. It holds the parent, child and order links.
     */
    Tree<BeanModelImpl<?>> tree;
    Class<T>                                         type;

    // model dynamic data
    final Holder<T>                                  value = new Holder.Impl();

    @SuppressWarnings("unchecked")
    @Override
    public Tree<BeanModel<?>> getTree() {
        return (Tree<BeanModel<?>>) LangHelper.cast(tree);
    }

    @Override
    public BeanModel<?> getParent() {
        // A node that belongs to no tree has no parent.
        return tree == null ? null : tree.getParent(this);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public BeanDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public boolean isSimple() {
        return BeanDescriptor.SIMPLE == descriptor;
    }

    @Override
    public boolean isCompound() {
        return BeanDescriptor.COMPOUND == descriptor;
    }

    @Override
    public boolean isCollection() {
        return BeanDescriptor.COLLECTION == descriptor;
    }

    @Override
    public Class<T> getType() {
        return type;
    }

    @Override
    public T getValue() {
        return value.get();
    }

    @Override
    public BeanModelInfo getModelInfo() {
        return modelInfo;
    }

    @Override
    public int getChildrenCount() {
        return tree.getElementCount(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <C> BeanModel<C> getChild(int index) {
        return (BeanModel<C>) tree.get(this, index);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <E> CollectionBeanModel<T, E> collection() {
        // Unchecked for generics, but the cast to the interface is still checked at runtime.
        // Calling this on a node that is not a collection model throws ClassCastException.
        return (CollectionBeanModel<T, E>) this;
    }

    @Override
    public CompoundBeanModel<T> compound() {
        return (CompoundBeanModel) this;
    }

    @Override
    public void setValue(T value) {
        // dont allow to opreate with children
        tree.removeChildren(this);

        // Needs a parent and an accessor, so a root or a collection element cannot be set this
        // way. The child models removed above are not rebuilt here, so a compound node set to a
        // new object is left without children.
        Object parentValue = getParent().getValue();
        // update parent object
        propertyAccessor.setProperty(parentValue, value);

        // do update model
        this.value.set(value);

        // Tree listeners learn about the change only after the parent object and the holder have
        // both been updated.
        tree.elementUpdated(this);
    }

    @Override
    public HolderView<T> value() {
        return value;
    }

    @Override
    public int indexOf() {
        return tree == null ? -1 : tree.indexOf(this);
    }

    @Override
    public String toString() {
        return name + " (" + descriptor + ")";
    }

    @Override
    public boolean canSetValue() {
        // Only field nodes carry an accessor, so roots and collection elements report false.
        return propertyAccessor != null;
    }

    @Override
    public boolean canSetNullValue() {
        // For example, an Integer field holding 5 gives true. An int field gives false because its
        // type is primitive, and a field that is already null gives false.
        return canSetValue() && getValue() != null && getParent() != null && !getType().isPrimitive();
    }

    @Override
    public T createValue() {
        // Builds an instance of the declared type, for example a field typed as a concrete class.
        // setValue then stores it on the parent object.
        T result = ReflectHelper.newInstance(type);
        setValue(result);
        return result;
    }

    @Override
    public boolean parentTypeEquals(Class<?> type) {
        BeanModel<?> parent = getParent();
        return parent != null && type.equals(parent.getType());
    }

    @Override
    public boolean isProperty(Class<?> parentType, String name) {
        // The parent's type must equal parentType exactly, so a subclass parent does not match.
        return name.equals(getName()) && parentTypeEquals(parentType);
    }

    @Override
    public <X> BeanModel<X> cast() {
        return LangHelper.cast(this);
    }

    @Override
    public boolean typeEquals(Class<?> type) {
        return LangHelper.equals(type, this.type);
    }

    @Override
    public <X> X getValueCasted() {
        return LangHelper.cast(getValue());
    }

    @Override
    public <X> X getValueCastedSafe(Class<X> type) {
        T result = getValue();
        // Returns the value only if it fits the requested type, otherwise null. For a value "abc",
        // Integer gives null and CharSequence gives "abc".
        if (result != null && !type.isAssignableFrom(result.getClass())) {
            result = null;
        }
        return (X) result;
    }

}
