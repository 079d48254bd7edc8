/*
 * Base for reflection-driven annotation programs that also emit Java source through the codemodel
 * library. A prototype instance produces configured copies through create, each carrying the
 * annotation info and the handler, whose context backs the bean and value lookups.
 * generateProcessCode sets the code context and target block around the call to generateCode, so
 * helpers such as exprDotClass can use them inside that call. accept lets programs that require a
 * unique key reject another program with the same key.
 */
package lorvario.context.reflect.annot;

import com.sun.codemodel.JBlock;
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

public abstract class AbstractReflectionAnnotationProgram<A extends Annotation, AI extends AbstractAnnotationInfo<A, ?>> extends
		AbstractAnnotationProgram {
	public AI annotInfo;
	protected transient JBlock block;
	/**
	 * transient - no serialization
	 */
	protected transient AnnotationCodeContext codeContext;
	public int count;
	public transient ReflectionAnnotationHandler handler;

	@Override
	public String toString() {
		String title = String.format("%s", getClass().getSimpleName());
		if (annotInfo != null) {
			title = String.format("%s - %s (%s)", title, getAnnot()
					.annotationType().getSimpleName(), annotInfo);
		}
		return title;
	}

	public boolean isEmpty(String var) {
		return StringHelper.isEmpty(var);
	}

	public final void generateProcessCode(AnnotationCodeContext ctx, JBlock block) {
		// The block is stored on the shared code context as well as in this program, so code
		// reading either sees the same target.
		this.codeContext = ctx;
		codeContext.block = block;

		this.block = block;
		generateCode();
		this.codeContext = null;
		this.block = null;
	}

	protected <T> T getValue(Class<T> clazz, String path) {
		return handler.context.getValue(clazz, path);
	}

	protected <T> T getBean(Class<T> clazz) {
		return handler.context.getBean(clazz);
	}

	protected <T> T findBean(Class<T> clazz) {
		return handler.context.findBean(clazz);
	}

	protected TextParser getValueParser(Class<?> valueClass) {
		return handler.context.getValueParser(valueClass);
	}

	@Deprecated
	public void htmlReport(HtmlWriter doc) {
		doc.text(getAnnot());
	}

	public JFieldRef exprObjRef() {
		// Refers to a variable named obj in the generated source, so the result compiles only
		// where the generated code declares obj.
		return JExpr.ref("obj");
	}
	
	public JExpression exprDotClass(Class<?> klass) {
		// Reads codeContext.model, which is set only during generateProcessCode.
		return JExpr.dotclass(codeContext.model.ref(klass));
	}

	/**
	 * @return null expression for an empty string, otherwise a literal
	 */
	public static JExpression nnvl(String string) {
		// For example "x" becomes the literal "x" in the generated source, and null becomes a null
		// expression.
		return StringHelper.isEmpty(string) ? JExpr._null() : JExpr.lit(string);
	}

	public final AbstractReflectionAnnotationProgram create(AI annotInfo,
			IContext context) {
		// A new instance of the runtime subclass is made by reflection and given the annotation
		// info and this prototype's handler; count on the prototype tracks how many copies it has
		// created.
		AbstractReflectionAnnotationProgram program = ReflectHelper.newInstance(this
				.getClass());
		program.annotInfo = annotInfo;
		program.handler = handler;
		program.onCreate();
		count++;
		return program;
	}

	public boolean accept(AI annotInfo, ReflectionProgramList programs) {
		// Programs without a unique key are always accepted; otherwise one whose key matches a
		// program already in the list is rejected.
		if (!uniqueKey()) return true;
		AbstractReflectionAnnotationProgram found = null;
		if((found = (AbstractReflectionAnnotationProgram) programs.findProgramWithKey(annotInfo.key())) != null) {
			return false;
		}
		return true;
	}

	public final long key() {
		// Delegates to annotInfo, so it works only on instances whose annotInfo is set, as create
		// does.
		return annotInfo.key();
	}

	public IContext getContext() {
		return handler.context;
	}

	public A getAnnot() {
		return annotInfo.annot;
	}

	protected void generateCode() { // empty
	}

	public abstract Class<A> getAnnotType();

	protected String getDetails() {
		return null;
	}

	public abstract ReflectionLayer getLayer();

	protected void onCreate() { // empty
	}

	/**
	 * Whether only one program per annotation key is accepted
	 */
	public boolean uniqueKey() {
		return false;
	}
}
