package lorvario.common.gdx.api.particle;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import lorvario.common.api.Api;
import lorvario.common.api.pool.model.Pool;
import lorvario.common.api.time.model.Time;
import lorvario.common.gdx.api.particle.model.ParticleEffectPlayer;
import lorvario.common.gdx.api.particle.model.ParticleEffectRenderer;
import lorvario.util.math.AffineTransform;
import lorvario.util.math.RectFloat;

/**
 * Particle effects from particle/id.effect.txt with images in an atlas, pooled per id.
 */
public interface ParticleApi extends Api {

	ParticleEffectPlayer obtainPlayer();

	ParticleEffect obtainEffect(String id, String atlasName);

	ParticleEffect obtainEffect(String id, TextureAtlas atlas);

	void releaseEffect(String id, ParticleEffect effect);

	Pool<ParticleEffect> obtainEffectPool(String id, String atlasName);

	/**
	 * Plays the effect once in a pooled renderer that disposes itself at the end.
	 */
	ParticleEffectRenderer playEffect(String id, Time time, String atlasName);

	ParticleEffectRenderer getParticleEffectRenderer();

	void startGridEffect(ParticleEffect effect, TextureRegion region, RectFloat bounds, AffineTransform tx, int cols, int rows);
}
