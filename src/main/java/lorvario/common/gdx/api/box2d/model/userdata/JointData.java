/*
 * Holds a Box2D Joint and the body data on each side; all three are cleared on reset.
 */
package lorvario.common.gdx.api.box2d.model.userdata;

import com.badlogic.gdx.physics.box2d.Joint;

import lorvario.util.lang.LangHelper;

public class JointData extends AbstractBox2DData {

    public transient BodyData bodyDataA;

    public transient BodyData bodyDataB;

    public transient Joint joint;

    @Override
    public void reset() {
        super.reset();
        bodyDataA = null;
        bodyDataB = null;
        joint = null;
    }

    /**
     * Casts the joint to whatever joint subclass the caller expects.
     */
    @SuppressWarnings("unchecked")
    public <T extends Joint> T getJoint() {
        return (T) LangHelper.cast(joint);
    }
}
