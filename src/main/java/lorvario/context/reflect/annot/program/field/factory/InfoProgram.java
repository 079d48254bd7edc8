/*
 * Fills fields marked Info with loaded info data, either at runtime or as generated code. A
 * LazyProxy field receives an adapter that loads the info on first use, and an InfoSet field
 * receives the InfoSet bean named by the value or by the field name. Any other field is loaded
 * directly through the InfoApi bean. When no value is given, loading falls back to the field
 * type's simple name.
 */
package lorvario.context.reflect.annot.program.field.factory;

import com.sun.codemodel.JExpression;

import java.io.FileNotFoundException;

import lorvario.common.api.info.InfoApi;
import lorvario.common.api.info.model.InfoSet;
import lorvario.context.LazyProxy;
import lorvario.context.annotations.Info;
import lorvario.context.reflect.annot.ReflectionLayer;
import lorvario.context.reflect.annot.program.field.ReflectionFieldAnnotationProgram;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;

public class InfoProgram extends ReflectionFieldAnnotationProgram<Info> {

    @Override
    public ReflectionLayer getLayer() {
        return ReflectionLayer.FIELD_FACTORY;
    }

    @Override
    public void process(Object target) throws Exception {
        Object result = null;

        String value = annot.value();
        boolean empty = StringHelper.isEmpty(value);
        boolean optional = annot.optional();

        try {
            if (isFieldLazyProxy()) {
                // The adapter loads with the annotation value as read here; an empty value still
                // falls back to the type name inside loadInfo.
                final String s = value;

                LazyProxy.Adapter infoValue = new LazyProxy.Adapter() {
                    @Override
                    protected Object create() {
                        return loadInfo(annotContext.getFieldGenericType(), s);
                    }
                };

                result = infoValue;

            } else if (annotContext.isFieldOfType(InfoSet.class)) {
                InfoSet infoSet = getBean(InfoSet.class);

                if (empty) {
                    // An InfoSet without a value is named after the field, so a field "levels"
                    // gets the name "levels".
                    value = annotContext.fieldName;
                }

                infoSet.name = value;
                assert !isEmpty(infoSet.name);
                // The optional flag is copied onto the set, and loading is left to the set itself.
                infoSet.optional = optional;

                result = infoSet;
            } else {
                result = loadInfo(annotContext.fieldType, value);
            }

        } catch (Exception ex) {
            Throwable cause = LangHelper.getRootCause(ex);

            // a missing resource is tolerated for optional infos only
            boolean notFound = cause instanceof FileNotFoundException;
            // Other failures are always rethrown; for an optional info whose root cause is
            // FileNotFoundException, the field is set to null instead.
            if (!optional || !notFound) {
                throw ex;
            }
        }

        setFieldValue(target, result);
    }

	/*
	 *  Coding stuff
	 */

    @Override
    public void generateCode() {
        JExpression rightExpr = null;

        String value = annot.value();
        boolean empty = StringHelper.isEmpty(value);
        boolean optional = annot.optional();

        String name;
        // The default name is resolved here, so the generated loadInfo and createInfoProxy calls
        // always receive a name.
        if (empty) {
            name = annotContext.fieldType.getSimpleName();
        } else {
            name = value;
        }

        try {
            if (isFieldLazyProxy()) {
                rightExpr = codeContext.exprInvoke("createInfoProxy", annotContext.getFieldGenericType(), name, optional);
            } else if (annotContext.isFieldOfType(InfoSet.class)) {

                if (empty) {
                    name = annotContext.fieldName;
                }
                rightExpr = codeContext.exprInvoke("getInfoSet", name, optional);
            } else {
                rightExpr = codeContext.exprInvoke("loadInfo", annotContext.fieldType, name, optional);
            }

        } catch (RuntimeException ex) {
            if (!optional) {
                throw ex;
            }
        }

        // If an optional branch threw, rightExpr is still null at this point.
        block.assign(exprFieldRef(), rightExpr);
    }

    Object loadInfo(Class type, String value) {
        final InfoApi api = getBean(InfoApi.class);
        // An empty value loads the resource named after the type, so the type Settings loads
        // "Settings".
        return api.loadInfo(type, isEmpty(value) ? type.getSimpleName() : value);
    }

    @Override
    public Class<Info> getAnnotType() {
        return Info.class;
    }
}
