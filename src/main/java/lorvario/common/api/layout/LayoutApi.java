/*
 * Builds layouts by asking registered factories in order, and maps class or resource names to
 * layout resource paths. createLayout gives each factory a back-reference to this API and stops at
 * the first non-null result. It then fires LayoutCreated with this API as payload while
 * layoutCreateBean and layoutCreateLayout hold the bean and the result. Errors go to handle, and
 * the timing event is ended in every case.
 */
package lorvario.common.api.layout;

import com.badlogic.gdx.utils.Array;

import lorvario.common.api.AbstractApi;
import lorvario.common.api.time.model.TimeLog;
import lorvario.common.api.view.ViewApi;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.event.GenericPayloadEventManager;

public final class LayoutApi extends AbstractApi {

	public static final String LAYOUT_PREFIX = "layout/";

	public static final String LAYOUT_SUFFIX = ".layout";

	@Autowired
	public GenericPayloadEventManager<LayoutEvent> events;

	public transient Object layoutCreateBean;

	public transient Object layoutCreateLayout;

	@Autowired
	public ViewApi viewApi;

	public final Array<AbstractLayoutFactory> layoutFactories = LangHelper.array();

	public final Array<AbstractLayoutDefFactory> layoutDefFactories = LangHelper.array();

	public <T> T createLayout(Object bean, String location) {
		T layout = null;

		TimeLog.Event logEvent = TimeLog.begin(this, "createLayout", location);
		try {
			// The loop stops at the first factory returning non-null, so registration order sets
			// priority.
			for (int i = 0, size = layoutFactories.size; layout == null && i < size; ++i) {
				AbstractLayoutFactory factory = layoutFactories.get(i);
				factory.layoutApi = this;
				layout = (T) factory.createLayout(bean, location);
			}

			// These fields are meant to be read only by listeners during the fireEvent call below,
			// and are reset to null right after it.
			layoutCreateBean = bean;
			layoutCreateLayout = layout;
			// Fired even when no factory produced a layout, so listeners may see a null
			// layoutCreateLayout.
			events.fireEvent(LayoutEvent.LayoutCreated, this);
			layoutCreateBean = null;
			layoutCreateLayout = null;
		} catch (Exception e) {
			handle(e, "createLayout(bean=%s, location=%s) failed",
					StringHelper.toShortString(bean), location);
		} finally {
			TimeLog.end(logEvent);
		}
		return layout;
	}

	/**
	 * The first definition a def factory finds at the location, else null.
	 */
	public LayoutDef getLayoutDef(String location) {
		LayoutDef def = null;
		for (int i = 0, size = layoutDefFactories.size; def == null && i < size; ++i) {
			def = layoutDefFactories.get(i).getLayout(location);
		}
		return def;
	}

	public <T> T createLayout(String location) {
		return createLayout(null, location);
	}

	public void createLayout(Object bean, Class<?> clazz) {
		String location = LayoutApi.getLayoutResource(clazz);
		// The created layout is discarded here.
		createLayout(bean, location);
	}

	public static String getLayoutResource(Class<?> clazz) {
		return getLayoutResource(clazz.getName().replace('.', '/'));
	}

	/**
	 * The prefix and suffix are added only when absent, so applying this twice gives the same
	 * result: "a/B" and "layout/a/B.layout" both give "layout/a/B.layout".
	 */
	public static String getLayoutResource(String name) {
		if (!name.startsWith(LAYOUT_PREFIX)) {
			name = LAYOUT_PREFIX + name;
		}
		if (!name.endsWith(LAYOUT_SUFFIX)) {
			name = name + LAYOUT_SUFFIX;
		}
		return name;
	}
}
