/*
 * Builds and drives a tree of particle effects from an EffectTemplate. setTemplate() must come
 * before init(), which builds either child effects or emitters from the template. update() then
 * runs once per tick. It restarts the effect's clock at the end of each loop, evaluates the
 * attribute curves at the current frame, and places the effect in world space relative to its
 * parent. It also updates the children and closes the effect once it is dead and has no children
 * left. close() releases particles to the ParticleManager, detaches the effect from its parent and
 * resets state, with the override flags left as they are.
 */
package com.cm.gdx.tlfx;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.cm.gdx.tlfx.template.EffectTemplate;
import com.cm.gdx.tlfx.template.EmitterTemplate;

import lorvario.util.lang.value.MBooleanHolder;

public class Effect extends Entity {
	
	public MBooleanHolder active = new MBooleanHolder();
	
	public ParticleManager particleManager;
	
	protected Array<Effect> subeffects = new Array<>(2);
	
	protected Array<Emitter> emitters = new Array<>(4);
	
	public EffectTemplate template;
	
	public Particle _parentParticle;
	
	public Effect _parentSupereffect;
	
	/**
	 * Particle lists indexed by group number, created on demand by addInUse(); close() releases
	 * every particle held here.
	 */
	public Array<Array<Particle>> _inUse = new Array<>();
	
	public int _suspendTime;
	
	public int _effectLayer;
	
	public boolean _particlesCreated;

	public final Vector2 coordinateVector = new Vector2(0f, 0f);
	
	/**
	 * While a flag is true, update() keeps the matching current value instead of recomputing it
	 * from the template.
	 */
	protected boolean _overrideSize;
	
	protected boolean _overrideEmissionAngle;
	
	protected boolean _overrideEmissionRange;
	
	protected boolean _overrideAngle;
	
	protected boolean _overrideLife;
	
	protected boolean _overrideAmount;
	
	protected boolean _overrideVelocity;
	
	protected boolean _overrideSpin;
	
	protected boolean _overrideSizeX;
	
	protected boolean _overrideSizeY;
	
	protected boolean _overrideWeight;
	
	protected boolean _overrideAlpha;
	
	protected boolean _overrideStretch;
	
	protected boolean _overrideGlobalZ;
	
	//---
	
	protected float _d_currentEffectFrame;
	
	protected float _d_currentLife;
	
	protected float _d_currentAmount;
	
	protected float _d_currentSizeX;
	
	protected float _d_currentSizeY;
	
	protected float _d_currentVelocity;
	
	protected float _d_currentSpin;
	
	protected float _d_currentWeight;
	
	protected float _d_currentWidth;
	
	protected float _d_currentHeight;
	
	protected float _d_currentAlpha;
	
	protected float _d_currentEmissionAngle;
	
	protected float _d_currentEmissionRange;
	
	protected float _d_currentStretch;
	
	protected float _d_currentGlobalZ;
	
	protected float _d_spawnAge;
	
	protected int _d_idleTime;
	
	protected boolean _d_dying;
	
	/**
	 * Set once update() sees a zero weight; resetFields() does not clear it, so it stays set until
	 * a new Effect is built.
	 */
	protected boolean _d_bypassWeight;

	//---
	
	private static final Vector2 tmpVec = new Vector2();
	
	public Effect() {
		super();
		// The override flags are set here and not in resetFields(), so close() keeps them.
		resetFields();
		_overrideSize = false;
		_overrideEmissionAngle = false;
		_overrideEmissionRange = false;
		_overrideAngle = false;
		_overrideLife = false;
		_overrideAmount = false;
		_overrideVelocity = false;
		_overrideSpin = false;
		_overrideSizeX = false;
		_overrideSizeY = false;
		_overrideWeight = false;
		_overrideAlpha = false;
		_overrideStretch = false;
		_overrideGlobalZ = false;
		_d_bypassWeight = false;
	}
	
	@Override
	public void resetFields() {
		super.resetFields();
		
		_particlesCreated = false;

		_d_currentEffectFrame = 0;

		_suspendTime = 0;
		_d_spawnAge = 0;
		_d_idleTime = 0;

		_d_dying = false;
		_d_currentLife = 0;
		_d_currentAmount = 0;
		_d_currentSizeX = 0;
		_d_currentSizeY = 0;
		_d_currentVelocity = 0;
		_d_currentSpin = 0;
		_d_currentWeight = 0;
		_d_currentWidth = 0;
		_d_currentHeight = 0;
		_d_currentAlpha = 0;
		_d_currentEmissionAngle = 0;
		_d_currentEmissionRange = 0;
		_d_currentStretch = 0;
		_d_currentGlobalZ = 0;

		_effectLayer = 0;
		
		coordinateVector.setZero();
	}
	
	public void setTemplate(EffectTemplate template) {
		setTemplate(null, template);
	}

	/**
	 * Detaches the effect from its parent particle but keeps the current template.
	 */
	public void resetToTemplate() {
		setTemplate(null, template);
	}

	public void setTemplate(Particle parent, EffectTemplate template) {
	    _parentParticle = parent;
	    this.template = template;
	}

	public void init(ParticleManager particleManager) {
		this.particleManager = particleManager;
		// template must already be set, because it is passed up and read below.
		super.init(template, particleManager);
	    // Create subeffects or emitters
	    if (template.subeffectTemplates != null && template.subeffectTemplates.size > 0) {
			if (subeffects == null)
				subeffects = new Array<>(template.subeffectTemplates.size);
			else
				subeffects.clear();
	        for (EffectTemplate subTmp : template.subeffectTemplates) {
	            Effect subEffect = new Effect();
	            subEffect.setTemplate(subTmp);
	            // Each child builds its own subtree before its parent link is set.
	            subEffect.init(particleManager);
	            subEffect._parentSupereffect = this;
	            subeffects.add(subEffect);
	        }
	    } else if (template.emitterTemplates != null && template.emitterTemplates.size > 0) {
			if (emitters == null)
				emitters = new Array<>(template.emitterTemplates.size);
			else
				emitters.clear();
	        for (EmitterTemplate emitTmp : template.emitterTemplates) {
	            Emitter emitter = new Emitter();
	            emitter.init(this, emitTmp, particleManager);
	            emitters.add(emitter);
	        }
	    }
	}
	
	@Override
	public void close() {
		active.setFalse();
		// close subeffects at first, subef parents deregister themselves
		if (subeffects != null) {
			// Iterates backwards because each closing child removes itself from this list through
			// its parent link.
			for (int i = subeffects.size - 1; i >= 0; i--)
				subeffects.get(i).close();

			subeffects.clear();
		}
		// emitters
		if (emitters != null) {
			for (Emitter e : emitters)
				e.close();
			
			emitters.clear();
		}
		
		// detach from the parent effect
		if (_parentSupereffect != null) {
			_parentSupereffect.subeffects.removeValue(this, true);
			// remove reference
			_parentSupereffect = null;
			template = null;
		} else if (_parentParticle != null) {
			// bound to a particle: drop the template as well
			template = null;
		}
		// remove particle ref
		_parentParticle = null;
		// remove particle list refs
		for (Array<Particle> l : _inUse) { 
			for (Particle p : l) {
				p.close();
				// put back to the particle manager
				particleManager.releaseParticle(p);
			}
			l.clear();
		}
		_inUse.clear();
		// remove myself from the PM
		if (particleManager != null)
		{
			particleManager.removeEffect(this);
			particleManager = null;
		}
		
		// Runs last so that the cleanup above still sees the old state.
		resetFields();
	}

	/**
	 * Depth-first: true as soon as any descendant emitter holds at least one particle.
	 */
	public boolean hasParticles() {
	    if (subeffects != null) {
	        for (Effect sub : subeffects) {
	            if (sub.hasParticles()) 
	                return true;
	        }
	    }
		if (emitters != null) {
			for (Emitter emitter : emitters)
				if (emitter.particles.size > 0)
					return true;
		}
	    return false;
	}

	public boolean update() { 
		if (!template.compiled)
			template.compileAll();
		
		// Called before any state is recomputed for this tick.
		capture();
		
		// Manage dob
		_d_age = particleManager.getCurrentTime() - _d_dob;
		
		// Keeps the largest age reached, so the restart below does not lower it.
		if (_d_spawnAge < _d_age)
			_d_spawnAge = _d_age;
		
		// Loops the effect: with a length of 1000 and an age of 1200, the birth time moves to now
		// and the age becomes 0.
		if (template._effectLength > 0 && _d_age > template._effectLength) {
			_d_dob = particleManager.getCurrentTime();
			_d_age = 0;
		}
		
		// Converts the age to a curve frame index; all template lookups below use it.
		_d_currentEffectFrame = _d_age / EffectsLibrary.getLookupFrequency();
		
		// Override
		if (!_overrideSize) {
			// handle emitter shapes
			switch (template.type) {
				case TypePoint: 
					_d_currentWidth = 0;
					_d_currentHeight = 0;
				break;
				case TypeArea:
				case TypeEllipse: 
					_d_currentWidth = template.getWidth(_d_currentEffectFrame);
					_d_currentHeight = template.getHeight(_d_currentEffectFrame);
				break;
				case TypeLine: 
					_d_currentWidth = template.getWidth(_d_currentEffectFrame);
					_d_currentHeight = 0;
				break;
				default:
				break;
			}
		}
		
		// for non-point emitters also adapt the handle
		if (template._handleCenter && template.type != EffectTemplate.Type.TypePoint) {
			// ... if the user wants it
			_d_handleX = (int) (_d_currentWidth*0.5f); 
			// Truncated to an int: a width of 25 gives a handle of 12.
			_d_handleY = (int) (_d_currentHeight*0.5f);
		}
		
		// Manage idle time and parent
		if (hasParticles() || template._doesNotTimeout) 
			_d_idleTime = 0;  
		else
			_d_idleTime++;
		
		// An effect bound to a particle multiplies its values by those of the emitter's parent
		// effect; for example, template life 0.5 × parent life 2 gives 1. Emission angle, emission
		// range and angle are not scaled.
		if (_parentParticle != null) {
			// Bound to a particle: scale by the values of the emitter's parent effect
			Emitter parentEmitter = _parentParticle._d_emitter;
			if (!_overrideLife)
				_d_currentLife = template.GetLife(_d_currentEffectFrame)*parentEmitter.getParentEffect()._d_currentLife;
			if (!_overrideAmount)
				_d_currentAmount = template.GetAmount(_d_currentEffectFrame)*parentEmitter.getParentEffect()._d_currentAmount;
			
			if (template._lockAspect) {
				if (!_overrideSizeX)
					_d_currentSizeX = template.GetSizeX(_d_currentEffectFrame)*parentEmitter.getParentEffect()._d_currentSizeX;
				if (!_overrideSizeY)
					_d_currentSizeY = _d_currentSizeX*parentEmitter.getParentEffect()._d_currentSizeY;
			} else {
				if (!_overrideSizeX)
					_d_currentSizeX = template.GetSizeX(_d_currentEffectFrame)*parentEmitter.getParentEffect()._d_currentSizeX;
				if (!_overrideSizeY)
					_d_currentSizeY = template.GetSizeY(_d_currentEffectFrame)*parentEmitter.getParentEffect()._d_currentSizeY;
			}
			if (!_overrideVelocity)
				_d_currentVelocity = template.GetVelocity(_d_currentEffectFrame)*parentEmitter.getParentEffect()._d_currentVelocity;
			if (!_overrideWeight)
				_d_currentWeight = template.GetWeight(_d_currentEffectFrame)*parentEmitter.getParentEffect()._d_currentWeight;
			if (!_overrideSpin)
				_d_currentSpin = template.GetSpin(_d_currentEffectFrame)*parentEmitter.getParentEffect()._d_currentSpin;
			if (!_overrideAlpha)
				_d_currentAlpha = template.GetAlpha(_d_currentEffectFrame)*parentEmitter.getParentEffect()._d_currentAlpha;
			if (!_overrideEmissionAngle)
				_d_currentEmissionAngle = template.GetEmissionAngle(_d_currentEffectFrame);
			if (!_overrideEmissionRange)
				_d_currentEmissionRange = template.GetEmissionRange(_d_currentEffectFrame);
			if (!_overrideAngle)
				_d_angle = template.GetEffectAngle(_d_currentEffectFrame);
			if (!_overrideStretch)
				_d_currentStretch = template.GetStretch(_d_currentEffectFrame)*parentEmitter.getParentEffect()._d_currentStretch;
			if (!_overrideGlobalZ)
				_d_currentGlobalZ = template.GetGlobalZ(_d_currentEffectFrame)*parentEmitter.getParentEffect()._d_currentGlobalZ;
		} else {
			// No parent. Just evaluate ourselves.
			if (!_overrideLife)
				_d_currentLife = template.GetLife(_d_currentEffectFrame);
			if (!_overrideAmount)
				_d_currentAmount = template.GetAmount(_d_currentEffectFrame);
			
			if (template._lockAspect) {
				if (!_overrideSizeX)
					_d_currentSizeX = template.GetSizeX(_d_currentEffectFrame);
				if (!_overrideSizeY)
					_d_currentSizeY = _d_currentSizeX;
			} else {
				if (!_overrideSizeX)
					_d_currentSizeX = template.GetSizeX(_d_currentEffectFrame);
				if (!_overrideSizeY)
					_d_currentSizeY = template.GetSizeY(_d_currentEffectFrame);
			}
			if (!_overrideVelocity)
				_d_currentVelocity = template.GetVelocity(_d_currentEffectFrame);
			if (!_overrideWeight)
				_d_currentWeight = template.GetWeight(_d_currentEffectFrame);
			if (!_overrideSpin)
				_d_currentSpin = template.GetSpin(_d_currentEffectFrame);
			if (!_overrideAlpha)
				_d_currentAlpha = template.GetAlpha(_d_currentEffectFrame);
			if (!_overrideEmissionAngle)
				_d_currentEmissionAngle = template.GetEmissionAngle(_d_currentEffectFrame);
			if (!_overrideEmissionRange)
				_d_currentEmissionRange = template.GetEmissionRange(_d_currentEffectFrame);
			if (!_overrideAngle)
				_d_angle = template.GetEffectAngle(_d_currentEffectFrame);
			if (!_overrideStretch)
				_d_currentStretch = template.GetStretch(_d_currentEffectFrame);
			if (!_overrideGlobalZ)
				_d_currentGlobalZ = template.GetGlobalZ(_d_currentEffectFrame);
		}
		// The parent's zoom replaces this value below when the effect is relative to a parent.
		if (!_overrideGlobalZ)
			_d_zoom = _d_currentGlobalZ;
		
		if (_d_currentWeight == 0)
			_d_bypassWeight = true;
		
		// manage softkill
		if (_parentParticle != null) {
			// A bound effect copies its dying state from the emitter every tick, which overrides
			// any softKill() on it.
			_d_dying = _parentParticle._d_emitter._d_dying;
		} 
		
		if (template._relative) {
			// calculate transform
			rotateMatrix();
		}
		
		// calculate own location
		Entity parent = (_parentSupereffect != null)?_parentSupereffect:_parentParticle;
		// The returned vector is a shared scratch copy, so the transform below leaves
		// coordinateVector unchanged.
		Vector2 newPos = getCoordinateVector();
		if (parent != null && template._relative) {
			_d_zoom = parent._d_zoom;
			_d_matrix.transform(parent._d_matrix);
			parent._d_matrix.transformVector(newPos);
			if (_d_zoom != 1)
			{
				// World position is the parent's plus the rotated local offset times the zoom; for
				// example, parent x 100, offset 10 and zoom 2 give 120.
				_d_wx = parent._d_wx + newPos.x * _d_zoom;
				_d_wy = parent._d_wy + newPos.y * _d_zoom;
			}
			else
			{
				_d_wx = parent._d_wx + newPos.x;
				_d_wy = parent._d_wy + newPos.y;
			}
			_d_relativeAngle = parent._d_relativeAngle + _d_angle;
		} else {
			// Without a relative parent, coordinateVector is used directly as the world position.
			_d_wx = newPos.x;
			_d_wy = newPos.y;
		}

		if (parent == null)
			_d_relativeAngle = _d_angle;
		// end position

		if (subeffects != null) {
			for (int i = 0; i < subeffects.size; i++) {
				// update() returns false only after close(), and close() removes the child from
				// this list, so the next child has shifted into index i.
				if (!subeffects.get(i).update()) // a closed subeffect removes itself from the list
					i--; // re-update it
			}
		}
		if (emitters != null) {
			for (int i = 0; i < emitters.size; i++) {
				if (!emitters.get(i).update()) {
					// Emitters do not detach themselves, so the effect removes them here.
					emitters.removeIndex(i);
					i--; // re-update it
				}
			}
		}
		if (_d_idleTime > particleManager.getIdleTimeLimit())
			_d_dead = 1;
		
		// A dead effect with children marks them dead and waits for them to finish; it closes only
		// once none remain. The false result tells a parent's loop that the effect has removed
		// itself.
		if (_d_dead != 0 && (subeffects == null || subeffects.size == 0) && (emitters == null || emitters.size == 0)) {
			// destroy
			close();
			return false;
		} else if (_d_dead != 0) 
			kill();
		
		return true;
	}
	
	/**
	 * Marks the whole subtree dead right away.
	 */
	public void kill() {
		_d_dead = 1;
		if (emitters != null) {
			for (Emitter e : emitters)
				e.kill();
		}
		if (subeffects != null) {
			for (Effect e : subeffects)
				e.kill();
		}
	}
	
	public void softKill() {
		// Only sets the flag; unlike kill(), it leaves the dead flag and the children untouched.
		_d_dying = true;
	}

	@Override
	public void capture() {
	    // An effect with children captures only the children, not its own state.
	    if (subeffects != null && subeffects.size > 0) {
	        for (Effect sub : subeffects)
	            sub.capture();
	        return;
	    }
	    super.capture();
	}
	
	public float GetCurrentAmount() {
		return _d_currentAmount;
	}

	public void addInUse(int group, Particle p) {
		// A negative group is ignored; otherwise the list for that group is created when needed
		// and the particle joins it.
		if (group < 0)
			return;
		Array<Particle> childInUse = particleManager.getChildArrayEnsureExists(_inUse, group);
		p.addToList(childInUse);
	}

	public void removeInUse(int group, Particle p) {
		// Both arguments other than p are ignored: the particle leaves whatever list it is in.
		p.removeFromParentList();
	}

	public float getCurrentEffectFrame() {
		return _d_currentEffectFrame;
	}

	public Vector2 getCoordinateVector() {
		// Returns one static vector shared by every Effect, so the caller must use or copy it
		// before the next call.
		return tmpVec.set(coordinateVector);
	}
	
	public void setWorldPosition(float wx, float wy) {
		this.coordinateVector.set(wx, wy);
	}
	

}
