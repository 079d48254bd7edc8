package lorvario.util.lang;

/**
 * Accepts by id: an entity whose id is id (when set) and is among ids (when set).
 */
public abstract class AbstractEntityFilter<E extends IdAware<String>> extends AbstractFilter<E> {

	public String id;

	public String[] ids;

	@Override
	public boolean accept(E e) {
		String eid = e.getId();
		return (id == null || id.equals(eid)) && (ids == null || LangHelper.contains(ids, eid));
	}

	@Override
	public void reset() {
		super.reset();
		id = null;
		ids = null;
	}
}
