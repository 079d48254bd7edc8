/*
 * Applies one named scene2d widget property from a loosely typed value. Each constant records the
 * widget class it targets, and exec casts the target to that class and converts the value. Boolean
 * properties go through getBoolean, which can invert the result through the not flag.
 * ImageDrawable takes a Drawable directly or looks one up by a string key in the context's
 * GraphicsApi bean.
 */
package lorvario.common.gdx.util;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.context.IContext;
import lorvario.util.lang.IdAware;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;

public enum GdxTypeProperty {
	ActorTouchable(Actor.class),
	ActorVisible(Actor.class),
	ButtonDisabled(Button.class),
	ButtonChecked(Button.class),
	ImageDrawable(Image.class),
	LabelText(Label.class);
	
	/**
	 * exec casts the target to this class, so a target of another type fails with a
	 * ClassCastException.
	 */
	public final Class targetType;
	GdxTypeProperty(Class targetType) {
		this.targetType = targetType;
	}

	public void exec(IContext context, Object target, Object value, boolean not){
		switch (this) {
		case ActorTouchable:{
			((Actor)target).setTouchable(getBoolean(value, not) ? Touchable.enabled: Touchable.disabled);
			break;
		}
		case ActorVisible:{
			((Actor)target).setVisible(getBoolean(value, not));
			break;
		}
		case LabelText:{
			((Label)target).setText(StringHelper.toCharSequence(value));
			break;
		}
		case ButtonChecked:{
			boolean b = getBoolean(value, not);
			((Button)target).setChecked(b);
			break;
		}
		case ButtonDisabled:{
			boolean b = getBoolean(value, not);
			((Button)target).setDisabled(!b);
			break;
		}
		case ImageDrawable:{
			Image e = (Image)target;
			Drawable drawable = null;
			if(value instanceof Drawable){
				drawable = (Drawable) value;
			} else {
				// Strings give the key directly. For an IdAware the key comes from its id,
				// resolved recursively. Any other type gives null.
				String str = getStringId(value);
				if(value instanceof Enum<?>){
					Enum<?> enumValue = (Enum<?>) value;
					// Enums override the key with their type and constant name, so constant RED of
					// an enum Color yields "Color_RED".
					str = value.getClass().getSimpleName() + '_' + enumValue.name();
				}
				// With no key, drawable stays null and the image is cleared.
				if(str != null){
					drawable = context.getBean(GraphicsApi.class).getDrawable(str);
				}
			}
			e.setDrawable(drawable);
			break;
		}
		default:
			break;
		}
	}
	String getStringId(Object object) {
		String value = null;
		if((object == null)){
		}else if((object instanceof CharSequence)){
			value = object.toString();
		} else if(object instanceof IdAware){
			value = getStringId(((IdAware)object).getId());
		}
		return value;
	}
	boolean getBoolean(Object value, boolean not){
		boolean b = LangHelper.getBoolean(value);
		// Inversion happens after conversion, so a value of true with not set yields false.
		if(not){
			b = !b;
		}
		return b;
	}
}
