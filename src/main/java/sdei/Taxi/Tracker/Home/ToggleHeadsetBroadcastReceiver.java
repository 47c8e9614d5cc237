/*
 * Forwards every broadcast it receives, with its action and extras, to AudioJackService, and after
 * a device boot it first resets some stored state. On boot it copies the "isAutoLaunch" flag into
 * "isTripFirstTime", restores dispatcher_Id from temp_dispatcher_Id, clears lineOrder and saves
 * the settings, then calls Util.checkPubnubconnectivity. The nested subclass adds nothing, so it
 * behaves the same under another class name.
 */
package sdei.Taxi.Tracker.Home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import sdei.Taxi.Tracker.util.Util;
import sdei.Taxi.Tracker.widget.Setting;

public class ToggleHeadsetBroadcastReceiver extends BroadcastReceiver
{
  public static final String ACTION_BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";
  public static final String ACTION_POWER_CONNECTED = "android.intent.action.ACTION_POWER_CONNECTED";
  public static final String ACTION_POWER_DISCONNECTED = "android.intent.action.ACTION_POWER_DISCONNECTED";
  
  public static final String HEADSET_PLUG_INTENT = "android.intent.action.HEADSET_PLUG";
  private static final String TAG = ToggleHeadsetBroadcastReceiver.class.getName();

  @Override
  public void onReceive(Context context, Intent intent)
  {
    Log.d(TAG, "Receive intent= " + intent);
    
    // The action is matched ignoring case; other actions skip this block but are still forwarded
    // below.
    if(intent.getAction() !=null && intent.getAction().toString().equalsIgnoreCase(ACTION_BOOT_COMPLETED)){
    
    	System.out.println("***Device restart***");
    	
    	final SharedPreferences sp = context.getSharedPreferences(
				"taxitack_unique", Context.MODE_PRIVATE);
		final boolean isAutoLaunchEnable = sp.getBoolean("isAutoLaunch", false);
		System.out.println("***isAutoLaunchEnable***" + isAutoLaunchEnable);
		if (isAutoLaunchEnable) {
			// The auto-launch choice made on the settings screen sets isTripFirstTime after each
			// boot.
			sp.edit().putBoolean("isTripFirstTime", true).commit();
		} else {
			sp.edit().putBoolean("isTripFirstTime", false).commit();
		}
		final Setting settings = Util.loadUniquePreference(context);
		// The temporary dispatcher id becomes the active one and the line order is emptied before
		// the settings are written back.
		settings.dispatcher_Id=settings.temp_dispatcher_Id;
		settings.lineOrder="";
		Util.saveUniquePreference(context, settings);
		
		//after a device restart, check the PubNub connectivity
		Util.checkPubnubconnectivity(context);
		
		
    }
    
    Intent serviceIntent = new Intent(context, AudioJackService.class);
    if (intent.getAction() != null){
        Log.e(TAG,intent.getAction()+"==GETacTIONvALUE");	 
        // The service receives the original action and extras; an intent without an action reaches
        // the service with no action set.
        serviceIntent.setAction(intent.getAction());
    }
    if (intent.getExtras() != null){
        Log.e(TAG,intent.getExtras()+"==GET extra value");	 
        serviceIntent.putExtras(intent.getExtras());
    }
   
    context.startService(serviceIntent);
  }


  /**
   * Inherits onReceive unchanged, giving a second class name for the same handling.
   */
  public static class ToggleHeadsetHeadsetPlugReceiver extends ToggleHeadsetBroadcastReceiver
  {
  }

}
