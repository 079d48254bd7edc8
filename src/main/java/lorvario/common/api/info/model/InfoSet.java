/*
 * Holds a list of id entities that is loaded lazily through infoApi.loadEntityList on the first
 * getList call, and indexes each entity by its id and by its id's hashCode. Every lookup calls
 * getList first, so load always runs before the maps are read. set replaces the list and rebuilds
 * both indexes. add appends another set's infos to the current list and indexes them.
 */
package lorvario.common.api.info.model;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lorvario.common.api.info.InfoApi;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.LangHelper;

/**
 * The infos of the list resource name, loaded on first use and found by index, id or id hash. A
 * missing optional resource gives an empty set; a set without a name starts empty.
 */
public class InfoSet<T extends AbstractIdEntity> extends GenericBean implements Iterable<T> {

	/**
	 * Used only by load, and only when name is set.
	 */
	@Autowired
	public InfoApi infoApi;

	public String name;

	public boolean optional;

	/**
	 * The unsynchronized null check in getList reads this field, and set writes it last, after
	 * both indexes are filled.
	 */
	volatile List<T> list;

	/**
	 * The first info of each id wins.
	 */
	final Map<String, T> idMap = new HashMap<String, T>();

	/**
	 * Keyed by String.hashCode of the id. When two different ids share a hash, the later one
	 * indexed replaces the earlier one here, while idMap keeps both.
	 */
	final IntMap<T> idHashMap = new IntMap<T>();

	public InfoSet() {
	}

	/**
	 * Copies into an ArrayList because Arrays.asList is fixed-size, and add appends to this list.
	 */
	public InfoSet(T[] infos) {
		set(new ArrayList<T>(Arrays.asList(infos)));
	}

	public List<T> getList() {
		if (list == null) {
			load();
		}
		return list;
	}

	/**
	 * Tests list again under the lock, so concurrent first callers load only once.
	 */
	synchronized void load() {
		if (list != null) {
			return;
		}
		List<T> loaded = null;
		if (name != null) {
			try {
				loaded = infoApi.loadEntityList(name);
			} catch (RuntimeException e) {
				// The failure is dropped only when the set is optional and findCause finds a
				// FileNotFoundException for e. loaded then stays null and the set becomes empty.
				if (!optional || LangHelper.findCause(FileNotFoundException.class, e) == null) {
					throw e;
				}
			}
		}
		set(loaded == null ? new ArrayList<T>() : loaded);
	}

	/**
	 * The list is kept as given, not copied, so later add calls append into the caller's list.
	 */
	public synchronized void set(List<T> list) {
		idMap.clear();
		idHashMap.clear();
		for (T info : list) {
			index(info);
		}
		this.list = list;
	}

	void index(T info) {
		String id = info.getId();
		// Infos with a null id stay in the list but are not indexed. For a duplicate id, the first
		// info keeps the slot.
		if (id != null && !idMap.containsKey(id)) {
			idMap.put(id, info);
			idHashMap.put(id.hashCode(), info);
		}
	}

	/**
	 * Adds the infos of the other set.
	 */
	public synchronized void add(InfoSet<? extends T> infos) {
		// Loads first, so the appended infos follow the loaded ones.
		List<T> list = getList();
		for (T info : infos) {
			list.add(info);
			index(info);
		}
	}

	public void addTo(Array<? super T> array) {
		for (T info : getList()) {
			array.add(info);
		}
	}

	public int size() {
		return getList().size();
	}

	public T getByIndex(int index) {
		return getList().get(index);
	}

	public T findByIndex(int index) {
		// An out-of-range index gives null. findLast on an empty set asks for index -1 and gets
		// null.
		return index >= 0 && index < size() ? getByIndex(index) : null;
	}

	public T findFirst() {
		return findByIndex(0);
	}

	public T findLast() {
		return findByIndex(size() - 1);
	}

	public int indexOf(T info) {
		return getList().indexOf(info);
	}

	public T findById(String id) {
		// Called only so that load has filled idMap.
		getList();
		return idMap.get(id);
	}

	public T getById(String id) {
		T result = findById(id);
		validate(result != null, "No info %s in %s", id, name);
		return result;
	}

	public T findByIdHash(int idHash) {
		getList();
		return idHashMap.get(idHash);
	}

	public T getByIdHash(int idHash) {
		T result = findByIdHash(idHash);
		validate(result != null, "No info with id hash %s in %s", idHash, name);
		return result;
	}

	/**
	 * Null when missing; the name is for the log.
	 */
	public T getByIdHash(int idHash, String name) {
		T result = findByIdHash(idHash);
		if (result == null && log.isDebugEnabled()) {
			log.debug("No info %s (id hash %s) in %s", name, idHash, this.name);
		}
		return result;
	}

	/**
	 * The ids of the infos with the given id hashes.
	 */
	public String[] ids(int[] idHashes) {
		String[] ids = new String[idHashes.length];
		for (int i = 0; i < ids.length; i++) {
			// Goes through the checked getByIdHash rather than findByIdHash.
			ids[i] = getByIdHash(idHashes[i]).getId();
		}
		return ids;
	}

	public List<T> getIdSortedList() {
		List<T> sorted = new ArrayList<T>(getList());
		// Sorts a copy by T's natural order, so the loaded order stays intact.
		Collections.sort(sorted);
		return sorted;
	}

	@Override
	public Iterator<T> iterator() {
		return getList().iterator();
	}
}
