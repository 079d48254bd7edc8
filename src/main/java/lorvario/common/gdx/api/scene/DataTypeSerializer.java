/*
 * Groups field serializers for one type under an optional parent; saving writes each field in
 * turn, while loading reads nothing.
 */
package lorvario.common.gdx.api.scene;

import com.badlogic.gdx.utils.Array;

import lorvario.util.io.DataSerializer;
import lorvario.util.io.dataio.DataIO;

public class DataTypeSerializer implements DataSerializer {

    public DataTypeSerializer parent;
    public final Array<DataFieldSerializer> fields = new Array<>();

    @Override
    public void save(DataIO io) {
        // Fields are written in array order, so that order fixes the output layout.
        for (DataFieldSerializer field : fields) {
            field.save(io);
        }
    }

    @Override
    public void load(DataIO io) {
    }
}
