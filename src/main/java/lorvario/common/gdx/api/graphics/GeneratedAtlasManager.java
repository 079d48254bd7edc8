/*
 * Serves atlas regions from a pregenerated index instead of parsed atlas files. setProfile loads
 * the GeneratedAtlasInfo index and must run before any lookup, since createRegion reads it.
 * getTextureAtlas hands out one shared facade whose findRegion and createSprite go to the regions
 * map, which builds missing regions through createRegion. Page textures load lazily per atlas
 * index into textures, and init keeps their filter in step with the debug texture filter setting.
 */
package lorvario.common.gdx.api.graphics;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ShortArray;

import lorvario.common.api.info.InfoApi;
import lorvario.common.gdx.GameInfo;
import lorvario.common.gdx.GdxDebugSettings;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.common.gdx.util.TextureAtlasEx;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.context.annotations.Preferences;
import lorvario.util.html.HtmlWriter;
import lorvario.util.lang.Callable.CR;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.NameIntMap;
import lorvario.util.net.http.HttpProcessor;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class GeneratedAtlasManager extends GenericBean implements AtlasFactory, HttpProcessor {

	@Preferences
	public GdxDebugSettings debugSettings;

	@Info(optional = true)
	public GameInfo gameInfo;

	public GeneratedAtlasInfo info;

	@Autowired
	public InfoApi infoApi;

	public final NameIntMap<AtlasRegion> regions = NameIntMap.create(new CR<AtlasRegion>() {

		@Override
		public AtlasRegion call() {
			return createRegion(regions.key, regions.name);
		}
	});

	final IntMap<Texture> textures = new IntMap<Texture>();

	/**
	 * Only createSprite and findRegion are overridden; other TextureAtlas methods see the empty
	 * base atlas.
	 */
	public final transient TextureAtlas atlas = new TextureAtlas() {

		public Sprite createSprite(String name) {
			AtlasRegion region = findRegion(name);
			return new Sprite(region);
		};

		public AtlasRegion findRegion(String name) {
			return GeneratedAtlasManager.this.findRegion(name);
		};

	};

	public void init() {
		super.init();

		// Reapplies a changed filter to every texture loaded so far; textures loaded later are not
		// touched here.
		debugSettings.textureFilter.addListener(new HolderListener.Adapter<TextureFilter>() {

			@Override
			public void afterSet(HolderView<TextureFilter> holder, TextureFilter filter, TextureFilter oldValue) {
				for (Texture texture : textures.values()) {
					texture.setFilter(filter, filter);
				}
			}
		});
	};

	public AtlasRegion findRegion(String name) {
		return regions.get(name);
	}

	public AtlasRegion findRegion(int key) {
		return regions.get(key);
	}

	AtlasRegion createRegion(int key, String name) {
		// A zero key with a name means a lookup by name, so the name's hash becomes the key.
		if (key == 0 && name != null) {
			key = name.hashCode();
		}
		int regionIndex = info.regionHashes.indexOf(key);
		if (regionIndex == -1) {
			// fall back to the master region of an alias
			int masterKey = info.aliasToMaster.get(key, -1);
			// Aliases carry no bounds of their own, so the master's index is used; a key that is
			// neither a region nor an alias fails validation.
			regionIndex = info.regionHashes.indexOf(masterKey);
			validate(regionIndex != -1, "Region not found: key=%d, name=%s", key, name);
		}

		int atlasIndex = info.regionAtlases.get(regionIndex);
		Texture texture = getAtlasTexture(atlasIndex, true);
		// Bounds are stored as four shorts per region, x, y, w, h, so region 3 reads entries 12 to
		// 15.
		int boundsOffset = (regionIndex * 4);
		ShortArray regionBounds = info.regionBounds;
		int x = regionBounds.get(boundsOffset++);
		int y = regionBounds.get(boundsOffset++);
		int width = regionBounds.get(boundsOffset++);
		int height = regionBounds.get(boundsOffset++);
		// Debug mode halves the size by integer division, so 101 by 50 becomes 50 by 25, keeping x
		// and y.
		if (debugSettings.reducedTextureRegions) {
			width /= 2;
			height /= 2;
		}
		AtlasRegion region = new AtlasRegion(texture, x, y, width, height);
		// When the region is looked up by int key only, the name may be null.
		region.name = name;

		// check if region is split
		int splitIndex = info.splitIndices.indexOf(regionIndex);
		// splitIndices lists region indices; a region's position in that list, times four, locates
		// its left, right, top and bottom values in splitValues.
		if (splitIndex != -1) {
			// region is in split list
			int splitOffset = splitIndex * 4;
			int[] splits = new int[4];
			ShortArray splitValues = info.splitValues;
			splits[0] = splitValues.get(splitOffset++);
			splits[1] = splitValues.get(splitOffset++);
			splits[2] = splitValues.get(splitOffset++);
			splits[3] = splitValues.get(splitOffset++);
			region.names = new String[] {"split"};
			region.values = new int[][] {splits};
		}

		// Every created region is also recorded in TextureAtlasEx.queriedRegionList.
		TextureAtlasEx.queriedRegionList.add(region);
		return region;
	}

	/**
	 * @param id
	 *            profile id
	 */
	public void setProfile(String id) {
		String resource = GeneratedAtlasInfo.class.getSimpleName();
		// Profile "hd" loads the resource "GeneratedAtlasInfo_hd"; a null id loads
		// "GeneratedAtlasInfo".
		if (id != null) {
			resource += "_" + id;
		}
		info = infoApi.loadInfo(GeneratedAtlasInfo.class, resource);
	}

	@Override
	public void processRequest(HttpRequest request) {
	}

	@Override
	public void processResponse(HttpResponse response, HtmlWriter html) {
	}

	@Override
	public TextureAtlas getTextureAtlas(String name) {
		// skip non-project atlases, e.g. system or default skin, or when no info is loaded
		if (info != null && !"system".equals(name)
				&& (gameInfo == null || !gameInfo.defaultSkin.equals(name))) {
			return atlas;
		} else {
			return null;
		}
	}

	public Texture getAtlasTexture(String name, boolean load) {
		Texture result = null;
		// An unknown atlas name yields null rather than an error.
		int atlasIndex = info.atlasNames.indexOf(name, false);
		if (atlasIndex != -1) {
			result = getAtlasTexture(atlasIndex, load);
		}
		return result;
	}

	public Texture getAtlasTexture(int atlasIndex, boolean load) {
		Texture texture = textures.get(atlasIndex);
		// With load false an unloaded page returns null, which isAtlasLoaded relies on; otherwise
		// the file under atlases/ is loaded and cached by index.
		if (texture == null && load) {
			String atlasName = info.atlasNames.get(atlasIndex);
			String texturePath = DefaultAtlasManager.ATLAS_FILE_PREFIX + atlasName;
			FileHandle file = GdxHelper.internalFile(texturePath);
			texture = GdxHelper.loadTexture(file);
			textures.put(atlasIndex, texture);
		}
		return texture;
	};

	public boolean isAtlasLoaded(String name) {
		Texture texture = getAtlasTexture(name, false);
		return texture != null;
	}

}
