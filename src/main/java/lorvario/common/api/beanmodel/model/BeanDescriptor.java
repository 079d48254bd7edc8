/*
 * Names the three kinds of bean model node that BeanModel.getDescriptor can report.
 */
package lorvario.common.api.beanmodel.model;

public enum BeanDescriptor {
    SIMPLE,
    COMPOUND,
    COLLECTION
}
