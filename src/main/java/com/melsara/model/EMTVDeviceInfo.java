/*
 * Collects app and device identity and stamps a User-Agent header on the HttpURLConnection passed
 * to the constructor. The constructor runs setUserAgent at once; that method reads the package
 * name and version, resolves an IP address, builds the app label and device name, caches them in
 * fields and sets the header. The getters return those cached values. The connection must not have
 * connected yet, because HttpURLConnection rejects request properties after that.
 */
package com.melsara.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import com.global.utility.AppConstants;
import com.global.utility.Utility;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class EMTVDeviceInfo {
    public static final String TAG = EMTVDeviceInfo.class.getSimpleName();

    private String appName;
    private int versionCode;
    private String manufacturer;
    private String deviceVersion;
    private String model;
    private String userAgent;
    private String packageName;
    private String versionName;
    private String deviceIp;
    private HttpURLConnection urlConnection;
    private Context context;

    public EMTVDeviceInfo(Context context, HttpURLConnection urlConnection) {
        this.context = context;
        this.urlConnection = urlConnection;
        setUserAgent();
    }

    public HttpURLConnection getConnection() {
        return urlConnection;
    }


    /**
     * If the package lookup throws, the exception is swallowed. appName becomes Unknown and
     * versionName stays null, so the header begins Unknown_Android_null. AppConstants.userAgent is
     * joined into the format pattern itself, so any % in it is read as a specifier. Example: label
     * Demo, version 1.2 and device Pixel 7 send "Demo_Android_1.2 (Android/Pixel 7) " plus
     * AppConstants.userAgent, while the userAgent field holds "Demo Android-/Pixel 7".
     */
    public void setUserAgent() {
        PackageManager pm = this.context.getPackageManager();
        ApplicationInfo info = null;
        try {
            info = pm.getApplicationInfo(this.context.getApplicationInfo().packageName, 0);
            packageName = this.context.getApplicationInfo().packageName;
            PackageInfo pInfo = pm.getPackageInfo(packageName, 0);
            versionName = pInfo.versionName;
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        deviceIp = getDeviceIpAddress(context);
        appName = info != null ? (String) pm.getApplicationLabel(info) : "Unknown";
        Utility.printLog(TAG, "User-Agent: " + appName + " : " + getDeviceName());
        userAgent = String.format("%s Android-/%s", appName, getDeviceName());
        urlConnection.setRequestProperty("User-Agent",String.format("%s (Android/%s) " +
                        AppConstants.userAgent,
                appName + "_Android_" + versionName, getDeviceName()));
    }

    /**
     * Also fills manufacturer, model and deviceVersion, so their getters are set from construction
     * on. The prefix test is case-sensitive. Google with Pixel 7 gives Google Pixel 7; samsung
     * with samsung SM-X gives Samsung SM-X; htc in any case with One gives HTC One.
     */
    public String getDeviceName() {
        manufacturer = Build.MANUFACTURER;
        model = Build.MODEL;
        deviceVersion = Build.VERSION.RELEASE;
        return model.startsWith(manufacturer) ? capitalize(model) : manufacturer.equalsIgnoreCase("HTC") ? "HTC " + model : capitalize(manufacturer) + " " + model;
    }

    /**
     * Uppercases the first letter at the start and after each whitespace and leaves all other
     * characters as they are. Non-letters keep the capital pending, so 2nd gen becomes 2Nd Gen.
     * Null or empty input is returned unchanged.
     */
    private static String capitalize(String str) {
        if (!TextUtils.isEmpty(str)) {
            char[] arr = str.toCharArray();
            boolean capitalizeNext = true;
            String phrase = "";

            for (char c : arr) {
                if (capitalizeNext && Character.isLetter(c)) {
                    phrase = phrase + Character.toUpperCase(c);
                    capitalizeNext = false;
                } else {
                    if (Character.isWhitespace(c)) {
                        capitalizeNext = true;
                    }

                    phrase = phrase + c;
                }
            }

            str = phrase;
        }

        return str;
    }

    //Code to get Ip Addres
    public String getDeviceIpAddress(Context context) {
        // Stays empty when no network is reported or when the lookup throws, for example on a null
        // active network. Off Wi-Fi the result comes from getIpAddressFormCellularNetwork and can
        // be null.
        String IpAdress = "";

        if (Utility.isNetworkAvailable(context)) {

            ConnectivityManager CManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
            try {
                NetworkInfo NInfo = CManager.getActiveNetworkInfo();
                // On Wi-Fi this is the device's own address that DHCP gave it.
                if (NInfo.getTypeName().equalsIgnoreCase("WIFI")) {
                    WifiManager wm = (WifiManager) context.getSystemService(context.WIFI_SERVICE);
                    IpAdress = Formatter.formatIpAddress(wm.getDhcpInfo().ipAddress);
                    Utility.printLog("IpAdress", IpAdress);
                } else {
                    IpAdress = getIpAddressFormCellularNetwork();
                }
            } catch (Exception e) {
                Log.d(Utility.class.getSimpleName(), "" + e);
            }
        }
        return IpAdress;
    }

    /**
     * Get IP address from first non-localhost interface
     *
     * @return address or null
     */
    public String getIpAddressFormCellularNetwork() {
        // Interfaces and addresses are visited in system order, with no filter on interface type
        // or address family. The first non-loopback address may therefore be an IPv6 literal.
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("IP Address", ex.toString());
        }
        return null;
    }

    public String getAppName() {
        return appName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public String getModel() {
        return model;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * Replaces the address resolved at construction; nothing recomputes it afterwards.
     */
    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }

    public String getDeviceIp() {
        return deviceIp;
    }
}
