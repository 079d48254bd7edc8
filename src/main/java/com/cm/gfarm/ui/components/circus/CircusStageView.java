/*
 * Holds the act lists that CircusShowLogic plays on the circus stage, bound to a Circus. At init,
 * each child group of animalPositions becomes a predefined-positions act fed with the centers of
 * that group's children. With no such groups, a random-appear act is used instead; otherwise a
 * clown act is appended. The cleaner act is the sole prepare act. Binding binds the show logic to
 * this view, unbinding stops the show first, and the act callbacks are forwarded to the logic.
 */
package com.cm.gfarm.ui.components.circus;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.circus.Circus;
import com.cm.gfarm.ui.components.circus.stage.CircusAct;
import com.cm.gfarm.ui.components.circus.stage.CircusCleanerAct;
import com.cm.gfarm.ui.components.circus.stage.CircusShowLogic;
import com.cm.gfarm.ui.components.circus.stage.CircusSpeciesInPredefinedPositionsAct;
import com.cm.gfarm.ui.components.circus.stage.CircusSpeciesRandomAppearAct;
import com.cm.gfarm.ui.components.circus.stage.ClownAct;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.util.math.PointFloat;

@Layout
public class CircusStageView extends ModelAwareGdxView<Circus> {

    public final Array<CircusAct> showActs = new Array<CircusAct>();
    
    public final Array<CircusAct> prepareActs = new Array<CircusAct>();

    public final Group animalPositions = new Group();
    
    /**
     * Keeps its children ordered by Y so lower actors draw over higher ones, and draws the stage
     * edge in debug mode.
     */
    public Group centerShowArea = new Group() {
        @Override
        public void drawDebug(ShapeRenderer shapes) {
            super.drawDebug(shapes);
            
            shapes.set(ShapeRenderer.ShapeType.Line);
            shapes.setColor(Color.RED);
            shapes.rect(getX(), getY(), getWidth(), getHeight());
            float oldX = 0;
            float oldY = 0;
            // Samples x every 20 units across the edge actor's width and joins each sample to the
            // previous one. A width of 100 gives samples 0, 20 … 100, that is six points and five
            // segments. The first sample only seeds oldX and oldY.
            for (int x = 0; x <= stageEdgeEllipse.getWidth(); x+=20) {
                float y = detectStageEdgeY(x);
                if (x > 0) {
                    shapes.line(stageEdgeEllipse.getX() + oldX, oldY, stageEdgeEllipse.getX() + x, y);
                }
                oldX = x;
                oldY = y;
            }
        }
        
        @Override
        public void addActor(Actor actor) {
            boolean actorInserted = false;
            
            // insert in right Z-order
            for (int i = 0; i < this.getChildren().size; i++) {
                
                Actor existing = this.getChildren().get(i);
                
                if (existing.getY() < actor.getY()) {
                    super.addActorAt(i, actor);
                    actorInserted = true;
                    break;
                }
            }
            
            if (!actorInserted) {
                super.addActor(actor);
            }
        }
    };
    
    public final Actor stageEdgeEllipse = new Actor();
    
    public final Actor cleanerStartPos = new Actor();
    
    public final Actor cleanerFirstPosOnStage = new Actor();
    
    public final Actor cleanerLastPosOnStage = new Actor();
    
    public final Actor clownPosition = new Actor();
    
    public final Actor clownArea = new Actor();
    
    @Autowired
    public CircusShowLogic circusShowLogic;

    @Override
    public void init() {
        super.init();

        for (Actor animalPosition : animalPositions.getChildren()) {
            // Each child of animalPositions is cast to Group; its own children are the positions
            // of one combination.
            Group combination = (Group) animalPosition; 

            // One act is requested from the context for each combination group.
            CircusSpeciesInPredefinedPositionsAct act = ((GdxContextGame) game).context.getBean(CircusSpeciesInPredefinedPositionsAct.class); 

            for (Actor position : combination.getChildren()) {
                // Each stored point is the center of a position actor: a position at (40, 10)
                // sized 20x30 yields (50, 25).
                act.predefinedPositions.add(new PointFloat(
                        position.getX() + position.getWidth() / 2,
                        position.getY() + position.getHeight() / 2));
            }
            
            showActs.add(act);
        }
        
        // With no predefined combinations the random-appear act is the whole show; otherwise the
        // clown act runs alongside them.
        if (showActs.size == 0) {
            showActs.add(((GdxContextGame) game).context.getBean(CircusSpeciesRandomAppearAct.class));
        }
        else {
            showActs.add(((GdxContextGame) game).context.getBean(ClownAct.class));
        }
        
        prepareActs.add(((GdxContextGame) game).context.getBean(CircusCleanerAct.class));
        
        // The markers are detached after their centers were copied into new PointFloat values, so
        // they are not drawn.
        animalPositions.remove();
    }

    @Override
    public void onBind(Circus model) {
        super.onBind(model);

        circusShowLogic.bind(this);
    }

    @Override
    public void onUnbind(Circus model) {
        // The show is stopped while the logic is still bound to this view, then the logic is
        // unbound.
        stopShow();
        circusShowLogic.unbindSafe();

        super.onUnbind(model);
    }

    public void startShow(Array<CircusAct> actTypes) {
        circusShowLogic.startShow(actTypes);
    }

    public void stopShow() {
        circusShowLogic.stopShow();
    }
    
    public void circusActStopped(CircusAct circusActView) {
        circusShowLogic.circusActStopped(circusActView);
    }
    
    public void circusActActivated(CircusAct circusActView) {
        circusShowLogic.circusActActivated(circusActView);
    }
    
    public void circusActPassivated(CircusAct circusActView) {
        circusShowLogic.circusActPassivated(circusActView);
    }
    
    /**
     * Returns the edge actor's Y for any x, so the stage edge is treated as flat at that height.
     */
    public float detectStageEdgeY(float x) {
        return stageEdgeEllipse.getY();
    }

}
