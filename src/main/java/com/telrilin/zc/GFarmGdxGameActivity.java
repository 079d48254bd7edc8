/*
 * Android entry activity that checks for and downloads the expansion file while the game context
 * starts, before the loading screen is shown. onCreate reads the platform name from a classpath
 * resource, and onContextSet registers contextEventListener. When the LoadProgress bean is
 * created, that listener polls the DownloadAdapter in a loop, showing download progress and
 * permission views. It then shows an error view or the normal LoadingView, depending on the
 * adapter's final error. Lifecycle and permission callbacks go to the same adapter, and
 * exitRunnable with the isDownloadingExit flag lets those views end the wait and quit the app.
 */
package com.telrilin.zc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.v4.app.ActivityCompat;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.android.AndroidFiles;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.cm.gfarm.ZooPlatform;
import com.cm.gfarm.api.net.v1.ZooTcpServerInterface;
import com.cm.gfarm.ui.components.loading.DownloadingView;
import com.cm.gfarm.ui.components.loading.LoadingView;
import com.cm.gfarm.ui.components.loading.NetworkErrorView;
import com.cm.gfarm.ui.components.loading.NotEnoughSpaceView;
import com.cm.gfarm.ui.components.loading.PermissionRequiredRetryView;
import com.cm.gfarm.ui.components.loading.PermissionRequiredView;
import com.cm.gfarm.ui.components.loading.PermissionRequiredWarningView;
import com.cm.gfarm.ui.components.loading.ServerErrorView;
import com.google.android.vending.expansion.downloader.impl.DownloadAdapter;

import lorvario.common.api.ads.ironsource.android.IronSourceAndroidApi;
import lorvario.common.api.billing.BillingApiInfo;
import lorvario.common.api.info.InfoApi;
import lorvario.common.api.io.BeanIO;
import lorvario.common.api.view.View;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.GdxGameOrientation;
import lorvario.common.gdx.LoadProgress;
import lorvario.common.gdx.android.GdxActivity;
import lorvario.common.gdx.android.GdxActivityAdapter;
import lorvario.common.gdx.android.api.google.AndroidGoogleGamesActivityAdapter;
import lorvario.common.gdx.expansion.ExpansionDownloadError;
import lorvario.common.gdx.api.gdxlayout.GdxLayoutApi;
import lorvario.common.gdx.api.input.InputApi;
import lorvario.common.gdx.api.screen.impl.SplashScreen;
import lorvario.common.gdx.api.view.GdxViewApi;
import lorvario.common.gdx.util.SecuredFiles;
import lorvario.context.ContextEvent;
import lorvario.context.IContext;
import lorvario.util.io.IOHelper;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.value.ProgressFloat;

public class GFarmGdxGameActivity extends GdxActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
	static final String TAG = GFarmGdxGameActivity.class.getSimpleName();

	{
		// The instance initializer runs for each new activity before its constructor body.
		ZooTcpServerInterface.register();

	}
	/**
	 * platform where the app is running
	 */
	public ZooPlatform platform;

	/**
	 * One adapter per activity drives the expansion download. It also receives the start, stop,
	 * permission and activity result callbacks below.
	 */
	final DownloadAdapter adapter = new DownloadAdapter();
	final Callable.CP<PayloadEvent> contextEventListener = new Callable.CP<PayloadEvent>() {
		@Override
		public void call(PayloadEvent e) {
			ContextEvent type = (ContextEvent) e.getType();
			switch (type) {
				case afterCreateBean:
					Object bean = e.getPayload();
					// Compares classes exactly, so only a bean whose class is LoadProgress itself
					// starts the flow, not a subclass.
					if (bean.getClass() == LoadProgress.class) {
						gdxContextGame = context.getBean(GdxContextGame.class);
						// The download is skipped for one platform value and in debug mode. The
						// loop is then bypassed, and the switch below reads the adapter's error
						// straight away.
						boolean downloadDisabled = platform == ZooPlatform.flexion || gdxContextGame.isDebug();
						out("DownloadAdapter_GFarmGdxGameActivity step before download; downloadDisabled = " + downloadDisabled);
						// The returned beans are discarded; these calls only obtain the layout and
						// view APIs before any view is created below.
						context.getBean(GdxLayoutApi.class);

						context.getBean(GdxViewApi.class);
						LoadProgress module = (LoadProgress) bean;

						final ProgressFloat.Default progressData = new ProgressFloat.Default();
						progressData.max = 1f;

						final SplashScreen splash = gdxContextGame.splashScreen;
						final Group root = splash.getLoadingGroup();

                        if (!downloadDisabled) {
							float lastProgress = 0f;
							boolean progressRegistered = false;
							createView = null;

							final InfoApi infoApi = context.getBean(InfoApi.class);
							BillingApiInfo info = infoApi.loadInfo(BillingApiInfo.class, "BillingApiInfo");
							adapter.setPublicKey(info.publicKey, 5);

							// Gdx.files must be a SecuredFiles whose model is an AndroidFiles,
							// otherwise these casts throw ClassCastException.
							SecuredFiles s = (SecuredFiles) Gdx.files;
                            adapter.setAndroidFiles((AndroidFiles) s.getModel());
                            adapter.run();
                            out("DownloadAdapter_GFarmGdxGameActivity step download start");
                            // Adds the splash stage to the input processors so the download and
                            // error views get input during the wait. The matching removal follows
                            // the result switch.
                            setupKeyListener(true, splash);

                            // Blocks this callback and polls every 25 ms until progress reaches 1,
                            // exit is requested, or an error other than a permission one appears.
                            // Permission errors keep the loop running so the user can act on the
                            // view shown.
                            while (true) {
								float progressF = adapter.getProgress();
								if (progressF < 1f && !isDownloadingExit) {
									// The downloading view is made once, on the first progress
									// strictly between 0 and 1. For example, progress held at 0
									// while waiting on permission creates no download view yet.
									if (!progressRegistered && progressF > 0f && progressF < 1f) {
										createView = gdxContextGame.createLoadingView(splash.getLoadingGroup(), true, DownloadingView.class);
										createView.bind(adapter.manager);
										createView.setPackSize(adapter.getFileSize());
										progressRegistered = true;
									}
									//show size pack change
									if (createView != null) {
										createView.setPackSize(adapter.getFileSize());
									}

									// Logs the size and error only when progress changes, not on
									// every 25 ms tick.
									if (lastProgress != progressF) {
										lastProgress = progressF;
										out("DownloadAdapter_GFarmGdxGameActivity file size " + adapter.getFileSize());
										out("DownloadAdapter_GFarmGdxGameActivity adapter error " + adapter.getError());
									}
									if (adapter.getError() == ExpansionDownloadError.PermissionRequired) {
										// Each permission view is created once per download and
										// then reused on later polls.
										if (permissionRequiredView == null) {
											permissionRequiredView = showErrorView(root, PermissionRequiredView.class);
											permissionRequiredView.setSettingsRunnable(new Runnable() {
												@Override
												public void run() {
													adapter.openPermissionsMenu(false);
												}
											});
											permissionRequiredView.setExitRunnable(exitRunnable);
										}
									} else if (adapter.getError() == ExpansionDownloadError.PermissionRequiredRationalePopup) {
										if (rationaleView == null) {
											rationaleView = showErrorView(splash.getLoadingGroup(), PermissionRequiredWarningView.class);
											// Continue hides the warning, clears the current
											// screen, marks the rationale as shown and starts the
											// adapter again.
											rationaleView.setContinueRunnable(new Runnable() {
												@Override
												public void run() {
													rationaleView.setVisible(false);
													gdxContextGame.screen = null;
													adapter.setFirstRationalePopupShown();
													adapter.run();
												}
											});

										}
									} else if (adapter.getError() == ExpansionDownloadError.PermissionRequiredRetry) {
										if (retryView == null) {
											retryView = showErrorView(splash.getLoadingGroup(), PermissionRequiredRetryView.class);
											retryView.setRepeatRunnable(new Runnable() {
												@Override
												public void run() {
													retryView.setVisible(false);
													gdxContextGame.screen = null;
													adapter.run();
												}
											});
											retryView.setExitRunnable(new Runnable() {
												@Override
												public void run() {
													retryView.setVisible(false);
													exitRunnable.run();
												}
											});
										}
										// Shown again on each poll while this error stays, because
										// its buttons hide it.
										retryView.setVisible(true);
									} else if (adapter.getError() != ExpansionDownloadError.NoError) {
										// Any other error leaves the loop and is handled by the
										// switch below.
										out("DownloadAdapter_GFarmGdxGameActivity step no error break ");
										break;
									}
									progressData.value = progressF;
									LangHelper.sleep(25);
								} else {
									break;
								}
							}
						}
						out("DownloadAdapter_GFarmGdxGameActivity step before error case " + adapter.getError());
						// Only three error values get an error view, and NoError shows the loading
						// view bound to the LoadProgress module. Any other value, such as a
						// permission error left after exit, shows nothing here.
						switch (adapter.getError()) {
							case NetworkError:
								showErrorView(root, NetworkErrorView.class);
								break;
							case StorageSpaceRequired:
								showErrorView(root, NotEnoughSpaceView.class);
								break;
							case ServerError:
								showErrorView(root, ServerErrorView.class);
								break;
							case NoError:
								progressData.value = 1f;
								gdxContextGame.loadingUiClass = null;
								LoadingView loading = gdxContextGame.createLoadingView(splash.getLoadingGroup(), true, LoadingView.class);
								loading.bind(module);
						}
						out("DownloadAdapter_GFarmGdxGameActivity exit ");
						setupKeyListener(false, splash);
						// Removes this listener, so the download flow runs at most once per
						// registration.
						context.getEvents().removeListener(this);
					}
					break;
				default:
			}
		}
	};
	/**
	 * Views are kept in fields so each is created only once per wait and can be hidden or reused
	 * by its buttons.
	 */
	private DownloadingView createView;
	private PermissionRequiredView permissionRequiredView;
	private PermissionRequiredWarningView rationaleView;
	private PermissionRequiredRetryView retryView;
	private GdxContextGame gdxContextGame;

	/**
	 * Volatile so that a write from exitRunnable is seen by the polling loop without other
	 * synchronization.
	 */
	private volatile boolean isDownloadingExit;
	private Runnable exitRunnable = new Runnable() {
		@Override
		public void run() {
			isDownloadingExit = true;
			gdxContextGame.screen = gdxContextGame.splashScreen;
			// While the game is still loading, it reposts itself to the app's runnable queue and
			// exits only once loading has ended.
			if (gdxContextGame.isLoading()) {
				out("DownloadAdapter_isLoading Click exitRunnable ");
				Gdx.app.postRunnable(this);
			} else {
				out("DownloadAdapter_GFarmGdxGameActivity Click exitRunnable ");
				Gdx.app.exit();
			}
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	public Class<? extends GdxActivityAdapter>[] getAdapterTypes() {
		// Java does not allow a generic array to be created, so the array is built as Class<?>[]
		// and cast, hence the unchecked suppression.
		return (Class<? extends GdxActivityAdapter>[]) new Class<?>[]{
				AndroidGoogleGamesActivityAdapter.class,
				FacebookLoggerAdapter.class,
				GoogleAnalyticsAdapter.class,
				ZooNotifiationsAdapter.class
		};
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The orientation is set again on every start, before the adapter's own onStart.
		gameAdapter.game.orientationMode = GdxGameOrientation.LANDSCAPE;
		adapter.onStart();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		adapter.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		adapter.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// get platform name from classpath resource 'ZooPlatform'
		try {
			// Runs before super.onCreate so that securityCheck and the system property are set
			// first. If the resource is missing or names no ZooPlatform constant, platform stays
			// null and the error is ignored.
			String p = IOHelper.getClasspathResourceString("ZooPlatform");
			platform = ZooPlatform.valueOf(p);
			if (platform == ZooPlatform.flexion) {
				securityCheck = false;
			}
			System.getProperties().put("ZooPlatform", this.platform);
		} catch (Exception e) {
			// ignore
		}
		super.onCreate(savedInstanceState);
		listener = new ApplicationListenerLandscape(getApplicationListener());

		// init downloading
		adapter.setContext(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		adapter.onStop();
	}

	@Override
	protected BeanIO createBeanIO() {
		return new gfarmBeanIO();
	}

	@Override
	public void onContextSet(IContext context) {
		super.onContextSet(context);
		// Registers contextEventListener last, after the purchase checker and ad setup, so the
		// download flow can start when LoadProgress is created.
		PurchaseCheckerAdapter purchaseCheckerAdapter = context.getBean(PurchaseCheckerAdapter.class);
		purchaseCheckerAdapter.bind(this);
		IronSourceAndroidApi.setup(context);
		context.getEvents().addListener(contextEventListener);
	}

	private void setupKeyListener(boolean enable, SplashScreen screen) {
		InputApi inputApi = context.getBean(InputApi.class);
		Registry<InputProcessor> inputProcessors = inputApi.processors;
		if (enable) {
			// The contains checks make adding and removing idempotent, so repeated calls neither
			// duplicate the stage nor remove an absent one.
			if (!inputProcessors.contains(screen.getStage())) {
				inputProcessors.add(screen.getStage());
			}
		} else {
			if (inputProcessors.contains(screen.getStage())) {
				inputProcessors.remove(screen.getStage());
			}
		}
	}

	private <T extends View<?>> T showErrorView(Group root, Class<T> viewType) {
		final GdxContextGame contextGame = context.getBean(GdxContextGame.class);
		out("DownloadAdapter_GFarmGdxGameActivity showErrorView " + viewType);
		// Switches the screen to the splash and unbinds any downloading view from the adapter's
		// manager before creating the error view in the given group.
		contextGame.screen = contextGame.splashScreen;
		if (createView != null) {
			createView.bindSafe(null);
		}
		return contextGame.createLoadingView(root, viewType);
	}

	@Override
	protected void scheduleRandomQuit() {
		super.scheduleRandomQuit();
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(newBase);
		// Installs multidex right after the base context is attached, before classes from
		// secondary dex files are needed.
		MultiDex.install(this);
	}

	public void out(String line) {
		AbstractEntity.out(line);
	}
}
