package com.ironsource.ironsourcesdkdemo;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.ironsource.sdk.SSAFactory;

/**
 * This sample app demonstrates how to integrate with ironSource SDK.
 */
public class DemoActivity extends Activity implements InterstitialListener, OfferwallListener, RewardedVideoListener {

  private final String TAG = DemoActivity.class.getSimpleName();

  // This will represent the app key that will be used to init the SDK.
  private final String APP_KEY = "YOUR_APP_KEY";

  // Hard coded user ID that will be sent to the SDK in case we have a problem
  // to retrieve the advertiser ID.
  private final String FALLBACK_USER_ID = "userId";

  // UI Elements.
  private Button mVideoButton;
  private Button mInterstitialLoadButton;
  private Button mInterstitialShowButton;
  private Button mOfferwallButton;

  // A placement object that will be granted to user after watching a rewarded video
  // (received in onRewardedVideoAdRewarded callback).
  private Placement mPlacement;

  /**
   * This method is responsible for init of the SDK.
   * @param appKey This is the app identifier that will be used for SDK initialization.
   * @param userId This is the user identifier that will be used for SDK initialization.
   */
  private void initIronSource(String appKey, String userId) {
    // Report app start.
    SSAFactory.getAdvertiserInstance().reportAppStarted(this);

    // Set event listeners and ad units that will be used.
    IronSource.setRewardedVideoListener(this);
    IronSource.setOfferwallListener(this);
    // Listeners and this config are set before IronSource.init, so callbacks raised during init
    // reach this activity.
    SupersonicConfig.getConfigObj().setClientSideCallbacks(true);
    IronSource.setInterstitialListener(this);

    // Set user unique id.
    IronSource.setUserId(userId);

    // Init the SDK.
    IronSource.init(this, appKey);

    // Refresh the states of the buttons as this may be changed according to the SDK state.
    updateButtonsState();
  }

  private void initUIElements() {
    // These listeners exist before the async init finishes, so each click checks SDK state itself.
    mVideoButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (IronSource.isRewardedVideoAvailable()) {
          IronSource.showRewardedVideo();
        }
      }
    });

    mOfferwallButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (IronSource.isOfferwallAvailable()) {
          IronSource.showOfferwall();
        }
      }
    });

    mInterstitialLoadButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Loading is always allowed, but Show is enabled only by onInterstitialAdReady.
        IronSource.loadInterstitial();
      }
    });

    mInterstitialShowButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Readiness is checked again because the button state may lag behind the SDK.
        if (IronSource.isInterstitialReady()) {
          IronSource.showInterstitial();
        }
      }
    });
  }

  /**
   * Start a task that will trigger the SDK init.
   */
  private void startIronSourceInitTask() {
    // Initialize the SDK.
    new AsyncTask<Void, Void, String>() {
      // This runs off the main thread because fetching the advertiser id may block. Init then
      // continues on the UI thread in onPostExecute.
      @Override
      protected String doInBackground(Void... params) {
        // Fetch the advertiser id.
        return IronSource.getAdvertiserId(DemoActivity.this);
      }

      @Override
      protected void onPostExecute(String advertiserId) {
        // In case the advertiser id is null or empty, we will use our fallback user id.
        String userId = (TextUtils.isEmpty(advertiserId)) ? FALLBACK_USER_ID : advertiserId;
        initIronSource(APP_KEY, userId);
      }
    }.execute();
  }

  /**
   * Update the states of the buttons according to the SDK state.
   */
  private void updateButtonsState() {
    // Show always starts disabled here, also on resume. An interstitial loaded earlier stays
    // unshowable until the next onInterstitialAdReady.
    handleVideoButtonState(IronSource.isRewardedVideoAvailable());
    handleOfferwallButtonState(IronSource.isOfferwallAvailable());
    handleLoadInterstitialButtonState(true);
    handleInterstitialShowButtonState(false);
  }

  // =========================================================================================
  // CALLBACK HANDLING
  // =========================================================================================

  public void handleInterstitialShowButtonState(final boolean available) {
    // These handlers are called from SDK callbacks as well as from UI code, so view changes are
    // posted to the UI thread.
    final int color = available ? Color.BLUE : Color.BLACK;
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        mInterstitialShowButton.setTextColor(color);
        mInterstitialShowButton.setEnabled(available);
      }
    });
  }

  public void handleLoadInterstitialButtonState(final boolean available) {
    Log.d(TAG, "handleInterstitialButtonState | available: " + available);
    final int color = available ? Color.BLUE : Color.BLACK;
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        mInterstitialLoadButton.setTextColor(color);
        mInterstitialLoadButton.setText(null);
        mInterstitialLoadButton.setEnabled(available);
      }
    });
  }

  public void handleOfferwallButtonState(final boolean available) {
    final int color = available ? Color.BLUE : Color.BLACK;
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        mOfferwallButton.setTextColor(color);
        mOfferwallButton.setText(null);
        mOfferwallButton.setEnabled(available);
      }
    });
  }

  public void handleVideoButtonState(final boolean available) {
    final int color = available ? Color.BLUE : Color.BLACK;
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        mVideoButton.setTextColor(color);
        mVideoButton.setText(null);
        mVideoButton.setEnabled(available);
      }
    });
  }

  // =========================================================================================
  // OVERRIDEN METHODS
  // =========================================================================================

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Validate that the SDK has all the necessary dependencies.
    IntegrationHelper.validateIntegration(this);

    // There is no layout resource, so the buttons are built here.
    LinearLayout layout = new LinearLayout(this);
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.addView(mVideoButton = new Button(this));
    layout.addView(mInterstitialLoadButton = new Button(this));
    layout.addView(mInterstitialShowButton = new Button(this));
    layout.addView(mOfferwallButton = new Button(this));
    setContentView(layout);

    // Click listeners go on before the async init starts.
    initUIElements();
    startIronSourceInitTask();
  }

  @Override
  public void onGetOfferwallCreditsFailed(IronSourceError ironSourceError) {
    Log.d(TAG, "onGetOfferwallCreditsFailed " + ironSourceError);
  }

  @Override
  public void onInterstitialAdClicked() {
    Log.d(TAG, "onInterstitialAdClicked");
  }

  @Override
  public void onInterstitialAdClosed() {
    Log.d(TAG, "onInterstitialAdClosed");
    // Any close or failure disables Show. A new load must succeed before it is enabled again.
    handleInterstitialShowButtonState(false);
  }

  @Override
  public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
    Log.d(TAG, "onInterstitialAdLoadFailed " + ironSourceError);
    handleInterstitialShowButtonState(false);
  }

  @Override
  public void onInterstitialAdOpened() {
    Log.d(TAG, "onInterstitialAdOpened");
  }

  @Override
  public void onInterstitialAdReady() {
    Log.d(TAG, "onInterstitialAdReady");
    handleInterstitialShowButtonState(true);
  }

  @Override
  public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
    Log.d(TAG, "onInterstitialAdShowFailed " + ironSourceError);
    handleInterstitialShowButtonState(false);
  }

  @Override
  public void onInterstitialAdShowSucceeded() {
    Log.d(TAG, "onInterstitialAdShowSucceeded");
  }

  // Offerwall.
  @Override
  public boolean onOfferwallAdCredited(int creditedCredits, int totalCredits, boolean totalCreditsFlag) {
    Log.d(TAG, "onOfferwallAdCredited "
        + "credits:" + creditedCredits
        + " totalCredits:" + totalCredits
        + " totalCreditsFlag:" + totalCreditsFlag);
    return false;
  }

  @Override
  public void onOfferwallAvailable(boolean available) {
    // The offerwall button follows SDK availability directly, with no load step.
    handleOfferwallButtonState(available);
  }

  @Override
  public void onOfferwallClosed() {
    Log.d(TAG, "onOfferwallClosed");
  }

  @Override
  public void onOfferwallOpened() {
    Log.d(TAG, "onOfferwallOpened");
  }

  @Override
  public void onOfferwallShowFailed(IronSourceError ironSourceError) {
    Log.d(TAG, "onOfferwallShowFailed " + ironSourceError);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Each pause and resume is passed to the SDK before the buttons are refreshed from its state.
    IronSource.onPause(this);
    updateButtonsState();
  }

  @Override
  protected void onResume() {
    super.onResume();
    IronSource.onResume(this);
    updateButtonsState();
  }

  // Rewarded Video Callbacks.
  @Override
  public void onRewardedVideoAdClosed() {
    Log.d(TAG, "onRewardedVideoAdClosed");

    // Show the reward stored in onRewardedVideoAdRewarded, if any.
    if (mPlacement != null) {
      // It is cleared after showing, so a later close without a new reward shows nothing.
      showRewardDialog(mPlacement);
      mPlacement = null;
    }
  }

  @Override
  public void onRewardedVideoAdEnded() {
    Log.d(TAG, "onRewardedVideoAdEnded");
  }

  @Override
  public void onRewardedVideoAdOpened() {
    Log.d(TAG, "onRewardedVideoAdOpened");
  }

  @Override
  public void onRewardedVideoAdRewarded(Placement placement) {
    // Only the last placement before close is kept; a second reward replaces the first.
    Log.d(TAG, "onRewardedVideoAdRewarded " + placement);

    // Store the placement; the reward is shown once the video has been closed.
    mPlacement = placement;
  }

  @Override
  public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
    Log.d(TAG, "onRewardedVideoAdShowFailed " + ironSourceError);
  }

  @Override
  public void onRewardedVideoAdStarted() {
    Log.d(TAG, "onRewardedVideoAdStarted");
  }

  @Override
  public void onRewardedVideoAvailabilityChanged(boolean available) {
    Log.d(TAG, "onRewardedVideoAvailabilityChanged " + available);
    handleVideoButtonState(available);
  }

  public void showRewardDialog(Placement placement) {
  }
}
