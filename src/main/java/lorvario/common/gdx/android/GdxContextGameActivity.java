/*
 * Android activity that hosts a GdxContextGameImpl and ties Android lifecycle events to it.
 * onCreate builds the game with secured files and a bean factory, subscribes to its state holder
 * and event manager, and then starts it. INITIALIZING_CONTEXT registers the activity and the
 * application context as beans and lets subclasses decorate the context. STARTING checks the
 * package signatures and the package name against the loaded SecurityInfo, then binds the adapter
 * beans. Lifecycle callbacks are forwarded to the registered Listener objects, and adapters add
 * themselves to that registry when bound.
 */
package lorvario.common.gdx.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import java.security.MessageDigest;
import java.util.Locale;

import lorvario.common.api.info.InfoApi;
import lorvario.common.api.io.BeanIO;
import lorvario.common.api.io.impl.KryoBeanIO;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.SecurityInfo;
import lorvario.common.gdx.impl.GdxContextGameImpl;
import lorvario.common.gdx.impl.SecuredFiles;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.IContext;
import lorvario.util.io.DefaultBeanFactory;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.impl.RegistryImpl;
import lorvario.util.log.AndroidReflectionLog;
import lorvario.util.log.Log;
import lorvario.util.log.LogFactory;

@SuppressWarnings("rawtypes")
public class GdxContextGameActivity extends AndroidApplication {

	protected static final Log LOG = LogFactory.getLog(GdxContextGameActivity.class);

	/**
	 * Callbacks mirrored from the activity; onBackPressed returns true to consume the press, which
	 * stops later listeners and the default handling.
	 */
	public interface Listener {

		void onActivityResult(int requestCode, int resultCode, Intent data);

		void onDestroy();

		void onPause();

		void onResume();

		void onStart();

		void onStop();

		boolean onBackPressed();

		/**
		 * No-op base, so a listener overrides only the callbacks it needs; its onBackPressed never
		 * consumes the press.
		 */
		class Adapter implements Listener {

			@Override
			public void onStart() {
			}

			@Override
			public void onResume() {
			}

			@Override
			public void onDestroy() {
			}

			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
			}

			@Override
			public void onStop() {
			}

			@Override
			public boolean onBackPressed() {
				return false;
			}

			@Override
			public void onPause() {
			}

		}

	}

	/**
	 * Null until the game reaches INITIALIZING_CONTEXT; STARTING and addAdapter read it, so they
	 * depend on that state coming first.
	 */
	private IContext context;
	public GdxContextGameImpl game;

	/**
	 * Runs after each new state is set on the game's state holder and routes it to
	 * onGameStateChange.
	 */
	HolderListener<GdxContextGame.State> gameStateListener = new HolderListener.Adapter<GdxContextGame.State>() {

		@Override
		public void afterSet(HolderView<GdxContextGame.State> holder, GdxContextGame.State value, GdxContextGame.State oldValue) {
			onGameStateChange(GdxContextGameActivity.this.game, value);
		};

	};

	final Registry<Listener> listeners = new RegistryImpl<Listener>();

	public Registry<Listener> listeners() {
		return listeners;
	}

	final Callable.CP<PayloadEvent> gameEventListener = new Callable.CP<PayloadEvent>() {

		@Override
		public void call(PayloadEvent p) {
			onGameEvent(p);
		}
	};

	protected void onGameStateChange(GdxContextGame game, GdxContextGame.State state) {
		switch (state) {
		case INITIALIZING_CONTEXT:

			// Kept for later states: STARTING resolves InfoApi and the adapters from this same
			// context.
			context = game.getContext();
			context.registerBean(GdxContextGameActivity.class, this);
			Context appContext = this.getApplicationContext();
			context.registerBean(Context.class, appContext);

			// Hook runs after the activity and Context beans are registered, so decorations can
			// depend on them.
			decorateContext(context);
			break;

		case STARTING:

			InfoApi infoApi = context.getBean(InfoApi.class);
			SecurityInfo info = infoApi.loadInfo(SecurityInfo.class);
			{
				try {
					PackageManager pm = this.getPackageManager();
					String pn = this.getPackageName();
					PackageInfo packageInfo = pm.getPackageInfo(pn, PackageManager.GET_SIGNATURES);
					// Each signing certificate is hashed with SHA and Base64-encoded and trimmed;
					// any digest missing from info.signatures schedules a random quit.
					for (Signature signature : packageInfo.signatures) {
						final byte[] signatureBytes = signature.toByteArray();
						MessageDigest md = MessageDigest.getInstance("SHA");
						md.update(signatureBytes);
						final String currentSignature = Base64.encodeToString(md.digest(), Base64.DEFAULT).trim();
						if (!LangHelper.contains(info.signatures, currentSignature)) {
							game.scheduleRandomQuit();
						}
					}
					// A package name not listed in info.appPackages also schedules a random quit.
					if (!LangHelper.contains(info.appPackages, pn)) {
						game.scheduleRandomQuit();
					}
				} catch (Exception ex) {
					// A failed package lookup or digest is rethrown through handleRuntime rather
					// than skipping the adapters silently.
					LangHelper.handleRuntime(ex);
				}
			}

			// Null means no adapters; otherwise each type is fetched from the context and bound to
			// this activity.
			Class[] adapterTypes = getAdapterTypes();
			if (adapterTypes != null) {
				for (Class adapterType : adapterTypes) {
					addAdapter(adapterType);
				}
			}

			break;

		default:
			break;
		}
	}


	/**
	 * Subclasses return the adapter classes to bind at STARTING; the default null binds none.
	 */
	public Class[] getAdapterTypes() {
		return null;
	}

	protected void decorateContext(IContext context) {
	}

	protected void onGameEvent(PayloadEvent event) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setLogLevel(1);

		AndroidReflectionLog.init();
		// Code that loads classes through the thread context class loader then resolves them with
		// the application's loader.
		Thread.currentThread().setContextClassLoader(getClass().getClassLoader());

		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();

		config.useAccelerometer = false;
		config.useCompass = false;

		config.useImmersiveMode = true;

		this.game = new GdxContextGameImpl();

		String packageName = getApplicationContext().getPackageName();
		game.securedFiles = new SecuredFiles(packageName);

		// The game's beans are read from internal files, in the format of the BeanIO chosen by
		// createBeanIO.
		DefaultBeanFactory beanFactory = new DefaultBeanFactory();
		beanFactory.streamFactory = GdxHelper.internalFileStreamFactory;
		beanFactory.beanIO = createBeanIO();
		game.beanFactory = beanFactory;

		// listen game state changes
		game.getState().getListeners().add(gameStateListener);
		game.getEventManager().addListener(gameEventListener);

		// The listeners are attached before initialize, so no state change of the started game is
		// missed.
		initialize(game, config);
	}

	protected BeanIO createBeanIO() {
		return new KryoBeanIO();
	}

	/**
	 * Uses the network country from telephony, upper-cased; if telephony is absent or reports
	 * nothing, it falls back to the locale country.
	 */
	private static String getCountryCode(final Context pContext) {
		String res = "";
		final TelephonyManager tm = (TelephonyManager) pContext.getSystemService(Context.TELEPHONY_SERVICE);
		if (null != tm && !StringHelper.isEmpty(tm.getNetworkCountryIso())) {
			res = tm.getNetworkCountryIso().toUpperCase(Locale.ENGLISH);
		}
		if (StringHelper.isEmpty(res)) {
			res = getLocaleCode(pContext);
		}
		return res;
	}

	private static String getLocaleCode(final Context pContext) {
		final Resources res = pContext.getApplicationContext().getResources();
		return res.getConfiguration().locale.getCountry().toUpperCase(Locale.ENGLISH);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Listeners are notified after the framework handler, in registry order.
		for (Listener listener : listeners) {
			listener.onStart();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		for (Listener listener : listeners) {
			listener.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		for (Listener listener : listeners) {
			listener.onResume();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (Listener listener : listeners) {
			listener.onDestroy();
		}
		/*
		 *  complete quit from application
		 */
		this.moveTaskToBack(true);
		// After the listeners run, the task is sent to the back and the process ends, so nothing
		// outlives the activity.
		System.exit(0);

	}

	@Override
	protected void onStop() {
		super.onStop();
		for (Listener listener : listeners) {
			listener.onStop();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		for (Listener listener : listeners) {
			listener.onPause();
		}
    }

    @Override
    public void onBackPressed() {
        // The first listener that returns true ends the loop; the default back handling runs only
        // when none does.
        for (Listener listener : listeners) {
            if (listener.onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    <T extends GdxGameActivityAdapter> T addAdapter(Class<T> type) {
		// Requires the context from INITIALIZING_CONTEXT; the bean comes from the context, and
		// bind hooks it into this activity.
		assert context != null;
		T result = context.getBean(type);
		result.bind(this);
		return result;
	}
}
