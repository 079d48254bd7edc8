/*
 * Wraps a Box2D Body with its fixture data, and helpers to set its angle and velocity and to map
 * points through the body's transform.
 */
package lorvario.common.gdx.api.box2d.model.userdata;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Transform;
import com.badlogic.gdx.utils.Array;

import lorvario.common.gdx.util.GdxAffineTransform;
import lorvario.util.math.PointFloat;

public class BodyData extends AbstractBox2DData {

    /**
     * Static scratch objects shared by every instance; setVelocity and transform overwrite them on
     * each call.
     */
    static final Vector2 v2 = new Vector2();

    static final GdxAffineTransform TX = new GdxAffineTransform();


    public transient Body body;

    /**
     * An unordered libGDX array with initial capacity 2.
     */
    public final transient Array<FixtureData> fixtures = new Array<FixtureData>(false, 2);

    public void reset() {
        super.reset();
        body = null;
        fixtures.clear();
    }

    public FixtureData getFixtureData(String id) {
        return getData(id, fixtures);
    }

    public void setAngle(float angle) {
        Vector2 pos = body.getPosition();
        // Keeps the current position and replaces only the angle.
        body.setTransform(pos, angle);
    }

    public float getAngle() {
        return body.getAngle();
    }

    public void setVelocity(float angle, float scalar) {
        // Makes a vector of length scalar, then turns it to angle radians: angle 0 and scalar 2
        // give (2, 0).
        v2.set(0, scalar);
        v2.setAngleRad(angle);
        body.setLinearVelocity(v2);
    }

    public void transform(PointFloat source, PointFloat target) {
        Transform tx = body.getTransform();
        Vector2 pos = tx.getPosition();
        // Sets TX to the body's translation followed by its rotation, then applies it from source
        // to target.
        TX.setToTranslation(pos.x, pos.y);

        float theta = tx.getRotation();
        TX.rotate(theta);

        TX.transform(source, target);
    }


}
