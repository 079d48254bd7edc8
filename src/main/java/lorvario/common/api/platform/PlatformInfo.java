/*
 * Device and app details, filled by PlatformApi.resolvePlatformInfo and cached by getPlatformInfo.
 */
package lorvario.common.api.platform;

public class PlatformInfo {

	public String platformName;

	public String deviceModel;

	public String deviceSoftware;

	public String appPackage;

	public String appVersionName;

	public int appVersionCode;

	public String buildNumber;

	public boolean debug;

	public String screenCutOut;
}
