package lorvario.common.api.platform;

import lorvario.common.api.AbstractApi;

/**
 * Platform info is built and resolved on first use, then reused for the lifetime of this instance.
 */
public abstract class PlatformApiAbstractImpl extends AbstractApi implements PlatformApi {

	PlatformInfo platformInfo;

	@Override
	public String getVersionName() {
		return getPlatformInfo().appVersionName;
	}

	@Override
	public int getVersionCode() {
		return getPlatformInfo().appVersionCode;
	}

	@Override
	public String getAppPackage() {
		return getPlatformInfo().appPackage;
	}

	/**
	 * Synchronized so concurrent first callers still resolve only once. The field is assigned
	 * before resolvePlatformInfo runs, so a call back into this method from the resolver sees a
	 * partly filled object.
	 */
	@Override
	public synchronized PlatformInfo getPlatformInfo() {
		if (platformInfo == null) {
			platformInfo = new PlatformInfo();
			resolvePlatformInfo(platformInfo);
		}
		return platformInfo;
	}

	@Override
	public boolean isDebug() {
		return getPlatformInfo().debug;
	}

	protected abstract void resolvePlatformInfo(PlatformInfo platformInfo);


}
