/*
 * Hosts the native game in an Android activity. onCreate sets up the SDK and the Game resources,
 * restores the orientation, puts the OFAndroidView under the helper layouts, and starts the
 * optional resource downloader before it tries to build the GameService. The service is created
 * once: right away, from the permission check's callback, or after the downloader reports a
 * successful verification. It is held back while a download is in progress. Lifecycle, key, motion
 * and touch events go to whichever of the SDK, downloader, input controller and game service
 * exist, so each forward is null-guarded. Splash and progress updates are posted to the UI thread.
 */
package com.dalbelio.doodleeverything;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.apptutti.sdk.ApptuttiSDK;
import com.apptutti.sdk.IInitListener;
import com.apptutti.sdk.UserInfo;
import com.game.plugin.protocol;
import com.dalbelio.Controller.InputController;
import com.dalbelio.Utils.HelperLayouts;
import com.dalbelio.Utils.Utils;
import com.dalbelio.downloaderresources.IDownloaderResources;
import com.dalbelio.openframeworks.OFAndroidView;

import utils.gamebox.req.ProtocolBase;

/**
 * Implements OnTouchListener so that touches on the GL view reach onTouch, which holds them back
 * during the start-up window.
 */
public class GameActivity extends Activity implements View.OnTouchListener {
	private static final String TAG = "GameActivity";

	/**
	 * Settings key for the game code shown on the splash. getLastPlayableGame writes it on first
	 * run and setTypeSplash overwrites it.
	 */
	private static final String LAST_PLAYABLE_GAME = "LastPlayableGame";
	/**
	 * Settings key read in onCreate to override the orientation; nothing in this class writes it.
	 */
	private static final String LAST_ORIENTATION = "LastOrientation";
	private static final String KPAX = "kpax";
	/**
	 * Assigned in onCreate and returned by getInstance; onDestroy does not clear it.
	 */
	private static GameActivity gameActivity = null;
	private GameService gameService = null;
	private OFAndroidView glView = null;
	private InputController inputController = null;
	private IDownloaderResources extendedResources;
	/**
	 * Set when the downloader reports FailLoad, after which Back finishes the activity in
	 * onKeyDown.
	 */
	private boolean isFail;
	private CheckedPermission mCheckedPermission;
	/**
	 * Orientation applied on every onResume; onCreate replaces this default with the resource and
	 * setting values.
	 */
	private int mOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

	private FrameLayout rootLayout;

	/**
	 * False on models whose name contains Kindle and below Honeycomb; both hideSystemUI and
	 * showSystemUI do nothing while it is false.
	 */
	private boolean m_enableHideSystemUI;

	static {
		// Runs when the class loads, so the library is present before any native method such as
		// splashIsActive is called.
		System.loadLibrary("doodle-everything");
	}

	private static void Log(String log) {
		Utils.Log(TAG, log);
	}

	/**
	 * If the key's resource value is not valid, it returns early and extendedResources keeps its
	 * current value. If loading the class, creating it or Init throws, the catch sets it to null.
	 * Elsewhere, null means there is no download step, and initGame is not blocked.
	 */
	private void createDownloadResources() {
		try {
			isFail = false;
			String kpax = Game.getGameResource().getString(KPAX, null);
			if (!Utils.valid(kpax))
				return;

			extendedResources = (IDownloaderResources) Class.forName("com.dalbelio.obbDownloads.Downloader").newInstance();
			// Init receives gameActivity, so onCreate assigns that field before calling this
			// method.
			extendedResources.Init(gameActivity, changeStateDownloader, kpax);
		} catch (Exception ex) {
			extendedResources = null;
		}
	}

	private void delayedHide(int delayMillis) {
		// Removing the pending message first means repeated calls restart the delay instead of
		// stacking; only the last request fires.
		mHideSystemUiHandler.removeMessages(0);
		mHideSystemUiHandler.sendEmptyMessageDelayed(0, delayMillis);
	}

	public static GameActivity getInstance() {
		return gameActivity;
	}

	/**
	 * Returns the stored splash code. When none is stored, it joins short_game_id and
	 * GameShortVariant and maps the result, e.g. "dg" + "m" gives "dgm", which maps to "DGM", and
	 * saves it. An unknown variant passes null to setSetting; an empty one saves nothing and
	 * returns null.
	 */
	private String getLastPlayableGame() {
		String lastPlayableGame = Game.getGameResource().getSetting(LAST_PLAYABLE_GAME, null);

		if (lastPlayableGame == null) {
			final String gameVariant = Game.getGameResource().getString("short_game_id", "") + Game.getGameResource().getString("GameShortVariant", "");
			if (!gameVariant.isEmpty()) {
				if (gameVariant.compareTo("dgx") == 0)
					lastPlayableGame = "DGX";
				if (gameVariant.compareTo("dgm") == 0)
					lastPlayableGame = "DGM";
				if (gameVariant.compareTo("dkm") == 0)
					lastPlayableGame = "DKM";
				if (gameVariant.compareTo("dot") == 0)
					lastPlayableGame = "DOT";					
				// The first four checks are plain ifs and the rest an else-if chain. The codes are
				// distinct, so at most one branch matches either way.
				if (gameVariant.compareTo("dgr") == 0)
					lastPlayableGame = "DGR";
				else if (gameVariant.compareTo("dg") == 0)
					lastPlayableGame = "DG";
				else if (gameVariant.compareTo("dc") == 0)
					lastPlayableGame = "DC";
				else if (gameVariant.compareTo("dd") == 0)
					lastPlayableGame = "DD";
				else if (gameVariant.compareTo("dk") == 0)
					lastPlayableGame = "DK";
				else if (gameVariant.compareTo("db") == 0)
					lastPlayableGame = "DB";
				else if (gameVariant.compareTo("dt") == 0)
					lastPlayableGame = "DT";
				else if (gameVariant.compareTo("dm") == 0)
					lastPlayableGame = "DM";
				else if (gameVariant.compareTo("df") == 0)
					lastPlayableGame = "DF";
				
				Game.getGameResource().setSetting(LAST_PLAYABLE_GAME, lastPlayableGame);
			}
		}

		return lastPlayableGame;
	}

	public OFAndroidView getGLView() {
		return glView;
	}

	/**
	 * Later API checks replace the earlier flags. Below 17 it hides navigation with fullscreen; on
	 * 17 and 18 it uses low profile with a fullscreen layout; from 19 it uses immersive sticky
	 * with stable, hide-navigation layouts. The flags go to glView, or to rootLayout when there is
	 * no GL view.
	 */
	private void hideSystemUI() {
		if (m_enableHideSystemUI) {
			int systemUiFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
				systemUiFlags = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				systemUiFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			if (glView != null)
				glView.setSystemUiVisibility(systemUiFlags);
			else
				rootLayout.setSystemUiVisibility(systemUiFlags);
		}
	}

	// -1: not yet initialized, 0: touches ignored, 1: touches forwarded to the game
	int enable_touch = -1;

	/**
	 * Returns while the downloader is still processing, and also once a service exists, so
	 * onCreate, the permission callback and the verification callback together create at most one
	 * GameService. With start true it also calls onStart and onResume, because the activity
	 * callbacks that forward to gameService may already have run while it was null.
	 */
	private void initGame(boolean start) {
		Log("initGame >>>" + start);
		if (extendedResources != null && extendedResources.isProcess())
			return;
		if (gameService != null)
			return;

		inputController = new InputController(this);
		gameService = new GameService(gameActivity, extendedResources);

		if (start) {
			gameService.onStart();
			gameService.onResume();
		}
		// Only on the first creation: touches stay ignored for 3000 ms, then onTouch starts
		// forwarding them.
		if (-1 == enable_touch) {
			enable_touch = 0;
			new Handler(getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					enable_touch = 1;
				}
			}, 3000);
		}
		Log("initGame end" + start);
	}

	/**
	 * Created along with the activity, so it uses the main thread's looper; any message reapplies
	 * hideSystemUI.
	 */
	Handler mHideSystemUiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideSystemUI();
		}
	};

	/**
	 * Callable from any thread; shows or hides the waiting overlay on the UI thread.
	 */
	public void longOperation(final boolean active) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				helperLayouts.showWaiting(active);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ApptuttiSDK.getInstance().onActivityResult(requestCode, resultCode, data);
		if (gameService != null)
			gameService.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ApptuttiSDK.getInstance().onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		protocol.r(this);
		super.onCreate(savedInstanceState);

		ApptuttiSDK.getInstance().onCreate();
		ApptuttiSDK.getInstance().init(this, new IInitListener(){
			@Override
			public void onInitialized(UserInfo userInfo) {
				Log("Initialized with userInfo: ");
			}

			@Override
			public void onInitializeFailed(String msg) {
				Log("Initialize failed with message: " + msg);
			}
		});
		// Must be assigned before createDownloadResources, which passes it to the downloader.
		gameActivity = this;
		Game.init(getApplicationContext());

		// The resource value defaults to the manifest's requested orientation, and a saved
		// LAST_ORIENTATION setting takes precedence over both.
		mOrientation = Game.getGameResource().getInteger("orientationFromActivity", getRequestedOrientation());
		mOrientation = Game.getGameResource().getSetting(LAST_ORIENTATION, mOrientation);

		setContentView(R.layout.main);

		rootLayout = findViewById(R.id.rootView);
		// getLastPlayableGame reads Game resources, so Game.init above must already have run.
		helperLayouts = new HelperLayouts(this, rootLayout, getLastPlayableGame());

		glView = new OFAndroidView(this);
		// Index 0 places the GL view behind every other child of rootLayout.
		rootLayout.addView(glView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		glView.setOnTouchListener(this);
		if (android.os.Build.MODEL.contains("Kindle"))
			m_enableHideSystemUI = false;
		else
			m_enableHideSystemUI = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
		if (m_enableHideSystemUI) {
			hideSystemUI();

			rootLayout
					.setOnSystemUiVisibilityChangeListener(new ViewListener());
			glView
					.setOnSystemUiVisibilityChangeListener(new ViewListener());
		}
		// When its checks finish, the permission checker calls initGame(true); the answers come
		// back through onRequestPermissionsResult.
		mCheckedPermission = new CheckedPermission(this, new CheckedPermission.callback_after_check() {
			@Override
			public void callback() {
				initGame(true);
			}
		});
		createDownloadResources();
		// Builds the service without starting it when no download is blocking; the framework's
		// onStart and onResume then start it.
		initGame(false);
	}

	@Override
	public void onDestroy() {
		// Releases the downloader, the service and the layouts, then ends by killing the app's own
		// process.
		Log("onDestroy");
		if (extendedResources != null)
			extendedResources.onDestroy();
		extendedResources = null;
		if (gameService != null)
			gameService.onDestroy();
		gameService = null;

		helperLayouts.Destroy();
		helperLayouts = null;
		super.onDestroy();
		ApptuttiSDK.getInstance().onDestroy();
		glView = null;

		android.os.Process.killProcess(android.os.Process.myPid());
		Log("onDestroy end");
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		if (inputController != null)
			if (inputController.onGenericMotionEvent(event))
				return true;
		return super.onGenericMotionEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (inputController != null)
			if (inputController.onKeyDown(keyCode, event))
				return true;
		if (gameService != null)
			if (gameService.onKeyDown(keyCode, event))
				return true;

		if (isFail) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				return true;
			}
		}
		// Back that nothing above took asks to quit: an SDK build with exit runs its exit flow.
		if (keyCode == KeyEvent.KEYCODE_BACK && ApptuttiSDK.getInstance().isSupport("exit")) {
			ApptuttiSDK.getInstance().exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (inputController != null)
			if (inputController.onKeyUp(keyCode, event))
				return true;
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ApptuttiSDK.getInstance().onNewIntent(intent);

		// The alarm flag is saved as a setting before the intent reaches the game service.
		if (intent.getBooleanExtra("launchFromAlarm", false)) {
			Game.getGameResource().setSetting("launchFromAlarm", true);
		}
		if (gameService != null)
			gameService.onNewIntent(intent);
	}

	@Override
	public void onPause() {
		Log("onPause");
		super.onPause();
		ApptuttiSDK.getInstance().onPause();
		if (gameService != null)
			gameService.onPause();
		if (glView != null)
			glView.onPause();
		if (inputController != null)
			inputController.onPause();
		// Cancels any scheduled hide so it does not fire while paused.
		mHideSystemUiHandler.removeMessages(0);

		Log("onPause end");
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
        // The first hide runs 1 s after creation; onResume and regaining focus schedule one after
        // 2 s.
        delayedHide(1000);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		ApptuttiSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
		// mCheckedPermission is created in onCreate, so this relies on onCreate having run.
		mCheckedPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onRestart() {
		Log("onRestart");
		super.onRestart();
		if (gameService != null)
			gameService.onRestart();
		hideSystemUI();
		Log("onRestart end");
	}

	@Override
	public void onResume() {
		Log("onResume");
		super.onResume();

		ApptuttiSDK.getInstance().onResume();
		// Reapplies the stored orientation on every resume.
		setOreintation();
		delayedHide(2000);

		if (glView != null)
			glView.onResume();
		if (gameService != null)
			gameService.onResume();
		if (inputController != null)
			inputController.onResume();
		Log("onResume end");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (gameService != null)
			gameService.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		Log("onStart");
        ProtocolBase.postRequest(this);
		super.onStart();
		ApptuttiSDK.getInstance().onStart();
		if (extendedResources != null)
			extendedResources.onStart();
		if (gameService != null)
			gameService.onStart();
		Log("onStart end");
	}

	@Override
	protected void onStop() {
		Log("onStop");
		super.onStop();

		ApptuttiSDK.getInstance().onStop();
		if (extendedResources != null)
			extendedResources.onStop();
		if (gameService != null)
			gameService.onStop();
		Log("onStop end");
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Forwards only after the start-up window and once the service exists; otherwise it
		// returns false so the event is not consumed.
		if (enable_touch == 1)
			if (gameService != null)
				return gameService.onTouch(event);
		return false;
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		if (gameService != null)
			gameService.onTrimMemory(level);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Log("onWindowFocusChanged");
		super.onWindowFocusChanged(hasFocus);
		// Hides again 2 s after focus returns, and cancels a pending hide when focus is lost.
		if (hasFocus) {
			delayedHide(2000);
		} else
			mHideSystemUiHandler.removeMessages(0);
		Log("onWindowFocusChanged end");
	}

	private HelperLayouts helperLayouts;

	/**
	 * Saves the code at once, so the next launch's getLastPlayableGame returns it, then updates
	 * the splash on the UI thread.
	 */
	public void setTypeSplash(final String typeGameToSplash) {
		Game.getGameResource().setSetting(LAST_PLAYABLE_GAME, typeGameToSplash);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log("setTypeGameToSplash  "
						+ helperLayouts.haveToGameIsSplash() + " to "
						+ typeGameToSplash);
				helperLayouts.setTypeGameToSplash(typeGameToSplash);
			}
		});
	}

	public void splashActivate(final boolean active) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The value reported to native code is what showSplash returns, not the requested
				// state.
				boolean ret = helperLayouts.showSplash(active);
				Log("helperLayouts.showSplash " + active);
				splashIsActive(ret);
			}
		});
	}

	private static native void splashIsActive(boolean active);

	public void splashPercent(final float percent, final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				helperLayouts.setProgress(percent, message);
			}
		});
	}

	private void setOreintation() {
		setRequestedOrientation(mOrientation);
	}

	/**
	 * Process updates progress and FailVerification shows a message. SuccesVerification posts
	 * initGame(true) to the UI thread. FailLoad shows a message and sets isFail so that Back
	 * finishes the activity. Other states are ignored.
	 */
	IDownloaderResources.IDRCallback changeStateDownloader = new IDownloaderResources.IDRCallback() {
		@Override
		public void changeStateDownloader(StateDownloader state,
				float percentage) {
            switch (state) {
                case Process:
                    splashPercent(percentage, null);
                    break;
                case FailVerification:
                    splashPercent(0.0f, "verification Fail");
                    break;
                case SuccesVerification:
                    gameActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            initGame(true);
                        }
                    });
                    break;
                case FailLoad:
                    splashPercent(0.0f, "error download");
                    isFail =true;
                    break;
                default:
                    break;
            }
		}
	};

	/**
	 * Keeps the stable and fullscreen layout flags but drops the hiding flags, so the bars return
	 * without the content being laid out again.
	 */
	private void showSystemUI() {
		if (glView == null)
			return;

		if (m_enableHideSystemUI) {
			int systemUiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			if (glView != null)
				glView.setSystemUiVisibility(systemUiFlags);
			else
				rootLayout.setSystemUiVisibility(systemUiFlags);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private class ViewListener implements View.OnSystemUiVisibilityChangeListener {
		@Override
		public void onSystemUiVisibilityChange(int visibility) {
		}
	}


}
