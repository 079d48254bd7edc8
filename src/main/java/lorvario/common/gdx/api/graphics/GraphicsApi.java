/*
 * Looks up atlases, regions, drawables, nine patches, skins and fonts, keeping skins and fonts in
 * maps keyed by name so each is built once. init has to run before any lookup, because it fetches
 * the two atlas managers from the context. Atlas names go to the generated atlas manager first and
 * fall back to the default one, while region names holding the delimiter go whole to the default
 * manager. Regions with split values become nine patches. Cached fonts stay until clearFontCache
 * disposes them all.
 */
package lorvario.common.gdx.api.graphics;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.BitmapFontData;
import com.badlogic.gdx.graphics.g2d.BitmapFont.Glyph;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFontEx;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import lorvario.common.gdx.GameInfo;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.common.gdx.util.Shaders;
import lorvario.context.annotations.Info;
import lorvario.util.lang.GenericBean;

/**
 * Skins, fonts, atlases and their regions and drawables. A bare region name is looked up in the
 * generated atlas of the current profile, "atlas>region" in the named atlas.
 */
public class GraphicsApi extends GenericBean {

	public static final String SYSTEM_SKIN = "system";

	public static final String SKINS_DIR = "skins/";

	public static final String FONTS_DIR = "fonts/";

	@Info
	public GameInfo info;

	public DefaultAtlasManager defaultAtlasManager;

	public GeneratedAtlasManager generatedAtlasManager;

	public final UrlImageLoader urlImageLoader = new UrlImageLoader();

	public final ObjectMap<String, Skin> skins = new ObjectMap<String, Skin>();

	public final ObjectMap<String, BitmapFont> fonts = new ObjectMap<String, BitmapFont>();

	@Override
	public void init() {
		super.init();
		defaultAtlasManager = context.getBean(DefaultAtlasManager.class);
		generatedAtlasManager = context.getBean(GeneratedAtlasManager.class);
	}

	/**
	 * The generated atlas serves every project atlas name; others load from atlases/name.atlas.
	 */
	public TextureAtlas getTextureAtlas(String name) {
		// A null here means the generated manager does not serve this name, so the default manager
		// loads it instead.
		TextureAtlas atlas = generatedAtlasManager.getTextureAtlas(name);
		return atlas != null ? atlas : defaultAtlasManager.getTextureAtlas(name);
	}

	public AtlasRegion getAtlasRegion(String atlasName, String regionName) {
		AtlasRegion region = getTextureAtlas(atlasName).findRegion(regionName);
		// findRegion returns null for an unknown name; validate checks that and puts both names in
		// the message.
		validate(region != null, "Region not found: %s > %s", atlasName, regionName);
		return region;
	}

	public AtlasRegion getAtlasRegion(String name) {
		if (name.contains(DefaultAtlasManager.ATLAS_REGION_DELIMITER)) {
			return defaultAtlasManager.getAtlasRegion(name);
		}
		return generatedAtlasManager.findRegion(name);
	}

	public Drawable getDrawable(String name) {
		return createDrawable(getAtlasRegion(name));
	}

	/**
	 * A hash lookup always goes to the generated atlas manager.
	 */
	public Drawable getDrawable(int hash) {
		return createDrawable(generatedAtlasManager.findRegion(hash));
	}

	/**
	 * A region with splits gives a nine patch.
	 */
	Drawable createDrawable(AtlasRegion region) {
		// The split value holds four ints, left, right, top and bottom, which is the order
		// NinePatch takes them in.
		int[] splits = region.findValue("split");
		if (splits != null) {
			return new NinePatchDrawable(createNinePatch(region, splits));
		}
		return new TextureRegionDrawable(region);
	}

	NinePatch createNinePatch(AtlasRegion region, int[] splits) {
		return new NinePatch(region, splits[0], splits[1], splits[2], splits[3]);
	}

	public NinePatch getNinePatch(String name) {
		AtlasRegion region = getAtlasRegion(name);
		int[] splits = region.findValue("split");
		// Unlike createDrawable, a region without splits is refused here instead of becoming a
		// plain image.
		validate(splits != null, "Region has no splits: %s", name);
		return createNinePatch(region, splits);
	}

	public Texture getTexture(FileHandle file) {
		return GdxHelper.loadTexture(file);
	}

	/**
	 * Loads skins/name.json over the atlas of the same name, once.
	 */
	public Skin getSkin(String name) {
		Skin skin = skins.get(name);
		// Only the first call for a name reads the JSON; later calls get the cached skin, built on
		// the atlas of the same name.
		if (skin == null) {
			skin = new Skin(getTextureAtlas(name));
			skin.load(GdxHelper.internalFile(SKINS_DIR + name + ".json"));
			skins.put(name, skin);
		}
		return skin;
	}

	public Skin getDefaultSkin() {
		return getSkin(info.defaultSkin);
	}

	public Skin getSystemSkin() {
		return getSkin(SYSTEM_SKIN);
	}

	public <T> T getStyle(String name, Class<T> type) {
		return getDefaultSkin().get(name, type);
	}

	public TextButton createTextButton(String text) {
		return new TextButton(text, getDefaultSkin());
	}

	/**
	 * Font from fonts/name.fnt scaled to the given line height, with lineSpacing added between
	 * lines; made once per arguments.
	 */
	public BitmapFont getFont(String name, int size, int lineSpacing) {
		// For example name "main", size 32 and spacing 4 give the key "main32_4".
		String key = name + size + "_" + lineSpacing;
		BitmapFont font = fonts.get(key);
		if (font == null) {
			BitmapFontData data = loadFontData(name, size);
			// down is negative, so taking spacing from it and adding it to lineHeight moves lines
			// apart: with size 32 and spacing 4, lineHeight 32 and down -32 become 36 and -36.
			data.lineHeight += lineSpacing;
			data.down -= lineSpacing;
			font = new BitmapFont(data, loadFontPages(data), false);
			fonts.put(key, font);
		}
		return font;
	}

	/**
	 * Distance field font from fonts/name.fnt scaled to the given line height, each glyph moved
	 * by yOffset and its advance widened by spacing.
	 */
	public DistanceFieldFontEx getDistanceFieldFont(String name, int size, int yOffset, int spacing) {
		// The "_df_" part keeps these keys apart from getFont's in the shared map, which the cast
		// depends on; "main", 32, 2, 1 gives "main32_df_2_1".
		String key = name + size + "_df_" + yOffset + "_" + spacing;
		DistanceFieldFontEx font = (DistanceFieldFontEx) fonts.get(key);
		if (font == null) {
			BitmapFontData data = loadFontData(name, size);
			// Pages and glyph slots with no characters are null, hence both checks.
			for (Glyph[] page : data.glyphs) {
				if (page != null) {
					for (Glyph glyph : page) {
						if (glyph != null) {
							glyph.yoffset += yOffset;
							glyph.xadvance += spacing;
						}
					}
				}
			}
			font = new DistanceFieldFontEx(data, loadFontPages(data), false, Shaders.getShaderProgram("distanceField"),
					Shaders.getShaderProgram("distanceFieldNoEffect"));
			fonts.put(key, font);
		}
		return font;
	}

	BitmapFontData loadFontData(String name, int size) {
		BitmapFontData data = new BitmapFontData(GdxHelper.internalFile(FONTS_DIR + name + ".fnt"), false);
		// size over lineHeight scales the line height to size: a font with 64 px lines asked for
		// size 32 gets scale 0.5.
		data.setScale(size / data.lineHeight);
		return data;
	}

	Array<TextureRegion> loadFontPages(BitmapFontData data) {
		Array<TextureRegion> regions = new Array<TextureRegion>();
		// Each page image the .fnt lists is loaded as its own texture, in page order.
		for (String imagePath : data.imagePaths) {
			regions.add(new TextureRegion(GdxHelper.loadTexture(GdxHelper.internalFile(imagePath))));
		}
		return regions;
	}

	public void clearFontCache() {
		// Each cached font is disposed before the map is emptied, so the next get call builds it
		// again.
		for (BitmapFont font : fonts.values()) {
			font.dispose();
		}
		fonts.clear();
	}
}
