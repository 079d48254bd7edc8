package lorvario.util.io;

import lorvario.util.io.dataio.DataIO;

/**
 * The version is written before the data; load gets the version that was read.
 */
public interface VersionedDataSerializer {

	byte getVersion();

	void save(DataIO io);

	void load(DataIO io, byte version);
}
