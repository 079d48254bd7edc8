/*
 * Builds TransformClip models from loaded clip info, and hands out players and debug HTML
 * adapters. createTransformClip copies each layer's and frame's info into new objects. It then
 * walks every layer a second time to number the frames, chain them to their neighbours, lay them
 * end to end in time and store per-channel deltas to the next frame. The cache factories wrap that
 * build behind a NamedCache keyed by id; one of them loads the info from a resource name built
 * around the id. assertState checks the invariants the build sets up.
 */
package lorvario.common.api.clip.impl;

import lorvario.common.api.AbstractApi;
import lorvario.common.api.clip.ClipApi;
import lorvario.common.api.clip.impl.debug.ClipHtmlAdapter;
import lorvario.common.api.clip.impl.debug.ClipPlayerHtmlAdapter;
import lorvario.common.api.clip.model.transform.Transform;
import lorvario.common.api.clip.model.transform.TransformClip;
import lorvario.common.api.clip.model.transform.TransformClipFrame;
import lorvario.common.api.clip.model.transform.TransformClipLayer;
import lorvario.common.api.clip.model.transform.TransformClipPlayer;
import lorvario.common.api.clip.model.transform.info.TransformClipFrameInfo;
import lorvario.common.api.clip.model.transform.info.TransformClipInfo;
import lorvario.common.api.clip.model.transform.info.TransformClipLayerInfo;
import lorvario.common.api.debug.DebugApi;
import lorvario.common.api.info.InfoApi;
import lorvario.common.api.pool.PoolApi;
import lorvario.common.api.pool.model.Pool;
import lorvario.context.annotations.Autowired;
import lorvario.util.html.ModelAwareHtmlAdapter;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.NamedCache;

public class ClipApiImpl extends AbstractApi implements ClipApi {

	@Autowired InfoApi infoApi;
	@Autowired Pool<TransformClipPlayer> playerPool;
	@Autowired PoolApi poolApi;
	@Autowired(required = false) DebugApi debugApi;

	/**
	 * Fills the frame's ten deltas, for each index, as the next frame's transform value minus this
	 * frame's. If this frame or its successor is hidden, or there is no successor, every delta is
	 * 0. Example: a value of 2 here and 5 in the next frame gives 3.
	 */
	void initNextFrameTransformDeltas(TransformClipFrame frame) {
		for (int i = 0; i < 10; i++) {
			frame.nextFrameTransformDelta[i] = (frame.hidden
					|| frame.nextFrame == null
					|| frame.nextFrame.hidden
						? 0
						: frame.nextFrame.transform.values[i] - frame.transform.values[i]);
		}
	}
	
	/**
	 * Checks the layout that createTransformClip produces. Indexes must match array positions,
	 * every layer must have frames and each frame must have a positive duration. Each frame must
	 * start where its predecessor ends, with matching prev and next links, and each layer's last
	 * frame must end exactly at clip.duration. The method always returns true, so a violation
	 * shows up only as an AssertionError when assertions are enabled.
	 */
	boolean assertState(TransformClip clip) {
		for (TransformClipLayer layer : clip.layers) {
			assert layer.index == LangHelper.indexOf(clip.layers, layer, true);
			assert layer.frames.length > 0;

			TransformClipFrame lastFrame = null;
			for (TransformClipFrame frame : layer.frames) {
				assert frame.index == LangHelper.indexOf(layer.frames, frame, true);
				assert frame.beginTime == (lastFrame == null ? 0 : lastFrame.endTime);
				assert frame.duration > 0;
				assert frame.prevFrame == lastFrame;
				if (lastFrame != null) {
					assert lastFrame.endTime == frame.beginTime;
					assert lastFrame.nextFrame == frame;
				}
				
				lastFrame = frame;
			}
			assert lastFrame.endTime == clip.duration;
		}
		return true;
	}
	
	/**
	 * Takes a player from the injected pool; createPlayer below does the same.
	 */
	@Override
	public TransformClipPlayer getPlayer() {
		return playerPool.get();
	}
	
	@Override
	public TransformClipPlayer createPlayer() {
		return playerPool.get();
	}

	@Override
	public NamedCache<TransformClip> createTransformClipCache(final Callable.CRP<TransformClipInfo, String> infoFactory) {
		
		// Each lookup runs two steps: infoFactory fetches the info for the id, then
		// createTransformClip turns it into a linked clip.
		Callable.CRP<TransformClip, String> clipFactory = new Callable.CRP<TransformClip, String>() {
			@Override
            public TransformClip call(String id) {
				TransformClipInfo info = infoFactory.call(id);
				return createTransformClip(info);
            }			
		};
		
		NamedCache<TransformClip> cache = new NamedCache<TransformClip>(clipFactory);
		
		return cache;
	}

	@Override
	public NamedCache<TransformClip> createTransformClipCache(final String clipResourcePrefix, final String clipResourceSuffix) {

		Callable.CRP<TransformClipInfo, String> infoFactory = new Callable.CRP<TransformClipInfo, String>() {
			@Override
            public TransformClipInfo call(String id) {
				// The resource name is the id wrapped in the prefix and suffix; for example,
				// prefix "clips/", id "walk" and suffix ".json" give "clips/walk.json".
				String resource = clipResourcePrefix + id + clipResourceSuffix;
				return infoApi.loadInfo(TransformClipInfo.class, resource);
            }			
		};
		
		return createTransformClipCache(infoFactory);

	}
	
	@Override
    public ModelAwareHtmlAdapter<TransformClip> createHtmlAdapter(TransformClip clip) {
		// The adapter is registered under the model's simple class name, here "TransformClip".
		String path = TransformClip.class.getSimpleName();
	    return debugApi.addAdapter(ClipHtmlAdapter.class, clip, path);
    }

	@Override
    public ModelAwareHtmlAdapter<TransformClipPlayer> createHtmlAdapter(TransformClipPlayer player) {
		String path = TransformClipPlayer.class.getSimpleName();
	    return debugApi.addAdapter(ClipPlayerHtmlAdapter.class, player, path);
    }
	
	@Override
	public TransformClip createTransformClip(TransformClipInfo info) {
		// First pass: one layer object and one frame object per info entry, copying their fields
		// and the ten transform channels. Indexes, links and times are left to the second pass.
		TransformClip clip = new TransformClip();

		clip.id = info.id;

		clip.layers = new TransformClipLayer[info.layers.length];

		for (int l = 0; l < clip.layers.length; l++) {
			TransformClipLayerInfo layerInfo = info.layers[l];

			TransformClipLayer layer = clip.layers[l] = new TransformClipLayer();
			layer.id = layerInfo.id;
			layer.atlas = layerInfo.atlas;
			layer.region = layerInfo.region;

			layer.frames = new TransformClipFrame[layerInfo.frames.length];

			for (int f = 0; f < layer.frames.length; f++) {
				TransformClipFrameInfo frameInfo = layerInfo.frames[f];

				TransformClipFrame frame = layer.frames[f] = new TransformClipFrame();
				frame.duration = frameInfo.duration;
				frame.region = frameInfo.region;
				frame.hidden = frameInfo.hidden;
				frame.stat = frameInfo.stat;

				frame.transform = new Transform();

				frame.transform.setTranslateX( frameInfo.trX);
				frame.transform.setTranslateY(frameInfo.trY);
				frame.transform.setScaleX(frameInfo.scX);
				frame.transform.setScaleY(frameInfo.scY);
				frame.transform.setShearX(frameInfo.shX);
				frame.transform.setShearY(frameInfo.shY);
				frame.transform.setAlpha(frameInfo.alpha);
				frame.transform.setRed(frameInfo.red);
				frame.transform.setGreen(frameInfo.green);
				frame.transform.setBlue(frameInfo.blue);
			}
		}

		// Second pass: each frame gets its index and frames are placed back to back, so durations
		// of 0.5 and 0.25 give spans of 0 to 0.5 and 0.5 to 0.75.
		for (int l = 0; l < clip.layers.length; l++) {
			TransformClipLayer layer = clip.layers[l];
			layer.index = l;

			TransformClipFrame lastFrame = null;
			for (int f = 0; f < layer.frames.length; f++) {
				TransformClipFrame frame = layer.frames[f];
				frame.index = f;
				
				frame.beginTime = (lastFrame == null) ? 0 : lastFrame.endTime;
				frame.endTime = frame.beginTime + frame.duration;

				frame.prevFrame = lastFrame;
				if (lastFrame != null) {
					// A frame's delta is written only once its successor is linked, so the last
					// frame of each layer is never written here.
					lastFrame.nextFrame = frame;

					for (int i = 0; i < 10; i++) {
						lastFrame.nextFrameTransformDelta[i] = (lastFrame.hidden
								|| lastFrame.nextFrame == null
								|| lastFrame.nextFrame.hidden
									? 0
									: lastFrame.nextFrame.transform.values[i] - lastFrame.transform.values[i]);
					}
				}
				lastFrame = frame;
			}
			if (clip.duration < lastFrame.endTime) {
				clip.duration = lastFrame.endTime; // layers may differ in length, the clip takes the longest
			}
		}
		
		return clip;
	}

}
