/*
 * Implements the platform API on Android by linking the libGDX activity to system services:
 * connectivity, toasts, device and advertising identifiers, country code, PNG conversion, platform
 * info, speech input, file picking, restart and installed-app queries. init registers a broadcast
 * receiver for connectivity and Wi-Fi state changes and a listener on the activity's event stream,
 * and destroy removes both, so the two calls must come in pairs. Activities started for a result
 * report back through that listener into onActivityResult. It routes by request code either to the
 * pending GetContentConfig or to the speechResult holder that getSpeechInputText blocks on.
 * Changes in network state are written to networkConnected on the libGDX thread whenever Gdx.app
 * exists.
 */
package lorvario.common.gdx.android.api.platform;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Browser;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.telephony.TelephonyManager;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

import lorvario.common.api.local.LocalApi;
import lorvario.common.api.platform.BrowserNotFoundException;
import lorvario.common.api.platform.GetContentConfig;
import lorvario.common.api.platform.PlatformApi;
import lorvario.common.api.platform.PlatformInfo;
import lorvario.common.gdx.android.ActivityResult;
import lorvario.common.gdx.android.GdxActivity;
import lorvario.common.gdx.android.GdxActivityEvent;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Holder;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.net.NetHelper;
import lorvario.util.net.ntp.SntpClient;
import lorvario.util.reflect.ReflectHelper;

public class AndroidPlatformApi extends PlatformApi {
    /**
     * Request code for the speech recognizer. RC_GET_CONTENT adds 10000 to it (19003), so the two
     * cases in onActivityResult can never share a value.
     */
    private static final int SPEECH_REQUEST_CODE = 9003;
    /**
     * Intent extra key read from the launch intent in resolvePlatformInfo to find the notification
     * the app was started from.
     */
    public static final String EXTRA_NOTIFICATION_ID = "notificationId";

    /**
     * Carries the recognized text and also serves as the monitor for the wait/notify handshake
     * between getSpeechInputText and onActivityResult; speechPending is only read or written while
     * holding it.
     */
    final Holder<String> speechResult = new Holder.Impl<String>();
    /**
     * True from the start of a speech request until its result arrives; the wait loop tests it so
     * that a spurious wakeup does not end the wait early.
     */
    boolean speechPending;
    private static final int RC_GET_CONTENT = SPEECH_REQUEST_CODE + 10000;

    /**
     * The file pick in progress: set by getContent, then used and cleared by onActivityResult.
     * Only one can be pending, so a second getContent call replaces the first config, which then
     * never runs.
     */
    GetContentConfig getContentConfig;

    /**
     * Injected; it must be set before init, because every system service and intent goes through
     * it.
     */
    @Autowired
    public GdxActivity activity;

    @Autowired
    public SntpClient sntpClient;


    @Override
    public void init() {
        super.init();
        // CONNECTIVITY_ACTION reports network changes and WIFI_STATE_CHANGED_ACTION reports the
        // radio being switched on or off; both lead to checkConnected.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // Registered on the application object rather than the activity, so destroy must
        // unregister from the same object.
        activity.getApplication().registerReceiver(connectivityReceiver, filter);

        // This listener is the only path by which activity results reach onActivityResult.
        activity.events.addListener(activityEventListener);
    }

    @Override
    public void destroy() {
        // Android throws IllegalArgumentException when unregistering a receiver that was never
        // registered, so destroy relies on init having run first.
        activity.getApplication().unregisterReceiver(connectivityReceiver);
        activity.events.removeListener(activityEventListener);
        super.destroy();
    }

    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The return value is ignored here; what matters is the side effect on
            // networkConnected.
            checkConnected();
        }
    };

    /**
     * Reads the active network each time; a null network counts as offline. The stored flag is
     * written only when it differs from the new value, so its listeners see real changes rather
     * than every broadcast. The method returns the freshly computed value even while the posted
     * update is still waiting to run.
     */
    boolean checkConnected() {
        final ConnectivityManager cm =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        if (networkConnected.getBoolean() != isConnected) {
            final boolean c = isConnected;
            // Before libGDX has started there is no render thread to post to, so the flag is set
            // directly on the calling thread.
            if (Gdx.app != null) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        networkConnected.setBoolean(c);
                    }
                });
            } else {
                networkConnected.setBoolean(c);
            }
        }
        return isConnected;

    }

    @Override
    public void openFile(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        PackageManager pm = activity.getPackageManager();
        // A non-null resolveActivity means some app handles ACTION_VIEW for this URI, so it is
        // launched straight away.
        if (intent.resolveActivity(pm) != null) {
            activity.startActivity(intent);
        } else {
            ResolveInfo info = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            String packageName = null;
            if (info != null && info.activityInfo != null) {
                packageName = info.activityInfo.packageName;
                log.debug("Using browser in package " + packageName);
            }

            // For these two browser packages the intent is pinned to that package, and
            // EXTRA_APPLICATION_ID lets the browser reuse one window for all URLs from this app.
            if ("com.android.browser".equals(packageName) ||
                    "com.android.chrome".equals(packageName)) {
                intent.setPackage(packageName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, packageName);
            }

            // If the direct launch fails, a chooser is tried next; only when the chooser also
            // fails does the caller get BrowserNotFoundException.
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                intent = Intent.createChooser(intent, "Please select Application to open URL");
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException ee) {
                    throw new BrowserNotFoundException();
                }
            }
        }
    }

    /**
     * Casts every event type to GdxActivityEvent, so an event carrying another type would throw
     * ClassCastException here.
     */
    final Callable.CP<PayloadEvent> activityEventListener = new Callable.CP<PayloadEvent>() {
        @Override
        public void call(PayloadEvent payloadEvent) {
            GdxActivityEvent type = (GdxActivityEvent) payloadEvent.getType();
            onActivityEvent(payloadEvent, type);
        }
    };

    @Override
    public void showToast(final String text) {
        // Toasts must be built on the Android UI thread; posting through runOnUiThread lets game
        // code call this from the render thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public String getAdvertisingId() {
        // Returns null when the info is null or when any exception is thrown. Android throws one,
        // for example, when this lookup runs on the main thread; such errors are logged rather
        // than passed on.
        String id = null;
        try {
            AdvertisingIdClient.Info info =   AdvertisingIdClient.getAdvertisingIdInfo(activity);
            if (null != info) {
                id = info.getId();
            }
        } catch (Exception ex) {
            log.error(ex, "getAdvertisingId() failed");
        }
        return id;
    }

    @Override
    public String getIdentifierForVendor() {
        // On Android the vendor identifier is simply the advertising id, so it is null in the same
        // cases.
        return getAdvertisingId();
    }

    @Override
    public String getAndroidId() {
        String value =
            Settings.Secure.getString(activity.getContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        return value;
    }

    @Override
    public String getCountryCode() {
        // Tries the network country first, then the SIM country, then the locale. For example, an
        // empty network value with SIM "de" gives "de". The telephony values are lowercase ISO
        // codes, while Locale.getCountry gives uppercase and may be empty.
        Context context = activity.getContext();
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String countryCode = null;

        if (tm != null) {
            // network country first, then SIM country
            String s = tm.getNetworkCountryIso();
            if (!StringHelper.isEmpty(s)) {
                countryCode = s;
            }
            else {
                s = tm.getSimCountryIso();
                if (!StringHelper.isEmpty(s)) {
                    countryCode = s;
                }
            }
        }
        if (countryCode == null) {
            // fall back to the locale country
            countryCode = context.getApplicationContext().getResources().getConfiguration().locale.getCountry();
        }
        return countryCode;
    }

    @Override
    public void showToast(String format, Object... args) {
        // Formats with the default locale, then posts the text through the single-string overload.
        showToast(String.format(format, args));
    }

    @Override
    public byte[] getImageDataPNG(byte[] bytes) {
        // Decodes any format BitmapFactory supports and re-encodes it as PNG. PNG is lossless, so
        // the quality argument 0 is ignored.
        Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        byte[] data;
        if (bmp != null) {
            // The initial capacity is only a hint and the stream grows as needed; a 100×50 image
            // starts with 10000 bytes.
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(bmp.getWidth() * bmp.getHeight() * 2);
            if (!bmp.compress(Bitmap.CompressFormat.PNG, 0, outputStream)) {
                throw new RuntimeException();
            }
            data = outputStream.toByteArray();
        }
        else {
            // The error message carries the total length and up to the first 40 bytes read as
            // text, so a 10-byte input shows all 10 bytes; this helps tell non-image data from a
            // corrupt image.
            int length = bytes.length;
            int len = Math.min(40, bytes.length);
            byte[] bb = new byte[len];
            System.arraycopy(bytes, 0, bb, 0, len);
            String s = new String(bb);
            throw new RuntimeException("Cannot decode bitmap; size " + length + " first bytes: " + s);
        }
        return data;
    }

    @Override
    protected void resolvePlatformInfo(PlatformInfo info) {
        super.resolvePlatformInfo(info);
        info.deviceModel = Build.MODEL;
        // The software field is the API level as text, for example "33".
        info.deviceSoftware = String.valueOf(Build.VERSION.SDK_INT);
        info.platformName = "Android";
        info.appVersionName = activity.versionName;
        // Null when the app was not launched from a notification intent carrying this extra.
        startNotificationId = activity.getIntent().getStringExtra(EXTRA_NOTIFICATION_ID);

        // For _INAPPTEST builds the version code is built from the first three runs of digits in
        // versionName. For "1.2.3_INAPPTEST" the runs are 1, 2 and 3, which format to "102003000"
        // and parse to 102003000. With fewer than three runs, -1 formats with a minus sign and
        // parseInt throws NumberFormatException; a first number of 22 or more overflows int and
        // also throws.
        if (activity.versionName.contains("_INAPPTEST")) {
            int int1 = -1;
            int int2 = -1;
            int int3 = -1;

            int tokenStart = -1;
            int intValue;
            for (int i = 0; i < activity.versionName.length(); i++) {
                char c = activity.versionName.charAt(i);
                if (Character.isDigit(c)) {
                    if (tokenStart == -1) {
                        tokenStart = i;
                    }
                }
                else if (tokenStart >= 0) {
                    intValue = Integer.parseInt(activity.versionName.substring(tokenStart, i));
                    if (int1 == -1) {
                        int1 = intValue;
                    }
                    else if (int2 == -1) {
                        int2 = intValue;
                    }
                    else {
                        int3 = intValue;
                        tokenStart = -1;
                        break;
                    }
                    tokenStart = -1;
                }
            }
            // Handles a run of digits that reaches the end of the string, which the loop never
            // closes because no non-digit follows it.
            if (tokenStart >= 0) {
                intValue = Integer.parseInt(activity.versionName.substring(tokenStart, activity.versionName.length()));
                if (int1 == -1) {
                    int1 = intValue;
                }
                else if (int2 == -1) {
                    int2 = intValue;
                }
                else {
                    int3 = intValue;
                }
            }

            info.appVersionCode = Integer.parseInt(String.format("%d%02d%03d%03d", int1, int2, int3, 0));
        }
        else {
            info.appVersionCode = activity.versionCode;
        }

        info.appPackage = activity.packageName;
        info.debug = activity.debug;

        // Below API 23 the insets are not read and a fixed marker text is stored instead.
        if (isAndroid(23)) {
            info.screenCutOut = windowInsetsToString();
        }
        else {
            info.screenCutOut = "Not resolved; ";
        }
    }

    /**
     * Calls getRootWindowInsets and getDisplayCutout by name through reflection. Below API 20 it
     * returns an empty string; below API 28 the text ends with "Cutout null".
     */
    private String windowInsetsToString() {
        if (isAndroid(20)) {
            Object rootWindowInsets =
                    ReflectHelper.invokeMethod(activity.getWindow().getDecorView(), "getRootWindowInsets");

            String cutout = null;
            // The insets are null while the view is not attached to a window.
            if (isAndroid(28) && rootWindowInsets != null) {
                Object dc = ReflectHelper.invokeMethod(rootWindowInsets, "getDisplayCutout");
                cutout = String.valueOf(dc);
            }
            return rootWindowInsets + StringHelper.EOL + " Cutout " + cutout;
        }
        return "";
    }

    @Override
    public boolean isScreenCutOut() {
        // Works only on API 28 and above; it returns false on older systems, when the view is
        // detached, or when there is no cutout. Any digit from 1 to 9 in the cutout's text counts
        // as a cutout, on the basis that a zero-sized cutout shows only zeros.
        boolean resolved = false;

        if (isAndroid(28)) {
            WindowInsets rootWindowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
            if (rootWindowInsets == null) {
                return false;
            }
            DisplayCutout dc = rootWindowInsets.getDisplayCutout();
            if (dc == null) {
                return false;
            }
            String s = dc.toString();
            if (s == null) {
                return false;
            }
            boolean maybe = s.matches(".*[1-9]+.*");
            if (!maybe) {
                return false;
            }
            resolved = true;
        }

        return resolved;
    }

    /**
     * Compares against the running API level; on API 26, isAndroid(23) is true and isAndroid(28)
     * is false.
     */
    public static boolean isAndroid(int level) {
        return Build.VERSION.SDK_INT >= level;
    }

    @Override
    public long querySystemTime(String urlString) {
        // Delegates to the injected SNTP client, passing the given server address.
        return sntpClient.querySystemTime(urlString);
    }

    @Override
    public String[] listLocalNetworkAddresses() {
        return NetHelper.listLocalNetworkAddresses();
    }

    @Override
    public boolean isNetworkConnected() {
        // Queries the system on every call rather than returning the cached flag, and may schedule
        // an update of it.
        return checkConnected();
    }

    @Override
    public String getSpeechInputText() {
        // Blocks the calling thread until the recognizer result arrives through the activity event
        // listener, so it must not be called on the thread that delivers that event. The language
        // tag comes from LocalApi, for example "en-US".
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,
                context.getBean(LocalApi.class).getLocale().toLanguageTag());

        // 1.5 s of silence ends the input, and the recognizer is asked to listen for at least 15
        // s.
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 1500);
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, 1500);
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, 15000);

        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        // Resetting before the launch ensures an earlier result is never returned and that the
        // flag is already set if the result arrives quickly.
        synchronized (speechResult) {
            speechResult.set(null);
            speechPending = true;
        }
        activity.startActivityForResult(intent, SPEECH_REQUEST_CODE);

        // block until onActivityResult delivers the recognized text
        synchronized (speechResult) {
            try {
                while (speechPending) {
                    speechResult.wait();
                }
            }
            catch (InterruptedException e) {
                // Restores the interrupt flag and returns whatever is held, which may be null.
                Thread.currentThread().interrupt();
            }
        }

        return speechResult.get();
    }

    @Override
    public void ensureFullScreenMode() {
        // Posted to the activity's handler so that immersive mode is switched from that handler's
        // thread rather than the caller's.
        activity.getHandler().post(new Runnable() {
            @Override
            public void run() {
                activity.useImmersiveMode(true);
            }
        });
    }

    @Override
    public void restartApp() {
        // Schedules a wall-clock alarm 2000 ms ahead that relaunches this activity class, then
        // exits libGDX. The fixed request code with FLAG_CANCEL_CURRENT replaces any restart that
        // was scheduled earlier.
        int RESTART_DELAY_MS = 2000;

        Context context = activity.getContext();
        Intent startActivity = new Intent(context, activity.getClass());
        int mPendingIntentId = 123456;
        PendingIntent pendingIntent = PendingIntent.
                getActivity(context, mPendingIntentId, startActivity,
                        PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + RESTART_DELAY_MS, pendingIntent);
        Gdx.app.exit();
    }

    void onActivityEvent(PayloadEvent event, GdxActivityEvent type) {
        // Only onActivityResult events are handled; every other type is ignored.
        switch (type) {
            case onActivityResult: {
                ActivityResult result = (ActivityResult) event.getPayload();
                onActivityResult(result);
            } break;
        }
    }

    void onActivityResult(ActivityResult result) {
        int requestCode = result.requestCode;
        int resultCode = result.resultCode;
        Intent data = result.data;
        boolean success = resultCode == Activity.RESULT_OK;

        switch (requestCode) {
            case RC_GET_CONTENT: {
                if (getContentConfig != null) {
                    // On success the name is the last path segment after its final ':', so
                    // "image:42" gives "42"; a segment without ':' is used as it is.
                    if (success && data != null && data.getData() != null) {
                        final Uri uri = data.getData();

                        getContentConfig.resultPath = uri.getPath();
                        String segment = uri.getLastPathSegment();
                        int index = segment != null ? segment.lastIndexOf(':') : -1;
                        String name = index != -1 ? segment.substring(index + 1) : segment;
                        getContentConfig.resultName = name;

                        // The metadata query replaces that name with the display name and sets the
                        // size only when the size column is not null.
                        if (getContentConfig.fetchMetadata) {
                            // document metadata
                            ContentResolver contentResolver = activity.getContentResolver();
                            Cursor cursor = contentResolver.query(uri, null, null, null, null, null);
                            try {
                                if (cursor != null && cursor.moveToFirst()) {
                                    String displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                                    getContentConfig.resultName = displayName;
                                    int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                                    if (!cursor.isNull(sizeIndex)) {
                                        String sizeValue = cursor.getString(sizeIndex);
                                        long size = Long.parseLong(sizeValue);
                                        getContentConfig.resultSize = size;
                                    }
                                }
                            }
                            finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        }

                        // Each call opens a new stream on the URI; a FileNotFoundException goes to
                        // handle, and null is returned if handle returns normally.
                        getContentConfig.resultStreamProvider = new Callable.CR<InputStream>() {
                            @Override
                            public InputStream call() {
                                InputStream is = null;
                                try {
                                    ContentResolver cr = activity.getContentResolver();
                                    is = cr.openInputStream(uri);
                                }
                                catch (FileNotFoundException e) {
                                    handle(e);
                                }
                                return is;
                            }
                        };
                    }

                    // Runs even on cancel or failure, in which case this method sets no result
                    // fields; clearing the config afterwards makes a later result with the same
                    // code do nothing.
                    getContentConfig.run();
                    getContentConfig = null;
                }
                break;
            }
            case SPEECH_REQUEST_CODE: {
                if (success && data != null) {
                    List<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    if (results != null && results.size() > 0) {
                        // Only the first match is used, since EXTRA_MAX_RESULTS asked for a single
                        // one; notify then wakes one thread waiting in getSpeechInputText.
                        String result1 = results.get(0);
                        synchronized (speechResult) {
                            speechResult.set(result1);
                            speechPending = false;
                            speechResult.notify();
                        }
                        return;
                    }
                }
                // Covers cancellation, errors and empty results alike: the waiting thread is
                // released with null.
                synchronized (speechResult) {
                    speechResult.set(null);
                    speechPending = false;
                    speechResult.notify();
                }
                break;
            }
        }
    }

    @Override
    public boolean isAppInstalled(String packageName) {
        // getPackageInfo throws NameNotFoundException for an unknown package, which is the only
        // way this returns false.
        boolean installed = false;
        try {
            PackageManager pm = activity.getPackageManager();
            pm.getPackageInfo(packageName, 0);
            installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    @Override
    public void getContent(GetContentConfig config) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(config.type);
        try {
            // Stored before the launch so that onActivityResult can find the config even when the
            // result arrives immediately.
            getContentConfig = config;
            activity.startActivityForResult(intent, RC_GET_CONTENT);
        }
        catch (ActivityNotFoundException e) {
            log.error(e);
            // A missing handler for this MIME type is reported as BrowserNotFoundException
            // wrapping the original error.
            throw new BrowserNotFoundException(e);
        }
    }

    @Override
    public String getInstalledByAppName() {
        // Android returns null for the installer when the app was installed from outside a store.
        String appName =  activity.getPackageManager().getInstallerPackageName(activity.getPackageName());
        out("Android getInstalledByAppName " + appName);
        return appName;
    }

    @Override
    public boolean isMusicActive() {
        // Reports whether any app is playing music through the audio service, and false if that
        // service is not available.
        AudioManager manager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        boolean musicActive = false;
        if (null != manager) {
            musicActive = manager.isMusicActive();
            log.debug("isMusicActive " + musicActive);
        }
        return musicActive;
    }
}
