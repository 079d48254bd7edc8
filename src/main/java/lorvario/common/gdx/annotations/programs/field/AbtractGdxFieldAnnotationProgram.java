/*
 * Gives annotation programs that process fields lazy, cached access to the game's API beans. Each
 * getter looks its bean up on first use, stores it in a field, and returns the stored object
 * afterwards.
 */
package lorvario.common.gdx.annotations.programs.field;

import java.lang.annotation.Annotation;

import lorvario.common.api.info.InfoApi;
import lorvario.common.api.local.LocalApi;
import lorvario.common.api.view.ViewApi;
import lorvario.common.gdx.GameInfo;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.api.audio.AudioApi;
import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.common.gdx.api.render.RenderApi;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.context.reflect.annot.program.field.ReflectionFieldAnnotationProgram;

public abstract class AbtractGdxFieldAnnotationProgram<A extends Annotation> extends
		ReflectionFieldAnnotationProgram<A> {

	GdxContextGame game;

	/**
	 * Uses findBean rather than getBean; while the stored value is null, every call repeats the
	 * lookup.
	 */
	GdxContextGame getGame() {
		if (game == null) {
			game = findBean(GdxContextGame.class);
		}
		return game;
	}

	RenderApi renderApi;

	public RenderApi getRenderApi() {
		// Cached only once getBean returns non-null; a null result means the lookup is repeated on
		// the next call.
		return renderApi == null ? renderApi = getBean(RenderApi.class) : renderApi;
	}

	GraphicsApi graphicsApi;

	public GraphicsApi getGraphicsApi() {
		return graphicsApi == null ? graphicsApi = getBean(GraphicsApi.class) : graphicsApi;
	}

	AudioApi audioApi;

	public AudioApi getAudioApi() {
		return audioApi == null ? audioApi = getBean(AudioApi.class) : audioApi;
	}

	ViewApi viewApi;

	public ViewApi getViewApi() {
		return viewApi == null ? viewApi = getBean(ViewApi.class) : viewApi;
	}

	ScreenApi screenApi;

	public ScreenApi getScreenApi() {
		return screenApi == null ? screenApi = getBean(ScreenApi.class) : screenApi;
	}

	LocalApi localApi;

	public LocalApi getLocalApi() {
		return localApi == null ? localApi = getBean(LocalApi.class) : localApi;
	}

	InfoApi infoApi;

	public InfoApi getInfoApi() {
		return infoApi == null ? infoApi = getBean(InfoApi.class) : infoApi;
	}

	/**
	 * Read through getGraphicsApi, so calling this also looks up and caches the GraphicsApi bean.
	 */
	public GameInfo getGameInfo() {
		return getGraphicsApi().info;
	}
}
