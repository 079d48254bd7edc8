/*
 * Applies a bound value to a scene2d widget, with one constant per kind of update: visibility,
 * button state, image drawable and label text. Each constant records the widget class it accepts,
 * and exec casts the target to that class before converting the value with the helpers below.
 */
package lorvario.common.gdx.annotations.gen;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.context.IContext;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;

public enum GdxBindUpdateAction {
	ActorVisible(Actor.class),
	ButtonState(Button.class),
	ImageDrawable(Image.class),
	LabelText(Label.class),
	;

	/**
	 * The class the target passed to exec must be assignable to; checked only by an assertion.
	 */
	public final Class targetType;

	GdxBindUpdateAction(Class targetType) {
		this.targetType = targetType;
	}

	public final void exec(IContext context, Object target, Object value, boolean inverse) {
		// These assertions run only when assertions are enabled; otherwise a wrong target fails at
		// the cast below.
		assert target != null;
		assert targetType.isAssignableFrom(target.getClass());

		switch (this) {
			case ActorVisible: {
				Actor actor = (Actor) target;
				boolean b = getBoolean(value, inverse);
				actor.setVisible(b);
				break;
			}
			case LabelText: {
				Label label = (Label) target;
				CharSequence text = StringHelper.toCharSequence(value);
				label.setText(text);
				break;
			}
			case ButtonState: {
				boolean enabled = getBoolean(value, inverse);
				Button button = (Button) target;
				// A CheckBox is checked or unchecked, while any other button is disabled when the
				// value is false. For example, value true with inverse true gives false, so a
				// plain button becomes disabled.
				if (button instanceof CheckBox) {
					CheckBox cb = (CheckBox) target;
					cb.setChecked(enabled);
				} else {
					button.setDisabled(!enabled);
				}
				break;
			}
			case ImageDrawable: {
				Image image = (Image) target;
				// A null id clears the image; otherwise the drawable is looked up by id through
				// the context's GraphicsApi.
				String drawableId = getStringId(value);
				if (drawableId == null) {
					image.setDrawable(null);
				} else {
					GraphicsApi graphicsApi = context.getBean(GraphicsApi.class);
					Drawable drawable = graphicsApi.getDrawable(drawableId);
					image.setDrawable(drawable);
				}
				break;
			}
		}
	}

	/**
	 * Unwraps IdAware values repeatedly until it reaches a CharSequence; null, or any other type
	 * along the chain, yields null.
	 */
	final String getStringId(Object value) {
		String s = null;
		while (value != null) {
			if (value instanceof CharSequence) {
				s = String.valueOf(value);
				break;
			}
			if (value instanceof IdAware) {
				IdAware idAware = (IdAware) value;
				value = idAware.getId();
				continue;
			}
			break;
		}
		return s;
	}

	final boolean getBoolean(Object value, boolean inverse) {
		boolean b = LangHelper.getBoolean(value);
		// Negates the converted value only when inverse is set.
		return (!inverse) ? b : (!b ? true : false);
	}

}
