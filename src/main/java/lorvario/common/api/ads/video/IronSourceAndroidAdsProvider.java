/*
 * Declares a video ads provider subclass holding an injected activity and ads config, with no
 * methods or overrides of its own.
 */
package lorvario.common.api.ads.video;

import lorvario.common.api.ads.AdsInfo;
import lorvario.common.api.ads.VideoAdsProvider;
import lorvario.common.gdx.android.GdxActivity;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;

public class IronSourceAndroidAdsProvider extends VideoAdsProvider {

    @Autowired
    public GdxActivity activity;

    @Info
    public AdsInfo info;
}
