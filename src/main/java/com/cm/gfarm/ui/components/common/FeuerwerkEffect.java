/*
 * Drives a rotating wheel of three particle effects on a bound composite renderer. Binding moves
 * the "wheel" child into a new container and removes the "center" child after reading its
 * translation as the pivot. It also starts one particle effect at each "f0" to "f2" placeholder.
 * Unbinding disposes the effects and puts both children back at their old indices. Each time tick
 * walks a looping cycle of idle, speed-up, full speed and slow-down, turns the container by the
 * resulting speed, and scales every effect's emission, velocity and angle to match. The tuning
 * values are static and so shared by all instances.
 */
package com.cm.gfarm.ui.components.common;

import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter.ScaledNumericValue;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;

import java.util.Arrays;

import lorvario.common.api.math.MathApi;
import lorvario.common.api.time.model.Time;
import lorvario.common.gdx.api.particle.ParticleApi;
import lorvario.common.gdx.api.particle.model.ParticleEffectRenderer;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.CompositeRenderer;
import lorvario.common.gdx.util.GdxAffineTransform;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.lang.BindableImpl;

public abstract class FeuerwerkEffect extends BindableImpl<CompositeRenderer> implements Time.Listener {
	
	@Autowired
	public ParticleApi particleApi;

	@Autowired
	public MathApi mathApi;
	
	@Info
	public ZooViewInfo zooViewInfo;

	public Time time;
	
	/**
	 * One renderer per effect slot, indexed like the "f" placeholders; filled in onBind and read
	 * on every update.
	 */
	final ParticleEffectRenderer[] particles = new ParticleEffectRenderer[3];
	
	/**
	 * The original child indices let onUnbind put the center and wheel children back exactly where
	 * they were.
	 */
	int centerRendererIndex;
	AbstractGdxRenderer centerRenderer;

	int wheelIndex;
	AbstractGdxRenderer wheelRenderer;
	CompositeRenderer wheelContainer;
	/**
	 * Accumulated wheel rotation in radians; update converts it to degrees with 57.295776F before
	 * using it for emitter angles.
	 */
	float angle;
	
	static final int 
		STATE_IDLE = 0, 
		STATE_SPEEDUP = 1,
		STATE_ACTION = 2,
		STATE_SLOWDOWN = 3
		;
	
	/**
	 * Pivot of the wheel rotation, copied from the center renderer's translation on bind; because
	 * it is static, the most recently bound instance sets it for all instances.
	 */
	static float CENTER_X;
	static float CENTER_Y;
	
	/**
	 * Emitter ranges read once from the first effect created; update scales them from zero up to
	 * these values as the speed rises.
	 */
	static float VELOCITY_MIN;
	static float VELOCITY_MAX;
	static float EMISSION_MAX;
	static float EMISSION_MIN;
	static float ANGLE_DELTA;
	
	/**
	 * Cumulative end time of each phase. For example, idle 2, transition 1 and action 3 give 2, 3,
	 * 6 and 7, so one cycle lasts 7.
	 */
	static final float[] STATE_END_TIMES = new float[STATE_SLOWDOWN + 1];
	static final int EFFECT_COUNT = 3;
	
	/**
	 * NaN means the phase table is not built yet; the first update fills it from zooViewInfo.
	 */
	static float STATES_TIME_TOTAL = Float.NaN;
	
	public FeuerwerkEffect() {
		angle = 0;
	}
	

	@Override
	protected void onBind(CompositeRenderer compositeRenderer) {
		super.onBind(compositeRenderer);

		time.addListener(this);

		wheelContainer = new CompositeRenderer();
		// The container is added first so that its rotation transform applies to the wheel and to
		// every particle renderer added below.
		compositeRenderer.add(wheelContainer);

		for (int i = 0; i < compositeRenderer.renderers.size; i++) {
			AbstractGdxRenderer renderer = compositeRenderer.renderers.get(i);
			if ("center".equals(renderer.id)) {
				centerRenderer = renderer;
				centerRendererIndex = i;
			} else if ("wheel".equals(renderer.id)) {
				wheelRenderer = renderer;
				wheelIndex = i;
			}
		}

		// Both named children must be found; otherwise no particle effects are started.
		if (centerRenderer != null && wheelRenderer != null) {
			GdxAffineTransform transform = centerRenderer.postTransform;
			CENTER_X = transform.getTranslateX();
			CENTER_Y = transform.getTranslateY();

			wheelContainer.add(wheelRenderer);

			// The center child is detached and only its translation is kept as the pivot; onUnbind
			// reinserts it.
			centerRenderer.remove();

			for (int i = 0; i < EFFECT_COUNT; i++) {
				// Each placeholder "f0", "f1", "f2" only supplies the transform for its effect and
				// is disposed once that transform is copied.
				AbstractGdxRenderer tr = compositeRenderer.findChild("f" + i);

				ParticleEffectRenderer renderer = particleApi.playEffect(zooViewInfo.feuerwerkEffectId, time, "ui");
				renderer.postTransform.setTransform(tr.postTransform);
				wheelContainer.add(renderer);
				particles[i] = renderer;
				tr.dispose();

				// A zero ANGLE_DELTA means the emitter ranges are not read yet. Half the angle
				// span becomes the spread kept on each side of the computed direction; for
				// example, angles 80 to 100 give 10.
				if (ANGLE_DELTA == 0) {
					ParticleEmitter emitter = renderer.effect.getEmitters().get(0);
					ScaledNumericValue angle = emitter.getAngle();
					ScaledNumericValue emission = emitter.getEmission();
					ScaledNumericValue velocity = emitter.getVelocity();
					
					ANGLE_DELTA = (angle.getHighMax() - angle.getHighMin()) / 2;
					EMISSION_MAX = emission.getHighMax();
					EMISSION_MIN = emission.getHighMin();
					VELOCITY_MAX = velocity.getHighMax();
					VELOCITY_MIN = velocity.getHighMin();
				}
			}
		}
	}
	
	@Override
	protected void onUnbind(CompositeRenderer compositeRenderer) {
		time.removeListener(this);

		for (ParticleEffectRenderer renderer : particles) {
			renderer.dispose();
		}
		Arrays.fill(particles, null);

		wheelContainer.remove();

		if (centerRenderer != null) {
			compositeRenderer.add(centerRenderer, centerRendererIndex);
			centerRenderer = null;
		}

		if (wheelRenderer != null) {
			compositeRenderer.add(wheelRenderer, wheelIndex);
			wheelRenderer = null;
		}
		
		wheelContainer = null;
		
		super.onUnbind(compositeRenderer);
	}
	
	@Override
	public void update(Time time) {
		if (Float.isNaN(STATES_TIME_TOTAL)) {
			STATE_END_TIMES[STATE_IDLE] = zooViewInfo.feuerwerkTimeIdle;
			STATE_END_TIMES[STATE_SPEEDUP] = STATE_END_TIMES[STATE_IDLE] + zooViewInfo.feuerwerkTimeTransition;
			STATE_END_TIMES[STATE_ACTION] = STATE_END_TIMES[STATE_SPEEDUP] + zooViewInfo.feuerwerkTimeAction;
			STATE_END_TIMES[STATE_SLOWDOWN] = STATE_END_TIMES[STATE_ACTION] + zooViewInfo.feuerwerkTimeTransition;
			STATES_TIME_TOTAL = STATE_END_TIMES[STATE_SLOWDOWN];
		}

		// Phase time loops over the cycle. With a 7-unit cycle and 1 added, time 9 gives (9+1)%7 =
		// 3, which is the end of speed-up, so v is full speed.
		float currentTime = (time.getTime() + getTimeAdded()) % STATES_TIME_TOTAL;

		float v = 0;
		int state = 0;
		// The first phase whose end time is not before currentTime wins; a time exactly at an end
		// time stays in the earlier phase.
		for (int i = 0; i < STATE_END_TIMES.length; i++) {
			if (currentTime <= STATE_END_TIMES[i]) {
				state = i;
				break;
			}
		}
		switch (state) {
		case STATE_IDLE:
			v = 0;
			break;
		case STATE_SPEEDUP:
			v = mathApi.projectValue(currentTime, STATE_END_TIMES[STATE_IDLE], STATE_END_TIMES[STATE_SPEEDUP], 0, zooViewInfo.feuerwerkRotationSpeed);
			break;
		case STATE_ACTION:
			v = zooViewInfo.feuerwerkRotationSpeed;
			break;
		case STATE_SLOWDOWN:
			// Slow-down subtracts the same projection that speed-up uses, so v moves from full
			// speed back down to 0 across the phase.
			v = zooViewInfo.feuerwerkRotationSpeed - mathApi.projectValue(currentTime, STATE_END_TIMES[STATE_ACTION], STATE_END_TIMES[STATE_SLOWDOWN], 0, zooViewInfo.feuerwerkRotationSpeed);
			break;
		}

		// The angle only advances while the wheel is moving and is never reset, so the wheel keeps
		// its position from one cycle to the next.
		if (v > 0) {
			angle += v * time.getDt();
		}
		wheelContainer.postTransform.setToRotation(angle, CENTER_X, CENTER_Y);

		// wheel rotation in degrees, shifted back by one effect sector
		float wheelAngle = angle * 57.295776F - 120;
		wheelAngle = wheelAngle % 360;
		// v is projected from the range 0 to feuerwerkRotationSpeed onto feuerwerkEffectScaleMin
		// to 1. That progress then scales emission and velocity from zero up to the captured
		// maxima.
		float progress = mathApi.projectValue(v, 0, zooViewInfo.feuerwerkRotationSpeed, zooViewInfo.feuerwerkEffectScaleMin, 1);
		float emissionMin = mathApi.projectValue(progress, 0, 1, 0, EMISSION_MIN);
		float emissionMax = mathApi.projectValue(progress, 0, 1, 0, EMISSION_MAX);
		float velocityMin = mathApi.projectValue(progress, 0, 1, 0, VELOCITY_MIN);
		float velocityMax = mathApi.projectValue(progress, 0, 1, 0, VELOCITY_MAX);

		for (int i = 0; i < EFFECT_COUNT; i++) {
			ParticleEffectRenderer renderer = particles[i];
			ParticleEmitter emitter = renderer.effect.getEmitters().get(0);

			emitter.getEmission().setHigh(emissionMin, emissionMax);
			emitter.getVelocity().setHigh(velocityMin, velocityMax);
			ScaledNumericValue angle = emitter.getAngle();
			// Rotated instances mirror the direction as 180 minus the angle; for example, a
			// wheelAngle of 30 becomes 150.
			float a = isRotated() ? -1 * wheelAngle + 180 : wheelAngle;
			angle.setHigh(a - ANGLE_DELTA, a + ANGLE_DELTA);

			// The effects sit 120 degrees apart, so each next emitter aims one sector further
			// around the wheel.
			wheelAngle += 120;
		}
	}
	
	/**
	 * Offset added to the clock, shifting this instance's position within the phase cycle.
	 */
	protected abstract float getTimeAdded();
	

	/**
	 * When true, every emitter direction is mirrored.
	 */
	protected abstract boolean isRotated();
}
