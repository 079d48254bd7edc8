/*
 * Declares an offerwall API subclass that only holds an injected activity and adds no behavior.
 */
package lorvario.common.api.ads.offerwall;

import lorvario.common.api.ads.OfferwallApi;
import lorvario.common.gdx.android.GdxActivity;
import lorvario.context.annotations.Autowired;

public class AdGemAndroidOfferwall extends OfferwallApi {
    @Autowired
    public GdxActivity activity;

}
