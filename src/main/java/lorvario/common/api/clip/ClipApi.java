/*
 * Api for transform clips: it builds clips from info, creates players that play them and named
 * caches that load clips by id, and makes html adapters for viewing a clip or a player.
 */
package lorvario.common.api.clip;

import lorvario.common.api.Api;
import lorvario.common.api.clip.model.transform.TransformClip;
import lorvario.common.api.clip.model.transform.TransformClipPlayer;
import lorvario.common.api.clip.model.transform.info.TransformClipInfo;
import lorvario.util.html.ModelAwareHtmlAdapter;
import lorvario.util.lang.Callable;
import lorvario.util.lang.NamedCache;

public interface ClipApi extends Api {

	TransformClipPlayer getPlayer();

	TransformClipPlayer createPlayer();

	/**
	 * infoFactory maps a clip id to the info the clip is built from.
	 */
	NamedCache<TransformClip> createTransformClipCache(Callable.CRP<TransformClipInfo, String> infoFactory);

	/**
	 * Clips load from the resource prefix + id + suffix.
	 */
	NamedCache<TransformClip> createTransformClipCache(String clipResourcePrefix, String clipResourceSuffix);

	ModelAwareHtmlAdapter<TransformClip> createHtmlAdapter(TransformClip clip);

	ModelAwareHtmlAdapter<TransformClipPlayer> createHtmlAdapter(TransformClipPlayer player);

	TransformClip createTransformClip(TransformClipInfo info);
}
