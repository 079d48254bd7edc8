/*
 * Base for annotation programs that act on a single field. It reports whether the field's declared
 * type is a LazyProxy and builds a code-model reference to that field on a variable named "obj".
 * It also emits an assignment of a generated call into the field and keys each program by
 * annotation type and field.
 */
package lorvario.context.reflect.annot.program.field;

import com.sun.codemodel.JAssignmentTarget;
import com.sun.codemodel.JExpr;
import com.sun.codemodel.JExpression;

import java.lang.annotation.Annotation;

import lorvario.context.LazyProxy;
import lorvario.context.reflect.annot.ReflectionAnnotationProgram;

public abstract class ReflectionFieldAnnotationProgram<A extends Annotation> extends ReflectionAnnotationProgram<A> {

    public boolean isFieldLazyProxy() {
        return LazyProxy.class.isAssignableFrom(annotContext.fieldType);
    }

    public JAssignmentTarget exprFieldRef() {
        return JExpr.ref("obj").ref(annotContext.fieldName);
    }

    /**
     * Requires 'obj' variable in the outer context
     */
    protected void addFieldAssign(String method, Object... args) {
        JExpression inv = codeContext.exprInvoke(method, args);
        block.assign(exprFieldRef(), inv);
    }

    @Override
    public int key() {
        // XOR of the annotation type hash and the field hash; two different pairs can still
        // produce the same key.
        return getAnnotType().hashCode() ^ annotContext.field.hashCode();
    }
}
