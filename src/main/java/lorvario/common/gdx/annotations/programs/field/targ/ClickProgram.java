/*
 * Installs a click listener on the actor behind an annotated field, taken from the field itself or
 * from a View's getView. A click that passes the stage, touchable and disabled checks goes to the
 * audio and view APIs, then the target's click method and the annotation's model method, dialog
 * hiding and back actions. generateCode instead emits a case calling the click method and a
 * createClickListener call tagged with an id.
 */
package lorvario.common.gdx.annotations.programs.field.targ;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.sun.codemodel.JBlock;
import com.sun.codemodel.JExpr;
import com.sun.codemodel.JMod;
import com.sun.codemodel.JType;
import com.sun.codemodel.JVar;

import java.lang.reflect.Method;

import lorvario.common.api.view.View;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.programs.field.AbtractGdxFieldAnnotationProgram;
import lorvario.common.gdx.api.screen.Screen;
import lorvario.common.gdx.api.view.GdxViewApi;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.reflect.annot.ReflectionLayer;
import lorvario.context.reflect.annot.code.AnnotationCodeContext;
import lorvario.util.lang.Bindable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.reflect.ReflectHelper;

public class ClickProgram extends AbtractGdxFieldAnnotationProgram<Click> {

	public ReflectionLayer getLayer() {
		return ReflectionLayer.FIELD_TARGET;
	}

	@Override
	protected void onCreate() {
		super.onCreate();
		getAudioApi();
	}

	public void process(Object target) throws Exception {
		// For a field named ok the method looked up is okClick; when findMethod returns null only
		// the annotation's actions run.
		String methodName = getClickMethodName();
		Actor actor = null;
		Object component = annotContext.getFieldValue(target);
		if (component instanceof Actor) {
			actor = (Actor) component;
		}
		// A View field contributes the actor it wraps, so Click works on views as well as bare
		// actors.
		if (actor == null && component instanceof View) {
			@SuppressWarnings("unchecked")
			View<Actor> view = (View<Actor>) LangHelper.cast(component);
			actor = view.getView();
		}

		final Method method = ReflectHelper.findMethod(target, methodName);

		ClickListener clickListener = new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// getListenerActor is the actor the listener was added to, not a child that was
				// hit.
				Actor actor = event.getListenerActor();

				// ignore actors not attached to a stage
				if (actor.getStage() == null) {
					return;
				}

				// check for disabledTouch
				for (Actor parent = actor; parent != null; parent = parent.getParent()) {
					Touchable touchable = parent.getTouchable();
					if (touchable == Touchable.disabled) {
						return;
					}
				}

				// check for disabled property
				if (actor instanceof Button) {
					Button button = (Button) actor;
					if (button.isDisabled()) {
						return;
					}
				}

				getAudioApi().onActorClick(actor, event);
				getBean(GdxViewApi.class).onClick(actor);

				if (method != null) {
					ReflectHelper.invokeQuiet(method, target);
				}
				String methodName = annot.method();
				if (!StringHelper.isEmpty(methodName)) {
					// A model method needs a Bindable target with a non-null model; these are
					// validated when a click arrives, not when the listener is installed.
					LangHelper.validate(target instanceof Bindable, "Target is not bindable: %s", target.getClass());
					Bindable<?> bindable = (Bindable<?>) target;
					Object model = bindable.getModel();
					LangHelper.validate(model != null, "Target model is null: %s", target.getClass());
					Method modelMethod = ReflectHelper.getMethod(model, methodName);
					ReflectHelper.invokeQuiet(modelMethod, model);
				}

				if (annot.dialogHide()) {
					ActorHelper.hideParentDialog(actor);
				}

				if (annot.back()) {
					Screen screen = getScreenApi().getScreen();
					screen.onBack();
				}
			}
		};

		assert actor != null : String.format("unable to install click listener on NULL actor for %s.%s",
				annotContext.type.getName(), annotContext.fieldName);
		actor.addListener(clickListener);
	}

	String getClickMethodName() {
		return annotContext.fieldName + "Click";
	}

	@Override
	protected void generateCode() {
		AnnotationCodeContext cc = codeContext;
		ClickProgramCodeContext cpc = cc.getContext(ClickProgramCodeContext.class);
		// Takes an id from the context shared by click programs and passes it to
		// createClickListener below.
		int ref = cpc.nextId();

		Class<?> type = annotContext.type;
		String methodName = getClickMethodName();
		Method method = ReflectHelper.findMethod(type, methodName, 0);
		// A case block is added only when findMethod finds the click method; it casts the onClick
		// view parameter to the annotated type, calls the method and breaks.
		if (method != null) {
			JBlock body = new JBlock();
			cpc.jCase.body().add(body);
			JType modelTypeRef = cc.model.ref(type);
			JVar obj = body.decl(JMod.NONE, modelTypeRef, "obj", JExpr.cast(modelTypeRef, JExpr.ref("view")));
			body.invoke(obj, methodName);
			body._break();
		}

		cc.block.invoke("createClickListener").arg(JExpr.ref("obj")).arg(exprFieldRef()).arg(JExpr.lit(ref));
	}

	public Class<Click> getAnnotType() {
		return Click.class;
	}
}
