/*
 * Base for programs that handle a Bind annotation on a field at the field-target layer, both at
 * runtime and when generating code. At runtime process registers an adapter on the target's bind
 * context that pushes the model property into the field on bind. Holder values are followed
 * through a listener, and a positive updateInterval adds a periodic refresh. Every push goes
 * through updateField(...), which stages its arguments in instance fields and then calls the
 * subclass's no-argument updateField(). For generated code, exprRef builds getter or field chains,
 * and invokeBindMethod emits a bind call with a transform id.
 */
package lorvario.context.reflect.annot.program.field.targ;

import com.sun.codemodel.JAssignmentTarget;
import com.sun.codemodel.JBlock;
import com.sun.codemodel.JCase;
import com.sun.codemodel.JExpr;
import com.sun.codemodel.JExpression;
import com.sun.codemodel.JInvocation;
import com.sun.codemodel.JType;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import lorvario.common.api.time.model.TimeTask;
import lorvario.common.api.time.model.TimeTaskManager;
import lorvario.common.api.view.ModelAwareView;
import lorvario.common.api.view.ViewApi;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindUpdateReason;
import lorvario.context.reflect.annot.AnnotationContext;
import lorvario.context.reflect.annot.ReflectionLayer;
import lorvario.context.reflect.annot.ReflectionProgramList;
import lorvario.context.reflect.annot.bind.AbstractBindAdapter;
import lorvario.context.reflect.annot.bind.BindAnnotationContextExtension;
import lorvario.context.reflect.annot.bind.BindContext;
import lorvario.context.reflect.annot.bind.BindPropertyAccessor;
import lorvario.context.reflect.annot.code.AnnotatedTypeInfo;
import lorvario.context.reflect.annot.program.field.ReflectionFieldAnnotationProgram;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.reflect.PropertyAccessor;

public abstract class BindFieldAbstractProgram extends ReflectionFieldAnnotationProgram<Bind> {

	/**
	 * Holds a value only while updateField(...) runs and is set back to null after it returns, so
	 * subclasses should read it only inside updateField().
	 */
	protected BindContext bc;

	protected BindAnnotationContextExtension ext;

	@Override
	public Class<Bind> getAnnotType() {
		return Bind.class;
	}

	@Override
	public boolean accept(AnnotationContext<Bind> ac, ReflectionProgramList l) {
		// Base acceptance must pass first. The property class must then be assignable to the
		// required property type, and the field type to the required field type; a null
		// requirement skips that check.
		boolean r = super.accept(ac, l);
		if (r) {
			BindAnnotationContextExtension ext = ac.getExtension(BindAnnotationContextExtension.class);
			Class<?> rpt = getRequiredPropertyType();
			if (rpt != null) {
				PropertyAccessor pa = ext.propertyAccessor.accessor;
				Class pc = pa.propertyClass;
				r = rpt.isAssignableFrom(pc);
			}
			Class<?> rft = getRequiredFieldType();
			if (r && rft != null) {
				r = rft.isAssignableFrom(ac.fieldType);
			}
		}
		return r;
	}

	/**
	 * Null means any property class is accepted; subclasses override this to narrow the match.
	 */
	public Class<?> getRequiredPropertyType() {
		return null;
	}

	public Class<?> getRequiredFieldType() {
		return null;
	}

	public ReflectionLayer getLayer() {
		return ReflectionLayer.FIELD_TARGET;
	}

	public BindAnnotationContextExtension getBindAnnotationContextExtension() {
		return annotContext.getExtension(BindAnnotationContextExtension.class);
	}

	public BindPropertyAccessor getBindPropertyAccessor() {
		BindAnnotationContextExtension ext = getBindAnnotationContextExtension();
		return ext.getAccessor();
	}

	/**
	 * The bind context is looked up per target, while the extension belongs to this program's
	 * annotation context.
	 */
	public final void process(final Object target) throws Exception {
		BindAnnotationContextExtension ext = getBindAnnotationContextExtension();
		BindContext bc = handler.manager.getBindContext(target);
		process(ext, bc, target);
	}

	protected void process(final BindAnnotationContextExtension ext, final BindContext bc, final Object target) {
		final ViewApi viewApi = getBean(ViewApi.class);
		final TimeTaskManager ttm = viewApi.timeTaskManager;
		// Each target gets its own adapter, so the holder, listener and timer state below are kept
		// per target.
		AbstractBindAdapter adapter = new AbstractBindAdapter() {

			Runnable updateRunnable;

			TimeTask updateTask;

			HolderView holder;

			HolderListener holderListener;

			public void onBind(Object model) {
				Object value = ext.propertyAccessor.getTargetProperty(bc);

				if (value instanceof HolderView) {
					holder = (HolderView) value;
					// The listener is created once per adapter and reused on later binds. When a
					// transform accessor exists, it re-reads the transformed value instead of
					// using newValue.
					if (holderListener == null) {
						holderListener = new HolderListener.Adapter() {
							public void afterSet(HolderView holder, Object newValue, Object oldValue) {
								Object o = ext.transformAccessor != null ? ext.transformAccessor.getTargetProperty(bc) : newValue;
								BindFieldAbstractProgram.this.updateField(BindUpdateReason.holderValueSet, ext, bc, target, o);
							}
						};
					}
					holder.addListener(holderListener, true);
				}
				else {
					// A transform accessor replaces the raw property value before it is written to
					// the field.
					if (ext.transformAccessor != null) {
						value = ext.transformAccessor.getTargetProperty(bc);
					}
					updateField(BindUpdateReason.bind, ext, bc, target, value);
				}

				if (annot.updateInterval() > 0) {
					scheduleUpdate();
				}
			}

			public void onUnbind() {
				if (holder != null) {
					holder.removeListener(holderListener);
					holder = null;
				}

				// Cancelling the pending task stops the refresh chain so no scheduled update fires
				// after unbind.
				if (updateTask != null) {
					assert updateTask.isPending();
					updateTask.cancel();
					updateTask = null;
				}
				boolean skip = false;
				// A ModelAwareView whose skipUpdate is set keeps its current field value instead
				// of receiving the null update.
				if (target instanceof ModelAwareView) {
					ModelAwareView view = (ModelAwareView) (target);
					skip = view.skipUpdate;
				}

				if (!skip) {
					updateField(BindUpdateReason.unbind, ext, bc, target, null);
				}
			}

			// The runnable is created once. Each run clears updateTask before calling
			// scheduleUpdate again, because this method asserts it is null. The chain continues
			// until onUnbind cancels the pending task.
			void scheduleUpdate() {
				assert ttm != null;
				assert updateTask == null;

				if (updateRunnable == null) {
					updateRunnable = new Runnable() {

						public void run() {
							assert updateTask != null;
							assert updateTask.isRunning();

							Object value = ext.getValue(bc);

							updateField(BindUpdateReason.scheduled, ext, bc, target, value);

							updateTask = null;

							scheduleUpdate();
						}
					};
				}

				// For example, an updateInterval of 500 passes 500 to addAfter, and the returned
				// task is kept so it can be cancelled.
				updateTask = ttm.addAfter(updateRunnable, annot.updateInterval());
			}
		};

		bc.addAdapter(adapter);
	}

	/**
	 * True only while updateField(...) runs; while updatingModel is true, updateField(...) writes
	 * nothing.
	 */
	public boolean updatingField;

	public boolean updatingModel;

	protected BindUpdateReason reason;

	protected Object target;

	protected Object value;

	/**
	 * Nothing is written when updatingModel is set or the reason equals annot.skipUpdateOn(). The
	 * staged ext and bc overwrite the program's shared fields. The finally block resets only
	 * updatingField, and the staged fields are cleared only when updateField() returns normally.
	 */
	protected final void updateField(BindUpdateReason reason, BindAnnotationContextExtension ext, BindContext bc, Object target, Object value) {
		if (!updatingModel && annot.skipUpdateOn() != reason) {
			updatingField = true;
			try {
				this.reason = reason;
				this.ext = ext;
				this.bc = bc;
				this.target = target;
				this.value = value;

				updateField();

				this.reason = null;
				this.ext = null;
				this.bc = null;
				this.target = null;
				this.value = null;
			}
			finally {
				updatingField = false;
			}
		}
	}

	protected abstract void updateField();

	@Override
	protected final void generateCode() {
		Class type = codeContext.programList.type;
		AnnotatedTypeInfo code = codeContext.getBindTypeInfo(type);
		// Writes a marker such as "//BindFieldInjectProgram" into the type's case block before the
		// subclass adds its statements.
		code.caseBlock.directStatement("//" + getClass().getSimpleName());

		generateCode(code);
	}

	public void generateCode(AnnotatedTypeInfo code) {
	}

	public JExpression exprModelFieldRef() {
		BindAnnotationContextExtension ext = getBindAnnotationContextExtension();
		BindPropertyAccessor accessor = ext.getAccessor();
		return exprRef(accessor);
	}

	/**
	 * The root is "obj" when useBindableProperty is set, else "model". When intermediates is
	 * non-empty, it is chained instead of the accessor itself; for example, intermediates getA()
	 * then field b give model.getA().b.
	 */
	public JExpression exprRef(BindPropertyAccessor accessor) {
		JExpression ref = JExpr.ref(accessor.useBindableProperty ? "obj" : "model");
		PropertyAccessor pa = accessor.accessor;
		if (!LangHelper.isEmpty(pa.intermediates)) {
			for (PropertyAccessor ipa : pa.intermediates) {
				ref = ref(ref, ipa);
			}
		}
		else {
			ref = ref(ref, pa);
		}
		return ref;
	}

	/**
	 * A getter takes priority over a field; if the accessor has neither, the expression is
	 * returned unchanged.
	 */
	JExpression ref(JExpression ref, PropertyAccessor pa) {
		assert pa.canGetProperty();

		Method getter = pa.getter;
		Field field = pa.field;

		String name;
		if (getter != null) {
			name = getter.getName();
			ref = JExpr.invoke(ref, name);
		}
		else if (field != null) {
			name = field.getName();
			ref = JExpr.ref(ref, name);
		}
		return ref;
	}

	public void invokeBindMethod(AnnotatedTypeInfo code, String methodName) {
		BindAnnotationContextExtension ext = getBindAnnotationContextExtension();
		BindPropertyAccessor pa = ext.propertyAccessor;
		JExpression model = exprRef(pa);
		JAssignmentTarget view = exprFieldRef();
		// Arguments are emitted in a fixed order: view, model, bind, the transform object and id,
		// inverse, then updateInterval.
		JInvocation inv = code.caseBlock.invoke(methodName);
		inv.arg(view);
		inv.arg(model);
		inv.arg(JExpr.ref("bind"));

		BindPropertyAccessor ta = ext.transformAccessor;

		if (ta != null) {
			// Each transform gets a new id and a block in the shared getTransformedValue override.
			// The block casts "bean" to the model type as "obj" and returns the transform
			// expression.
			TransformValueCodeContext transformContext = codeContext.getContext(TransformValueCodeContext.class);
			int id = transformContext.nextId();
			JCase jCase = transformContext.jCase;
			JBlock body = new JBlock();
			jCase.body().add(body);
			JType modelTypeRef = codeContext.model.ref(annotContext.type);
			body.decl(0, modelTypeRef, "obj", JExpr.cast(modelTypeRef, JExpr.ref("bean")));
			JExpression transformExpr = exprRef(ta);
			body._return(transformExpr);
			inv.arg(JExpr.ref("obj")).arg(JExpr.lit(id));
		}
		else {
			// With no transform, null and id 0 are passed.
			inv.arg(JExpr._null()).arg(JExpr.lit(0));
		}

		inv.arg(JExpr.lit(annot.inverse()));
		inv.arg(JExpr.lit(annot.updateInterval()));
	}
}
