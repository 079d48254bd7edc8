/*
 * Draws debug outlines of the bounding polygons and bounding boxes of the objects rendered in the
 * zoo view. drawDebug builds a base matrix that maps view coordinates into the actor's own space.
 * It then walks the root rendered objects and hands each one to a per-kind method. Each of those
 * methods checks its own debug-settings flag, picks a color and an anchor point, and calls
 * drawObjInfoPolygon. drawObjInfoPolygon projects the anchor from model space, combines the result
 * with the base matrix, and draws the polygon edges and the box. The three matrices are static
 * scratch objects shared by every instance, while tx, tmpPolygon and tmpPoint are per-instance
 * scratch reused on every call; the renderer's own transform is saved first and restored at the
 * end.
 */
package com.cm.gfarm.api.zooview.impl.debug;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cm.gfarm.api.building.model.HabitatType;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.buildings.Upgrade;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.events.pirate.Pirate;
import com.cm.gfarm.api.zoo.model.events.witch.units.Witch;
import com.cm.gfarm.api.zoo.model.guide.Guide;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.movable.Movable;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.quests.Vip;
import com.cm.gfarm.api.zoo.model.requests.Request;
import com.cm.gfarm.api.zoo.model.shell.ShellVisitor;
import com.cm.gfarm.api.zoo.model.statiks.Statik;
import com.cm.gfarm.api.zoo.model.visitors.Visitor;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.api.zooview.impl.bubble.BubbleRendererAdapter;
import com.cm.gfarm.api.zooview.impl.common.BubbleViewAdapter;
import com.cm.gfarm.api.zooview.impl.common.RenderedObj;
import com.cm.gfarm.api.zooview.model.ZooView;
import lorvario.common.api.unit.Unit;
import lorvario.common.gdx.api.spine.SpineApi;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.common.gdx.api.unitview.model.UnitViewAdapter;
import lorvario.common.gdx.util.GdxAffineTransform;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bean;
import lorvario.util.math.Dir;
import lorvario.util.math.PointFloat;
import lorvario.util.math.Polygon;
import lorvario.util.math.RectFloat;

@Bean
public class BoundingPolygonsActor extends Actor {

    /**
     * drawDebug and every draw method read this without a null check, so it has to be assigned
     * before the actor is drawn.
     */
    public ZooView zooView;
    
    @Autowired
    public SpineApi spineApi;

    @Autowired
    public ZooViewApi zooViewApi;

    @Override
    public void drawDebug(ShapeRenderer shapes) {
        super.drawDebug(shapes);
        // The renderer's current transform is copied here so it can be restored after each object
        // has overwritten it with its own matrix.
        savedMatrix.set(shapes.getTransformMatrix());
        shapes.set(ShapeRenderer.ShapeType.Line);
        matrix2.idt();        
        
        float sx = zooView.unitViewManager.getScaleX();
        float sy = zooView.unitViewManager.getScaleY();
        // The window origin is divided by the view scale because the matrix below scales by 1/sx
        // after translating. For example, with window x 200 and sx 2, x is getX() - 100, and a
        // view point at 200 maps to getX() - 100 + 200/2 = getX(), the actor's left edge.
        float x = getX() - zooView.unitViewManager.window.getX()/sx;
        float y = getY()  - zooView.unitViewManager.window.getY()/sy;
        
        matrix2.translate(x, y, 0);
        matrix2.scale(1/sx, 1/sy, 1 );
        
        for(RenderedObj<?> obj : zooView.renderedObjManager.rootObjs) {
            switch (obj.type) {
            case UNIT_VIEW:
                UnitView unitView = (UnitView)obj.getPayload();
                Obj modelObj = unitView.getModel().get(Obj.class);
                // Hidden objects are skipped entirely, and `continue` here also skips their bubble
                // outlines.
                if(modelObj.hidden.getBoolean())
                    continue;
                // A Building component takes precedence over Movable, and an object with neither
                // is drawn as a raw Obj; only one of the three outlines is drawn per unit view.
                Building building = modelObj.find(Building.class);
                if(building != null) {
                    drawBuildingBoundingPolygon(shapes, obj, building);
                }
                else {
                    Movable movable = modelObj.find(Movable.class);
                    if(movable != null) {
                        drawMovableBoundingPolygon(shapes, obj, movable);
                    }
                    else {
                        drawRawObjPolygon(shapes, obj, modelObj);
                    }
                }
                
                // Bubbles are checked for every visible unit view whatever branch drew its body
                // outline.
                drawBubblesBoundingPolygons(shapes, obj, unitView);
                
                break;
            case STATIK:
                drawStatikBoundingPolygon(shapes, obj);
                break;
            case OBSTACLE:
                drawObstacleBoundingPolygon(shapes, obj);
                break;
                
            }
        }
        // Restoring the saved transform keeps debug drawing that runs after this actor unaffected
        // by the last object's matrix.
        shapes.setTransformMatrix(savedMatrix);
    }

    private void drawObstacleBoundingPolygon(ShapeRenderer shapes, RenderedObj<?> obj) {
        if (!zooView.getModel().debugSettings.drawObstaclesPolygons) {
            return;
        }
        
        shapes.setColor(Color.RED);

        Obstacle obstacle = (Obstacle)obj.getPayload();
        // Obstacles are anchored at the corner of their rendered bounds, use stage 1 and pass no
        // habitat type.
        drawObjInfoPolygon(shapes, obstacle.info, obj.bounds.x, obj.bounds.y, 0, 0, 1, obstacle.rotated, null);
    }

    private void drawStatikBoundingPolygon(ShapeRenderer shapes, RenderedObj<?> obj) {
        if (!zooView.getModel().debugSettings.drawStatiksPolygons) {
            return;
        }
        
        shapes.setColor(Color.MAGENTA);

        Statik statik = (Statik)obj.getPayload();
        drawObjInfoPolygon(shapes, statik.info, obj.bounds.x, obj.bounds.y, 0, 0, 1, statik.rotated, null);
    }
    
    

    private void drawBuildingBoundingPolygon(ShapeRenderer shapes, RenderedObj<?> obj, Building building) {
        if (!zooView.getModel().debugSettings.drawBuildingPolygons) {
            return;
        }
        
        shapes.setColor(Color.GREEN);
        
        Upgrade upgrade = building.findUpgrade();
        // The upgrade level selects the polygon stage; a building without an Upgrade component
        // uses stage 1.
        int level = upgrade != null ? upgrade.level.getInt() : 1;
        
        float x = obj.bounds.x;
        float y = obj.bounds.y;
        // Spine-based buildings are anchored at the center of their rendered bounds, all others at
        // the bounds corner.
        if(building.info.spine) {
            x = obj.bounds.getCenterX();
            y = obj.bounds.getCenterY();
        }
        
        Obj modelObj = building.get(Obj.class);
        drawObjInfoPolygon(shapes, modelObj.info, x, y, 0, 0, level, building.rotated.getBoolean(), zooViewApi.findHabitatType(modelObj));
    }
    
    private void drawRawObjPolygon(ShapeRenderer shapes, RenderedObj<?> obj, Obj modelObj) {
        // Raw objects share the building flag, so turning off building polygons also hides these
        // pink outlines.
        if (!zooView.getModel().debugSettings.drawBuildingPolygons) {
            return;
        }
        shapes.setColor(Color.PINK);
        float x = obj.bounds.x;
        float y = obj.bounds.y;
        if(modelObj.info.spine) {
            x = obj.bounds.getCenterX();
            y = obj.bounds.getCenterY();
        }
        
        drawObjInfoPolygon(shapes, modelObj.info, x, y, 0, 0, 1, false, zooViewApi.findHabitatType(modelObj));
    }

    private void drawMovableBoundingPolygon(ShapeRenderer shapes, RenderedObj<?> obj, Movable movable) {
        if (!zooView.getModel().debugSettings.drawMovablesPolygons) {
            return;
        }
        
        shapes.setColor(Color.BLUE);
        
        // Movables are always anchored at the center of their rendered bounds.
        float x = obj.bounds.getCenterX();
        float y = obj.bounds.getCenterY();
        
        Dir dir = movable.dir.get();
        // A movable facing N or W is drawn with its x scale negated, mirroring the polygon around
        // the anchor.
        boolean flipped = dir.is(Dir.N, Dir.W);
        
        drawObjInfoPolygon(shapes, movable.get(Obj.class).info, x, y, 0, 0, 1, flipped, null);
    }
    
    private void drawBubblesBoundingPolygons(ShapeRenderer shapes, RenderedObj<?> obj, UnitView unitView) {
        if (!zooView.getModel().debugSettings.drawBubblePolygons) {
            return;
        }
        
        // Computed once per unit view, before the loop, and shared by all of that view's bubbles.
        PointFloat bubbleOffset = getBubbleOffset(unitView.getModel());
        
        for(UnitViewAdapter adapter : unitView.adapters) {
            if(adapter instanceof BubbleViewAdapter) {
                BubbleViewAdapter bubbleViewAdapter = (BubbleViewAdapter) adapter;
                BubbleRendererAdapter bubble = bubbleViewAdapter.bubble;
                // Only bound bubbles whose spine renderer has a clip set are outlined. Their
                // polygon is rebuilt from the live skeleton into tmpPolygon and drawn without a
                // box, scaled by the bubble model's scale and anchored at the object center
                // shifted by the bubble offset.
                if(bubble.isBound()) {
                    if(bubble.spineRenderer.clipSet != null) {
                        shapes.setColor(Color.CYAN);
                        SpineApi.buildBoundingPolygon(bubble.spineRenderer.spinePlayer.state.skeleton, tmpPolygon);
                        drawObjInfoPolygon(shapes, tmpPolygon, null, bubble.getModel().scale, obj.bounds.getCenterX(), obj.bounds.getCenterY(), 
                                bubbleOffset.x, bubbleOffset.y, 1, false);
                    }
                }
            }
        }

    }


    /**
     * Looks for the info-bearing component types in a fixed order: Visitor, Witch, Request, Guide,
     * Vip, ShellVisitor, Pirate. A type that is found but has null info lets the search go on to
     * the next type. With no match the offset is (0, 0). The returned point is the shared
     * tmpPoint, so its values change on the next call.
     */
    private PointFloat getBubbleOffset(Unit unit) {
        VisitorInfo visitorInfo = null;
        
        Visitor visitor = unit.find(Visitor.class);
        if(visitor != null) {
            visitorInfo = visitor.info;
        }
        
        if(visitorInfo == null) {
            Witch witch = unit.find(Witch.class);
            if(witch != null)
                visitorInfo = witch.info;
        }
        
        if(visitorInfo == null) {
            Request request = unit.find(Request.class);
            if(request != null)
                visitorInfo = request.info;
        }

        if(visitorInfo == null) {
            Guide guide = unit.find(Guide.class);
            if(guide != null)
                visitorInfo = guide.info;
        }

        if(visitorInfo == null) {
            Vip vip = unit.find(Vip.class);
            if(vip != null)
                visitorInfo = vip.info;
        }

        if(visitorInfo == null) {
            ShellVisitor shellVisitor = unit.find(ShellVisitor.class);
            if(shellVisitor != null)
                visitorInfo = shellVisitor.info;
        }
        
        if(visitorInfo == null) {
            Pirate pirate = unit.find(Pirate.class);
            if(pirate != null)
                visitorInfo = pirate.info;
        }
        
        if(visitorInfo == null) {
            tmpPoint.x = 0;
            tmpPoint.y = 0;
        }
        else {
            tmpPoint.x = visitorInfo.bubbleOffsetX;
            tmpPoint.y = visitorInfo.bubbleOffsetY;
        }
        
        return tmpPoint;
    }

    /**
     * Looks up the polygon and box for the given stage and habitat through zooViewApi and scales
     * both by the info's scaleZoo.
     */
    private void drawObjInfoPolygon(ShapeRenderer shapes, ObjInfo info, float x, float y, float ox, float oy, int defaultStage, boolean flipped, HabitatType habitat) {
        drawObjInfoPolygon(shapes, zooViewApi.getBoundingPolygon(info, defaultStage, habitat, false), zooViewApi.getBoundingBox(info, defaultStage, habitat, false), info.scaleZoo, x, y, ox, oy, defaultStage, flipped); 
    }

    private void drawObjInfoPolygon(ShapeRenderer shapes, Polygon polygon, RectFloat box, float scale, float x, float y, float ox, float oy, int defaultStage, boolean flipped) {
        // Each object starts from the base matrix built in drawDebug, so object transforms never
        // accumulate.
        matrix.set(matrix2);
        
        tx.setToTranslation(x, y);
        // The model-space anchor is projected into view space, and the projection is written into
        // tx.
        zooView.unitViewManager.projector.m2v(tx.getTranslateX(), tx.getTranslateY(), tx);
        
        // The extra offset, such as a bubble offset, is applied to the projected transform rather
        // than to the model position.
        tx.translate(ox, oy);
        
        matrix.translate(tx.getTranslateX(), tx.getTranslateY(), 0 );
        
        float m = flipped ? -tx.getScaleX() : tx.getScaleX();
        matrix.scale(m, tx.getScaleY(), 1);
        
        // The shear terms are written straight into the combined matrix after scaling, replacing
        // whatever the product held in those two entries.
        matrix.val[Matrix4.M01] = tx.getShearX();
        matrix.val[Matrix4.M10] = tx.getShearY();

        shapes.setTransformMatrix(matrix);
        
        if(polygon != null) {
            // Vertices live in vx/vy from offset for length entries. Each vertex is joined to the
            // next, and the last wraps back to the first to close the outline. For example, offset
            // 2 and length 3 draws edges 2-3, 3-4 and 4-2, and length 0 draws nothing.
            for(int i = polygon.offset, n = polygon.offset + polygon.length; i < n; i++) {
                float x1 = polygon.vx[i];
                float y1 = polygon.vy[i];
                float x2,y2;
                if(i == n-1) {
                    x2 = polygon.vx[polygon.offset];
                    y2 = polygon.vy[polygon.offset];
                }
                else {
                    x2 = polygon.vx[i+1];
                    y2 = polygon.vy[i+1];
                }
                
                shapes.line(x1 * scale, y1 * scale, x2 * scale, y2 * scale);
            }
        }
        
        if(box != null) {
            // The box is drawn as four edges from (x, y) to (maxX, y) to (maxX, maxY) to (x, maxY)
            // and back, each coordinate multiplied by the same scale as the polygon.
            shapes.line(box.x * scale, box.y * scale, box.getMaxX() * scale, box.y * scale);
            shapes.line(box.getMaxX() * scale, box.y * scale, box.getMaxX() * scale, box.getMaxY() * scale);
            shapes.line(box.getMaxX() * scale, box.getMaxY() * scale, box.x * scale, box.getMaxY() * scale);
            shapes.line(box.x * scale, box.getMaxY() * scale, box.x * scale, box.y * scale);
        }
    }


    /**
     * matrix holds the per-object transform, matrix2 the base set once per drawDebug, and
     * savedMatrix the renderer's transform to restore.
     */
    private static final transient Matrix4 matrix = new Matrix4();
    private static final transient Matrix4 matrix2 = new Matrix4();
    private static final transient Matrix4 savedMatrix = new Matrix4();
    
    final GdxAffineTransform tx = new GdxAffineTransform();
    private Polygon tmpPolygon = new Polygon();
    private final PointFloat tmpPoint = new PointFloat();
}
