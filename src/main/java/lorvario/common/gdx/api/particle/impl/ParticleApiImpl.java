/*
 * Pools particle effect players, renderers and per-id ParticleEffect copies, and lays a texture
 * region out as a grid of particles. init must run before any player or renderer is obtained,
 * because it creates both pools through PoolApi. Each player it builds is a
 * ParticleEffectPlayerImpl bound to playerPool, so disposed players go back there. An effect pool
 * is created on the first request for an id: a sample effect is loaded from
 * "particle/<id>.effect.txt" with images from an atlas, and each pooled effect is a copy of that
 * sample. effectPoolMap is keyed by id alone, so a later request naming another atlas reuses the
 * pool built first.
 */
package lorvario.common.gdx.api.particle.impl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.HashMap;
import java.util.Map;

import lorvario.common.api.pool.PoolApi;
import lorvario.common.api.pool.model.Pool;
import lorvario.common.api.time.model.Time;
import lorvario.common.api.time.model.TimeLog;
import lorvario.common.gdx.api.AbstractGdxApi;
import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.common.gdx.api.particle.ParticleApi;
import lorvario.common.gdx.api.particle.model.ParticleEffectPlayer;
import lorvario.common.gdx.api.particle.model.ParticleEffectRenderer;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.Callable;
import lorvario.util.math.AffineTransform;
import lorvario.util.math.PointFloat;
import lorvario.util.math.RectFloat;

public class ParticleApiImpl extends AbstractGdxApi implements ParticleApi {

	@Autowired
	GraphicsApi graphicsApi;

	Pool<ParticleEffectPlayer> playerPool;

	@Autowired
	PoolApi poolApi;

	Pool<ParticleEffectRenderer> rendererPool;

	final Map<String, Pool<ParticleEffect>> effectPoolMap = new HashMap<String, Pool<ParticleEffect>>();

	/**
	 * Scratch points reused for every grid cell: the untransformed cell corner and its transformed
	 * position.
	 */
	PointFloat ptSrc = new PointFloat();

	PointFloat ptDst = new PointFloat();

	@Override
	public void init() {
		super.init();
		this.playerPool = poolApi.getPool(ParticleEffectPlayer.class, new Callable.CR<ParticleEffectPlayer>() {
			@Override
			public ParticleEffectPlayer call() {
				return cast(createPlayer());
			}
		});
		this.rendererPool = poolApi.getPool(ParticleEffectRenderer.class, new Callable.CR<ParticleEffectRenderer>() {
			@Override
			public ParticleEffectRenderer call() {
				// The renderer's player comes from createPlayer, so it is also tied to playerPool.
				ParticleEffectPlayer player = createPlayer();
				ParticleEffectRenderer renderer = new ParticleEffectRenderer(player);
				// Lets the renderer give itself back to this pool. The rendererPool field is read
				// when the factory runs, not when it is defined.
				renderer.pool = cast(rendererPool);
				return renderer;
			}
		});
	}

	@Override
	public ParticleEffectPlayer obtainPlayer() {
		return playerPool.get();
	}

	private ParticleEffectPlayer createPlayer() {
		ParticleEffectPlayerImpl player = new ParticleEffectPlayerImpl();
		player.playerPool = this.playerPool;
		return player;
	}

	@Override
	public ParticleEffect obtainEffect(String id, String atlasName) {
		Pool<ParticleEffect> effectPool = obtainEffectPool(id, atlasName);
		return effectPool.get();
	}

	@Override
	public ParticleEffect obtainEffect(String id, TextureAtlas atlas) {
		Pool<ParticleEffect> effectPool = obtainEffectPool(id, atlas);
		return effectPool.get();
	}

	@Override
	public void releaseEffect(String id, ParticleEffect effect) {
		// The id must already have a pool, created through obtainEffect or obtainEffectPool. The
		// assert checks this only when assertions are enabled.
		Pool<ParticleEffect> effectPool = this.effectPoolMap.get(id);
		assert effectPool != null;
		effectPool.put(effect);
	}

	@Override
	public Pool<ParticleEffect> obtainEffectPool(String id, String atlasName) {
		Pool<ParticleEffect> effectPool = this.effectPoolMap.get(id);
		// The atlas is looked up only when the pool is first built. Later calls with the same id
		// ignore atlasName.
		if (effectPool == null) {
			TextureAtlas atlas = this.graphicsApi.getTextureAtlas(atlasName);
			final ParticleEffect sampleEffect = createSampleEffect(id, atlas);
			effectPool = this.poolApi.createPool(ParticleEffect.class, new Callable.CR<ParticleEffect>() {
				@Override
				public ParticleEffect call() {
					// Each pooled effect is a copy of the loaded sample, so the file and the atlas
					// are read once per id.
					return new ParticleEffect(sampleEffect);
				}
			}, id);
			this.effectPoolMap.put(id, effectPool);
		}
		return effectPool;
	}

	private Pool<ParticleEffect> obtainEffectPool(String id, TextureAtlas atlas) {
		Pool<ParticleEffect> effectPool = this.effectPoolMap.get(id);
		if (effectPool == null) {
			final ParticleEffect sampleEffect = createSampleEffect(id, atlas);
			effectPool = this.poolApi.createPool(ParticleEffect.class, new Callable.CR<ParticleEffect>() {
				@Override
				public ParticleEffect call() {
					return new ParticleEffect(sampleEffect);
				}
			}, id);
			this.effectPoolMap.put(id, effectPool);
		}
		return effectPool;
	}

	private ParticleEffect createSampleEffect(String name, TextureAtlas atlas) {
		String resource = "particle/" + name + ".effect.txt";
		FileHandle file = Gdx.files.internal(resource);
		return createSampleEffect(file, atlas);
	}

	private ParticleEffect createSampleEffect(FileHandle file, TextureAtlas atlas) {
		// The load is timed under "createEffect". The finally block ends the event even when
		// loading emitters or images throws.
		TimeLog.Event event = TimeLog.begin("createEffect", file.name());
		ParticleEffect effect = new ParticleEffect();
		try {
			effect.loadEmitters(file);
			effect.loadEmitterImages(atlas);
		} finally {
			TimeLog.end(event);
		}
		return effect;
	}

	@Override
	public ParticleEffectRenderer playEffect(String id, Time time, String atlasName) {
		// The renderer receives the whole effect pool rather than a single effect.
		Pool<ParticleEffect> effectPool = obtainEffectPool(id, atlasName);
		ParticleEffectRenderer renderer = this.rendererPool.get();
		renderer.playAndDispose(effectPool, time, null);
		return renderer;
	}

	@Override
	public ParticleEffectRenderer getParticleEffectRenderer() {
		return rendererPool.get();
	}

	/**
	 * Splits the region into a grid of cols x rows particles laid over bounds
	 */
	@Override
	public void startGridEffect(ParticleEffect effect, TextureRegion region, RectFloat bounds, AffineTransform tx,
			int cols, int rows) {
		assert effect != null;
		assert region != null;
		assert bounds.w > 0;
		assert bounds.h > 0;
		assert cols > 0;
		assert rows > 0;

		// Only the first emitter is configured. Its scale values are switched off, and each
		// particle gets its size from bounds.
		effect.setPosition(bounds.x, bounds.y);

		ParticleEmitter emitter = effect.getEmitters().get(0);
		emitter.getXScale().setActive(false);
		emitter.getYScale().setActive(false);

		int count = cols * rows;

		emitter.getSprites().first().setRegion(region);

		// Setting min and max to the same count makes the emitter hold exactly cols*rows
		// particles.
		emitter.setMaxParticleCount(count);
		emitter.setMinParticleCount(count);

		effect.start();
		emitter.addParticles(count);
		ParticleEmitter.Particle p = null;
		// Cell size in world units. For example, bounds 100x50 with cols 4 and rows 2 gives 25x25
		// cells.
		float pw = bounds.w / cols;
		float ph = bounds.h / rows;
		float du = 0;
		float dv = 0;
		float u = 0;
		float v = 0;
		// du and dv are the texture step per cell. With V=0, V2=1 and rows=2, dv is 0.5, so row 0
		// samples v 0.5..1.0 and row 1 samples v 0..0.5. Rows rising from bounds.y therefore take
		// slices from the V2 end of the region first.
		du = (region.getU2() - region.getU()) / cols;
		dv = (region.getV2() - region.getV()) / rows;
		v = region.getV2() - dv;

		for (int r = 0; r < rows; r++) {
			this.ptSrc.y = bounds.y + r * ph;
			// u restarts at the region's left edge for each row.
			u = region.getU();
			for (int c = 0; c < cols; c++) {
				assert false;
				this.ptSrc.x = bounds.x + c * pw;
				p.setScale(1);
				p.setOrigin(0, 0);
				if (tx != null) {
					// Only the cell corner goes through tx. Width and height stay pw and ph.
					tx.transform(this.ptSrc, this.ptDst);
					p.setBounds(this.ptDst.x, this.ptDst.y, pw, ph);
				} else {
					p.setBounds(this.ptSrc.x, this.ptSrc.y, pw, ph);
				}
				p.setU(u);
				p.setV(v);
				p.setU2(u + du);
				p.setV2(v + dv);
				u += du;
			}
			v -= dv;
		}

	}

}
