/*
 * Builds ActorState records and animates actors between their visible and hidden positions.
 * createActorState must run first: it records the actor's parent, index, position and
 * touchability, computes a hide position against the stage rectangle using dir, and moves the
 * actor there. showActor then uses that record to fade or slide the actor in or out.
 * processResponse lists every state in the bound GdxLayoutApi as an HTML table.
 */
package lorvario.common.gdx.api.screen.model.transition;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Array;

import java.util.Map;

import lorvario.common.gdx.GameInfo;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.api.gdxlayout.GdxLayoutApi;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.util.html.HtmlWriter;
import lorvario.util.lang.BindableImpl;
import lorvario.util.math.Dir;
import lorvario.util.math.PointFloat;
import lorvario.util.math.RectFloat;
import lorvario.util.net.http.HttpProcessor;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class ActorTransitionController extends BindableImpl<GdxLayoutApi> implements HttpProcessor {

    @Autowired public ScreenApi screenApi;
    @Autowired public GdxContextGame game;

    final PointFloat tmpPoint = new PointFloat();

    /**
     * Scratch rectangles that every createActorState call overwrites, so no rectangle is allocated
     * per call.
     */
    final RectFloat
        stageRect = new RectFloat(),
        actorRect = new RectFloat()
        ;

    public ActorState createActorState(Actor actor, Dir dir) {
        ActorState state = new ActorState();

        state.actor = actor;

        Group parent = actor.getParent();
        state.parent = parent;
        if (parent != null) {
            // The identity search finds this exact actor, and the index lets showActor reinsert it
            // at the same depth later.
            state.index = parent.getChildren().indexOf(actor, true);
        }

        state.dir = dir;
        state.pos.set(actor.getX(), actor.getY());
        state.touchable = actor.getTouchable();

        GameInfo gi = game.info;

        // actorRect holds the actor's stage bounds, and after alignOutside against the stage-sized
        // rectangle its x and y become the hide position.
        stageRect.set(0,0, gi.width, gi.height);
        ActorHelper.getStageBounds(actor, actorRect);

        actorRect.alignOutside(stageRect, dir);
        state.hidePos.set(actorRect.x, actorRect.y);
        // The actor starts at the hide position while state.shown stays false, so the first
        // showActor call with shown true animates it in.
        actor.setPosition(state.hidePos.x, state.hidePos.y);

        return state;
    }

    public float getTransitionTime() {
        return game.info.dialogFadeTime;
    }

    public void showActor(ActorState state, boolean shown, ActorTransition transitionType) {
        assert state != null;

        // A call for the current visibility does nothing, so a running animation is not restarted.
        if (state.shown == shown) {
            return;
        }
        Actor actor = state.actor;

        // A removed actor is re-added before it is shown, with the saved index capped at the
        // current child count: index 5 with 3 children inserts at 3, and -1 appends.
        if (shown && actor.getParent() == null) {
            Group parent = state.parent;
            assert parent != null;

            int size = parent.getChildren().size;
            parent.addActorAt((state.index == -1) ? size : Math.min(state.index, size), actor);
        }
        // Clearing the actions stops any running transition, and touch stays off until the
        // sequence restores it, so a moving or hidden actor ignores input.
        actor.clearActions();
        actor.setTouchable(Touchable.disabled);
        Action action = null;

        float transitionTime = getTransitionTime();
        switch (transitionType) {
            case ALPHA:
                if (shown) {
                    // A fade does not move the actor, so a shown actor is first put back at its
                    // recorded position, for example after a slide left it at the hide position.
                    actor.setPosition(state.pos.x, state.pos.y);
                }
                action = shown ? Actions.fadeIn(transitionTime) : Actions.fadeOut(transitionTime);
                break;
            case SLIDE:
                // The slide targets pos when showing and hidePos when hiding, easing in with
                // exp5Out or out with exp5In while fading in parallel.
                PointFloat pos = !shown ? state.hidePos : state.pos;
                Interpolation.Exp interp = shown ? Interpolation.exp5Out : Interpolation.exp5In;

                action = Actions.parallel(
                        Actions.moveTo(pos.x, pos.y, transitionTime, interp),
                        shown ? Actions.fadeIn(transitionTime) : Actions.fadeOut(transitionTime)
                );
                break;
        }

        // The sequence makes touchability return only after the animation ends; hiding never
        // re-enables it.
        SequenceAction seq = Actions.sequence(action);

        if (shown) {
            seq.addAction(Actions.touchable(state.touchable));
        }
        actor.addAction(seq);
        // shown is set at once rather than when the animation ends, so the next call compares
        // against the target state.
        state.shown = shown;
    }

    @Override
    public void processRequest(HttpRequest request) {
    }

    /** lists the actors that slide, per view */
    @Override
    public void processResponse(HttpResponse response, HtmlWriter html) {
        html.h3("ActorState");
        html.tableHeader("view", "actor", "dir", "shown");
        // model is the bound GdxLayoutApi, and each state gets one row tagged with its view key.
        for (Map.Entry<Object, Array<ActorState>> e : model.actorStateMap.entrySet()) {
            for (ActorState state : e.getValue()) {
                html.tr().td(e.getKey()).td(state.actor.getName()).td(state.dir).td(state.shown).endTr();
            }
        }
        html.endTable();
    }
}
