/*
 * Builds a loading screen from texture atlases: a fullscreen background image, a progress bar, and
 * an optional image centred on the bar. Every atlas created here is added to disposables, and
 * destroy disposes them all before the base screen is torn down. Atlases load synchronously or,
 * when Definition.IS_TEXTURE_LOAD_ASYNC is set, with each page texture created through
 * TextureAsync.
 */
package lorvario.common.gdx.api.screen.impl;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.TextureAsync;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBarEx;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Scaling;

import lorvario.common.gdx.api.screen.Screen;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.util.lang.Definition;
import lorvario.util.lang.StringHelper;

public class SplashScreen extends Screen {

	Group loadingGroup;
	public final Array<Disposable> disposables = new Array<Disposable>();

	@Override
	public void destroy() {
		for (Disposable d : disposables) {
			d.dispose();
		}
		// Clearing after disposal means a second destroy does not dispose the same atlases again.
		disposables.clear();
		super.destroy();
	}

	private TextureAtlas loadAtlas(String path) {
		final TextureAtlas atlas;
		FileHandle atlasFile = GdxHelper.internalFile(path);
		if (Definition.IS_TEXTURE_LOAD_ASYNC) {
			// The atlas description is parsed first, and each page gets a TextureAsync texture
			// before the atlas is built, so the atlas uses those textures instead of loading the
			// page files itself.
			TextureAtlas.TextureAtlasData data = new TextureAtlas.TextureAtlasData(atlasFile, atlasFile.parent(), false);
			final Array<TextureAtlas.TextureAtlasData.Page> pages = data.getPages();
			for (int i = 0; i < pages.size; ++i) {
				final TextureAtlas.TextureAtlasData.Page page = pages.get(i);
				page.texture = TextureAsync.createTexture(page.textureFile, null, false);
			}
			atlas = new TextureAtlas(data);
		} else {
			atlas = new TextureAtlas(atlasFile);
		}
		// The screen owns the atlas and releases it in destroy; callers get a reference only.
		disposables.add(atlas);
		return atlas;
	}

	public Group getLoadingGroup() {
		// The group is created lazily on the first call and added to the stage root, so later
		// calls return the same group.
		if (loadingGroup == null) {
			Group root = getStage().getRoot();
			Group group = new Group();
			root.addActor(group);
			loadingGroup = group;
		}
		return loadingGroup;
	}

	public void showFullscreenImage(String atlasName, String regionName) {
		TextureAtlas atlas = loadAtlasByName(atlasName);
		TextureAtlas.AtlasRegion region = atlas.findRegion(regionName);
		Image image = new Image(region);
		// Scaling.fill keeps the aspect ratio and covers the whole area, cropping any overflow.
		image.setScaling(Scaling.fill);
		stage.addActor(image);
		ActorHelper.fillStage(image);
	}

	public TextureAtlas loadAtlasByName(String name) {
		// For example, the name "splash" resolves to atlases/splash.atlas.
		String atlasLocation = "atlases/" + name + ".atlas";
		return loadAtlas(atlasLocation);
	}

	public ProgressBarEx showProgressBar(String atlasName, String bgImageName, String fillImageName, String loadingImage,
			float bottomOffsetPercent, float sideOffsetPercent) {
		ProgressBarEx.ProgressBarExStyle progressBarExStyle = new com.badlogic.gdx.scenes.scene2d.ui.ProgressBarEx.ProgressBarExStyle();
		progressBarExStyle.background = getNinePatchDrawable(atlasName, bgImageName);
		progressBarExStyle.fill = getNinePatchDrawable(atlasName, fillImageName);
		// The range is 0 to 1 with step 0.01, so callers set progress as a fraction.
		com.badlogic.gdx.scenes.scene2d.ui.ProgressBarEx progress = new com.badlogic.gdx.scenes.scene2d.ui.ProgressBarEx(0, 1,
				0.01f, false, progressBarExStyle);

		// Offsets are fractions of the stage size: at width 800 and sideOffsetPercent 0.1 the bar
		// is 640 wide at x 80; bottomOffsetPercent 0.05 on a 600-high stage puts it at y 30.
		progress.setWidth(stage.getWidth() - (stage.getWidth() * sideOffsetPercent * 2));
		progress.setX(stage.getWidth() * sideOffsetPercent);
		progress.setY(stage.getHeight() * bottomOffsetPercent);
		
		stage.addActor(progress);

		// Here atlasName is used as the path exactly as given, without the prefix and suffix that
		// loadAtlasByName adds.
		TextureAtlas atlas = loadAtlas(atlasName);
		if (!StringHelper.isEmpty(loadingImage)) {
			TextureAtlas.AtlasRegion region = atlas.findRegion(loadingImage);
			if (region != null) {
				Image image = new Image(region);
				// The image is centred on the bar using both sizes: for a 640x20 bar at (80,30)
				// and a 100x40 image it lands at (350,20).
				image.setPosition(progress.getX() + (progress.getWidth() - image.getWidth()) / 2f,
						progress.getY() + (progress.getHeight() - image.getHeight()) / 2f);

				stage.addActor(image);
			}
		}
		
		return progress;
	}

	private NinePatchDrawable getNinePatchDrawable(String atlasName, String imageName) {
		// Each call opens a new atlas from atlasName as given, so showProgressBar opens it once
		// per drawable; each copy is tracked for disposal.
		TextureAtlas atlas = new TextureAtlas(atlasName);
		disposables.add(atlas);
		NinePatch np = atlas.createPatch(imageName);
		return new NinePatchDrawable(np);
	}

}
