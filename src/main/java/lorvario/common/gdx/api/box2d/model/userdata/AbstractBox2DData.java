/*
 * Base for Box2D data entries: an id entity with a transient userData slot cleared on reset, and
 * an id lookup shared by subclasses.
 */
package lorvario.common.gdx.api.box2d.model.userdata;

import com.badlogic.gdx.utils.Array;

import lorvario.util.lang.AbstractIdEntity;

public class AbstractBox2DData extends AbstractIdEntity {

    /**
     * Custom user data
     */
    public transient Object userData;

    @Override
    public void reset() {
        super.reset();
        userData = null;
    }

    /**
     * Linear search for the first entry whose id equals the given one; a null id or a missing
     * entry throws NullPointerException.
     */
    @SuppressWarnings("unchecked")
    <T extends AbstractBox2DData> T getData(String id, Array<T> datas) {
        T result = null;
        for (int i = 0; i < datas.size; i++) {
            T data = datas.get(i);
            if (id.equals(data.id)) {
                result = data;
                break;
            }
        }
        if (result == null) {
            throw new NullPointerException("No such data: " + id);
        }
        return result;
    }

}
