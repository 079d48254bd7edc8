/*
 * Adds a string id to the pooled entity and builds lookup, comparison and localized-message
 * helpers on it. Lists, arrays and maps of entities are searched or keyed by that id. Messages are
 * keyed by simple class name plus id, falling back to a joined key when no localApi is set.
 */
package lorvario.util.lang;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lorvario.common.api.local.LocalApi;

public abstract class AbstractIdEntity extends AbstractEntity implements Comparable<AbstractIdEntity>, IdAware<String> {

	public static final Comparator<IdAware<String>> CASE_INSENSTIVIE_ID_COMPARATOR = new Comparator<IdAware<String>>() {
		@Override
		public int compare(IdAware<String> o1, IdAware<String> o2) {
			return StringHelper.CASE_INSENSITIVE_STRING_COMPARATOR.compare(o1.getId(), o2.getId());
		}
	};

	@SuppressWarnings("unchecked")
	public static <T extends IdAware<String>> Comparator<T> getCaseInsensitiveIdComparator() {
		// One shared comparator instance serves every element type through an unchecked cast,
		// since it only calls getId.
		return (Comparator<T>) CASE_INSENSTIVIE_ID_COMPARATOR;
	}

	@SuppressWarnings("unchecked")
	public static <T extends IdAware<String>> Comparator<T> getCaseInsensitiveIdComparator(Class<T> ignored) {
		return (Comparator<T>) CASE_INSENSTIVIE_ID_COMPARATOR;
	}

	public String id;

	/**
	 * @return the id
	 */
	@Override
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public final void setId(String id) {
		this.id = id;
	}

	@Override
	public int compareTo(AbstractIdEntity o) {
		return StringHelper.compare(id, o.id);
	}

	public static <T extends AbstractIdEntity> T findEntity(List<T> list, String id) {
		return IdAware.Impl.find(list, id);
	}

	public static <T extends AbstractIdEntity> T getEntity(List<T> list, String id) {
		T found = findEntity(list, id);
		// Turns a missed lookup into an exception naming the id.
		if (found == null) {
			throw new NullPointerException("Not found: " + id);
		} else {
			return found;
		}
	}

	public static <T extends AbstractIdEntity> T findEntity(T[] array, String id) {
		if (array != null) {
			for (T cur : array) {
				// id must not be null; the first element with an equal id wins.
				if (id.equals(cur.id)) {
					return cur;
				}
			}
		}
		return null;
	}

	public static <T extends AbstractIdEntity> T getEntity(T[] array, String id) {
		T found = findEntity(array, id);
		if (found == null) {
			throw new NullPointerException("Not found: " + id);
		} else {
			return found;
		}
	}

	public static <T extends AbstractIdEntity> Map<String, T> createMap(Iterable<T> list) {
		Map<String, T> result = new HashMap<String, T>();
		for (T idAware : list) {
			// A later entity with the same id replaces an earlier one.
			result.put(idAware.id, idAware);
		}
		return result;
	}

	public boolean is(String id) {
		// An entity without an id matches nothing, not even null.
		return this.id != null && this.id.equals(id);
	}

	@Override
	public void reset() {
		super.reset();
		// Clearing the id lets a pooled instance be reused without its old identity.
		id = null;
	}

	public String getIdAwareMessage(String key) {
		String simpl = this.getClass().getSimpleName();
		return localApi == null ? simpl + LocalApi.KEY_SEPARATOR + id + LocalApi.KEY_SEPARATOR + key : localApi.getMessage(simpl,
				id, key);
	}

	public String getIdAwareMessageOrKey(String key) {
		String message = getIdAwareMessage(key);
		// localApi may return null for a missing message. In that case the joined class, id and
		// key string is used, the same form as when no localApi is set.
		return message != null ? message : this.getClass().getSimpleName() + LocalApi.KEY_SEPARATOR + id + LocalApi.KEY_SEPARATOR
				+ key;
	}

	@Override
	public String toShortString() {
		return this.getClass().getSimpleName() + ":" + StringHelper.toShortString(getId());
	}

	public boolean idEquals(IdAware<String> idAware) {
		return LangHelper.equals(id, idAware.getId());
	}
}
