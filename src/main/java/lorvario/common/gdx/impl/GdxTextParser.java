/*
 * Turns configuration text into libGDX graphics objects and renderers of whatever type a caller
 * asks for, extending the generic text parser with the classes in SUPPORTED_CLASSES. getValue
 * tests the requested type against each supported class in a fixed order. It delegates lookups to
 * a graphics API, an info API and the bean context, and each API is fetched from the context only
 * on first use. Array types are split into tokens, and each token is parsed again as the component
 * type. Renderer types load an info resource by name and build renderer beans from it, with
 * createTextureRenderer shared by standalone texture renderers and by the children of a group.
 */
package lorvario.common.gdx.impl;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;

import java.lang.reflect.Array;

import lorvario.common.api.clip.ClipApi;
import lorvario.common.api.info.InfoApi;
import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.common.gdx.api.particle.ParticleApi;
import lorvario.common.gdx.api.render.model.info.AbstractRendererInfo;
import lorvario.common.gdx.api.render.model.info.CompositeRendererInfo;
import lorvario.common.gdx.api.render.model.info.TextureRendererInfo;
import lorvario.common.gdx.api.render.v2.GroupRenderer;
import lorvario.common.gdx.api.render.v2.TextureRenderer2;
import lorvario.common.gdx.api.render.v2.TransformRenderer;
import lorvario.common.gdx.util.GdxAffineTransform;
import lorvario.util.lang.StringHelper;
import lorvario.util.text.AbstractTextParser;
import lorvario.util.text.DefaultTextParser;

public class GdxTextParser extends AbstractTextParser {

	/**
	 * Renderer names become resources as PREFIX_RENDERER + name + SUFFIX_RENDERER, so the text
	 * "tree" loads "renderers/tree.renderer".
	 */
	private static final String PREFIX_RENDERER = "renderers/";
	private static final String SUFFIX_RENDERER = ".renderer";

	/**
	 * Handed to the superclass constructor as the types this parser handles, and getValue has one
	 * branch for each entry.
	 */
	public static Class<?>[] SUPPORTED_CLASSES = new Class<?>[] { NinePatch.class, TextureAtlas.class,
			TextureRegion.class, Image.class, Label.class, TextButton.class, NinePatchDrawable.class,
			TextureRegionDrawable.class, TiledDrawable.class, LabelStyle.class, Color.class, GroupRenderer.class,
			TextureRenderer2.class };

	ClipApi clipApi;

	GraphicsApi graphicsApi;

	InfoApi infoApi;

	ParticleApi particleApi;

	public GdxTextParser() {
		super(SUPPORTED_CLASSES);
	}

	/**
	 * The API is looked up in the context on the first call and cached in the field. The other
	 * three getters work the same way, so no API is resolved until a branch that needs it runs.
	 */
	protected GraphicsApi getGraphicsApi() {
		if (graphicsApi == null) {
			graphicsApi = context.getBean(GraphicsApi.class);
		}
		return graphicsApi;
	}

	protected ClipApi getClipApi() {
		if (clipApi == null) {
			clipApi = context.getBean(ClipApi.class);
		}
		return clipApi;
	}

	protected InfoApi getInfoApi() {
		if (infoApi == null) {
			infoApi = context.getBean(InfoApi.class);
		}
		return infoApi;
	}

	protected ParticleApi getParticleApi() {
		if (particleApi == null) {
			particleApi = context.getBean(ParticleApi.class);
		}
		return particleApi;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getValue(String text, Class<T> type) {
		// Stays null when text is null, and null is then returned.
		Object result = null;
		if (text != null) {
			try {
				if (type.isArray()) {
					Class<?> componentType = type.getComponentType();
					// Each token is parsed as the component type. A TextureRegion[] request with
					// three tokens yields a TextureRegion[3], with each element looked up by its
					// own token.
					String[] tokens = StringHelper.tokens(text);
					int length = tokens.length;
					result = Array.newInstance(componentType, length);
					Object array = result;
					for (int i = 0; i < length; i++) {
						String token = tokens[i];
						Object value = getValue(token, componentType);
						Array.set(array, i, value);
					}
				} else if (isAssignableFrom(type, TextureRegion.class)) {
					result = getGraphicsApi().getAtlasRegion(text);
				} else if (isAssignableFrom(type, NinePatch.class)) {
					result = getGraphicsApi().getNinePatch(text);
				} else if (isAssignableFrom(type, TextureAtlas.class)) {
					result = getGraphicsApi().getTextureAtlas(text);
				} else if (isAssignableFrom(type, Image.class)) {
					// Each call builds a new Image around the drawable resolved by name. The Label
					// branch below instead uses the text itself as the label content, with the
					// default skin, and does not treat it as a lookup key.
					Drawable drawable = getGraphicsApi().getDrawable(text);
					Image image = new Image(drawable);
					result = image;
				} else if (isAssignableFrom(type, Label.class)) {
					Label label = new Label(text, getGraphicsApi().getDefaultSkin());
					result = label;
				} else if (isAssignableFrom(type, TextButton.class)) {
					result = getGraphicsApi().createTextButton(text);
				} else if (isAssignableFrom(type, LabelStyle.class)) {
					result = getGraphicsApi().getStyle(text, LabelStyle.class);
				} else if (isAssignableFrom(type, TextureRegionDrawable.class)) {
					TextureRegion region = getGraphicsApi().getAtlasRegion(text);
					TextureRegionDrawable regionDrawable = new TextureRegionDrawable(region);
					result = regionDrawable;
				} else if (isAssignableFrom(type, TiledDrawable.class)) {
					TextureRegion region = getGraphicsApi().getAtlasRegion(text);
					TiledDrawable tiledDrawable = new TiledDrawable(region);
					result = tiledDrawable;
				} else if (isAssignableFrom(type, NinePatchDrawable.class)) {
					NinePatch patch = getGraphicsApi().getNinePatch(text);
					NinePatchDrawable patchDrawable = new NinePatchDrawable(patch);
					result = patchDrawable;
				} else if (isAssignableFrom(type, Color.class)) {
					// The text is read as a long and its low 32 bits go to Color's packed RGBA8888
					// constructor, so any higher bits are dropped.
					Long parsed = DefaultTextParser.parseLong(text);
					Color color = new Color(parsed.intValue());
					result = color;
				} else if (isAssignableFrom(type, GroupRenderer.class)) {
					String resource = PREFIX_RENDERER + text + SUFFIX_RENDERER;
					CompositeRendererInfo info = getInfoApi().loadInfo(CompositeRendererInfo.class, resource);
					// Taken from the context, not constructed, so it gets whatever the context
					// supplies. Children are added in the order the info lists them, and only
					// TextureRendererInfo entries go through createTextureRenderer.
					GroupRenderer renderer = context.getBean(GroupRenderer.class);
					renderer.id = info.id;
					for (AbstractRendererInfo childInfo : info.renderers) {
						TransformRenderer child = null;
						if (childInfo instanceof TextureRendererInfo) {
							child = createTextureRenderer((TextureRendererInfo) childInfo);
						} else {
							assert false;
						}
						assert child != null;
						renderer.children.add(child);
					}
					result = renderer;
				} else if (isAssignableFrom(type, TextureRenderer2.class)) {
					String resource = PREFIX_RENDERER + text + SUFFIX_RENDERER;
					TextureRendererInfo info = getInfoApi().loadInfo(TextureRendererInfo.class, resource);
					TextureRenderer2 renderer = createTextureRenderer(info);
					result = renderer;
				} else {
					parseFailure(text, type);
				}
			} catch (Exception ex) {
				// Any exception is passed to handle along with the type and the text. result keeps
				// whatever was assigned before the failure: null for a failed lookup, or the
				// partly filled array for an array request.
				handle("Failed get value of class " + type + " from text: " + text, ex);
			}
		}
		return (T) result;
	}

	/**
	 * Builds one texture renderer bean from its info. The region is looked up by atlas and region
	 * name, and the info's transform is written into a fresh GdxAffineTransform and appended. A
	 * tint is appended only when info.color is set.
	 */
	public TextureRenderer2 createTextureRenderer(TextureRendererInfo info) {
		TextureRenderer2 renderer = context.getBean(TextureRenderer2.class);
		renderer.id = info.id;
		renderer.region = getGraphicsApi().getAtlasRegion(info.atlas, info.region);
		GdxAffineTransform tx = info.toAffineTransform(new GdxAffineTransform());
		renderer.transforms.add(tx);
		if (info.color != null) {
			renderer.colors.add(new Color(info.color.intValue()));
		}
		return renderer;
	}
}
