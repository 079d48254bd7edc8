/*
 * Builds, by reflection, a tree of bean models that mirrors an object graph. buildBeanModel
 * classifies each type as collection, simple or compound and creates the matching model class. It
 * adds the node to a tree shared by every node under one root, then recurses into the property
 * fields of compound values and into the elements of collections. createBeanModel starts this at
 * the root, with no parent, accessor or index.
 */
package lorvario.common.api.beanmodel.impl;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import lorvario.common.api.AbstractApi;
import lorvario.common.api.beanmodel.BeanModelApi;
import lorvario.common.api.beanmodel.model.BeanDescriptor;
import lorvario.common.api.beanmodel.model.BeanModel;
import lorvario.util.lang.SimpleType;
import lorvario.util.lang.tree.impl.TreeImpl;
import lorvario.util.reflect.PropertyAccessor;
import lorvario.util.reflect.ReflectHelper;

public class BeanModelApiImpl extends AbstractApi implements BeanModelApi {

    @Override
    public <T> BeanModel<T> createBeanModel(T value) {
        return buildBeanModel(value, null, null, -1);
    }

    <T> BeanModelImpl<T> buildBeanModel(T value, BeanModelImpl<?> parent, PropertyAccessor propertyAccessor, int index) {
        // A root needs a value to learn its type. A child takes its field's declared type, so a
        // null field still gets a model, and a null collection element gets one typed Object.
        if (value == null && propertyAccessor == null && parent == null)
            throw new NullPointerException("value either PropertyAccessor required to construct BeanModel");

        // A field node takes the field's declared type, not the runtime class of its value. A root
        // node or a collection element takes the runtime class, or Object when the value is null.
        Class<?> type;
        if (propertyAccessor == null)
            type = value == null ? Object.class : value.getClass();
        else
            type = propertyAccessor.getField().getType();

        BeanDescriptor descriptor = getBeanDescriptor(type);

        BeanModelImpl<T> model = null;

        switch (descriptor) {
        case SIMPLE:
            model = new BeanModelImpl<T>();
            break;
        case COMPOUND:
            model = new CompoundBeanModelImpl<T>();
            break;
        case COLLECTION:
            CollectionBeanModelImpl<T, ?> collectionModel = new CollectionBeanModelImpl();
            model = (BeanModelImpl<T>) collectionModel;

            // The element type is the field's generic argument. Roots and collection elements have
            // no field, so it stays null for them.
            collectionModel.elementType = propertyAccessor == null ? null : ReflectHelper.getGenericType(propertyAccessor.getField());
            break;
        default:
            break;
        }

        model.api = this;
        // Children reuse the parent's tree, so one root and all its descendants share one Tree
        // instance.
        model.tree = parent == null ? new TreeImpl<BeanModelImpl<?>>() : parent.tree;
        model.type = (Class<T>) cast(type);
        model.value.set(value);
        model.propertyAccessor = propertyAccessor;

        // A root or element is named by its class's simple name, for example "ArrayList". A field
        // node takes the field's name.
        model.name = propertyAccessor == null ? type.getSimpleName() : propertyAccessor.getField().getName();
        model.descriptor = descriptor;

        // The node is added before its children are built, so the children can attach under it.
        // A negative index appends it.
        if (index < 0)
            model.tree.add(model, parent);
        else
            model.tree.add(model, parent, index);

        // continue to build children
        if (value != null) {
            // A null value yields a leaf even for a compound or collection type, so no child
            // models exist until a value is set.
            switch (model.descriptor) {
            case SIMPLE:
                break;
            case COMPOUND: {
                // Children are appended in the order getFields returns them. Only fields that
                // isPropertyField accepts become children.
                Collection<Field> fields = ReflectHelper.getFields(model.type);
                for (Field field : fields) {
                    if (ReflectHelper.isPropertyField(field)) {
                        PropertyAccessor fieldPropertyAccessor = PropertyAccessor.$(model.type, field.getName());
                        Object fieldValue = fieldPropertyAccessor.getProperty(value);

                        buildBeanModel(fieldValue, model, fieldPropertyAccessor, -1);
                    }
                }
                break;
            }
            case COLLECTION: {
                Iterable<?> elements;
                // Arrays are copied into a List so the same loop handles both. Editing these
                // elements goes through CollectionBeanModelImpl, which needs a List value.
                elements = value.getClass().isArray() ? arrayToList(value) : (Iterable<?>) value;
                // Elements get no property accessor, so each element's type is its runtime class
                // (Object for a null element) and canSetValue is false for it.
                for (Object element : elements) {
                    buildBeanModel(element, model, null, -1);
                }
                break;
            }
            default:
                break;
            }
        }
        return model;
    }

    /**
     * Collections are checked first, so an array or Iterable is a collection even if SimpleType
     * would also accept it. Anything that is neither simple nor a collection is compound.
     */
    BeanDescriptor getBeanDescriptor(Class<?> type) {
        BeanDescriptor result;
        if (isCollection(type)) {
            result = BeanDescriptor.COLLECTION;
        } else if (isSimpleType(type)) {
            result = BeanDescriptor.SIMPLE;
        } else if (isCompoundType(type)) {
            result = BeanDescriptor.COMPOUND;
        } else
            throw new RuntimeException("Unexpected type: " + type);
        return result;
    }

    // ------------------------------------------
    // utility methods
    // ------------------------------------------

    private static List<Object> arrayToList(Object array) {
        // Array.get boxes primitives, so an int[] of {1, 2} becomes a List of two Integers.
        int length = Array.getLength(array);
        List<Object> result = new ArrayList<Object>(length);
        for (int i = 0; i < length; i++)
            result.add(Array.get(array, i));
        return result;
    }

    private boolean isCollection(Class<?> type) {
        // A Map is not Iterable, so it does not land here and is classified by the later checks.
        return type.isArray() || Iterable.class.isAssignableFrom(type);
    }

    private boolean isSimpleType(Class<?> type) {
        if (type == null)
            throw new NullPointerException("Null type");
        return SimpleType.isSimpleType(type);
    }

    private boolean isCompoundType(Class<?> type) {
        return !isSimpleType(type) && !isCollection(type);
    }

}
