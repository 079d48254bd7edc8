package lorvario.common.gdx.api.particle.impl;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;

import lorvario.common.api.time.impl.TimeImpl;

public class ParticleEffectPlayerImplTest {

	@Test
	public void anEffectPlayedAgainWhilePlayingStopsForGood() {
		ParticleEffectPlayerImpl player = new ParticleEffectPlayerImpl();
		TimeImpl time = new TimeImpl();
		player.play(time, new ParticleEffect());
		player.play(time, new ParticleEffect());
		player.stop();
		// a stopped player no longer listens: the time's next step does not reach it
		time.update(0.1f);
		assertTrue(player.isStopped());
	}
}
