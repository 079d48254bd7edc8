/*
 * Records the game's dump properties: save refreshes props from the model while bound and writes
 * them, and load replaces props with those it reads.
 */
package lorvario.common.gdx.util.recorder;

import java.util.Properties;

import lorvario.common.gdx.GdxContextGame;
import lorvario.util.io.DataSerializer;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.BindableImpl;

/**
 * The game's environment (GdxContextGame.getDumpProperties()), taken when the recording is saved.
 */
public class PropertiesRecorder extends BindableImpl<GdxContextGame> implements DataSerializer {

	public Properties props = new Properties();

	@Override
	public void save(DataIO io) {
		// When unbound, save writes whatever props holds, for example the values from the last
		// load.
		if (isBound()) {
			props = model.getDumpProperties();
		}
		io.writeProperties(props);
	}

	@Override
	public void load(DataIO io) {
		props = io.readProperties();
	}
}
