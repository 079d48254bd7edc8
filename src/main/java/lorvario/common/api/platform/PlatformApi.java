package lorvario.common.api.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.telrilin.zc.BuildConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Locale;

import lorvario.common.api.AbstractApi;
import lorvario.common.api.time.impl.TimeImpl;
import lorvario.common.gdx.GdxContextGame;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.net.NetHelper;

/**
 * The desktop platform; platform subclasses override what their device offers. Platform info is
 * built and resolved on first use, then reused for the lifetime of this instance.
 */
public class PlatformApi extends AbstractApi {

	public final MBooleanHolder networkConnected = LangHelper.booleanHolder(true);

	/**
	 * Id of the notification the app was started from, if any.
	 */
	public String startNotificationId;

	PlatformInfo platformInfo;

	public String getVersionName() {
		return getPlatformInfo().appVersionName;
	}

	public int getVersionCode() {
		return getPlatformInfo().appVersionCode;
	}

	public String getAppPackage() {
		return getPlatformInfo().appPackage;
	}

	/**
	 * Synchronized so concurrent first callers still resolve only once. The field is assigned
	 * before resolvePlatformInfo runs, so a call back into this method from the resolver sees a
	 * partly filled object.
	 */
	public synchronized PlatformInfo getPlatformInfo() {
		if (platformInfo == null) {
			platformInfo = new PlatformInfo();
			resolvePlatformInfo(platformInfo);
		}
		return platformInfo;
	}

	public boolean isDebug() {
		return getPlatformInfo().debug;
	}

	protected void resolvePlatformInfo(PlatformInfo info) {
		info.platformName = Gdx.app.getType().name();
		info.deviceModel = System.getProperty("os.name");
		info.deviceSoftware = System.getProperty("os.version");
		info.debug = LangHelper.isAssert();
		// the version that the Android build declares
		info.appVersionName = BuildConfig.VERSION_NAME;
		info.appVersionCode = BuildConfig.VERSION_CODE;
	}

	public Object getBuildInfo() {
		return null;
	}

	public boolean isNetworkConnected() {
		return networkConnected.getBoolean();
	}

	/**
	 * Opens the url in the browser.
	 */
	public void openFile(String url) {
		if (!Gdx.net.openURI(url)) {
			throw new BrowserNotFoundException();
		}
	}

	public void showRateApp(String url) {
		// the desktop has no app store: its page is only named in the log
		log.info("rate app: " + url);
	}

	public void showToast(String text) {
		log.info(text);
	}

	public void showToast(String format, Object... args) {
		showToast(String.format(format, args));
	}

	/**
	 * No dialog on this platform: nothing is confirmed.
	 */
	public boolean confirm(String message) {
		return false;
	}

	/**
	 * The user's name: the game's debug pages name another player by setting user.name.
	 */
	public String getAdvertisingId() {
		return System.getProperty("user.name");
	}

	public String getIdentifierForVendor() {
		return null;
	}

	public String getAndroidId() {
		return null;
	}

	public String getCountryCode() {
		return Locale.getDefault().getCountry();
	}

	public String getInstalledByAppName() {
		return null;
	}

	public boolean isAppInstalled(String packageName) {
		return false;
	}

	public boolean isMusicActive() {
		return false;
	}

	public boolean isScreenCutOut() {
		return false;
	}

	public long querySystemTime(String url) {
		return System.currentTimeMillis();
	}

	public String[] listLocalNetworkAddresses() {
		return NetHelper.listLocalNetworkAddresses();
	}

	public String getSpeechInputText() {
		return null;
	}

	public byte[] getImageDataPNG(byte[] bytes) {
		Pixmap pixmap = new Pixmap(bytes, 0, bytes.length);
		PixmapIO.PNG png = new PixmapIO.PNG();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			png.write(out, pixmap);
			return out.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			png.dispose();
			pixmap.dispose();
		}
	}

	/**
	 * No picker on this platform: the config runs with no result.
	 */
	public void getContent(GetContentConfig config) {
		config.run();
	}

	public void ensureFullScreenMode() {
	}

	/**
	 * The desktop restarts the game inside the running program: on the next frame its context is
	 * destroyed and the game created anew, as at the start. The game's clock outlives its context:
	 * what the old game bound to it (its task managers, the zoo) is dropped, so nothing of it runs on.
	 */
	public void restartApp() {
		final GdxContextGame game = GdxContextGame.instance;
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				game.dispose();
				((TimeImpl) game.time).removeListeners();
				// preferences are read anew, as by a new program
				game.dataStore.clearCache();
				// as at the start, the backend's resize follows create
				game.size.set(null);
				game.create();
				game.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			}
		});
	}


}
