/*
 * Application subclass that runs once at process start. It publishes the application context and
 * default display size in static fields for other classes, such as TimeUtil, to read, then
 * initialises the settings and database helpers.
 */
package hit.widgets;

import aba.giang.lib.SettingHelper;
import aba.giang.lib.data.DBHelper;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import hit.util.DebugLog;

public class HITApp extends Application {
	public static Context context;
	public static int SCREEN_DEFAULT_HEIGHT;
	public static int SCREEN_DEFAULT_WIDTH;
	@Override
	public void onCreate() {
		super.onCreate();
		// Until this runs, the static context is null.
		context = getApplicationContext();
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(displaymetrics);
		// The size is taken only here, so it is never refreshed after startup.
		SCREEN_DEFAULT_HEIGHT = displaymetrics.heightPixels;
		SCREEN_DEFAULT_WIDTH = displaymetrics.widthPixels;
		DebugLog.DEBUGABLE = false;
		SettingHelper.getInstance().init(getApplicationContext());
		DBHelper.init(context);
	}

}
