/*
 * Computes world-space axis-aligned boxes for Box2D fixtures and the union box of a whole world,
 * for debug drawing. getBounds walks every fixture of the world, asks getAABB for the box of each
 * circle or polygon, and merges those boxes into the shared bounds rectangle. Both methods return
 * shared static rectangles that the next call overwrites. Callers must copy a result before
 * calling again and must not call from more than one thread at a time.
 */
package lorvario.common.gdx.api.box2d.impl.debug;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.Transform;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

import lorvario.util.math.RectFloat;

public class Box2DHelper {

    static final RectFloat bounds = new RectFloat();

    static final RectFloat aabb = new RectFloat();

    static final Array<Fixture> fixtures = new Array<>();

    static final Vector2 vertex = new Vector2();

    /**
     * Copies the shared result into out, so the caller keeps it after later calls overwrite
     * bounds.
     */
    public static void getBounds(World w, RectFloat out) {
        getBounds(w);
        out.set(bounds);
    }

    public static RectFloat getBounds(World w) {
        w.getFixtures(fixtures);
        bounds.reset();
        for (Fixture f : fixtures) {
            // getAABB fills aabb only for these two types, so any other type would leave the
            // previous fixture's box in aabb.
            if (f.getType() != Shape.Type.Circle && f.getType() != Shape.Type.Polygon) {
                continue;
            }
            getAABB(f);
            // The first box after reset replaces the empty rectangle, and each later box is merged
            // into it.
            if (bounds.isEmpty()) {
                bounds.set(aabb);
            } else {
                bounds.add(aabb);
            }
        }
        return bounds;
    }

    public static RectFloat getAABB(Fixture f) {

        Body body = f.getBody();
        Transform tx = body.getTransform();

        Shape.Type type = f.getType();
        Shape shape = f.getShape();
        switch (type) {
            // The circle's centre is moved from body-local to world coordinates, and the zero-size
            // rectangle there is then expanded by the radius.
            case Circle:
                CircleShape circleShape = (CircleShape) shape;
                Vector2 pos = circleShape.getPosition();
                tx.mul(pos);
                aabb.set(pos.x, pos.y, 0, 0);
                float r = circleShape.getRadius();
                aabb.expand(r);
                break;
            case Polygon:
                PolygonShape polygonShape = (PolygonShape) shape;
                int vertexCount = polygonShape.getVertexCount();
                assert vertexCount > 0;

                // The first world vertex seeds a zero-size box and each further vertex is added to
                // it. For a triangle (0,0), (1,0), (0,1) on an unrotated body at (2,3), the added
                // points are (2,3), (3,3) and (2,4).
                polygonShape.getVertex(0, vertex);
                tx.mul(vertex);
                aabb.set(vertex.x, vertex.y, 0, 0);

                for (int j = 1; j < vertexCount; j++) {
                    polygonShape.getVertex(j, vertex);
                    tx.mul(vertex);
                    aabb.add(vertex.x, vertex.y);
                }
                break;
        }
        return aabb;
    }
}
