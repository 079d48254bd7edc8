package lorvario.common.gdx.api.view.state;

import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.HashMap;
import java.util.Map;

import lorvario.common.gdx.api.screen.DialogManagerEventType;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.RegistryListener;
import lorvario.util.lang.registry.RegistryView;

/**
 * Shows the dialog registered for each view of the bound manager while the manager shows it.
 */
public class ViewStateManagerAdapter<V> extends BindableImpl<ViewStateManager<V>> {

	@Autowired
	public ScreenApi screenApi;

	/**
	 * The group a dialog opens in; without it dialogs open on the stage.
	 */
	public Callable.CRP<Group, ViewState<V>> dialogGroupFactory;

	final Map<V, Class<? extends ModelAwareGdxView<?>>> dialogs = new HashMap<V, Class<? extends ModelAwareGdxView<?>>>();

	final RegistryListener<ViewState<V>> statesListener = new RegistryListener.Adapter<ViewState<V>>() {

		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public void afterAdd(RegistryView<ViewState<V>> registry, ViewState<V> state, int index) {
			Class type = dialogs.get(state.id);
			if (type != null) {
				Group group = dialogGroupFactory == null ? null : dialogGroupFactory.call(state);
				screenApi.dialogs().showDialog(state.model, type, state.exclusive, group);
			}
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public void afterRemove(RegistryView<ViewState<V>> registry, ViewState<V> state, int index) {
			Class type = dialogs.get(state.id);
			if (type != null) {
				screenApi.dialogs().hideDialog(type);
			}
		}
	};

	/**
	 * A dialog hidden by other means than the manager (its own view, as an entry's visit hides the
	 * friends window) leaves the manager's views too, so that the next show opens it again.
	 */
	final Callable.CP<PayloadEvent> dialogHiddenListener = new Callable.CP<PayloadEvent>() {
		public void call(PayloadEvent p) {
			if (p.type == DialogManagerEventType.DialogHidden) {
				Class<?> type = ((DialogView<?, ?>) p.getPayload()).viewType;
				for (Map.Entry<V, Class<? extends ModelAwareGdxView<?>>> e : dialogs.entrySet()) {
					if (e.getValue() == type) {
						model.hide(e.getKey());
					}
				}
			}
		}
	};

	public void registerDialogs(Map<V, Class<? extends ModelAwareGdxView<?>>> map) {
		dialogs.putAll(map);
	}

	@Override
	protected void onBind(ViewStateManager<V> model) {
		super.onBind(model);
		model.states.addListener(statesListener, true);
		screenApi.dialogs().events.addListener(dialogHiddenListener);
	}

	@Override
	protected void onUnbind(ViewStateManager<V> model) {
		screenApi.dialogs().events.removeListener(dialogHiddenListener);
		model.states.removeListener(statesListener);
		super.onUnbind(model);
	}
}
