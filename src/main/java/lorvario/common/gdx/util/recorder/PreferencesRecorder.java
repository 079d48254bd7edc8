/*
 * Mirrors the game's data store into its own TransientDataStore ds. Whenever the model's
 * dataStoreHolder changes, the event listener moves from the old store to the new one. Each store
 * event then copies the store's current bytes into ds under its current name, so ds keeps the
 * latest bytes for each name. save and load write or replace ds as a whole.
 */
package lorvario.common.gdx.util.recorder;

import lorvario.common.gdx.GdxContextGame;
import lorvario.util.io.DataSerializer;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.io.datastore.DataStore;
import lorvario.util.io.datastore.DataStoreEvent;
import lorvario.util.io.datastore.TransientDataStore;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.event.PayloadEvent;

/**
 * The last bytes the game's data store loaded or saved under each name.
 */
public class PreferencesRecorder extends BindableImpl<GdxContextGame> implements DataSerializer {

	public DataStore ds = new TransientDataStore();

	/**
	 * Guards ds: store events, save and load all take it, and load swaps the whole object under
	 * it.
	 */
	private final Object dsLock = new Object();

	final Callable.CP<PayloadEvent> dataStoreListener = new Callable.CP<PayloadEvent>() {

		@Override
		public void call(PayloadEvent event) {
			DataStore store = (DataStore) event.getPayload();
			byte[] data = store.currentData.get();
			// Events with no current data are skipped, so a name keeps its last recorded bytes.
			if (data != null) {
				synchronized (dsLock) {
					ds.put(data, store.currentName.get());
				}
			}
		}
	};

	final HolderListener<DataStore> dataStoreHolderListener = new HolderListener.Adapter<DataStore>() {

		@Override
		public void afterSet(HolderView<DataStore> holder, DataStore newValue, DataStore oldValue) {
			if (oldValue != null) {
				oldValue.events.removeListener(dataStoreListener);
			}
			if (newValue != null) {
				newValue.events.addListener(dataStoreListener);
			}
		}
	};

	@Override
	protected void onBind(GdxContextGame model) {
		super.onBind(model);
		model.dataStoreHolder.addListener(dataStoreHolderListener, true);
	}

	@Override
	protected void onUnbind(GdxContextGame model) {
		model.dataStoreHolder.removeListener(dataStoreHolderListener);
		// Removing the holder listener alone leaves the event listener on the current store, so it
		// is detached here.
		DataStore store = model.dataStoreHolder.get();
		if (store != null) {
			store.events.removeListener(dataStoreListener);
		}
		super.onUnbind(model);
	}

	@Override
	public void save(DataIO io) {
		synchronized (dsLock) {
			((TransientDataStore) ds).save(io);
		}
	}

	@Override
	public void load(DataIO io) {
		// The new store is read outside the lock and then swapped in, so the lock is held only for
		// the assignment.
		TransientDataStore loaded = new TransientDataStore();
		loaded.load(io);
		synchronized (dsLock) {
			ds = loaded;
		}
	}
}
