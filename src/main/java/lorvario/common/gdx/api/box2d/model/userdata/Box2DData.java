/*
 * Top-level data for one Box2D object: its bodies and joints, id lookups, and a scan for enabled
 * contacts across every body's fixtures.
 */
package lorvario.common.gdx.api.box2d.model.userdata;

import com.badlogic.gdx.utils.Array;

import lorvario.util.lang.LangHelper;

public class Box2DData extends AbstractBox2DData {

    /**
     * Unordered arrays, so removing an entry can change the order of the rest.
     */
    public final transient Array<BodyData> bodies = new Array<BodyData>(false, 2);

    public final transient Array<JointData> joints = new Array<JointData>(false, 2);


    public void reset() {
        super.reset();

        bodies.clear();
        joints.clear();
    }

    public BodyData getBodyData(String id) {
        return getData(id, bodies);
    }

    public JointData getJointData(String id) {
        return getData(id, joints);
    }

    /**
     * Walks bodies, their fixtures and each fixture's contacts from the end, and returns true at
     * the first enabled contact. It returns false when there are no bodies, fixtures or contacts,
     * or when every contact is disabled.
     */
    public boolean hasContact() {
        for (int i = bodies.size - 1; i >= 0; i--) {
            BodyData bodyData = bodies.get(i);
            Array<FixtureData> fixtureDatas = bodyData.fixtures;
            for (int j = fixtureDatas.size - 1; j >= 0; j--) {
                FixtureData fixtureData = fixtureDatas.get(j);
                Array<ContactData> contactDatas = fixtureData.contacts;
                for (int k = contactDatas.size - 1; k >= 0; k--) {
                    ContactData contactData = contactDatas.get(k);
                    if (contactData.contact.isEnabled()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Searches the fixtures of all bodies, starting with the last body, so if two fixtures share
     * an id the one on the later body is returned. Unlike getData, an unknown id goes to
     * LangHelper.throwRuntime; the null return is reached only if that call returns.
     */
    public FixtureData getFixtureData(String id) {
        for (int i = bodies.size - 1; i >= 0; i--) {
            BodyData bodyData = bodies.get(i);
            Array<FixtureData> fixtureDatas = bodyData.fixtures;
            for (int j = fixtureDatas.size - 1; j >= 0; j--) {
                FixtureData data = fixtureDatas.get(j);
                if (LangHelper.equals(data.id, id)) {
                    return data;
                }
            }
        }
        LangHelper.throwRuntime(id);
        return null;
    }

}
