/*
 * Animates a firework wheel building. On bind, the "wheel" child of the building renderer is moved
 * into a rotating container, and three particle effects are placed at spots f0 to f2. On each time
 * update, a cycle of idle, speed-up, action and slow-down phases sets the wheel's rotation speed.
 * That speed drives the wheel angle and scales particle emission, velocity and direction. The
 * wheel center, angle spread, emission and velocity ranges and phase end times are static, so they
 * are read once and shared by every instance.
 */
package com.cm.gfarm.api.zooview.impl.building;

import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.math.MathUtils;

import java.util.Arrays;

import lorvario.common.api.math.MathApi;
import lorvario.common.api.time.model.Time;
import lorvario.common.gdx.api.particle.ParticleApi;
import lorvario.common.gdx.api.particle.model.ParticleEffectRenderer;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.CompositeRenderer;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.common.gdx.util.GdxAffineTransform;
import lorvario.context.annotations.Autowired;

public class FeuerwerkViewAdapter extends BuildingViewAdapter implements Time.Listener {

	static final int STATE_IDLE = 0;
	static final int STATE_SPEEDUP = 1;
	static final int STATE_ACTION = 2;
	static final int STATE_SLOWDOWN = 3;
	
	/**
	 * NaN means the phase end times have not yet been computed; update fills them on first use.
	 */
	static float STATES_TIME_TOTAL = Float.NaN;
	static float CENTER_X;
	static float CENTER_Y;
	/**
	 * Half of the first emitter's angle range. While it is 0, onBind reads it and the emission and
	 * velocity ranges from the effect.
	 */
	static float ANGLE_DELTA;

	static float EMISSION_MIN;
	static float EMISSION_MAX;

	static float VELOCITY_MIN;
	static float VELOCITY_MAX;
	
	static final int EFFECT_COUNT = 3;

	/**
	 * Cumulative end times of the idle, speed-up, action and slow-down phases, indexed by the
	 * STATE constants.
	 */
	static final float[] STATE_END_TIMES = new float[4];
	
	// deps
	
	@Autowired
	public MathApi mathApi;
	
	@Autowired
	public ParticleApi particleApi;
	
	// prp
	
	CompositeRenderer wheelContainer;
	final ParticleEffectRenderer[] particles = new ParticleEffectRenderer[EFFECT_COUNT];
	
	// params
	
	float angle = 0;
	
	// -------------------------------------------------------------------------
	// BuildingViewAdapter
	// -------------------------------------------------------------------------
	
	@Override
	protected void onBind(UnitView unitView) {
		super.onBind(unitView);
		
		getTime().addListener(this);
		
		// The renderer built by super.onBind must be a CompositeRenderer with children named
		// "center", "wheel" and "f0" to "f2".
		CompositeRenderer r = (CompositeRenderer) buildingRenderer.renderer;
		
		wheelContainer = new CompositeRenderer();
		r.add(wheelContainer);
		
		// detach center
		
		AbstractGdxRenderer centerSpot = r.findChild("center");
		
		GdxAffineTransform t = centerSpot.postTransform;
		// The center marker's translation becomes the pivot for the wheel rotation, and the marker
		// is then disposed.
		CENTER_X = t.getTranslateX();
		CENTER_Y = t.getTranslateY();
		
		// detach wheel

		AbstractGdxRenderer wheelRenderer = r.findChild("wheel");
		wheelContainer.add(wheelRenderer);
		centerSpot.dispose();
		
		// add particles
		
		for (int i = 0; i < EFFECT_COUNT; i++) {
			AbstractGdxRenderer particleSpot = r.findChild("f" + i);
			
			ParticleEffectRenderer particles = particleApi.playEffect(zooViewInfo.feuerwerkEffectId, time, "ui");
			// Each effect takes over its marker's transform and sits inside wheelContainer, so it
			// turns with the wheel.
			particles.postTransform.setTransform(particleSpot.postTransform);

			wheelContainer.add(particles);
			this.particles[i] = particles;
			
			particleSpot.dispose();
			
			// Only the first bound instance reads these ranges, since ANGLE_DELTA is nonzero
			// afterwards.
			if (ANGLE_DELTA == 0) {
				ParticleEmitter e = particles.effect.getEmitters().get(0);

				ParticleEmitter.ScaledNumericValue s = e.getAngle();
				ANGLE_DELTA = (s.getHighMax() - s.getHighMin()) / 2;
				s = e.getEmission();
				EMISSION_MAX = s.getHighMax();
				EMISSION_MIN = s.getHighMin();

				s = e.getVelocity();
				VELOCITY_MAX = s.getHighMax();
				VELOCITY_MIN = s.getHighMin();
			}
		}
	}

	@Override
	protected void onUnbind(UnitView unitView) {
		getTime().removeListener(this);
		
		// The particles are disposed and the slots cleared before super.onUnbind clears the
		// building and renderer.
		for (ParticleEffectRenderer r : particles)
			r.dispose();
		Arrays.fill(particles, null);
		super.onUnbind(unitView);
	}
	
	// -------------------------------------------------------------------------
	// Time.Listener
	// -------------------------------------------------------------------------
	
	@Override
	public void update(Time time) {
		float progress;
		
		if (Float.isNaN(STATES_TIME_TOTAL)) {
			// cache cumulative state end times
			float total = 0;
			// For example, idle 5, transition 2 and action 6 give end times 5, 7, 13 and 15, with
			// a total of 15.
			STATE_END_TIMES[STATE_IDLE] = total += zooViewInfo.feuerwerkTimeIdle;
			STATE_END_TIMES[STATE_SPEEDUP] = total += zooViewInfo.feuerwerkTimeTransition;
			STATE_END_TIMES[STATE_ACTION] = total += zooViewInfo.feuerwerkTimeAction;
			STATE_END_TIMES[STATE_SLOWDOWN] = total += zooViewInfo.feuerwerkTimeTransition;
			STATES_TIME_TOTAL = total;
		}
		
		// timeAdded offsets each instance's cycle so wheels are out of phase. The modulo wraps
		// progress into one cycle.
		progress = time.getTime() + model.getId().getTimeAdded();
		progress %= STATES_TIME_TOTAL;
		
		// find state and progress within state
		int i = 0;
		int state = 0;
		// The first end time at or above progress picks the phase. With the example times,
		// progress 6 falls in speed-up and 14 in slow-down.
		for (float f : STATE_END_TIMES) {
			if (progress <= f) {
				state = i;
				break;
			}
			i++;
		}
		
		float rotationSpeed = 0;
		switch (state) {
			case STATE_SPEEDUP:
				// Maps progress from the idle end to the speed-up end onto a speed between 0 and
				// feuerwerkRotationSpeed. With the example times, progress 6 lies halfway along
				// that range.
				rotationSpeed = mathApi.projectValue(progress, STATE_END_TIMES[STATE_IDLE], STATE_END_TIMES[STATE_SPEEDUP], 0, zooViewInfo.feuerwerkRotationSpeed);
				break;
			case STATE_ACTION:
				rotationSpeed = zooViewInfo.feuerwerkRotationSpeed;
				break;
			case STATE_SLOWDOWN:
				rotationSpeed = zooViewInfo.feuerwerkRotationSpeed - mathApi.projectValue(progress, STATE_END_TIMES[STATE_ACTION], STATE_END_TIMES[STATE_SLOWDOWN], 0, zooViewInfo.feuerwerkRotationSpeed);
				break;
		}
		
		// The angle only grows while the speed is positive, so it is held during idle and keeps
		// its value across cycles.
		if (rotationSpeed > 0)
			angle += time.getDt() * rotationSpeed;
		
		// wheel transform matrix
		{
			wheelContainer.postTransform.setToRotation(angle, CENTER_X, CENTER_Y);
		}
		
		float particlesProgress = rotationSpeed;
		// The angle is treated as radians for the wheel and converted to degrees for the emitters.
		// The three effects point 120 degrees apart, starting 120 behind the wheel: an angle of 0
		// gives -120, 0 and 120.
		float particleAngle = angle * MathUtils.radiansToDegrees - 120;

		// The speed is mapped to a strength between feuerwerkEffectScaleMin and 1, so idle wheels
		// still emit at the minimum strength. That strength then scales emission and velocity down
		// from the effect's own maxima.
		particlesProgress = mathApi.projectValue(particlesProgress, 0, zooViewInfo.feuerwerkRotationSpeed, zooViewInfo.feuerwerkEffectScaleMin, 1);
		particleAngle %= 360;
		
		float emission_min = mathApi.projectValue(particlesProgress, 0, 1, 0, EMISSION_MIN);
		float emission_max = mathApi.projectValue(particlesProgress, 0, 1, 0, EMISSION_MAX);

		float velocity_min = mathApi.projectValue(particlesProgress, 0, 1, 0, VELOCITY_MIN);
		float velocity_max = mathApi.projectValue(particlesProgress, 0, 1, 0, VELOCITY_MAX);

		for (int j = 0; j < EFFECT_COUNT; j++) {
			ParticleEffectRenderer r = particles[j];
			ParticleEmitter e = r.effect.getEmitters().get(0);
			e.getEmission().setHigh(emission_min, emission_max);
			e.getVelocity().setHigh(velocity_min, velocity_max);

			ParticleEmitter.ScaledNumericValue p = e.getAngle();
			float a=particleAngle;
			// A rotated building mirrors the emission direction: a becomes 180 minus the angle.
			if(building.isRotated())
				a=(-1)*particleAngle+180f;
			p.setHigh(a - ANGLE_DELTA, a + ANGLE_DELTA);
			
			particleAngle += 120;
		}
	}


	@Override
	void updateRenderer() {
		// Rebuilding after bind would drop wheelContainer and the particles grafted into the
		// renderer, so rebuilds happen only while binding.
		if (!isBinding())
			return;
		super.updateRenderer();
	}
	

}
