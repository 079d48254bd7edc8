/*
 * Base for processing one annotation type. An instance acts as a prototype: its create makes a
 * fresh instance of the same concrete class for each AnnotationContext and copies in the
 * prototype's handler. accept decides whether a context is taken, and can reject keys already
 * present in a ReflectionProgramList. generateProcessCode sets codeContext and block only while
 * generateCode runs, so the code-generation helpers that read them work only inside that call.
 */
package lorvario.context.reflect.annot;

import com.sun.codemodel.JBlock;
import com.sun.codemodel.JClass;
import com.sun.codemodel.JExpr;
import com.sun.codemodel.JExpression;
import com.sun.codemodel.JFieldRef;

import java.lang.annotation.Annotation;

import lorvario.context.IContext;
import lorvario.context.reflect.annot.code.AnnotationCodeContext;
import lorvario.util.html.HtmlWriter;
import lorvario.util.lang.StringHelper;
import lorvario.util.reflect.ReflectHelper;
import lorvario.util.text.TextParser;

/**
 * A program which contains methods to process on collected annotations data.
 */

public abstract class ReflectionAnnotationProgram<A extends Annotation> extends AbstractAnnotationProgram {

    // ==================================================================
    // Implementation.
    public A annot;

    public AnnotationContext<A> annotContext;

    public IContext context;

    public transient ReflectionAnnotationHandler handler;

    /**
     * Incremented on the prototype each time create runs.
     */
    public int count;

    protected void onCreate() {
    }

    // ==================================================================
    // Overridden.

    public abstract Class<A> getAnnotType();

    public abstract int key();

    @Override
    public String toString() {
        return annotContext == null ? String.format("%s", getClass().getSimpleName()) :
                String.format("%s - %s (%s)", annotContext.type.getSimpleName(), annot, annotContext);
    }

    public abstract ReflectionLayer getLayer();
    // ==================================================================
    // Utility.

    public boolean isEmpty(String value) {
        return StringHelper.isEmpty(value);
    }

    // ==================================================================
    // Code generation.

    /**
     * process to generate source code (abstract syntax tree) based on processed annotation
     */

    public final void generateProcessCode(AnnotationCodeContext ctx, JBlock block) {
        // The fields are set before generateCode and nulled after it, so exprDotClass and any
        // other helper reading codeContext or block fails outside that window.
        codeContext = ctx;
        ctx.block = block;
        this.block = block;
        generateCode();
        codeContext = null;
        this.block = null;
    }

    protected void generateCode() {
    }

    protected transient AnnotationCodeContext codeContext;

    protected transient JBlock block;

    /**
     * These lookup helpers go through handler.context, so they need handler to be set; create
     * copies it from the prototype.
     */
    protected <T> T getValue(Class<T> type, String source) {
        return handler.context.getValue(type, source);
    }

    protected <T> T getBean(Class<T> type) {
        return handler.context.getBean(type);
    }

    protected <T> T findBean(Class<T> type) {
        return handler.context.findBean(type);
    }

    protected TextParser getValueParser(Class<?> type) {
        TextParser result = handler.context.getValueParser(type);
        // The assert runs only with assertions enabled; otherwise a null parser is returned to the
        // caller.
        assert result != null : type.getName();
        return result;
    }

    @Deprecated
    public void htmlReport(HtmlWriter w) {
        w.text(annot);
    }

    // ==================================================================
    // Code generation utility.

    public JFieldRef exprObjRef() {
        return JExpr.ref("obj");
    }

    public JExpression exprDotClass(Class type) {
        JClass typeRef = codeContext.model.ref(type);
        return JExpr.dotclass(typeRef);
    }

    /**
     * Maps a value that StringHelper.isEmpty accepts to the null literal and anything else to a
     * string literal, so generated code passes null rather than an empty attribute.
     */
    public static JExpression nnvl(String value) {
        return StringHelper.isEmpty(value) ? JExpr._null() : JExpr.lit(value);
    }

    public final ReflectionAnnotationProgram create(AnnotationContext<A> ac, IContext context) {
        // This check runs only with assertions enabled; with them off, a context holding a
        // different annotation type is accepted.
        assert
                ac.annot.annotationType() == getAnnotType();
        ReflectionAnnotationProgram<A> result;
        result = (ReflectionAnnotationProgram) ReflectHelper.newInstance(getClass());
        result.context = context;
        result.annotContext = ac;
        result.annot = ac.annot;
        result.handler = handler;
        result.onCreate();
        // count is raised on this prototype, not on result.
        count++;
        return result;
    }

    public boolean accept(AnnotationContext<A> ac, ReflectionProgramList list) {
        boolean accept = true;
        // Without uniqueKey every context is accepted. With it, a context whose key() the list
        // already contains is rejected, for example the same annotation found twice on the same
        // field.
        if (uniqueKey()) {
            int key = ac.key();
            boolean contains = list.contains(key);
            if (!contains) {
                accept = true;
            } else {
                accept = false;
            }
        }
        return accept;
    }

    public boolean uniqueKey() {
        return false;
    }

    public void setFieldValue(Object target, Object value) {
        annotContext.setFieldValue(target, value);
    }

    public <X> X getFieldValue(Object target) {
        return annotContext.getFieldValue(target);
    }

    // ==================================================================
}
