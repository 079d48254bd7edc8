/*
 * Hosts a libGDX game inside an Android activity and passes the activity's lifecycle on to
 * listeners through the events manager. onCreate reads package info, picks the log factory, runs
 * the game adapter's init and then hands the game to the backend. The adapter's callbacks come
 * back to this activity to store the context, attach adapter beans and run an optional signature
 * and package check. Each lifecycle override fires a GdxActivityEvent whose payload is either this
 * activity or a result holder. onPause guards the backend pause with a watchdog thread, and
 * onDestroy ends the process.
 */
package lorvario.common.gdx.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.MotionEvent;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidAudioEx;
import com.badlogic.gdx.backends.android.AndroidFiles;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;

import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicBoolean;

import lorvario.common.api.info.InfoApi;
import lorvario.common.api.io.BeanIO;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.GdxContextGameEventType;
import lorvario.common.gdx.GdxDebugLogFactory;
import lorvario.common.gdx.GdxGameAdapter;
import lorvario.common.gdx.SecurityInfo;
import lorvario.common.gdx.api.gdxlayout.GdxLayoutApi;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.common.gdx.util.SecuredFiles;
import lorvario.context.IContext;
import lorvario.common.api.io.impl.gson.GsonBeanIO;
import lorvario.util.io.DefaultBeanFactory;
import lorvario.util.io.datastore.DataStore;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.GenericPayloadEventManager;
import lorvario.util.log.Log;
import lorvario.util.log.LogFactory;
import lorvario.util.log.ProductionLogFactory;
import lorvario.util.reflect.ReflectHelper;

/**
 * android libGDX application
 */
public abstract class GdxActivity extends AndroidApplication implements ActivityCompat.OnRequestPermissionsResultCallback {

    protected static final Log LOG = LogFactory.getLog(GdxActivity.class);

    /**
     * Static flag shared across instances: set on resume and cleared on pause, except for a pause
     * that comes within one second of a resume.
     */
    public static boolean running;

    private AndroidAudioEx androidAudio;
    public IContext context;
    public boolean debug;
    public GdxContextGame game;
    public String packageName;
    /**
     * Time of the last onResume in milliseconds, which onPause reads to spot a pause that follows
     * a resume right away.
     */
    private long resumeTime;

    public int versionCode;
    public String versionName;

    /**
     * Routes game callbacks back to this activity; its init must run before initialize() in
     * onCreate, because the game it produces is passed there.
     */
    public final GdxGameAdapter gameAdapter = new GdxGameAdapter() {
        @Override
        public void init() {
            // These assignments run before super.init(), so the default bean IO and both bean
            // factories are already set while it runs; the same beanIO instance also becomes the
            // game's contextBeanIO.
            DataStore.setDefaultBeanIO(GsonBeanIO.instance);
            BeanIO beanIO = GdxActivity.this.createBeanIO();
            GdxLayoutApi.beanFactory = InfoApi.beanFactory = new DefaultBeanFactory(GdxHelper.internalFileStreamFactory, beanIO);
            super.init();
            GdxActivity.this.game = game;
            // The package name is used as the secret for secured files, so it differs for each
            // application package.
            game.securedFilesSecret = GdxActivity.this.getApplicationContext().getPackageName();
            game.contextBeanIO = beanIO;
        }

        @Override
        protected void onGameEvent(GdxContextGameEventType event) {
            GdxActivity.this.onGameEvent(event);
        }

        @Override
        protected void onContextSet() {
            GdxActivity.this.onContextSet(context);
        }

        @Override
        protected void onGameStart() {
            GdxActivity.this.onGameStart();
            // Runs after the subclass hook onGameStart; when securityCheck is false, no check
            // happens.
            if (GdxActivity.this.securityCheck) {
                SecurityInfo info = context.getBean(InfoApi.class).loadInfo(SecurityInfo.class);
                try {
                    PackageManager manager = GdxActivity.this.getPackageManager();
                    String myPackage = GdxActivity.this.getPackageName();
                    PackageInfo packageInfo = manager.getPackageInfo(myPackage, PackageManager.GET_SIGNATURES);
                    Signature[] signatures = packageInfo.signatures;
                    for (Signature signature : signatures) {
                        byte[] bs = signature.toByteArray();
                        MessageDigest md = MessageDigest.getInstance("SHA");
                        md.update(bs);
                        // Base64.DEFAULT ends the text with a newline, and trim removes it so the
                        // hash can match the stored entries.
                        String hashKey = Base64.encodeToString(md.digest(), Base64.DEFAULT).trim();
                        // Each signing signature whose hash is missing from the loaded list
                        // schedules a random quit, and the loop does not stop at the first
                        // mismatch.
                        if (!LangHelper.contains(info.signatures, hashKey)) {
                            GdxActivity.this.scheduleRandomQuit();
                        }
                    }

                    // The running package name must also be listed, or a random quit is scheduled
                    // here as well.
                    if (!LangHelper.contains(info.appPackages, myPackage)) {
                        GdxActivity.this.scheduleRandomQuit();
                    }
                } catch (Exception e) {
                    // Any failure, such as a missing package or digest algorithm, is passed to
                    // LangHelper.handleRuntime.
                    LangHelper.handleRuntime(e);
                }
            }
        }
    };

    /**
     * whether to run game security checks
     */
    public boolean securityCheck = true;

    /**
     * Listeners receive lifecycle events here, with payload types as declared in GdxActivityEvent.
     */
    public final GenericPayloadEventManager<GdxActivityEvent> events = GenericPayloadEventManager.create(this);

    protected void scheduleRandomQuit() {
        gameAdapter.game.scheduleRandomQuit();
    }

    protected void onGameEvent(GdxContextGameEventType event) {
        switch (event) {
        case configuratorLoadBegin:
            // Adapters are attached when configurator loading begins, and a null array from
            // getAdapterTypes means none are added.
            Class<? extends GdxActivityAdapter>[] types = getAdapterTypes();
            if (types != null) {
                for (Class<? extends GdxActivityAdapter> type : types) {
                    addAdapter(type);
                }
            }
            break;
        }
    }

    public void onContextSet(IContext context) {
        this.context = context;
        // This activity and the application Context are registered as beans before onContextSet
        // fires, so listeners can already look them up.
        context.registerBean(GdxActivity.class, this);
        context.registerBean(Context.class, getApplicationContext());
        events.fireEvent(GdxActivityEvent.onContextSet, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setLogLevel(LOG_ERROR);

        try {
           // Loads the AsyncTask class on the thread running onCreate; any failure is swallowed so
           // that startup goes on.
           Class.forName("android.os.AsyncTask");
        } catch (Throwable ignored) {
           // ignored
        }

        // use the activity class loader as context class loader
        Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());

        packageName = getApplicationContext().getPackageName();
        PackageManager pm = getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
            // debug comes from the FLAG_DEBUGGABLE bit; if the lookup throws, none of these three
            // fields is set here and the exception goes to handleRuntime.
            debug = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LangHelper.handleRuntime(e);
        }

        // The log factory is chosen only after debug is known, and AndroidLog becomes the log
        // class.
        LogFactory.setFactoryClass(debug ? GdxDebugLogFactory.class : ProductionLogFactory.class);
        LogFactory.setLog(AndroidLog.class);

        AndroidApplicationConfiguration androidConfiguration = new AndroidApplicationConfiguration();
        androidConfiguration.useAccelerometer = false;
        androidConfiguration.useCompass = false;
        androidConfiguration.useImmersiveMode = true;
        // The adapter's init must run before initialize so that gameAdapter.game is already set.
        gameAdapter.init();
        // Audio is disabled only for the initialize call, so the backend creates none; it is then
        // enabled again to build the AndroidAudioEx that getAudio returns.
        androidConfiguration.disableAudio = true;
        initialize(gameAdapter.game, androidConfiguration);
        androidConfiguration.disableAudio = false;
        androidAudio = new AndroidAudioEx(this, androidConfiguration);
        events.fireEvent(GdxActivityEvent.onCreate, this);
    }
    
    /**
     * ensures that the application runs in one of the specified orientation
     *
     * @param landscape
     *            true = landscape orientation
     */
    protected final void overrideOrientationMode(final boolean landscape) {
        // API levels below 9 get the fixed orientation, 9 to 17 the sensor variant, and 18 and up
        // the user variant; for example, SDK 17 with landscape true requests
        // SCREEN_ORIENTATION_SENSOR_LANDSCAPE.
        int sdkVersion = Build.VERSION.SDK_INT;
        if (landscape) {
            if (sdkVersion < 9) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (sdkVersion < 18) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
            }
        } else {
            if (sdkVersion < 9) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (sdkVersion < 18) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
            }
        }
    }

    @Override
    public Audio getAudio() {
        return androidAudio;
    }

    @Override
    protected void onStart() {
        super.onStart();
        events.fireEvent(GdxActivityEvent.onStart, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Wraps the callback arguments in one payload object for the listeners.
        ActivityResult result = new ActivityResult();
        result.activity = this;
        result.requestCode = requestCode;
        result.resultCode = resultCode;
        result.data = data;
        events.fireEvent(GdxActivityEvent.onActivityResult, result);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        RequestPermissionsResult result = new RequestPermissionsResult();
        result.activity = this;
        result.requestCode = requestCode;
        result.permissions = permissions;
        result.grantResults = grantResults;
        events.fireEvent(GdxActivityEvent.onRequestPermissionsResult, result);
    }

    @Override
    protected void onResume() {
        super.onResume();
        running = true;
        resumeTime = System.currentTimeMillis();
        events.fireEvent(GdxActivityEvent.onResume, this);
    }

    @Override
    protected void onDestroy() {
        // After the listeners run, the task is moved to the back and the process exits with status
        // 0, so no state outlives this activity.
        super.onDestroy();
        events.fireEvent(GdxActivityEvent.onDestroy, this);
        moveTaskToBack(true);
        System.exit(0);
    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        try {
            return super.moveTaskToBack(nonRoot);
        } catch (Throwable ex) {
            return false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        events.fireEvent(GdxActivityEvent.onStop, this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        events.fireEvent(GdxActivityEvent.onSaveInstanceState, this);
    }

    @Override
    protected void onPause() {
        // A pause within 1000 ms of the last resume counts as a retried resume; for example, a
        // resume at 5000 and a pause at 5600 give 600, which is below 1000.
        boolean retriedResume = (System.currentTimeMillis() - resumeTime) < 1000;
        if (retriedResume) {
            // Sets the graphics object's running field to false by reflection before the backend
            // pause, and sets it back to true afterwards.
            ReflectHelper.setFieldValue("running", false, graphics);
        }

        // If super.onPause does not return within 3.7 seconds the watchdog kills the process;
        // setting the flag once it returns stops that.
        AtomicBoolean killFlag = startKillAppThread();
        super.onPause();
        killFlag.set(true);

        if (retriedResume) {
            ReflectHelper.setFieldValue("running", true, graphics);
            // For a retried resume the backend is resumed again at once, listeners see no onPause,
            // and the static running flag stays true.
            super.onResume();
        } else {
            running = false;
            events.fireEvent(GdxActivityEvent.onPause, this);
        }
    }

    /**
     * kills the process unless the returned flag is set within 3.7 seconds
     */
    protected AtomicBoolean startKillAppThread() {
        // Each call makes a new flag and thread; the thread checks only once after sleeping, so a
        // flag set later than 3.7 seconds comes too late.
        final AtomicBoolean atomicBoolean = new AtomicBoolean();
        new Thread(new Runnable() {
            @Override
            public void run() {
                LangHelper.sleep(3700);
                if (atomicBoolean.get() == false) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        }).start();
        return atomicBoolean;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default back handling does not run and only listeners react.
        events.fireEvent(GdxActivityEvent.onBackPressed, this);
    }

    /**
     * adds the activity adapter
     */
    <T extends GdxActivityAdapter> T addAdapter(Class<T> adapterClass) {
        // The adapter instance comes from the context's bean lookup and is bound to this activity
        // before it is returned.
        T adapter = gameAdapter.context.getBean(adapterClass);
        adapter.bind(this);
        return adapter;
    }

    public boolean isDebug() {
        // Reads the flag live from the application info, unlike the debug field, which is set once
        // in onCreate.
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * creates the bean IO used by the game context
     */
    protected abstract BeanIO createBeanIO();

    public AndroidFiles getAndroidFiles() {
        // Unwraps one SecuredFiles layer, and returns null when neither Gdx.files nor its wrapped
        // model is AndroidFiles.
        Files gdxFiles = Gdx.files;
        if (gdxFiles instanceof AndroidFiles) {
            return (AndroidFiles) gdxFiles;
        }
        if (gdxFiles instanceof SecuredFiles) {
            gdxFiles = ((SecuredFiles) gdxFiles).getModel();
            if (gdxFiles instanceof AndroidFiles) {
                return (AndroidFiles) gdxFiles;
            }
        }
        return null;
    }

    public boolean isPermissionGranted(String perm) {
        return ContextCompat.checkSelfPermission(getApplicationContext(), perm) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void postRunnable(Runnable runnable) {
        // GdxHelper.postInternal may return null, and then nothing is posted to the backend.
        runnable = GdxHelper.postInternal(runnable);
        if (runnable != null) {
            super.postRunnable(runnable);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each touch event is reported to the touch-detection utility under the libGDX package
        // name before normal dispatch.
        DetectTouchUtils.activityOnTouch("com.badlogic.gdx", event);
        return super.dispatchTouchEvent(event);
    }

    public Class<? extends GdxActivityAdapter>[] getAdapterTypes() {
        // Subclasses override this to list the adapter classes to attach; null means none.
        return null;
    }

    public boolean isMainThread() {
        // API 23 and up can ask the main Looper directly, while older versions compare thread
        // objects.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                Looper.getMainLooper().isCurrentThread() :
                Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    public void runInMainThread(Runnable runnable) {
        // Always posts, so the runnable runs later even when this is called on the main thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Hook called when the game starts, before the security check.
     */
    protected void onGameStart() {
    }

}
