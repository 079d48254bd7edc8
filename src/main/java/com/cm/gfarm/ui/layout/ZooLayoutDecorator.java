package com.cm.gfarm.ui.layout;

import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.SnapshotArray;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;

import java.util.List;

import lorvario.common.api.layout.LayoutApi;
import lorvario.common.api.layout.LayoutEvent;
import lorvario.common.api.math.model.Randomizer;
import lorvario.common.api.pool.model.Pool;
import lorvario.common.gdx.api.particle.model.ParticleEffectActor;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.lang.Callable;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.math.Dir;
import lorvario.util.math.PointFloat;
import lorvario.util.math.RectFloat;

/**
 * When a named layout is created, attaches to each configured group an actor that periodically
 * zooms the group around its anchor's center.
 */
public class ZooLayoutDecorator extends GenericBean implements Callable.CP<PayloadEvent> {

	@Autowired
	public LayoutApi layoutApi;

	@Autowired
	public Pool<ParticleEffectActor> particleEffectActorPool;

	@Info("layoutDecorations")
	public List<LayoutDecorationInfo> decorations;
	
	@Info
	public ZooViewInfo info;

	// ---------------------------------------
	// transient
	// ---------------------------------------
	
	final ObjectMap<String, Object> decorationMap = new ObjectMap<String, Object>();

	// ---------------------------------------
	// utilities
	// ---------------------------------------
	final RectFloat _bounds = new RectFloat();
	/**
	 * Scratch objects reused across calls; their values do not carry over from one call to the
	 * next.
	 */
	final PointFloat _point = new PointFloat();
	final Vector2 _v2 = new Vector2();
	final Randomizer rnd = new Randomizer();

	@Override
	public void init() {
		super.init();
		layoutApi.events.addListener(this);

		// A layout id maps to a single info for one entry, or to an Array once a second entry
		// shares the id. call() handles both shapes.
		for (LayoutDecorationInfo decoInfo : decorations) {
			Object obj = decorationMap.get(decoInfo.layoutId);
			if (obj instanceof Array) {
				((Array)obj).add(decoInfo);
			} else if (obj instanceof LayoutDecorationInfo) {
				Array<LayoutDecorationInfo> list = new Array<LayoutDecorationInfo>();
				list.add((LayoutDecorationInfo)obj);
				list.add(decoInfo);

				decorationMap.put(decoInfo.layoutId, list);
			} else {
				decorationMap.put(decoInfo.layoutId, decoInfo);
			}
		}
	}

	@Override
	public void call(PayloadEvent payload) {
		LayoutEvent type = (LayoutEvent)payload.getType();

		switch (type) {
		case LayoutCreated: {
			LayoutApi api = (LayoutApi)payload.getPayload();
			Object obj = api.layoutCreateLayout;

			// The map is keyed by actor name, so non-actor and unnamed layouts have nothing to
			// look up.
			if (!(obj instanceof Actor)) {
				break;
			}

			Actor layout = (Actor) obj;
			String layoutId = layout.getName();
			if (layoutId == null) {
				break;
			}

			obj = decorationMap.get(layoutId);
			if (obj != null) {
				if (obj instanceof LayoutDecorationInfo) {
					LayoutDecorationInfo decoInfo = (LayoutDecorationInfo)obj;
					decorate((Group) layout, decoInfo);
				} else if (obj instanceof Array) {
					for (LayoutDecorationInfo decoInfo: (Array<LayoutDecorationInfo>)obj) {
						decorate((Group) layout, decoInfo);
					}
				}
			}

		}
		}
	}

	void decorate(Group layout, LayoutDecorationInfo info) {
		// A missing group only warns and a missing anchor logs an error. Either way this
		// decoration is skipped.
		Group group = (Group) layout.findActor(info.groupName);
		if (group == null) {
			log.warn("Group not found for %s", info);
			return;
		}

		Actor anchor = group.findActor(info.anchorName);
		if (anchor == null) {
			log.error("Anchor not found for %s", info);
			return;
		}
		
		// Added as a child so its act runs every frame while the group is on stage.
		group.addActor(new Actor() {
			
			ParticleEffectActor mainEffect;
			ParticleEffectActor secondaryEffect;
			float counter = 0;
			
			@Override
			public void act(float delta) {
				super.act(delta);

				// No zoom while the button is disabled, a dialog is in front, or an effect is
				// still playing.
				if (group instanceof Button) {
					if (((Button)group).isDisabled()) {
						return;
					}
				}

				Dialog dialog = findDialogInFront(this);
				if (dialog != null) {
					return;
				}

				mainEffect = checkEffect(mainEffect);
				secondaryEffect = checkEffect(secondaryEffect);
				if (mainEffect != null || secondaryEffect != null) {
					return; 
				}

				// Counts down in seconds. It starts at 0, so the first zoom comes on the first
				// eligible frame, then each interval is drawn at random from
				// mainButtonEffectInterval.
				counter -= delta;
				if (counter <= 0) {
					counter = rnd.randomFloat(ZooLayoutDecorator.this.info.mainButtonEffectInterval);

					float z = ZooLayoutDecorator.this.info.mainButtonZoom;
					
					// The anchor's center in group coordinates becomes the group's origin, so
					// scaling happens around the anchor.
					_v2.set(anchor.getWidth()/2, anchor.getHeight()/2);
					anchor.localToAscendantCoordinates(group, _v2);
					group.setOrigin(_v2.x, _v2.y);
					group.addAction(Actions.sequence(
						Actions.scaleTo(z, z, ZooLayoutDecorator.this.info.mainButtonZoomTimes[0], Interpolation.swingOut),
						Actions.scaleTo(1, 1, ZooLayoutDecorator.this.info.mainButtonZoomTimes[1], Interpolation.swingOut)
					));
						
					// Transform is needed for the group's scale to apply when drawing its
					// children.
					group.setTransform(true);
				}
			}
			
			/**
			 * Looks for a dialog among the siblings in front of the actor, then in front of its ancestors.
			 */
			Dialog findDialogInFront(Actor actor) {
				// -1 means no parent, which ends the climb at the root.
				int z = actor.getZIndex();
				if (z != -1) {
					Group layer = actor.getParent();
					SnapshotArray<Actor> children = layer.getChildren();
					int n = children.size - 1;
					// Only children after this one in the list draw on top of it. Groups among
					// them are searched through their descendants.
					for (int i = z + 1; i < n; i++) {
						Actor currentActor = children.get(i);
						if (currentActor instanceof Dialog) {
							return (Dialog)currentActor;
						} if (currentActor instanceof Group) {
							// find dialog inside layer
							Dialog dialog = ActorHelper.findDescendant(Dialog.class, (Group)currentActor, true);
							if (dialog != null) {
								return dialog;
							}
						}
					}

					return findDialogInFront(layer);
				}

				return null;
			}
			
			ParticleEffectActor checkEffect(ParticleEffectActor particleEffect) {
				if (particleEffect != null) {
					// A player without a particle effect means it has ended. The actor is unbound,
					// returned to the pool, and null is returned.
					if (particleEffect.player.getParticleEffect() == null) {
						particleEffect.unbind();
						particleEffectActorPool.put(particleEffect);
						particleEffect = null;
					}
				}
				return particleEffect;
			}
		});
	}

	/**
	 * <pre>
	 * X       X
	 *
	 *
	 * X       X
	 * </pre>
	 */
	ParticleEffectActor createParticleEffect(Group layout, Actor anchor, Dir start, Dir end) {
		// Start and end are corners of the anchor converted into layout coordinates. The effect
		// moves between them over the first emitter's duration. That duration is in milliseconds,
		// so 1500 gives a 1.5-second move.
		_bounds.set(0, 0, anchor.getWidth(), anchor.getHeight());
		_bounds.getPoint(start, _point);

		_v2.set(_point.x, _point.y);
		anchor.localToAscendantCoordinates(layout, _v2);
		float x1 = _v2.x;
		float y1 = _v2.y;

		_bounds.getPoint(end, _point);
		_v2.set(_point.x, _point.y);
		anchor.localToAscendantCoordinates(layout, _v2);
		float x2 = _v2.x;
		float y2 = _v2.y;

		ParticleEffectActor effect = particleEffectActorPool.get();
		effect.play(info.mainButtonEffectId, "ui");

		ParticleEmitter emitter = effect.player.getParticleEffect().getEmitters().get(0);

		layout.addActor(effect);
		effect.setPosition(x1, y1);
		effect.addAction(Actions.moveTo(x2, y2, emitter.duration/1000));

		return effect;
	}
}
