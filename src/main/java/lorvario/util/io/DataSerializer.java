/*
 * Writes state to a DataIO; load reads it back in the same order.
 */
package lorvario.util.io;

import lorvario.util.io.dataio.DataIO;

public interface DataSerializer {

	void save(DataIO io);

	void load(DataIO io);
}
