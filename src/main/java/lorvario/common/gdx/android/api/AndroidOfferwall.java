/*
 * Connects to Tapjoy using the activity and the SDK key from info, then creates an offerwall
 * placement and a popup placement that share one listener. Both placements are built only after a
 * connect succeeds, either in the connect callback or lazily in setUserId, so every use checks for
 * null and for Tapjoy.isConnected() first. Ready content, failed requests and a failed connect are
 * all reported through the inherited onOfferwallUpdated. processRequest and processResponse add a
 * reload command and a table of placement state to an HTML debug page.
 */
package lorvario.common.gdx.android.api;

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

	private TJPlacement offerwallPlacement;
	private TJPlacement popupPlacement;

	@Info
	public AdsInfo info;

	@Autowired
	public GdxActivity activity;

	private TJPlacementListener placementListener = new TJPlacementListener() {

		@Override
		public void onClick(TJPlacement placement) {
		}

		@Override
		public void onContentDismiss(TJPlacement placement) {
			// Queues the next content right after a dismiss, so the placement can become ready
			// again without waiting for reloadContent or setUserId.
			placement.requestContent();
		}

		@Override
		public void onContentReady(TJPlacement placement) {
			onOfferwallUpdated();
		}

		@Override
		public void onContentShow(TJPlacement placement) {
		}

		@Override
		public void onPurchaseRequest(TJPlacement placement,
			TJActionRequest request, String productId) {
		}

		@Override
		public void onRequestFailure(TJPlacement placement, TJError error) {
			// A failed request is reported the same way as ready content, so callers re-check
			// isOfferwallAvailable either way.
			onOfferwallUpdated();
		}

		@Override
		public void onRequestSuccess(TJPlacement placement) {
		}

		@Override
		public void onRewardRequest(TJPlacement placement,
			TJActionRequest request, String itemId, int quantity) {
		}
	};
	
	@Override
	public void init() {
		final Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
		// Tapjoy logging follows the activity's debug flag, passed as the string "true" or
		// "false".
		connectFlags.put("TJC_OPTION_ENABLE_LOGGING", activity.isDebug() ? "true" : "false");
		Tapjoy.connect(activity, info.tapjoySDKkeyAndroid, connectFlags, new TJConnectListener() {
			@Override
			public void onConnectSuccess() {
				Tapjoy.setActivity(activity);
				createOfferwall();
			}
			@Override
			public void onConnectFailure() {
				// After a failed connect no placements exist, so both availability checks stay
				// false.
				onOfferwallUpdated();
			}
		});
	}
	
	private void createOfferwall() {
		offerwallPlacement = Tapjoy.getPlacement(info.tapjoyOfferwallPlacemant, placementListener);
		popupPlacement = Tapjoy.getPlacement(info.tapjoyPopupPlacemant, placementListener);
	}
	
	@Override
	public void showOfferwall() {
		// When no content is ready, the update callback fires instead, so the caller learns the
		// wall could not be shown.
		if (isOfferwallAvailable()) offerwallPlacement.showContent();
		else onOfferwallUpdated();
	}

	@Override
	public void showPopup() {
		if (isPopupAvailable()) popupPlacement.showContent();
		else onOfferwallUpdated();
	}

	@Override
	public void setUserId(String userId) {
		if (Tapjoy.isConnected()) {
			Tapjoy.setUserID(userId);
			// If the user id arrives before the placements exist, they are created here with the
			// activity set, the same way the connect callback does it.
			if (offerwallPlacement == null) {
				Tapjoy.setActivity(activity);
				createOfferwall();
			}
			offerwallPlacement.requestContent();
			popupPlacement.requestContent();
		}
	}
	
	@Override
	public boolean isOfferwallAvailable() {
		return Tapjoy.isConnected() && offerwallPlacement != null && offerwallPlacement.isContentReady();
	}

	@Override
	public boolean isPopupAvailable() {
		return Tapjoy.isConnected() && popupPlacement != null && popupPlacement.isContentReady();
	}

	@Override
	public void reloadContent() {
		if (Tapjoy.isConnected()) {
			// Only placements without ready content are requested again, unlike the reload content
			// command below, which requests both unconditionally.
			if (offerwallPlacement != null && !offerwallPlacement.isContentReady()) offerwallPlacement.requestContent();
			if (popupPlacement != null && !popupPlacement.isContentReady()) popupPlacement.requestContent();
		}
	}

	@Override
	public void processRequest(HttpRequest request) {
		String cmd = request.getCmd();
		if ("reload content".equals(cmd)) {
			if (Tapjoy.isConnected()) {
				if (offerwallPlacement != null) offerwallPlacement.requestContent();
				if (popupPlacement != null) popupPlacement.requestContent();
			}
		}
	}

	@Override
	public void processResponse(HttpResponse response, HtmlWriter html) {
		super.processResponse(response, html);
		html.br().br();

		html.tr().td().attrColspan(100).attrStyle("background-color:#eee").strong("Android commands").endTd().endTr();
		html.commandsForm("reload content");
		html.br().br();
		html.tr().td().attrColspan(100).attrStyle("background-color:#eee").strong("Android info").endTd().endTr();
		// Each label is followed by its boolean value, and each of the placement-based values
		// stays false while that placement is null.
		html.propertyTable(
			"Tapjoy connected "
			,Tapjoy.isConnected()
			,info.tapjoyOfferwallPlacemant + " Placement created "
			,offerwallPlacement != null
			,info.tapjoyOfferwallPlacemant + " Content available "
			,offerwallPlacement != null && offerwallPlacement.isContentAvailable()
			,info.tapjoyOfferwallPlacemant + " Content ready "
			,offerwallPlacement != null && offerwallPlacement.isContentReady()
			,info.tapjoyPopupPlacemant + " Placement created "
			,popupPlacement != null
			,info.tapjoyPopupPlacemant + " Content available "
			,popupPlacement != null && popupPlacement.isContentAvailable()
			,info.tapjoyPopupPlacemant + " Content ready "
			,popupPlacement != null && popupPlacement.isContentReady()
		);
	}
}
