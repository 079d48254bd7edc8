package lorvario.common.gdx;

/**
 * Platform, device, version and memory figures of a running game, as dumped with its errors.
 */
public class GameEnvironmentInfo {

	public String platform;
	public long systemTime;
	public float gameTime;
	public boolean gameDebug;
	public String advertisingId;
	public String deviceModel;
	public String deviceSoftware;
	public int versionCode;
	public String versionName;
	public String appPackage;
	public String buildNumber;
	public long memUsed;
	public long memFree;
	public long memTotal;
	public long memMax;
	public long heapJava;
	public long heapNative;
}
