/*
 * Holds a reflected Field as a DataSerializer; its save and load leave the given DataIO untouched.
 */
package lorvario.common.gdx.api.scene;

import java.lang.reflect.Field;

import lorvario.util.io.DataSerializer;
import lorvario.util.io.dataio.DataIO;

public class DataFieldSerializer implements DataSerializer {

    public Field field;

    @Override
    public void save(DataIO io) {
    }

    @Override
    public void load(DataIO io) {
    }
}
