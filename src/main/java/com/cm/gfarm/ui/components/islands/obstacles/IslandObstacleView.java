/*
 * Shows a popup for an island obstacle: a row of pooled icons for the resources it drops, and an
 * action button kept above the obstacle on screen. The player can interact through the button or
 * by tapping the obstacle in the zoo view. onBind fills the drop row and registers a touch
 * listener, and onUnbind removes both, so the two stay paired. The view also acts as its dialog's
 * back handler, unselecting the obstacle.
 */
package com.cm.gfarm.ui.components.islands.obstacles;

import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.ResourceAmount;
import com.cm.gfarm.api.zoo.model.islands.islandobjs.IslandObj;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.ui.components.PlayerZooView;

import lorvario.common.api.layout.Layout;
import lorvario.common.api.pool.model.Pool;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.input.InputApi;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.Callable;
import lorvario.util.math.PointFloat;
import lorvario.util.math.RectInt;

@Layout
public class IslandObstacleView extends ModelAwareGdxView<IslandObj> implements Callable.CR<Boolean> {

    @GdxButton
    @Click
    public Button button;

    @GdxLabel
    @Bind("energy")
    public Label energy;

    @Autowired
    public Pool<Image> imagePool;

    @Autowired
    public InputApi inputApi;

    @Autowired
    public ZooViewApi zooViewApi;
    
    /**
     * Repositioning from act re-anchors the button on every frame the table is acted, so it
     * follows the obstacle while the view is live.
     */
    public Table drops = new Table() {
    	public void act(float delta) {
    		super.act(delta);
    		updateButtonPos();
    	}
    };
    
    /**
     * On each touch release while bound, the point is converted to stage, zoo widget, view and
     * model coordinates, and the zoo's hit test is run with them.
     */
    private InputProcessor inputProcessor = new InputAdapter() {
        @Override
        public boolean touchUp(int screenX, int screenY, int pointer, int button) {
            // The zoo is reached through the manager, so events are ignored until a model with a
            // manager is bound.
            if (isBound() && model.manager != null) {
                Zoo zoo = model.manager.getZoo();
                ZooView zooView = zooViewApi.getZooView(zoo);
                Vector2 v = new Vector2(screenX, screenY);
                getView().getStage().screenToStageCoordinates(v);
                PointFloat stagePoint = new PointFloat(v.x, v.y);

                // This converts v in place to widget-local coordinates, which is why the stage
                // point was copied out first.
                zooView.unitViewManager.widget.stageToLocalCoordinates(v);

                PointFloat viewPoint = new PointFloat();
                zooView.unitViewManager.widgetToView(v.x, v.y, viewPoint);

                PointFloat modelPoint = new PointFloat();
                zooView.unitViewManager.widgetToModel(v.x, v.y, modelPoint);

                zooView.zooControllerManager.inputManager.objHitTest(stagePoint, viewPoint, modelPoint);

                // Compares each hit obstacle by identity with the bound one and calls interact
                // once per match.
                for (int i = 0; i < zooView.zooControllerManager.inputManager.zooGestureEvent.hitObstacles.size; i++) {
                    if (zooView.zooControllerManager.inputManager.zooGestureEvent.hitObstacles.get(i) == model.obstacle) {
                    	model.interact();
                    }    
				}
            }
            // Returning false leaves the touch unconsumed, so later input processors still get it.
            return false;
        }
    };
    
    @Override
    public void onBind(IslandObj e) {
        super.onBind(e);
        if (e.drop != null) {
            for (ResourceAmount r : e.drop) {
                Image image = imagePool.get();
                image.setDrawable(zooViewApi.getResourceDrawable(r.resource));
                // Icons are square, sized to the table's current height; a height of 40 gives 40 x
                // 40 icons.
                float size = drops.getHeight();
                image.setSize(size,size);
                
                drops.add(image).size(size,size);
            }
        }
        // Inserted at index 0 of the processor list; onUnbind removes it.
        inputApi.processors.add(inputProcessor, 0);
    }
    
    /**
     * Centers the button horizontally on the obstacle's bounds center and raises it by 30, in the
     * parent's coordinates. For example, a center mapped to (100, 200) with an 80-wide button
     * gives (60, 230).
     */
    void updateButtonPos() {
        if (model != null && model.obstacle != null) {
        	RectInt bounds = model.obstacle.bounds;
			float x0 = bounds.getCenterX();
			float y0 = bounds.getCenterY();
		    Group buttonParent = button.getParent();
			PointFloat pos = PlayerZooView.CURRENT_INSTANCE.model2Actor(x0,y0,buttonParent);
			x0 = pos.x - button.getWidth()  / 2;
			y0 = pos.y + 30;
			button.setPosition(x0, y0);
        }
    }
    
    @Override
    public void onUnbind(IslandObj e) {
        inputApi.processors.remove(inputProcessor);
    	
        // Each drop child is an Image taken from the pool in onBind, so it is returned before the
        // table is cleared.
        for (Actor a : drops.getChildren()) {
            imagePool.put((Image)a);
        }
        drops.clearChildren();
        super.onUnbind(e);
    }

    /**
     * Interacts with the obstacle, then unselects it through call and closes the dialog.
     */
    public void buttonClick() {
        model.interact();
        call();
        hideParentDialog();
    }

    @Override
    public void onParentDialogStateChange(DialogView<IslandObj, ?> parentDialog,
            DialogState state) {
        // Set on every state change, so the dialog's back action runs call.
        parentDialog.backHandler = this;
    }

    @Override
    public Boolean call() {
        if (model != null) {
            model.unselect();
        }
        return false;
    }

}
