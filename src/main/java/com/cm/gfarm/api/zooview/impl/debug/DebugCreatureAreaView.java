/*
 * Draws red wireframe boxes over every unit that has an Obj component, but only while the
 * tapDebugView debug setting is on. Binding to a ZooView adds an untouchable overlay widget to the
 * view's actor, and unbinding removes it. On each draw, the widget pauses the sprite batch and
 * draws lines with the shared ShapeRenderer in the batch's projection. It then resumes the batch.
 * Each box has a base, which is the object's model bounds mapped to widget space, and a top, which
 * is the same rectangle shifted by the on-screen offset of the object's height.
 */
package com.cm.gfarm.api.zooview.impl.debug;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.persistence.ZooDebugSettings;
import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;

import lorvario.common.api.unit.model.Unit;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.common.gdx.api.unitview.model.UnitViewManager;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.impl.annotations.Bean;
import lorvario.context.impl.annotations.Info;
import lorvario.context.impl.annotations.Preferences;
import lorvario.util.lang.Bindable;
import lorvario.util.math.PointFloat;
import lorvario.util.math.Projector;
import lorvario.util.math.RectFloat;

@Bean(singleton = true)
public class DebugCreatureAreaView extends Bindable.Impl<ZooView> {

    @Info
    ZooViewInfo info;
    
    @Preferences(create = true)
    public ZooDebugSettings zooDebugSettings;

    @Override
    public void init() {
        super.init();
        // The overlay covers the zoo view, so it must not be touchable or it would take taps meant
        // for the units below.
        widget.setTouchable(Touchable.disabled);
    }
    
    @Override
    public void onBind(ZooView model) {
        super.onBind(model);
        // Because the widget is a child of the view's actor, it is drawn with that actor and in
        // its coordinate space.
        model.getActor().addActor(widget);

    }
    
    @Override
    public void onUnbind(ZooView model) {
        super.onUnbind(model);
        widget.remove();
    }
    
    /**
     * These scratch points are reused by each draw pass and each corner conversion, so nothing is
     * allocated per frame.
     */
    private PointFloat point1 = new PointFloat();
    private PointFloat point2 = new PointFloat();

    private Widget widget = new Widget() {
        @Override
        public void draw(Batch batch, float parentAlpha) {
            if (zooDebugSettings.tapDebugView) {
                ZooView zooView = getModel();
                UnitViewManager unitViewManager = zooView.getUnitViewManager();
                Projector projector = unitViewManager.projector;
                // Batch and ShapeRenderer cannot be active at the same time, so the batch is ended
                // here and begun again after the shapes so later actors still draw.
                batch.end();

                ShapeRenderer shapeRenderer = GdxHelper.shapeRenderer;
                shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
                shapeRenderer.setColor(Color.RED);
                // Taking the batch's matrix makes the lines land in the same coordinates as the
                // sprites drawn around them.
                shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());

                for (UnitView unitView : zooView.getUnitViewManager().getViews()) {

                    Unit unit = unitView.getModel();
                    if (unit.containsComponent(Obj.class)) {

                        Obj obj = unit.get(Obj.class);

                        // The height is z times the full tile height. For example, z = 1.5 with
                        // halfTileHeight = 16 gives 1.5 * 16 * 2 = 48 view units.
                        float height = (float) (obj.z * info.halfTileHeight) * 2;

                        RectFloat bounds = obj.bounds;

                        projector.m2v(bounds.x, bounds.y, point1);
                        float model0vx = projector.m2vx(0, 0);
                        float model0vy = projector.m2vy(0, 0);

                        // widget-space offset corresponding to the object height
                        unitViewManager.viewToWidget(model0vx, model0vy, point1);                        
                        // The height's screen offset is found by converting the view origin and
                        // the origin raised by the height, then subtracting. This keeps dx and dy
                        // correct whatever scale or flip viewToWidget applies.
                        float w0x = point1.x;
                        float w0y = point1.y;
                        unitViewManager.viewToWidget(model0vx, model0vy + height, point1);                        
                        float dx = point1.x - w0x;
                        float dy = point1.y - w0y;
                        

                        // The four base edges are walked corner to corner. Each edge reuses the
                        // corner left in one point and overwrites the other, ending back at (x,
                        // y).
                        unitViewManager.modelToWidget(bounds.x, bounds.y, point1);
                        unitViewManager.modelToWidget(bounds.x + bounds.w, bounds.y, point2);

                        // base
                        shapeRenderer.line(point1.x, point1.y, point2.x, point2.y);

                        unitViewManager.modelToWidget(bounds.x + bounds.w, bounds.y + bounds.h, point1);
                        shapeRenderer.line(point1.x, point1.y, point2.x, point2.y);

                        unitViewManager.modelToWidget(bounds.x, bounds.y + bounds.h, point2);
                        shapeRenderer.line(point1.x, point1.y, point2.x, point2.y);

                        unitViewManager.modelToWidget(bounds.x, bounds.y, point1);
                        shapeRenderer.line(point1.x, point1.y, point2.x, point2.y);

                        // Both corners are recomputed because the base loop left other corners in
                        // the points. The same four edges are then drawn shifted by (dx, dy).
                        unitViewManager.modelToWidget(bounds.x, bounds.y, point1);
                        unitViewManager.modelToWidget(bounds.x + bounds.w, bounds.y, point2);
                        // top
                        shapeRenderer.line(point1.x + dx, point1.y + dy, point2.x + dx, point2.y + dy);

                        unitViewManager.modelToWidget(bounds.x + bounds.w, bounds.y + bounds.h, point1);
                        shapeRenderer.line(point1.x + dx, point1.y + dy, point2.x + dx, point2.y + dy);

                        unitViewManager.modelToWidget(bounds.x, bounds.y + bounds.h, point2);
                        shapeRenderer.line(point1.x + dx, point1.y + dy, point2.x + dx, point2.y + dy);

                        unitViewManager.modelToWidget(bounds.x, bounds.y, point1);
                        shapeRenderer.line(point1.x + dx, point1.y + dy, point2.x + dx, point2.y + dy);

                    }
                }

                // The shape renderer must be ended before the batch begins again.
                shapeRenderer.end();
                batch.begin();
            }
        }
    };
}
