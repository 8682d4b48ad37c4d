/*
 * Drives an imitation status bar inside a lock-screen view, showing cellular signal, operator
 * name, Wi-Fi strength and battery. The constructor binds the icons and texts by their child
 * position in the root ViewGroup. start() subscribes a PhoneStateListener to signal strength
 * changes, writes the operator name and posts this Runnable on the root view. Each run() polls
 * Wi-Fi and battery and reposts itself every 300 ms until stop() removes the pending callback and
 * unsubscribes the listener. Cellular bars change only when the listener fires, while Wi-Fi and
 * battery are refreshed by polling.
 */
package com.elnetra.core.password.controller;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.support.v7.widget.AppCompatImageView;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.readlucky.lockscreen.photobubble.R;

/**
 * Update status bar as placeholder
 */

public class StatusBarUpdater implements Runnable{
    private static final String TAG = StatusBarUpdater.class.getSimpleName();
    /**
     * Six entries, matching the level count passed to calculateSignalLevel, so index 0 (the off
     * icon) is the weakest level and index 5 the strongest.
     */
    private static int[] WIFI_ICONS = {
            R.drawable.ic_signal_wifi_off_black_24dp,
            R.drawable.ic_signal_wifi_0_bar_24dp,
            R.drawable.ic_signal_wifi_1_bar_24dp,
            R.drawable.ic_signal_wifi_2_bar_24dp,
            R.drawable.ic_signal_wifi_3_bar_24dp,
            R.drawable.ic_signal_wifi_4_bar_24dp
    };

    /**
     * Five entries, indexed by signalLevelFromGsm, whose result is always between 0 and 4.
     */
    private static int[] CELLULAR_ICONS = {
            R.drawable.ic_signal_cellular_0_bar_black_24dp,
            R.drawable.ic_signal_cellular_1_bar_black_24dp,
            R.drawable.ic_signal_cellular_2_bar_black_24dp,
            R.drawable.ic_signal_cellular_3_bar_black_24dp,
            R.drawable.ic_signal_cellular_4_bar_black_24dp,
    };

    /**
     * Seven icons from lowest to highest charge, indexed by the first element of getBatteryStatus.
     */
    private static int[] BATTERY_ICONS={
            R.drawable.ic_battery_20,
            R.drawable.ic_battery_30,
            R.drawable.ic_battery_50,
            R.drawable.ic_battery_60,
            R.drawable.ic_battery_80,
            R.drawable.ic_battery_90,
            R.drawable.ic_battery_100
    };
    /**
     * Parallel to BATTERY_ICONS, so one index selects the same charge step in either array.
     */
    private static int[] CHARGING_ICONS={
            R.drawable.ic_battery_charging_20,
            R.drawable.ic_battery_charging_30,
            R.drawable.ic_battery_charging_50,
            R.drawable.ic_battery_charging_60,
            R.drawable.ic_battery_charging_80,
            R.drawable.ic_battery_charging_90,
            R.drawable.ic_battery_charging_100,
    };

    /**
     * Delay between polling passes of run().
     */
    private static int UPDATE_INTERVAL_MS=300;
    private View rootView;
    private Context context;

    private WifiManager wifiManager;
    private WifiInfo wifiInfo=null;

    private AppCompatImageView cellularIcon;
    private AppCompatImageView wifiIcon;
    private AppCompatImageView batteryIcon;

    private TextView operatorName;
    private TextView batteryText;


    /**
     * The root must be a ViewGroup whose children are in the order initViews expects, or the casts
     * there fail.
     */
    public StatusBarUpdater(View root){

        this.rootView=root;
        this.context=root.getContext();
        initViews();
    }

    /**
     * whether the placeholder is active; always true
     * */
    private boolean isEnabled(){
        return true;
    }

    /**
     * Maps the GSM signal value (0 to 31, with 99 meaning unknown) to bars 0 to 4. Example: 10
     * fails the >= 12 test and passes >= 8, giving 3; 99 gives 0.
     */
    public int signalLevelFromGsm(int gsmSignalStrength)
    {
        int level;
        if (gsmSignalStrength <= 2 || gsmSignalStrength == 99)
            level = 0;
        else if (gsmSignalStrength >= 12)
            level = 4;
        else if (gsmSignalStrength >= 8)
            level = 3;
        else if (gsmSignalStrength >= 5)
            level = 2;
        else
            level = 1;
        return level;
    }
    private void initViews(){
        if(isEnabled()){
            wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            ViewGroup parent=(ViewGroup)rootView;
            // Fixed child layout: 0 cellular icon, 1 operator text, 2 Wi-Fi icon, 4 battery text,
            // 5 battery icon; index 3 is not read. Reordering the layout throws ClassCastException
            // or binds the wrong view.
            wifiIcon=(AppCompatImageView)parent.getChildAt(2);
            cellularIcon=(AppCompatImageView)parent.getChildAt(0);

            batteryIcon=(AppCompatImageView)parent.getChildAt(5);

            operatorName=(TextView)parent.getChildAt(1);
            batteryText=(TextView)parent.getChildAt(4);
        }
    }

    private void startOperatorListening(){
        TelephonyManager telephonyManager=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        //set up listener
        telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

        //display operator name
        String operator=telephonyManager.getNetworkOperatorName();
        if(!TextUtils.isEmpty(operator)){
            // Long operator names are cut to their first 15 characters.
            if(operator.length()>15){
                operator=operator.substring(0,15);
            }
        }
        else{
            // A null or empty operator name is replaced by the no_service string.
            operator=context.getString(R.string.no_service);
        }
        operatorName.setText(operator);
    }

    private void detachSignalListener(){
        TelephonyManager telephonyManager=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // Performs the same unsubscribe as stopSignalListener; stop() calls both of them.
        telephonyManager.listen(signalListener,PhoneStateListener.LISTEN_NONE);
    }

    private void updateWifiIcon(){
        wifiIcon.setVisibility(View.VISIBLE);
        int level=getWifiSignalLevel();
        // The level from getWifiSignalLevel is 0 to 5, so it always indexes WIFI_ICONS within
        // bounds.
        wifiIcon.setImageResource(WIFI_ICONS[level]);
    }

    private void updateBatteryIcon(){
        // Array layout: [icon index, charging flag, raw level].
        Object[] status=getBatteryStatus();
        int iconIndex=(int)status[0];
        boolean isCharging=(boolean)status[1];
        int level=(int)status[2];
        if(isCharging){
            batteryIcon.setImageResource(CHARGING_ICONS[iconIndex]);
        }
        else{
            batteryIcon.setImageResource(BATTERY_ICONS[iconIndex]);
        }
        // Shows the raw EXTRA_LEVEL value followed by "%", so a missing level is displayed as
        // "-1%".
        batteryText.setText(level+"%");

    }

    private void refreshPlaceholder(){
    }

    public void start(){

        if(isEnabled()){
            startOperatorListening();
            // Removing any pending run first means repeated start() calls do not queue two polling
            // loops.
            rootView.removeCallbacks(this);
            rootView.post(this);



        }
    }

    public void stop(){
        if(isEnabled()){
            // Drops the already queued run(), which ends the polling loop.
            rootView.removeCallbacks(this);
            stopSignalListener();
            detachSignalListener();
        }
    }

    @Override
    public void run() {
        updateWifiIcon();
        refreshPlaceholder();
        updateBatteryIcon();
        // Reposting at the end of each pass keeps the loop going every 300 ms until
        // removeCallbacks is called.
        rootView.postDelayed(this,UPDATE_INTERVAL_MS);
    }

    /**
     * Each signal update maps the GSM strength to 0–4 bars, and the icon is made visible on the
     * first update.
     */
    private PhoneStateListener signalListener=new PhoneStateListener(){
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            cellularIcon.setVisibility(View.VISIBLE);
            cellularIcon.setImageResource(CELLULAR_ICONS[signalLevelFromGsm(signalStrength.getGsmSignalStrength())]);
        }
    };

    public int getWifiSignalLevel(){
        wifiInfo = wifiManager.getConnectionInfo();
        int numberLevels=WIFI_ICONS.length;
        // calculateSignalLevel(rssi, 6) returns a value from 0 to 5.
        return WifiManager.calculateSignalLevel(wifiInfo.getRssi(),
                    numberLevels);
    }

    private boolean isWifiConnected(){
        if(networkInfo==null){
            ConnectivityManager manager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo=manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        }
        // The NetworkInfo from the first call is cached in the field and reused on later calls.
        return networkInfo.isConnected();
    }
    private NetworkInfo networkInfo;

    public Object[] getBatteryStatus() {
        // A null receiver registers nothing; the call just returns the last sticky
        // ACTION_BATTERY_CHANGED intent.
        Intent batteryStatus =context.registerReceiver(null,new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level=batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL,-1);
        int scale=batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE,-1);

        int status=batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS,-1);

        // A full battery counts as charging, so the charging icon set is used.
        boolean isCharging=(status==BatteryManager.BATTERY_STATUS_CHARGING
                            ||status==BatteryManager.BATTERY_STATUS_FULL);

        if(level==-1||scale==-1){
            // If level or scale is missing, the middle icon (7 / 2 = 3) is shown.
            return new Object[]{BATTERY_ICONS.length/2,isCharging,level};
        }
        else{
            // Example: level 45 with scale 100 gives 0.45 × 6 = 2.7, which truncates to index 2;
            // level 100 gives index 6.
            return new Object[]{(int) (  ((float)level/scale)*(BATTERY_ICONS.length-1) ) , isCharging,level};
        }
    }


    public void stopSignalListener(){

        TelephonyManager phoneManager=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        phoneManager.listen(signalListener, PhoneStateListener.LISTEN_NONE);
    }



}
