/*
 * Non-singleton logic that anchors animations where the user touches. Two paths feed the shared
 * anchor. Raw touch down and up positions are converted to stage coordinates for a widget-position
 * anchor. Zoo gesture events anchor at the centre of a chosen hit object in model coordinates.
 * Both paths return false, so input still reaches other handlers.
 */
package com.cm.gfarm.api.resourceanimations.logic;

import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.resourceanimations.ResourceAnimationManager;
import com.cm.gfarm.api.zoo.model.buildings.components.BoxOffice;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.profits.Profit;
import com.cm.gfarm.input.ZooGestureEvent;
import com.cm.gfarm.input.ZooInputHandler;
import com.cm.gfarm.input.ZooInputOrder;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.gdx.api.input.InputApi;
import lorvario.common.gdx.api.screen.Screen;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bean;

@Bean(singleton = false)
public class AnimationLogicDefault extends AbstractAnimationLogic implements ZooInputHandler {

    @Autowired
    public ZooControllerManager zooControllerManager;
    
    @Autowired
    public InputApi inputApi;

    /**
     * Added to inputApi's listeners on bind and removed on unbind.
     */
    private InputProcessor resourceAnchorCreator = new InputAdapter() {
        private final Vector2 tmp = new Vector2();

        @Override
        public boolean touchDown(int screenX, int screenY, int pointer, int button) {
            createResourceAnchorWidget(screenX, screenY);
            // Returns false so the touch is never consumed.
            return false;
        }

        @Override
        public boolean touchUp(int screenX, int screenY, int pointer, int button) {
            createResourceAnchorWidget(screenX, screenY);
            return false;
        }

        private void createResourceAnchorWidget(float screenX, float screenY) {
            cleanUpResourceAnchor();
            Screen screen = screenApi.getScreen();
            if (screen != null) {
                tmp.set(screenX, screenY);
                // Converted to stage coordinates for the widget-position anchor; with no screen
                // the anchor stays cleared.
                screen.getStage().screenToStageCoordinates(tmp);
                resourceAnchor = resourceAnchorManager.obtainResourceAnchorFromWidgetPos(tmp.x, tmp.y);
            }
        }
    };

    @Override
    public void onBind(ResourceAnimationManager manager) {
        super.onBind(manager);
        inputApi.listeners.add(resourceAnchorCreator);

        // Registered at FILTER order; handle always returns false.
        zooControllerManager.inputManager.addHandler(this, ZooInputOrder.FILTER);

    }

    @Override
    public void onUnbind(ResourceAnimationManager manager) {
        // Skipped when the input manager is already null.
        if (zooControllerManager.inputManager != null) {
            zooControllerManager.inputManager.removeHandler(this);
        }
        inputApi.listeners.remove(resourceAnchorCreator);
        super.onUnbind(manager);
    }

    @Override
    public boolean handle(ZooGestureEvent event) {
        // Only touch down, touch up, tap and long press move the anchor; other gestures leave it.
        switch (event.type) {
            case TOUCH_DOWN:
            case TOUCH_UP:
            case TAP:
            case LONG_PRESS:
                createResourceAnchorModel(event.hitObjs);
                return false;
        }
        return false;
    }

    private void createResourceAnchorModel(Array<Obj> objs) {
        // a tip or a building with completed profit/box office wins, otherwise the first hit object is used
        Obj anchorObj = null;
        for (Obj obj : objs) {
            // A tip is always preferred; a building is preferred only in the cases below.
            boolean preferred = obj.type == ObjType.TIP;
            if (obj.type == ObjType.BUILDING) {
                Building building = obj.get(Building.class);

                Profit profit = obj.find(Profit.class);
                // A completed profit wins; otherwise a box office counts only if its completed
                // flag is set.
                if (profit != null && profit.isCompleted()) {
                    preferred = true;
                } else if (building.info.type == BuildingType.BOX_OFFICE) {
                    BoxOffice boxOffice = obj.get(BoxOffice.class);
                    preferred = boxOffice.completed.getBoolean();
                } else {
                    building.getUnit().containsComponent(Habitat.class);
                }
            }

            if (preferred) {
                anchorObj = obj;
                break;
            }

            // The first hit is kept as fallback. Example: hits [habitat, tip] pick the tip, while
            // two non-preferred hits pick the first.
            if (anchorObj == null) {
                anchorObj = obj;
            }

        }

        // An empty hit list leaves the current anchor untouched.
        if (anchorObj != null) {
            cleanUpResourceAnchor();
            resourceAnchor = resourceAnchorManager.obtainResourceAnchorFromModelPos(anchorObj.bounds.getCenterX(), anchorObj.bounds.getCenterY());
        }
    }

}
