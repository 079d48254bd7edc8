/*
 * Renders one request card. init sets up the reward list, a random tilt, a particle holder and a
 * spine clip scaled to fit the card, and onBind hooks the request's selection and state plus the
 * player's end-of-clip counter. State changes drive the visuals: FULFILLED plays a pooled particle
 * effect, which is released again through the call callback or on unbind, and DISCARDED plays the
 * removal clip. onUpdate toggles the state groups, and clicking the card selects its request.
 */
package com.cm.gfarm.ui.components.request;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.requests.Request;
import com.cm.gfarm.api.zoo.model.requests.RequestReward;
import com.cm.gfarm.api.zoo.model.requests.RequestState;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.esotericsoftware.spine.Skeleton;

import lorvario.common.api.bind.Bind;
import lorvario.common.api.clip.model.AbstractClipPlayer;
import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.particle.model.ParticleEffectActor;
import lorvario.common.gdx.api.render.model.RenderableActor;
import lorvario.common.gdx.api.spine.model.SpineClip;
import lorvario.common.gdx.api.spine.model.SpineClipPlayer;
import lorvario.common.gdx.api.spine.model.SpineClipRenderer;
import lorvario.common.gdx.api.spine.model.SpineClipSet;
import lorvario.common.gdx.api.view.impl.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.common.gdx.util.GdxAffineTransform;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.lang.value.MInt;

@Layout
public class RequestView extends ModelAwareGdxView<Request> implements Callable.CP<ParticleEffectActor> {

    /**
     * Scratch vectors shared by every instance; init fills them from the skeleton bounds and reads
     * them straight away, so they carry no state between calls.
     */
    private static final Vector2 offset = new Vector2();
    private static final Vector2 size = new Vector2();

    @Autowired
    public ParticleEffectActor particleEffectActor;

    @Autowired
    public SpineClipRenderer activeBgSpine;

    @Autowired
    public RenderableActor spineActor;

    /**
     * Holder for the particle effect; init centres it, lifts it 70 units, shrinks it to 1 by 1 and
     * stretches it by 1.2 by 1.6 before adding the effect actor.
     */
    public final Group fulfillEffectActor = new Group();

    @Autowired
    public ZooViewApi zooViewApi;

    /**
     * First clip of the "misc-remove-request" set, replayed whenever the request is discarded.
     */
    SpineClip clip;

    SpineClipPlayer player;

    @GdxButton
    @Click
    public Button button;

    @Bind(value = "rewards")
    @Autowired
    public RegistryScrollAdapter<RequestReward, RequestRewardView> rewards;

    @Bind(value = "unlockLevel")
    public Label unlockLevel;

    /**
     * Bound to the model's "fulfillable" value with bindVisible, so the tick appears only while
     * the request can be fulfilled.
     */
    @Bind(value = "fulfillable", bindVisible = true)
    public Image requestReadyTick;

    public Group activeGroup;
    public Group inactiveGroup;
    public Group waitingGroup;
    public Group blockedGroup;
    public Group lockedGroup;

    public Image selected;
    public Image inactiveSelected;

    public Image pin;

    @Override
    public void init() {
        super.init();
        rewards.viewType = RequestRewardView.class;
        rewards.columns = 1;
        rewards.scroll.setScrollingDisabled(true, true);

        Actor view = getView();
        ActorHelper.centerOrigin(view);
        // Each card gets its own tilt between -5 and 5 degrees, around the origin centred just
        // above.
        float rot = randomizer.randomFloat(-5, 5);
        view.setRotation(rot);

        fulfillEffectActor.setPosition(fulfillEffectActor.getX() + fulfillEffectActor.getWidth() / 2,
                fulfillEffectActor.getY() + 70 + fulfillEffectActor.getHeight() / 2);
        fulfillEffectActor.setSize(1, 1);
        fulfillEffectActor.setScale( 1.2f, 1.6f);
        fulfillEffectActor.addActor(particleEffectActor);

        SpineClipSet clipSet = zooViewApi.getMiscSpineClipSet("misc-remove-request");
        clip = clipSet.getClip(0);
        spineActor.setVisible(false);
        spineActor.bind(activeBgSpine);
        player = activeBgSpine.player;
        // The clip is started and held at position 0 so the skeleton has a pose whose bounds can
        // be measured; the spine actor stays hidden until a discard.
        player.play(null, clip);
        player.setPos(0);
        Skeleton skeleton = player.state.skeleton;
        skeleton.getBounds(offset, size);
        GdxAffineTransform tx = activeBgSpine.postTransform;
        // Scale factors map the skeleton bounds onto the actor size: for an actor 200 by 100 and
        // bounds 400 by 200, sx and sy are both 0.5, and translating by the negated offset brings
        // the corner of the bounds to the actor's origin.
        float sx = spineActor.getWidth() / size.x;
        float sy = spineActor.getHeight() / size.y;
        tx.setToIdentity();
        tx.scale(sx, sy);
        tx.translate(-offset.x, -offset.y);
    }

    @Override
    protected void onBind(Request _model) {
        super.onBind(_model);
        registerUpdate(_model.selected);
        registerUpdate(_model.state);
        _model.selected.addListener(selectedListener);
        _model.state.addListener(stateListener);
        // The shared player's end-of-clip counter is watched only while a request is bound;
        // onUnbind removes this listener again.
        player.eofCounter.addListener(eofListener);
    }

    @Override
    protected void onUnbind(Request _model) {
        unregisterUpdate(_model.selected);
        unregisterUpdate(_model.state);
        _model.selected.removeListener(selectedListener);
        _model.state.removeListener(stateListener);
        player.eofCounter.removeListener(eofListener);
        // Returning any bound effect here keeps a card reused for another request from carrying
        // the previous one's particles.
        cleanUpParticleEffect();
        super.onUnbind(_model);
    }

    private void cleanUpParticleEffect() {
        if (particleEffectActor.isBound()) {
            // The effect is read before unbind so it can still be handed back to the particle API
            // under the same "destroy" key it was obtained with.
            ParticleEffect particleEffect = particleEffectActor.getModel();
            particleEffectActor.unbind();
            particleEffectActor.particleApi.releaseEffect("destroy", particleEffect);
        }
    }

    /**
     * RequestView passes itself to particleEffectActor.play, so this callback releases the effect
     * through the same path as unbind.
     */
    @Override
    public void call(ParticleEffectActor p) {
        cleanUpParticleEffect();
    }

    final HolderListener<RequestState> stateListener = new HolderListener.Adapter<RequestState>() {
        public void afterSet(HolderView<RequestState> holder, RequestState newValue, RequestState oldValue) {
            switch (newValue) {
            case FULFILLED:
                // An effect is obtained only when none is bound, so a repeated FULFILLED replays
                // the existing one instead of taking a second from the pool.
                if (!particleEffectActor.isBound()) {
                    ParticleEffect particleEffect = particleEffectActor.particleApi.obtainEffect("destroy", "ui");
                    particleEffectActor.bind(particleEffect);
                }
                particleEffectActor.play(RequestView.this);

                update();
                break;
            // Other states need no work here; onUpdate, registered on the state holder, handles
            // their visibility.
            case DISCARDED:
                spineActor.setVisible(true);
                // Playback restarts from the game clock at position 0 with REWIND as the end
                // action; eofListener then decides from the end counter whether the actor stays
                // visible.
                player.play(game.getTime(), clip);
                player.setPos(0);

                player.eofAction.set(AbstractClipPlayer.EofAction.REWIND);
                break;
            }
        }
    };

    final HolderListener<MInt> eofListener = new HolderListener.Adapter<MInt>() {
        public void afterSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
            // Only a counter value of exactly 1 hides the spine actor; 0, 2 or any other value
            // shows it.
            boolean playing = newValue.getValue() != 1;
            spineActor.setVisible(playing);
        }

    };

    final HolderListener<MBoolean> selectedListener = new HolderListener.Adapter<MBoolean>() {
        public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
            // Selection changes force an immediate refresh of the highlight images.
            update();
        }
    };

    @Override
    protected void onUpdate(Request _model) {
        super.onUpdate(_model);
        if (_model != null) {
            selected.setVisible(_model.selected.getBoolean());
            inactiveSelected.setVisible(_model.selected.getBoolean());
            RequestState state = _model.state.get();
            // Exactly one of these four groups is visible for ACTIVE, BLOCKED, LOCKED or WAITING;
            // FULFILLED and DISCARDED show none of them.
            activeGroup.setVisible(state == RequestState.ACTIVE);
            blockedGroup.setVisible(state == RequestState.BLOCKED);
            lockedGroup.setVisible(state == RequestState.LOCKED);
            waitingGroup.setVisible(state == RequestState.WAITING);
            pin.setVisible(state != RequestState.LOCKED);
            // inactiveGroup overlays every state except LOCKED and ACTIVE, so WAITING shows both
            // waitingGroup and inactiveGroup, while the pin above is hidden only for LOCKED.
            inactiveGroup.setVisible(state != RequestState.LOCKED && state != RequestState.ACTIVE);
        }
    }

    /**
     * Reached through the click annotation on button and delegates to the bound request's select,
     * so a model must be bound when the card is clicked.
     */
    public void buttonClick() {
        model.select();
    }

}
