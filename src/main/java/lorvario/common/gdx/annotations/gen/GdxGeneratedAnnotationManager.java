/*
 * Base for generated annotation managers in the libGDX UI layer. Static factories build scene2d
 * widgets from skin and style names, and each has an instance overload that fetches the needed
 * APIs from the context. An empty skin name selects the default skin, and an empty style name
 * selects the skin's default style for the widget type. Click listeners pass every click on an
 * enabled button to the audio API and then to the subclass's onClick with a view and a numeric id.
 * Property bindings are held as pooled GeneratedBindContext objects keyed by target, and each
 * target is bound once before it is unbound.
 */
package lorvario.common.gdx.annotations.gen;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.LabelEx;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBarEx;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.SliderEx;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.ToggleButton;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.ObjectMap;

import java.io.IOException;

import lorvario.common.api.info.InfoApi;
import lorvario.common.api.local.LocalApi;
import lorvario.common.api.pool.model.FastPool;
import lorvario.common.gdx.api.audio.AudioApi;
import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.common.gdx.api.render.RenderApi;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.info.AbstractRendererInfo;
import lorvario.common.gdx.util.GdxTypeProperty;
import lorvario.context.generated.AbstractGeneratedAnnotationManager;
import lorvario.util.html.HtmlTableBuilder;
import lorvario.util.html.HtmlWriter;
import lorvario.util.lang.Callable;
import lorvario.util.reflect.ReflectHelper;

public abstract class GdxGeneratedAnnotationManager extends AbstractGeneratedAnnotationManager {
	
	/**
	 * Contexts are taken from this pool in bind and returned on unbind, so their fields are
	 * overwritten on each reuse.
	 */
	public final FastPool<GeneratedBindContext> bindContextPool = FastPool.create(GeneratedBindContext.class, new Callable.CR<GeneratedBindContext>() {
		@Override
		public GeneratedBindContext call() {
			return new GeneratedBindContext();
		}
	});
	/**
	 * Maps each bound target to its context, and the asserts in bind allow at most one live
	 * binding per target.
	 */
	public final ObjectMap<Object, GeneratedBindContext> bindContextMap = new ObjectMap<Object, GeneratedBindContext>();
	
	protected GraphicsApi getGraphicsApi() {
		return context.getBean(GraphicsApi.class);
	}
	
	protected LocalApi getLocalApi() {
		return context.getBean(LocalApi.class);
	}

	protected InfoApi getInfoApi() {
		return context.getBean(InfoApi.class);
	}

	protected RenderApi getRenderApi() {
		return context.getBean(RenderApi.class);
	}

	public static Skin getSkin(GraphicsApi api, String name) {
		// When isEmpty(name) holds, the graphics API's default skin is used instead of a named
		// lookup.
		return isEmpty(name) ? api.getDefaultSkin() : api.getSkin(name);
	}

	public static <T extends Button> T createButton(GraphicsApi api, String skin, String style, String text, String image, boolean disabled, boolean dialogDefault) {
		return createButton(api, skin, style, text, image, disabled, dialogDefault, null);
	}
	
	/**
	 * Picks the button type in priority order: non-empty text gives a TextButton, otherwise a
	 * non-empty image gives an ImageButton with that drawable, and otherwise extendsButtonEx
	 * decides. For example, text "OK" with image "icon" yields a TextButton and the image is
	 * ignored. A null class, or any of ButtonEx, Button, Table, WidgetGroup, Group or Actor,
	 * yields a plain ButtonEx with a ButtonStyle. ToggleButton gets a ToggleButtonStyle, and any
	 * other class is created by reflection with only the skin set.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Button> T createButton(GraphicsApi api, String skin, String style, String text, String image, boolean disabled, boolean dialogDefault, Class<?> extendsButtonEx) {
		Skin s = getSkin(api, skin);
		Button button;
		boolean styleEmpty = isEmpty(style);
		if (!isEmpty(text)) {
			button = styleEmpty ? new TextButton(text, s) : new TextButton(text, s, style);
		} else if (!isEmpty(image)) {
			ImageButton imageButton = styleEmpty ? new ImageButton(s) : new ImageButton(s, style);
			Drawable drawable = api.getDrawable(image);
			// The drawable is set directly on the button's image rather than through the style.
			imageButton.getImage().setDrawable(drawable);
			button = imageButton;
		} else if (extendsButtonEx == null || extendsButtonEx == ButtonEx.class || extendsButtonEx == Button.class
			|| extendsButtonEx == Table.class || extendsButtonEx == WidgetGroup.class || extendsButtonEx == Group.class || extendsButtonEx == Actor.class
		) {
			button = new ButtonEx();
			button.setStyle(styleEmpty ? s.get(Button.ButtonStyle.class) : s.get(style, Button.ButtonStyle.class));
		} else if (extendsButtonEx == ToggleButton.class) {
			button = new ToggleButton();
			button.setSkin(s);
			button.setStyle(styleEmpty ? s.get(ToggleButton.ToggleButtonStyle.class) : s.get(style, ToggleButton.ToggleButtonStyle.class));
		} else {
			// The created instance must be a Button, or this cast throws ClassCastException.
			button = (Button) ReflectHelper.newInstance(extendsButtonEx);
			button.setSkin(s);
		}
		button.setDisabled(disabled);
		// Only ButtonEx carries the dialogDefault flag, so a true value is dropped for other
		// button types, and false never writes the field.
		if (dialogDefault && button instanceof ButtonEx) {
			ButtonEx b = (ButtonEx) button;
			b.dialogDefault = dialogDefault;
		}
		return (T) button;
		
	}
	
	public <T extends Button> T createButton(String skin, String style, String text, String image, boolean disabled, boolean dialogDefault) {
		return createButton(getGraphicsApi(), skin, style, text, image, disabled, dialogDefault);
	}
	
	public <T extends Button> T createButton() {
		// All-null arguments lead to the plain ButtonEx branch with the default skin and default
		// ButtonStyle, left enabled.
		return createButton(null, null, null, null, false, false);
	}

	public static CheckBox createCheckBox(GraphicsApi api, String skin, String style, String text) {
		Skin sk = getSkin(api, skin);
		boolean styleEmpty = isEmpty(style);
		return styleEmpty ? new CheckBox(text, sk) : new CheckBox(text, sk, style);
	}
	
	public CheckBox createCheckBox(String skin, String style, String text) {
		return createCheckBox(getGraphicsApi(), skin, style, text);
	}
	
	public static Label createLabel(GraphicsApi api, String skin, String style, String name, String text, boolean wrap, int lineAlign, int labelAlign, float fontScale, boolean fit, boolean ex) {
		Skin s = getSkin(api, skin);
		Label label;
		if (ex) {
			LabelEx lx;
			// LabelEx is used when ex is set, and only LabelEx receives the fit flag.
			label = lx = isEmpty(style) ? new LabelEx(text, s) : new LabelEx(text, s, style);
			lx.fit = fit;
		} else {
			label = isEmpty(style) ? new Label(text, s) : new Label(text, s, style);
		}
		label.setName(name);
		label.setWrap(wrap);
		// labelAlign sets the alignment of the label as a whole and lineAlign the alignment of its
		// lines, in the argument order setAlignment expects.
		label.setAlignment(labelAlign, lineAlign);
		label.setFontScale(fontScale);
		return label;
	}

	public Label createLabel(String skin, String style, String name, String text, boolean wrap, int lineAlign, int labelAlign, float fontScale, boolean fit, boolean ex) {
		return createLabel(getGraphicsApi(), skin, style, name, text, wrap, lineAlign, labelAlign, fontScale, fit, ex);
	}

	public static ProgressBarEx createProgressBar(GraphicsApi api, String skin, String style) {
		return createProgressBar(api, skin, style, false);
	}
	
	public static ProgressBarEx createProgressBar(GraphicsApi api, String skin, String style, boolean vertical) {
		Skin s = getSkin(api, skin);
		// The bar always runs from 0 to 1 in steps of 0.01, so callers pass fractions, and 0.5
		// shows it half full.
		return isEmpty(style) ? new ProgressBarEx(0, 1, 0.01f, vertical, s) : new ProgressBarEx(0, 1, 0.01f, vertical, s, style);
	}
	
	public ProgressBarEx createProgressBar(String skin, String style) {
		return createProgressBar(getGraphicsApi(), skin, style, false);
	}

	public static Slider createSlider(GraphicsApi api, String skin, String style, float min, float max, float step, boolean vertical) {
		Skin s = getSkin(api, skin);
		// Always builds a SliderEx, even though the declared return type is Slider.
		return isEmpty(style) ? new SliderEx(min, max, step, vertical, s) : new SliderEx(min, max, step, vertical, s, style);
	}

	public Slider createSlider(String skin, String style, float min, float max, float step, boolean vertical) {
		return createSlider(getGraphicsApi(), skin, style, min, max, step, vertical);
	}
	
	public static TextField createTextField(GraphicsApi api, LocalApi localApi, String name, String skin, String style, String text, String key) {
		Skin s = getSkin(api, skin);
		if (!isEmpty(key)) {
			// A non-empty localization key replaces the passed text with the message from
			// LocalApi.
			text = localApi.getMessage(key);
		}
		TextField tf = isEmpty(style) ? new TextField(text, s) : new TextField(text, s, style);
		tf.setName(name);
		return tf;
		
	}

	public TextField createTextField(String name, String skin, String style, String text, String key) {
		return createTextField(getGraphicsApi(), getLocalApi(), name, skin, style, text, key);
	}
	
	public static AbstractGdxRenderer createRenderer(InfoApi infoApi, RenderApi renderApi, String key) {
		// The renderer description is loaded under key as AbstractRendererInfo and handed to
		// RenderApi, which builds the renderer.
		AbstractRendererInfo info = infoApi.loadInfo(AbstractRendererInfo.class, key);
		return renderApi.createRenderer(info);
	}
	
	public AbstractGdxRenderer createRenderer(String key) {
		return createRenderer(getInfoApi(), getRenderApi(), key);
	}
	
	public void createClickListener(final Object view, Actor actor, final int id) {
		actor.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The listener actor is the one this listener was added to, not the deepest child
				// that was hit.
				Actor a = event.getListenerActor();
				if (a instanceof Button) {
					Button b = (Button) a;
					// A disabled button ends the click here, before the click sound and before
					// onClick.
					if (b.isDisabled()) return;
				}
				getBean(AudioApi.class).onActorClick(a, event);
				onClick(view, id, event, x, y);
			}
		});
	}

	/**
	 * Receives the view and id given to createClickListener, plus the event and its local
	 * coordinates.
	 */
	protected abstract void onClick(Object view, int id, InputEvent event, float x, float y);

	@Override
	public void htmlReport(HtmlWriter w) throws IOException {
		super.htmlReport(w);
		w.h3("bindContextMap");
		HtmlTableBuilder table = new HtmlTableBuilder();
		table.source = bindContextMap.values();
		// Every context created by bind has its manager pointing back to this object, so that
		// column is left out of the table.
		table.columnsRemove.add("manager");
		table.htmlReport(w);
	}
	
	/**
	 * With bind true, it fills a pooled context with all the arguments, registers it under target
	 * and then activates it. With bind false, it removes the context for target, deactivates it
	 * and returns it to the pool. The asserts require each target to be bound once before it is
	 * unbound.
	 */
	public void bind(GdxTypeProperty action, Object target, Object value, boolean bind, Object transformBean, int transformId, boolean inverse, float interval) {
		if (bind) {
			assert !bindContextMap.containsKey(target);
			GeneratedBindContext ctx = bindContextPool.get();
			ctx.manager = this;
			ctx.action = action;
			ctx.target = target;
			ctx.value = value;
			ctx.transformBean = transformBean;
			ctx.transformId = transformId;
			ctx.inverse = inverse;
			ctx.interval = interval;
			bindContextMap.put(target, ctx);
			ctx.bind(bind);
		} else {
			GeneratedBindContext ctx = bindContextMap.remove(target);
			assert ctx != null;
			// The context is deactivated before it goes back to the pool, so a context that a
			// later bind takes is no longer live.
			ctx.bind(false);
			bindContextPool.put(ctx);
		}		
	}

	public void bindActorVisible(Actor target, Object value, boolean bind, Object transformBean, int transformId, boolean inverse, float interval) {
		bind(GdxTypeProperty.ActorVisible, target, value, bind, transformBean, transformId, inverse, interval);
	}

	public void bindLabelText(Label target, Object value, boolean bind, Object transformBean, int transformId, boolean inverse, float interval) {
		bind(GdxTypeProperty.LabelText, target, value, bind, transformBean, transformId, inverse, interval);
	}
	
	public void bindButtonState(Button target, Object value, boolean bind, Object transformBean, int transformId, boolean inverse, float interval) {
		// Maps to the ButtonDisabled property, so the bound value drives the button's disabled
		// state, and inverse is passed on unchanged.
		bind(GdxTypeProperty.ButtonDisabled, target, value, bind, transformBean, transformId, inverse, interval);
	}
	
}
