/*
 * Reads a saved on/off flag from private preferences whenever a broadcast arrives and starts
 * DogCommanderService only when that flag is true. Either way, it shows a short toast saying
 * whether the service was started or is off.
 */
package com.elralix.dogcommander;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

public class MyBootReceiver extends BroadcastReceiver
{  
    /**
     * Preferences are looked up under this file name, so the flag is found only if it was saved
     * under the same name.
     */
    private final String PREFS_NAME = "MyPrefsFile";
    private boolean start_service_after_boot;


    @Override
    public void onReceive(Context context, Intent intent) 
    {    
        Log.v("MyReceiver", "onReceive : "); 

        // Restore preferences
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key reads as false, so the service stays off until the flag has been saved as
        // true.
        start_service_after_boot       = settings.getBoolean("start_service_after_boot", false);               

        if (start_service_after_boot == true) { 
            Intent serviceIntent = new Intent(context, DogCommanderService.class);
            context.startService(serviceIntent);
            Log.v("MyReceiver","Service DogCommanderService started from MyBootReceiver ");    
            Toast.makeText(context, "bark detecter service started from MyBootReceiver ", Toast.LENGTH_SHORT).show();
        }
        else {
            Toast.makeText(context, "bark detecter service is off - MyBootReceiver ", Toast.LENGTH_SHORT).show();
        }
    }
}
