/*
 * Wraps the Tapjoy SDK to offer an offerwall placement and a popup placement on Android. init
 * connects with the configured SDK key. On success it binds the activity and creates both
 * placements, which share one listener. Connect failure, request failure, content becoming ready
 * and a show with nothing ready all call onOfferwallUpdated so observers can re-read availability.
 * Content is requested from setUserId, reloadContent and the "reload content" debug command, and
 * again after each dismissal. processResponse adds an HTML debug section with that command and the
 * state of each placement.
 */
package lorvario.common.api.ads.offerwall;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

import lorvario.common.api.ads.AdsInfo;
import lorvario.common.api.ads.OfferwallApi;
import lorvario.common.gdx.android.GdxActivity;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class AndroidOfferwall extends OfferwallApi {
    @Info
    public AdsInfo info;

    @Autowired
    public GdxActivity activity;


    private TJPlacement offerwallPlacement;

    private TJPlacement popupPlacement;

    public void init() {
        Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
        // The option takes the string "true" or "false", following the activity's debug mode.
        connectFlags.put("TJC_OPTION_ENABLE_LOGGING", activity.isDebug() ? "true" : "false");

        Tapjoy.connect(activity, info.tapjoySDKkeyAndroid, connectFlags, new TJConnectListener() {
            @Override
            public void onConnectSuccess() {
                // The activity is bound before the placements are created, so they can later show
                // content on it.
                Tapjoy.setActivity(activity);
                createOfferwall();
            }

            @Override
            public void onConnectFailure() {
                // Observers are still notified; availability stays false because the placements
                // are never created on this path.
                onOfferwallUpdated();
            }
        });
    }

    private void createOfferwall() {
        // Creating a placement does not request content; the requests come from setUserId,
        // reloadContent or processRequest.
        offerwallPlacement = Tapjoy.getPlacement(info.tapjoyOfferwallPlacemant, placementListener);
        popupPlacement = Tapjoy.getPlacement(info.tapjoyPopupPlacemant, placementListener);
    }

    public void showOfferwall() {
        if (isOfferwallAvailable()) {
            offerwallPlacement.showContent();
        } else {
            // Nothing is shown, but observers are told so the UI can refresh the availability it
            // displays.
            onOfferwallUpdated();
        }
    }

    public void showPopup() {
        if (isPopupAvailable()) {
            popupPlacement.showContent();
        } else {
            onOfferwallUpdated();
        }

    }

    /**
     * Does nothing until connected, so an id passed earlier is dropped. If the placements don't
     * exist yet they are created here, then both request content.
     */
    public void setUserId(String userId) {
        if (Tapjoy.isConnected()) {
            Tapjoy.setUserID(userId);
            if (offerwallPlacement == null) {
                Tapjoy.setActivity(activity);
                createOfferwall();
            }
            offerwallPlacement.requestContent();
            popupPlacement.requestContent();

        }
    }

    public boolean isOfferwallAvailable() {
        // The null check covers the time between connecting and creating the placements, and the
        // time after a failed connect.
        return Tapjoy.isConnected() && offerwallPlacement != null && offerwallPlacement.isContentReady();
    }

    public boolean isPopupAvailable() {
        return Tapjoy.isConnected() && popupPlacement != null && popupPlacement.isContentReady();
    }


    @Override
    public void reloadContent() {
        if (Tapjoy.isConnected()) {
            // Only placements without ready content are re-requested, unlike the debug command,
            // which requests both unconditionally.
            if (offerwallPlacement != null && !offerwallPlacement.isContentReady()) {
                offerwallPlacement.requestContent();
            }
            if (popupPlacement != null && !popupPlacement.isContentReady()) {
                popupPlacement.requestContent();
            }
        }
    }

    private TJPlacementListener placementListener = new TJPlacementListener() {
        @Override
        public void onRequestSuccess(TJPlacement placement) {
        }

        @Override
        public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
            // A failed request still notifies, so observers don't keep a stale availability.
            onOfferwallUpdated();
        }

        @Override
        public void onContentReady(TJPlacement placement) {
            // This is the point where isOfferwallAvailable or isPopupAvailable can become true, so
            // observers re-query here.
            onOfferwallUpdated();
        }

        @Override
        public void onContentShow(TJPlacement placement) {
        }

        @Override
        public void onContentDismiss(TJPlacement placement) {
            // Dismissing uses up the shown content, so a new request prepares the next show.
            placement.requestContent();
        }

        @Override
        public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
        }

        @Override
        public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
        }

        @Override
        public void onClick(TJPlacement placement) {
        }


    };

    @Override
    public void processRequest(HttpRequest request) {
        String cmd = request.getCmd();
        // The command comes from the form rendered in processResponse and forces both placements
        // to request content, even if it is already ready.
        if ("reload content".equals(cmd)) {
            if (Tapjoy.isConnected()) {
                if (offerwallPlacement != null) {
                    offerwallPlacement.requestContent();
                }
                if (popupPlacement != null) {
                    popupPlacement.requestContent();
                }
            }
        }
    }

    @Override
    public void processResponse(HttpResponse response, HtmlWriter html) {
        super.processResponse(response, html);
        html.br().br();
        html.tr().td().attrColspan(100).attrStyle("background-color:#eee").strong("Android commands").endTd().endTr();

        // Renders a form button whose submission reaches processRequest as the "reload content"
        // command.
        html.commandsForm("reload content");


        html.br().br();
        html.tr().td().attrColspan(100).attrStyle("background-color:#eee").strong("Android info").endTd().endTr();

        // Arguments alternate between label and value; each content check is null-guarded so the
        // table still renders before the placements exist.
        html.propertyTable(
                "Tapjoy connected ", Tapjoy.isConnected()
                , info.tapjoyOfferwallPlacemant + " Placement created ", offerwallPlacement != null
                , info.tapjoyOfferwallPlacemant + " Content available ", offerwallPlacement != null && offerwallPlacement.isContentAvailable()
                , info.tapjoyOfferwallPlacemant + " Content ready ", offerwallPlacement != null && offerwallPlacement.isContentReady()
                , info.tapjoyPopupPlacemant + " Placement created ", popupPlacement != null
                , info.tapjoyPopupPlacemant + " Content available ", popupPlacement != null && popupPlacement.isContentAvailable()
                , info.tapjoyPopupPlacemant + " Content ready ", popupPlacement != null && popupPlacement.isContentReady()

        );

    }

}
