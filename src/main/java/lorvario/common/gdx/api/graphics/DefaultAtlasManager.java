/*
 * Loads texture atlases on demand and caches them by name, resolves regions from an atlas name and
 * an image name, and lists the loaded atlases as an HTML data grid for HTTP inspection.
 * getAtlasRegion calls go through getTextureAtlas, so the first lookup of an atlas loads it.
 */
package lorvario.common.gdx.api.graphics;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;

import lorvario.common.gdx.util.GdxHelper;
import lorvario.common.gdx.util.TextureAtlasEx;
import lorvario.util.html.HtmlWriter;
import lorvario.util.html.easyui.EasyUI;
import lorvario.util.html.easyui.EasyUIDataGrid;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.registry.impl.RegistryMapImpl;
import lorvario.util.net.http.HttpProcessor;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class DefaultAtlasManager extends GenericBean implements AtlasFactory, HttpProcessor {

	public static final String ATLAS_FILE_PREFIX = "atlases/";

	public static final String ATLAS_FILE_SUFFIX = ".atlas";

	public static final String ATLAS_REGION_DELIMITER = ">";

	public final RegistryMap<TextureAtlasEx, String> atlases = RegistryMapImpl.createMap();

	@Override
	public TextureAtlas getTextureAtlas(String name) {
		// On a cache miss the atlas is loaded and added to the registry, so later calls for the
		// same name find it there.
		TextureAtlasEx atlasEx = atlases.findByKey(name);
		if (atlasEx == null) {
			atlasEx = GdxHelper.loadTextureAtlas(name);
			atlases.add(atlasEx);
		}
		return atlasEx;
	}

	public AtlasRegion getAtlasRegion(String atlasName, String imageName) {
		TextureAtlas atlas = getTextureAtlas(atlasName);
		AtlasRegion region = atlas.findRegion(imageName);
		// A missing image fails validation naming both the atlas and the image, instead of
		// returning null.
		validate(region != null, "Region not found: %s > %s", atlasName, imageName);
		return region;
	}

	/**
	 * Gets atlas region using atlas name + delimiter + image name argument.
	 */
	public AtlasRegion getAtlasRegion(String name) {
		// Splits at the first delimiter: "ui>button" gives atlas "ui" and image "button", and
		// "a>b>c" gives atlas "a" and image "b>c".
		int index = name.indexOf(ATLAS_REGION_DELIMITER);
		validate(index != -1, name);

		String atlasName = name.substring(0, index);
		String imageName = name.substring(index + 1);
		return getAtlasRegion(atlasName, imageName);
	}

	@Override
	public void processRequest(HttpRequest request) {
	}

	@Override
	public void processResponse(HttpResponse response, HtmlWriter html) {
		final EasyUI ui = new EasyUI(html);

		// The columns name, loadDuration and loadTime are filled from the cached atlases.
		EasyUIDataGrid data = ui.dataGrid().title("atlases").fitColumns().rownumbers();
		data.addColumn("name");
		data.addColumn("loadDuration");
		data.addColumn("loadTime");
		data.render(html);

		data.renderDataScript(html, atlases);
	}

}
