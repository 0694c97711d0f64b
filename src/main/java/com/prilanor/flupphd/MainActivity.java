/*
 * Runs a side-scrolling tap game on top of the engine's GameActivity. onCreate sets store links
 * and ad settings for the chosen market, attaches a banner AdView, and builds a Play Games client
 * used for a leaderboard. The engine then calls onLoad, onUpdate and onDraw: onLoad enters the
 * splash mode, the splash step builds the menu and GameScene and reads saved scores, and each
 * later frame moves the player, blocks and bubbles and handles menu taps. Every mode change goes
 * through setGameMode, which records the previous mode and restarts a white fade. After a round,
 * onGameOver may raise waitingForAd, which stops game updates and drawing until the exit image or
 * back is pressed.
 */
package com.prilanor.flupphd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Xml;
import android.view.View;
import android.widget.RelativeLayout;

import com.prilanor.engine.AdPosition;
import com.prilanor.engine.Animation2;
import com.prilanor.engine.Color;
import com.prilanor.engine.Font;
import com.prilanor.engine.GameActivity;
import com.prilanor.engine.GameListener;
import com.prilanor.engine.Rectangle;
import com.prilanor.engine.ResourceCache;
import com.prilanor.engine.SceneNode;
import com.prilanor.engine.Sound;
import com.prilanor.engine.Texture;
import com.prilanor.engine.Vector2;
import com.prilanor.engine.XmlReader;
import com.prilanor.engine.XmlUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xmlpull.v1.XmlSerializer;

/**
 * The class is its own GameListener and the games client's connection and failure listener, so
 * onConnected, onConnectionSuspended and onConnectionFailed keep signedIn current.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends GameActivity implements GameListener, GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {
	/* Advertising Information */
	AdView adView;
	AdRequest adRequest;
	/**
	 * True while the ad started by onGameOver is up. onUpdate then skips all mode logic, and
	 * onDraw draws only adExitImage, until a tap in adBounds or a back press clears it.
	 */
	boolean waitingForAd;
	/**
	 * Set by onGameOver and cleared at the end of every onUpdate, so the exit check is skipped for
	 * the rest of the frame in which a round ended. The release that ended the round therefore
	 * can't also dismiss the ad.
	 */
	boolean pendingAdCheck = false;
	/**
	 * Built in onLoad as the exit image grown by 100 on every side, to give an easier tap target
	 * than the image alone.
	 */
	Rectangle adBounds;
	Texture adExitImage;
	Vector2 adExitPosition;
	
	/* Market and Game State */
	public Market market = Market.EMARKET_ANDROID;
	/**
	 * Set per market in onCreate. EMARKET_APIT does not assign it, so it keeps this value.
	 */
	String marketName = "android";
	/**
	 * Changed only through setGameMode. While fadeColor.alpha is above 0, onDraw draws
	 * previousGameMode a second time, tinted with fadeColor.
	 */
	public GameMode gameMode = GameMode.GMODE_START;
	public GameMode previousGameMode = GameMode.GMODE_START;
	/**
	 * Starts as opaque white. onUpdate then sets all four channels to the same falling value until
	 * they reach 0, which ends the overlay of the previous mode.
	 */
	Color fadeColor = new Color(Color.WHITE);
	/**
	 * Reset to 0 on each real mode change. onUpdate adds elapsed time only while it is below 10,
	 * so it stops just past 10.
	 */
	public float fadeTimer = 0.0f;
	Font tracker;
	
	/**
	 * Virtual resolution of 1536 by 2048 that all positions in onUpdate and onLoad are written
	 * against.
	 */
	Vector2 screenSize;
	
	GameRenderer menuScreen;
	GameScene gameScreen;
	MenuRenderer splashScreen;
	
	/**
	 * Built by preparePrompt. showPrompt does nothing with it while it is still null.
	 */
	AlertDialog.Builder rateDialogBuilder;
	
	String marketSearchUrl = "market://search?q=pub:ExampleStudio";
	String marketDetailUrl = "market://details?id=com.example.game";
	String rateMessage;
	String rateButtonText;
	String laterButtonText;
	
	/* Google Ad Unit Id */
	String adUnitId = "YOUR_AD_UNIT_ID";
	
	/**
	 * Chooses the alternative logo texture and a fixed logo position when the splash step builds
	 * the scene.
	 */
	boolean useFlappyLogo = false;
	
	/* Google Play Game Services Integration */
	GoogleApiClient gamesClient = null;
	/**
	 * Lets onConnectionFailed launch one resolution. It is cleared after that attempt, so later
	 * failures only clear signedIn.
	 */
	boolean signInPending = false;
	/**
	 * Set once the splash step has built the scenes, so the splash condition in onUpdate never
	 * builds them again.
	 */
	boolean gameLoaded = false;
	/**
	 * Only gates checkStartCounter after loading. The banner AdView is still created and loaded in
	 * onCreate for every market.
	 */
	boolean showAds = true;
	boolean rated = false;
	
	/* Highscore information */
	int highScore = 0;
	/**
	 * Both scores are kept as attributes in the private "highscore" file: saveHighscore writes
	 * them, and the splash step reads them back.
	 */
	int lastScore = 0;
	
	/**
	 * Starts from isConnected() in onCreate and then follows the connection callbacks. The menu's
	 * highscore button uses it to choose between sign-in and the leaderboard.
	 */
	boolean signedIn = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Only the fields a market case assigns change. Anything it leaves alone keeps its
		// initializer value, so EMARKET_BLACKBERRY keeps the default marketDetailUrl.
		switch (market) {
		case EMARKET_AMAZON:
			marketSearchUrl = "amzn://apps/android?s=ExampleStudio";
			marketDetailUrl = "amzn://apps/android?p=" + getPackageName();
			marketName = "amazon";
			break;
		case EMARKET_ANDROID:
			marketSearchUrl = "market://search?q=pub:ExampleStudio";
			marketDetailUrl = "market://details?id=" + getPackageName();
			marketName = "android";
			break;
		case EMARKET_APIT:
			marketDetailUrl = "appcenter://package/" + getPackageName();
			marketSearchUrl = "appcenter://package/" + getPackageName();
			break;
		case EMARKET_SAMSUNGAPP:
			marketSearchUrl = "samsungapps://SellerDetail/exampleseller";
			marketDetailUrl = "samsungapps://ProductDetail/" + getPackageName();
			marketName = "samsung";
			break;
		case EMARKET_BLACKBERRY:
			adUnitId = "YOUR_BLACKBERRY_AD_UNIT_ID";
			// This market also changes the engine's maxStreams and turns off ads and switches to
			// the alternative logo.
			maxStreams = 8;
			marketSearchUrl = "http://appworld.blackberry.com/webstore/vendor/00000";
			marketName = "blackberry";
			showAds = false;
			useFlappyLogo = true;
			break;
		case EMARKET_NOKIAX:
			marketSearchUrl = "market://search?q=pub:ExampleStudio";
			marketDetailUrl = "market://details?id=" + getPackageName();
			marketName = "nokiax";
			adUnitId = "YOUR_NOKIAX_AD_UNIT_ID";
			showAds = false;
			useFlappyLogo = true;
			break;
		case EMARKET_YANDEX:
			marketSearchUrl = "market://search?q=pub:ExampleStudio";
			marketDetailUrl = "market://details?id=" + getPackageName();
			marketName = "yandex";
			showAds = false;
			adUnitId = "YOUR_YANDEX_AD_UNIT_ID";
			break;
		case EMARKET_GETJAR:
			marketSearchUrl = "market://search?q=pub:ExampleStudio";
			marketDetailUrl = "market://details?id=" + getPackageName();
			marketName = "getjar";
			showAds = false;
			adUnitId = "YOUR_GETJAR_AD_UNIT_ID";
			useFlappyLogo = true;
		default:
			break;
		}
		
		
		screenSize = new Vector2(1536,2048);
		maxFrameDelta = 1.0f / 30.0f;
		
		// The virtual size and game reference are assigned before super.onCreate runs.
		setVirtualSize(screenSize.posX,screenSize.posY);
        game = this;
		setContentView(R.layout.main);
		super.onCreate(savedInstanceState);
		
		/* Snap the scale to 8, 4 or 2, never below 1 */
		float texScale = scaleX;
		if (scaleX >= 8.0f) {
			texScale = 8.0f;
		} else if (scaleX >= 4.0f) {
			texScale = 4.0f;
		} else if (scaleX >= 2.0f) {
			texScale = 2.0f;
		} else if (scaleX < 1.0f) {
			texScale = 1.0f;
		}
		// Reciprocal of the snapped scale: 2.0 gives 0.5, and the unsnapped 1.5 gives about 0.667.
		clearRed = 1.0f / texScale;
		useLicense = false;
		AdPosition position = AdPosition.TOP_CENTER;
		
		String adUnit = adUnitId;
		
		
		setContentView(R.layout.main);
		
        // Create an ad.
		final float scale = getResources().getDisplayMetrics().density;
		// panelPosition and panel hand the banner to the engine's showPanel and hidePanel, which
		// the mode and ad logic call later.
		panelPosition = position;
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(adUnit);
	    adView.setAdListener(new AdListener(this));

	    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
	            RelativeLayout.LayoutParams.WRAP_CONTENT,
	            RelativeLayout.LayoutParams.WRAP_CONTENT);

	    // With position fixed at TOP_CENTER, the rules pin the banner to the top edge and centre
	    // it horizontally.
	    switch (position) {
	    case TOP_LEFT:
		    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	    	break;
	    case TOP_CENTER:
	    	params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	    	params.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    	break;
	    case TOP_RIGHT:
		    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    	break;
	    case BOTTOM_LEFT:
	    	params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	    	break;
	    case BOTTOM_CENTER:
	    	params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    	params.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    	break;
	    case BOTTOM_RIGHT:
	    	params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    	break;
	    }
	    // The banner goes into rootLayout, which then replaces R.layout.main as the content view.
	    rootLayout.addView(adView, params);

	    setContentView(rootLayout);
		// Initiate a generic request to load it with an ad.
	    adRequest = new AdRequest.Builder().build();

	    panel = adView;

		adView.loadAd(adRequest);
		// A games client exists only on EMARKET_ANDROID and only when the Play services check
		// returns ConnectionResult.SUCCESS (0). Every later use first checks gamesClient for null.
		if (market == Market.EMARKET_ANDROID) {
			if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == 0) {
				gamesClient = new GoogleApiClient.Builder(this).useDefaultAccount().addApi(Games.API)
						.addScope(Games.SCOPE_GAMES).addConnectionCallbacks(this)
						.addOnConnectionFailedListener(this).build();
			}
			if (gamesClient != null) {
				signedIn = gamesClient.isConnected();
			}
		}
		// Without a connected Wi-Fi or mobile network, or if the check throws, onCreate returns
		// early. The ad and games client above are already set up, but the first-start block below
		// is skipped.
		try {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo network = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); 
			boolean connected = false;
			boolean mobileConnected = false;
			if (network == null) { connected = false; } else { connected = network.isConnected(); }
			if (mobile == null) { mobileConnected = false; } else { mobileConnected = mobile.isConnected(); }
			if (!connected && !mobileConnected) {
				return;
			}
		} catch (Exception exception) { return; }
		// First-start handling runs once per install with a network. A stored byte of 1 in
		// "firstStart" marks it done; a missing file throws and is treated as not done.
		FileInputStream in = null;
		boolean buyDialogShown = false;
		try {
			try {
				in = openFileInput("firstStart");
				if (in.read() == 1) { buyDialogShown = true; }
				in.close();
			} catch (Exception ex2) { }
			if (!buyDialogShown) {
				try {
					// The marker is written before the fetch thread starts. A later start reads 1
					// and skips this block.
					FileOutputStream out = openFileOutput("firstStart", MODE_PRIVATE);
					out.write(1);
					out.close();
					new Thread(new NewsFetcher(this)).start();
				} catch (Exception ex3) { }
				// This sits outside the inner try, so sign-in is still attempted if writing the
				// marker or starting NewsFetcher failed.
				toggleSignIn();
			}
		} catch (Exception exception) { }
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// System UI toggling is applied each time the window regains focus, and only on API 11
			// (HONEYCOMB) or newer.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { toggleSystemUi(); }
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful result for this request code retries the connection that
		// onConnectionFailed's resolution was started for.
		if (requestCode == 9001) {
			if (resultCode == Activity.RESULT_OK) {
				if (gamesClient != null) {
					gamesClient.connect();
				}
			}
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// connect in onStart and disconnect in onStop tie the games session to the activity being
		// visible.
		if (gamesClient != null) { gamesClient.connect(); }
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if (gamesClient != null) { gamesClient.disconnect(); }
	}

    @Override
    public final void onConnectionFailed(ConnectionResult result) {
    	signedIn = false;
        // A resolution is offered only when a sign-in was requested. Background failures just
        // leave signedIn false.
        if (signInPending) {
	        if (result.hasResolution()) {
	            try {
	                result.startResolutionForResult(this);
	            } catch (IntentSender.SendIntentException e) {
	                e.printStackTrace();
	            }
	        }
	        signInPending = false;
        }
    }
    
    @Override
    public final void onConnected(Bundle bundle) {
    	signedIn = true;
    }
    
    @Override
    public final void onConnectionSuspended(int cause) {
    	signedIn = false;
    }
    
    /**
     * Switching to a different mode restarts the fade at opaque white, so for a moment the old
     * mode is drawn fully over the new one.
     */
    private void setGameMode(GameMode newGameMode) {
    	if (newGameMode != gameMode) {
    		fadeTimer = 0.0f;
    		fadeColor.red = 255; 
    		fadeColor.green = 255; 
    		fadeColor.blue = 255; 
    		fadeColor.alpha = 255; 
    	}
    	
    	switch (newGameMode) {
			case GMODE_GAME:
				this.showPanel();
				// Entering the game mode shows the banner and asks the engine for a timing reset,
				// so time spent loading isn't counted in the first game frame.
				this.requestTimingReset();
				break;
			default:
				break;
		}
    	
    	// These run even when the mode is unchanged, in which case previousGameMode ends up equal
    	// to gameMode.
    	previousGameMode = gameMode;
    	gameMode = newGameMode;
    }
    
    private void toggleSignIn() {
	    // Posted with runOnUiThread so the connection toggle runs on the UI thread whichever
	    // thread onUpdate uses.
	    runOnUiThread(new ToggleConnectionTask(this));
    }
    
    final void showBannerAd() {
	    runOnUiThread(new RemoveBannerTask(this));
    }

    private void hideBannerAd() {
    	// adLoaded is cleared at once on the calling thread. The view change is posted to the UI
    	// thread, and EMARKET_AMAZON skips it.
    	adLoaded = false;
	    if (market != Market.EMARKET_AMAZON) { runOnUiThread(new HideBannerTask(this)); }
    }
    
	@Override
	public final void onLoad(ResourceCache textureCache) {
		// Example: the exit image sits at (1204, 100). With a scaled width of 64, adBounds runs
		// from x 1104 to 1368 and starts at y 0.
		adExitPosition = new Vector2(1024.0f + 180.0f,100.0f);
		adExitImage = textureCache.loadTexture("gfx/AdExit");
		adBounds = new Rectangle(adExitPosition.posX - 100,adExitPosition.posY - 100,adExitImage.scaledWidth + 200,adExitImage.scaledHeight + 200);
		splashScreen = new MenuRenderer(this);
		splashScreen.sprite = textureCache.loadTexture("gfx/splashScreen");
		splashScreen.activity.hideBannerAd();
		// Entering the splash mode also starts the white fade, so the splash screen fades in from
		// white.
		this.setGameMode(GameMode.GMODE_SPLASHSCREEN);
		tracker = Font.load(this, "Metrics");
	}

	@Override
	public final void onUpdate(float elapsedTime) {
		if (waitingForAd) {
			
		} else {
			// The fade drops by 700 units per second. At 1/30 s per frame that is about 23.3 per
			// frame, so 255 reaches 0 in about 11 frames.
			final double rate = 700.0f * elapsedTime;
			if (fadeTimer < 10.0f) {
				fadeTimer += elapsedTime;
			}
			if (fadeColor.alpha > 0) { // fade out the previous game mode
				double step = fadeColor.alpha - rate;
				if (step <= 0.0d) {
					switch (gameMode) {
						case GMODE_GAME:
							break;
						case GMODE_MENU:
							break;
						case GMODE_SPLASHSCREEN:
							break;
						default:
							break;
					}
					switch (previousGameMode) {
						case GMODE_GAME:
							break;
						case GMODE_MENU:
							break;
						case GMODE_SPLASHSCREEN:
							break;
						default:
							break;
					}
				}
				// step is clamped to 0..255 and copied into all four channels. Alpha reaching 0
				// stops this block and the overlay drawing in onDraw.
				if (step >= 255.0d) {
					fadeColor.red = 255;
					fadeColor.green = 255;
					fadeColor.blue = 255;
					fadeColor.alpha = 255;
				} else if (step <= 0.0d) {
					fadeColor.red = 0;
					fadeColor.green = 0;
					fadeColor.blue = 0;
					fadeColor.alpha = 0;
				} else {
					fadeColor.red = (int)step;
					fadeColor.green = (int)step;
					fadeColor.blue = (int)step;
					fadeColor.alpha = (int)step;
				}
			}
			// The label lets a collision inside the block loop leave the whole mode switch at
			// once.
			modeSwitch:
			switch (gameMode) {
			case GMODE_GAME: {
				GameScene scene = this.gameScreen;
				// Both character animations advance every game frame, in the menu and in play
				// alike.
				scene.playerAnimation.update(elapsedTime);
				scene.player2Animation.update(elapsedTime);
				if (scene.inMenu) {
					if (scene.activity.isBackPressed()) {
						scene.activity.finish();
					}
					// ignore input for a short moment after the menu appears
					if (scene.menuDelay < 1.0f) {
						// menuDelay grows at twice real time, so taps count after about 0.5 s.
						scene.menuDelay += elapsedTime * 2.0f;
						break;
					}
					// a touch was released in the last frame
					if (!scene.activity.currentState.isAnyPressed() && scene.activity.previousState.isAnyPressed()) {
						// The buttons are tested in a fixed order, and the first hit breaks out of
						// the switch, so a release over overlapping buttons only triggers the
						// earlier one.
						if (scene.playButton.contains(scene.activity.previousState.getCurrent())) {
							// The banner is hidden before a round whose end shows the full-screen ad
							// (roundsUntilAd at 0); hideBannerAd prepares that ad.
							if (scene.roundsUntilAd == 0) {
								scene.activity.hideBannerAd();
							}
							// Starting a round empties the block and bubble lists and their
							// pending-removal lists, so nothing from the last round carries over.
							scene.blocks.clear();
							scene.removedBlocks.clear();
							scene.bubbles.clear();
							scene.removedBubbles.clear();
							TouchButton player = scene.player;
							player.position.posX = 700.0f;
							player.position.posY = 920.0f;
							if (player.scene.selectedPlayer == 0) {
								player.bounds.height = player.scene.player1Bounds.height;
								player.bounds.width = player.scene.player1Bounds.width;
								// Worked example: with offset.posX 64 and player1Bounds.left 10,
								// left becomes 700 - (64 - 10) = 646. Later frames keep this left
								// and only move top.
								player.bounds.left = (int) (player.position.posX - (player.offset.posX - player.scene.player1Bounds.left));
								player.bounds.top = (int) (player.position.posY - (player.offset.posY - player.scene.player1Bounds.top));
							} else {
								player.bounds.height = player.scene.player2Bounds.height;
								player.bounds.width = player.scene.player2Bounds.width;
								player.bounds.left = (int) (player.position.posX - (player.offset.posX - player.scene.player2Bounds.left));
								player.bounds.top = (int) (player.position.posY - (player.offset.posY - player.scene.player2Bounds.top));
							}
							scene.layerOffsetFront.posX = 0.0f;
							scene.layerOffsetBack.posX = 0.0f;
							scene.layerOffsetMiddle.posX = 0.0f;
							// Each round restarts at scroll speed 320, with the first block due
							// after 100 units of scrolling.
							scene.scrollSpeed = 320.0f;
							scene.nextBlockDistance = 100.0f;
							scene.inMenu = false;
							scene.score = 0;
							scene.resetDecoration();
							// The banner is hidden while a round is being played.
							scene.activity.hidePanel();
							break;
						}
						// The radio buttons only change selectedPlayer. It picks the bounds and
						// vertical speeds used when the next round starts.
						if (scene.player1Radio.contains(scene.activity.previousState.getCurrent())) {
							scene.selectedPlayer = 0;
							scene.tapSound.play();
							break;
						}
						if (scene.player2Radio.contains(scene.activity.previousState.getCurrent())) {
							scene.selectedPlayer = 1;
							scene.tapSound.play();
							break;
						}
						if (scene.moreButton.contains(scene.activity.previousState.getCurrent())) {
							try {
								// EMARKET_SAMSUNGAPP opens its search link with a bare Intent plus
								// task flags. FLAG_INCLUDE_STOPPED_PACKAGES is added only on API
								// 12 and newer, where it exists.
								if (scene.activity.market == Market.EMARKET_SAMSUNGAPP) {
									Intent intent = new Intent();
									intent.setData(Uri.parse(scene.activity.marketSearchUrl));
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
									} else {
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
									}
									scene.activity.startActivity(intent);
									break;
								}
								Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(scene.activity.marketSearchUrl));
								scene.activity.startActivity(intent);
								break;
							} catch (Exception ex) {
								break;
							}
						}
						// Opens a fixed web page with an ACTION_VIEW intent. Failures are ignored
						// in the same way as for the more button.
						if (scene.facebookButton.contains(scene.activity.previousState.getCurrent())) {
							try {
								Intent intent = new Intent("android.intent.action.VIEW",
										Uri.parse("http://www.facebook.com/ExampleStudio"));
								scene.activity.startActivity(intent);
								break;
							} catch (Exception ex) {
								break;
							}
						}
						// The highscore button does nothing without a games client. When not
						// signed in, it calls toggleSignIn instead of opening the leaderboard.
						if (scene.highscoreButton.contains(scene.activity.previousState.getCurrent()) && scene.activity.gamesClient != null) {
							if (!scene.activity.signedIn) {
								scene.activity.toggleSignIn();
								break;
							}
							MainActivity activity = scene.activity;
							// The leaderboard task is posted to the UI thread. If this button is
							// hit without a games client, the release matches no button and is
							// ignored.
							activity.runOnUiThread(new ShowLeaderboardTask(activity));
						}
					}
					// While the menu is up, nothing below runs: no scrolling, spawning or
					// collisions.
					break;
				}
				// Back during play ends the round instead of closing the activity.
				if (scene.activity.isBackPressed()) {
					scene.endRound();
					break;
				}
				if (scene.scrollSpeed < 1280.0f) {
					// Speed grows by only 1 unit per second of play (0.5 times 2) and stops below
					// 1280.
					scene.scrollSpeed += 0.5f * elapsedTime * 2.0f;
				}
				TouchButton player = scene.player;
				if (player.scene.activity.currentState.isAnyPressed()) {
					// a new touch spawns a bubble
					if (!player.scene.activity.previousState.isAnyPressed()) {
						// The tap sound is skipped on EMARKET_BLACKBERRY. A new bubble is still
						// spawned at the player's position.
						if (player.scene.activity.market != Market.EMARKET_BLACKBERRY) {
							player.scene.tapSound.play();
						}
						Coin bubble = new Coin(player.scene, player.position);
						player.scene.bubbles.add(bubble);
					}
					// Holding a touch raises posY and releasing lowers it. Player 1 moves faster
					// both ways: 1088 up and 768 down, against 960 and 640 for player 0.
					if (player.scene.selectedPlayer == 0) {
						player.position.posY += 960.0f * elapsedTime;
					} else {
						player.position.posY += 1088.0f * elapsedTime;
					}
					player.sinking = false;
				} else {
					if (player.scene.selectedPlayer == 0) {
						player.position.posY -= 640.0f * elapsedTime;
					} else {
						player.position.posY -= 768.0f * elapsedTime;
					}
					player.sinking = true;
				}
				// posY is kept within 500..1900 before bounds.top is derived from it, so the
				// hitbox never leaves that band.
				if (player.position.posY > 1900.0f) {
					player.position.posY = 1900.0f;
				}
				if (player.position.posY < 500.0f) {
					player.position.posY = 500.0f;
				}
				// Only bounds.top follows the player here. left is set when a round starts and stays
				// fixed.
				if (player.scene.selectedPlayer == 0) {
					player.bounds.top = (int) (player.position.posY - (player.offset.posY - player.scene.player1Bounds.top));
				} else {
					player.bounds.top = (int) (player.position.posY - (player.offset.posY - player.scene.player2Bounds.top));
				}
				// Blocks are spawned by distance scrolled, not by time, so faster scrolling spawns
				// them more often.
				scene.nextBlockDistance -= scene.scrollSpeed * elapsedTime;
				if (scene.nextBlockDistance <= 0.0f) {
					int roll = scene.activity.nextRandom(300);
					int blockType;
					// Roll 0..100 gives type 1, 101..200 type 2 and above 200 type 3, if
					// nextRandom(300) returns values below 300.
					if (roll > 200) {
						blockType = 3;
					} else if (roll > 100) {
						blockType = 2;
					} else {
						blockType = 1;
					}
					// harder block types only after some points
					if (scene.score < 4) {
						blockType = 1;
					} else if (scene.score < 19 && blockType > 2) {
						blockType = 2;
					}
					// nextBlockDistance is 0 or below here, and any overshoot pushes the block
					// further right. Example: at -10 the block x is (1100 + 10) * 2 = 2220.
					Pipe block = new Pipe(scene, (1100.0f - scene.nextBlockDistance) * 2.0f, blockType);
					// The next gap is the new block's upper height plus 780, added on top of any
					// overshoot.
					scene.nextBlockDistance += (float) (block.upperBounds.height + 780);
					// Past a score of 20, roughly one block in five moves (nextRandom(50) above
					// 40). A second roll picks whether it starts rising.
					if (scene.score > 20 && scene.activity.nextRandom(50) > 40) {
						block.moving = true;
						if (block.scene.activity.nextRandom(100) > 50) {
							block.increasing = true;
						}
					}
					scene.blocks.add(block);
				}
				scene.decorationTimer -= elapsedTime;
				// The decoration wraps back to x 2048 only when its timer has run out and it has
				// scrolled past -820. If not, it keeps scrolling left.
				if (scene.decorationTimer <= 0.0f && scene.decorationPosition.posX < -820.0f) {
					scene.decorationPosition.posX = 2048.0f;
					scene.resetDecoration();
				}
				scene.decorationPosition.posX -= scene.scrollSpeed * elapsedTime * 1.2f;
				// The three layers scroll at 1.2, 0.7 and 0.9 times scroll speed, giving parallax.
				scene.layerOffsetFront.posX -= scene.scrollSpeed * elapsedTime * 1.2f;
				if (scene.layerOffsetFront.posX < -1024.0f) {
					// Each offset wraps by one 1024-wide tile: -1030 becomes -6, so the offset
					// stays in (-1024, 0] and the tiling loops without a seam.
					scene.layerOffsetFront.posX += 1024.0f;
				}
				scene.layerOffsetBack.posX -= scene.scrollSpeed * elapsedTime * 0.7f;
				if (scene.layerOffsetBack.posX < -1024.0f) {
					scene.layerOffsetBack.posX += 1024.0f;
				}
				scene.layerOffsetMiddle.posX -= scene.scrollSpeed * elapsedTime * 0.9f;
				if (scene.layerOffsetMiddle.posX < -1024.0f) {
					scene.layerOffsetMiddle.posX += 1024.0f;
				}
				for (Coin bubble : scene.bubbles) {
					bubble.phase += elapsedTime;
					bubble.position.posY -= bubble.speed * elapsedTime;
					// Bubbles sway 64 units either side of baseX as phase grows. baseX drifts left
					// at half the scroll speed.
					bubble.position.posX = (float) (bubble.baseX + 64.0 * Math.sin(bubble.phase));
					bubble.baseX -= bubble.scene.scrollSpeed * elapsedTime / 2.0f;
					// Bubbles are only marked here and removed in the next loop, because removing
					// from the list during a for-each would throw ConcurrentModificationException.
					if (bubble.position.posY < -128.0f) {
						bubble.scene.removedBubbles.add(bubble);
					}
				}
				for (Coin bubble : scene.removedBubbles) {
					scene.bubbles.remove(bubble);
				}
				scene.removedBubbles.clear();
				for (Pipe block : scene.blocks) {
					if (block.moving) {
						if (block.increasing) {
							// Moving blocks slide at 100 units per second and reverse direction at
							// minOffset and maxOffset.
							block.offset += 50.0f * elapsedTime * 2.0f;
							if (block.offset >= block.maxOffset) {
								block.offset = block.maxOffset;
								block.increasing = false;
							}
						} else {
							block.offset -= 50.0f * elapsedTime * 2.0f;
							if (block.offset <= block.minOffset) {
								block.offset = block.minOffset;
								block.increasing = true;
							}
						}
						block.setOffset(block.offset);
					}
					block.upperPosition.posX -= block.scene.scrollSpeed * elapsedTime;
					// Both halves share one x. The bounds are truncated to int for the
					// intersection tests.
					block.lowerPosition.posX = block.upperPosition.posX;
					block.upperBounds.left = (int) block.upperPosition.posX;
					block.lowerBounds.left = (int) block.lowerPosition.posX;
					// Blocks past -800 are marked for removal, and are still tested for collision
					// and scoring in this frame.
					if (block.upperPosition.posX < -800.0f) {
						block.scene.removedBlocks.add(block);
					}
					// After onGameOver, the labelled break leaves both the block loop and the mode
					// switch, so removedBlocks is not drained this frame.
					if (block.lowerBounds.intersects(scene.player.bounds)) {
						scene.endRound();
						break modeSwitch;
					}
					if (block.upperBounds.intersects(scene.player.bounds)) {
						scene.endRound();
						break modeSwitch;
					}
					// passed makes each block score once, when its x drops below 600.
					if (!block.passed && block.lowerPosition.posX < 600.0f) {
						block.passed = true;
						scene.score++;
					}
				}
				for (Pipe block : scene.removedBlocks) {
					scene.blocks.remove(block);
				}
				scene.removedBlocks.clear();
				break;
			}
			case GMODE_MENU:
				this.menuScreen.stage.stepMedia(elapsedTime);
				break;
			case GMODE_SPLASHSCREEN: {
				MenuRenderer splash = this.splashScreen;
				splash.timer += elapsedTime;
				// load the game after one second or as soon as an ad is loaded, but only once
				if (!(splash.timer >= 1.0f) && !splash.activity.adLoaded || splash.activity.gameLoaded) {
					break;
				}
				MainActivity activity = splash.activity;
				// The splash step builds the menu stage from menuScreen.xml and a GameScene, loads
				// every game texture, two 15-frame animations and two sounds, and then reads the
				// saved scores.
				activity.menuScreen = new GameRenderer(activity);
				GameRenderer menu = activity.menuScreen;
				menu.stage = new SceneNode(menu.activity);
				menu.stage.load("menuScreen.xml", 0, 0, 1.0f, 1.0f);
				activity.gameScreen = new GameScene(activity);
				GameScene scene = activity.gameScreen;
				ResourceCache resources = activity.textureCache;
				scene.radioActiveTexture = resources.loadTexture("gfx/radioActive");
				scene.radioInactiveTexture = resources.loadTexture("gfx/radioInactive");
				scene.playButtonTexture = resources.loadTexture("gfx/buttonPlay");
				scene.facebookButtonTexture = resources.loadTexture("gfx/buttonFacebook");
				scene.highscoreButtonTexture = resources.loadTexture("gfx/buttonHighscore");
				scene.moreButtonTexture = resources.loadTexture("gfx/buttonMore");
				scene.bubbleTexture = resources.loadTexture("gfx/bubble");
				scene.lastScoreIconTexture = resources.loadTexture("gfx/iconLastScore");
				scene.highscoreIconTexture = resources.loadTexture("gfx/iconHighscore");
				// The alternative logo also sets logoPosition, while the default logo leaves
				// logoPosition unset here.
				if (scene.activity.useFlappyLogo) {
					scene.logoTexture = resources.loadTexture("gfx/logoflappy");
					scene.logoPosition = new Vector2(236.8f, 320.0f);
				} else {
					scene.logoTexture = resources.loadTexture("gfx/logo");
				}
				scene.grassTexture = resources.loadTexture("gfx/grass");
				scene.backgroundTexture = resources.loadTexture("gfx/background");
				scene.groundTexture = resources.loadTexture("gfx/ground");
				scene.parallax1Texture = resources.loadTexture("gfx/para1");
				scene.parallax2Texture = resources.loadTexture("gfx/para2");
				scene.upperBlock1Texture = resources.loadTexture("gfx/upperBlock1");
				scene.lowerBlock1Texture = resources.loadTexture("gfx/lowerBlock1");
				scene.upperBlock2Texture = resources.loadTexture("gfx/upperBlock2");
				scene.lowerBlock2Texture = resources.loadTexture("gfx/lowerBlock2");
				scene.upperBlock3Texture = resources.loadTexture("gfx/upperBlock3");
				scene.lowerBlock3Texture = resources.loadTexture("gfx/lowerBlock3");
				scene.inMenu = true;
				scene.playerAnimation = new Animation2(scene.activity);
				scene.playerAnimation.loadFrames("gfx/player", 15);
				scene.playerAnimation.reset();
				scene.player2Animation = new Animation2(scene.activity);
				scene.player2Animation.loadFrames("gfx/player2", 15);
				scene.player2Animation.reset();
				scene.tapSound = new Sound(scene.activity, "snd/tap");
				scene.hitSound = new Sound(scene.activity, "snd/hit");
				scene.resetDecoration();
				FileInputStream stream = null;
				try {
					stream = activity.openFileInput("highscore");
					// A second stream on the same file descriptor feeds the DOM parser.
					FileInputStream stream1 = new FileInputStream(stream.getFD());
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					try {
						// DOCTYPE declarations are rejected where the parser supports this
						// feature. Where it doesn't, the exception is ignored and parsing goes on.
						factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					} catch (Exception ignored) { }
					Element root = factory.newDocumentBuilder().parse(stream1).getDocumentElement();
					String highScoreValue = root.getAttribute("highScore");
					// A missing attribute reads as an empty string and leaves that score at its
					// current value. The root element's name isn't checked.
					if (highScoreValue.length() > 0) {
						activity.highScore = Integer.parseInt(highScoreValue);
					}
					String lastScoreValue = root.getAttribute("lastScore");
					if (lastScoreValue.length() > 0) {
						activity.lastScore = Integer.parseInt(lastScoreValue);
					}
					stream1.close();
					stream.close();
				} catch (Exception ex) {
					// A missing file, bad XML or a non-numeric attribute resets both scores to 0.
					activity.highScore = 0;
					activity.lastScore = 0;
					// Both streams share one descriptor, so closing the first releases it.
					try { if (stream != null) stream.close(); } catch (Exception ignored) { }
				}
				// After this, gameLoaded blocks the splash step from running again, even though
				// the mode changes right after.
				activity.gameLoaded = true;
				activity.setGameMode(GameMode.GMODE_GAME);
				if (activity.showAds) {
					// checkStartCounter runs only for markets that keep showAds true.
					activity.checkStartCounter();
				}
				// onGameOver runs once after loading too, so an ad can appear before the first
				// menu.
				splash.activity.onGameOver();
				break;
			}
			default:
				break;
			}
		}
		if (!pendingAdCheck) {
			if (waitingForAd) {
				this.hidePanel();
				// The ad counts as answered only on the frame a touch is released, or when back is
				// pressed. Until then the banner stays hidden every frame.
				if ((currentState.isAnyPressed() || !previousState.isAnyPressed()) && !isBackPressed()) {
					// user has not clicked yet
				} else {
					// user has clicked, check if he clicked on the ad exit
					if (adBounds.contains(previousState.getCurrent()) || isBackPressed()) {
						// user clicked on ad exit
						showBannerAd();
						// Closing the ad restores the banner and the engine panel and lets
						// onUpdate and onDraw resume the game.
						waitingForAd = false;
						this.showPanel();
					}
				}
			}
		}
		pendingAdCheck = false;
	}

	@Override
    public final void onDraw() {
    	// The current mode is drawn untinted first. The previous mode is then drawn over it with
    	// fadeColor, so the overlay fades from white to nothing.
    	if (!waitingForAd) {
			switch (gameMode) {
				case GMODE_GAME:
					this.gameScreen.draw(Color.WHITE);
					break;
				case GMODE_MENU:
					this.menuScreen.draw(Color.WHITE);
					break;
				case GMODE_SPLASHSCREEN:
					this.splashScreen.draw(Color.WHITE);
					break;
				default:
					break;
				}
			if (fadeColor.alpha > 0) {
				switch (previousGameMode) {
					case GMODE_GAME:
						this.gameScreen.draw(fadeColor);
						break;
					case GMODE_MENU:
						this.menuScreen.draw(fadeColor);
						break;
					case GMODE_SPLASHSCREEN:
						this.splashScreen.draw(fadeColor);
						break;
					default:
						break;
					}
			}
    	}
		// While the ad is up, the exit image is the only thing drawn, in its own begin/end pair.
		if (waitingForAd) {
			this.sceneRenderer.begin();
			this.sceneRenderer.draw(adExitImage, adExitPosition, Color.WHITE);
			this.sceneRenderer.end();
		}
    }
    
    @Override
    public final void showPrompt() {
    	// if the stored state says the user rated the game, remember it in the buyDialog file, otherwise show the rate dialog
    	XmlReader reader = XmlUtils.openXml("sState");
    	// rated is updated only when the "sState" XML opens. If it doesn't, the value from the
    	// last call stands.
    	if (reader != null) {
    		rated = XmlUtils.getBooleanAttribute(XmlUtils.getRootElement(reader), "isRate");
    		XmlUtils.closeXml(reader);
		}
    	// A rated user gets a byte of 1 written to "buyDialog" and no dialog. Write failures are
    	// ignored.
    	if (rated) { try { FileOutputStream stream = openFileOutput("buyDialog", MODE_PRIVATE); stream.write(1); stream.close(); } catch (Exception ex) { } } else {
			if (rateDialogBuilder != null) { rateDialogBuilder.show(); }
    	}
    }
    
    @Override
    public final void preparePrompt() {
    	// The German text is chosen when the locale's three-letter language code is "deu". Every
    	// other locale gets the English text.
    	if (locale.getISO3Language().equals("deu")) {
	    	rateMessage = "Wenn du das Spiel magst, bitte unterst\u00fctze uns mit einer Bewertung!";
	    	rateButtonText = "zur Bewertung";
	    	laterButtonText = "Nein Danke";
    	} else {
    		rateMessage = "If you like this game, please support us and rate this game!";
    		rateButtonText = "Rate";
    		laterButtonText = "No Thanks";
    	}
    	// The builder must exist before showPrompt runs, or showPrompt shows nothing.
    	rateDialogBuilder = new AlertDialog.Builder(this);
    	rateDialogBuilder.setMessage(rateMessage);
    	rateDialogBuilder.setPositiveButton(rateButtonText, new StoreDialogListener(this));
    	rateDialogBuilder.setNegativeButton(laterButtonText, new DismissBuyDialogListener(this));
    }

	public final void saveHighscore() {
		int lastScore = gameScreen.score;
		// The round's score goes to the leaderboard only when a client exists and signedIn is
		// true. Local saving happens in both cases.
		if (gamesClient != null && signedIn) {
			Games.Leaderboards.submitScore(gamesClient, getString(R.string.leaderboard), lastScore);
		}
		this.lastScore = gameScreen.score;
		if (gameScreen.score > highScore) { highScore = gameScreen.score; }
		// Writes a single Hscore element with highScore and lastScore attributes, the format the
		// splash step parses. For example, scores 12 and 7 give highScore="12" lastScore="7".
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "Hscore");
			serializer.attribute("", "highScore", Integer.toString(highScore));
			serializer.attribute("", "lastScore", Integer.toString(this.lastScore));
			serializer.endTag("", "Hscore");
			serializer.endDocument();
			// MODE_PRIVATE replaces the whole file on each save. Any failure is only printed, and
			// the in-memory scores stay updated.
			FileOutputStream out = openFileOutput("highscore", MODE_PRIVATE);
			out.write(writer.toString().getBytes());
			out.close();
		} catch (Exception ex) { ex.printStackTrace(); }
	}
	
    public final void onGameOver() {
    	// Set first, so the exit check in the current onUpdate frame is skipped whatever happens
    	// below.
    	pendingAdCheck = true;
		if (this.pendingAdView != null || this.pendingView != null) {
			// With a loaded ad, ShowAdTask is posted and waitingForAd is set on game, the instance
			// assigned in onCreate. Otherwise the banner task is posted instead.
			if (adLoaded) { runOnUiThread(new ShowAdTask(this)); ((MainActivity)game).waitingForAd = true; } else { showBannerAd(); }
		}
    }
    
    AdView pendingAdView = null;
    View pendingView = null;
    /**
     * Cleared by hideBannerAd. The splash step reads it as a signal to load early, and onGameOver
     * reads it to choose between ShowAdTask and the banner.
     */
    boolean adLoaded = false;
}
