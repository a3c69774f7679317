/*
 * Keeps one day's ad-credit record (served flags, credited count, last credit time, a version
 * string and a blocked flag) and stores it as Gson JSON under the "Adstats" preference key.
 * setContext must run first, because getStoreData and saveAdStatsData both reach AppPref through
 * the static context. Callers load with getStoreData and call checkForReset to clear the record
 * once the US/Central date has passed the last credit. They then change counts or flags and
 * persist with saveAdStatsData.
 */
package com.melsara.model;

import android.content.Context;

import com.melsara.Utils.AppPref;
import com.global.utility.AppConstants;
import com.global.utility.Utility;
import com.google.gson.Gson;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class AdStats implements Serializable {

    public static final String CLASS_TAG   =   AdStats.class.getSimpleName();
    /**
     * Static and shared by every instance; Gson skips static fields, so the context never ends up
     * in the stored JSON.
     */
    private static Context context;
    /**
     * addAdServedFlag appends here with no null check, so the list must come from the constructor,
     * reset or the stored JSON first.
     */
    private ArrayList<Boolean> adServedFlags;
    private int creditedCount;
    /**
     * Epoch milliseconds; 0 means no credit is recorded, and checkForReset then skips its date
     * comparison.
     */
    private long lastCreditedDate;
    private String version;
    private boolean isBlockedForTheDay;

    public AdStats(){

    }

    public AdStats(int creditedCount, ArrayList<Boolean> adServedFlagList, long lastCreditedDate, String version, boolean isBlockedForTheDay) {
        this.creditedCount      =   creditedCount;
        this.adServedFlags      =   adServedFlagList;
        this.lastCreditedDate   =   lastCreditedDate;
        this.version = version;
        this.isBlockedForTheDay = isBlockedForTheDay;
    }

    public static void setContext(Context context){
        AdStats.context=context;
    }

    public void setLastCreditedDate(long lastCreditedDate) {
        this.lastCreditedDate = lastCreditedDate;
    }

    public ArrayList<Boolean> getAdServedFlags() {
        return adServedFlags;
    }

    public int getCreditedCount() {
        return creditedCount;
    }

    public boolean isBlockedForTheDay() {
        return isBlockedForTheDay;
    }

    public void setBlockedForTheDay(boolean blockedForTheDay) {
        isBlockedForTheDay = blockedForTheDay;
    }

    public void incrementCreditedCount() {
        this.creditedCount++;
    }

    public void addAdServedFlag(boolean flag){
        adServedFlags.add(flag);
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Gson returns null for a null or empty string, so callers must handle a missing record.
     */
    public static AdStats getStoreData(){
        Gson gson               =   new Gson();
        String adStatsStringValue  =   AppPref.getInstance(context).getValue("Adstats");
        AdStats item            =   gson.fromJson(adStatsStringValue, AdStats.class);
        return item;
    }

    public void saveAdStatsData(){
        Gson gson               =   new Gson();
        // Writes every non-static field, which is exactly what getStoreData reads back.
        String adStatsValue        =   gson.toJson(this);
        AppPref.getInstance(context).setValue("Adstats", adStatsValue);
        Utility.printLog(CLASS_TAG,"Lead***Cap: Updated entry: "+adStatsValue);
    }

    public void checkForReset() {
        try {

            if (lastCreditedDate > 0) {

                Date currentDate        =   Calendar.getInstance().getTime();
                Date lastCreditedDate   =   new Date(this.lastCreditedDate);

                // Both instants are formatted in US/Central and parsed back in the device's
                // default zone, so they are compared as written in that zone at the precision
                // AppConstants.DATE_FORMAT keeps.
                String ctLastCreditedStrDate = getTimeInCST(lastCreditedDate);
                Date ctLastCreditedDate= new SimpleDateFormat(AppConstants.DATE_FORMAT).parse(ctLastCreditedStrDate);

                String ctCurrentStrDate = getTimeInCST(currentDate);
                Date ctCurrentDate= new SimpleDateFormat(AppConstants.DATE_FORMAT).parse(ctCurrentStrDate);
                Utility.printLog("Lead***Cap: ctLastCreditedDate ", ctLastCreditedDate + " ctCurrentDate" + ctCurrentDate);
                // if last credited date is before current date then reset data
                if (ctLastCreditedDate.compareTo(ctCurrentDate) < 0) {
                    reset();
                    Utility.printLog("","Reset keystore data");
                }
            }

        }catch(Exception ex){
            Utility.printLog(CLASS_TAG,""+ex);
        }
    }

    /**
     * Empty list, count 0, last date 0 (so the next checkForReset skips), version "0", unblocked;
     * nothing is saved until saveAdStatsData is called.
     */
    private void reset() {
        adServedFlags = new ArrayList<>();
        creditedCount = 0;
        lastCreditedDate = 0;
        version = "0";
        isBlockedForTheDay = false;
    }

    /**
     * Renders the instant as wall-clock text in the US/Central zone using
     * AppConstants.DATE_FORMAT.
     */
    private String getTimeInCST(Date time) {
        SimpleDateFormat sdf = new SimpleDateFormat(AppConstants.DATE_FORMAT);
        sdf.setTimeZone(TimeZone.getTimeZone("US/Central"));
        return sdf.format(time);

    }
}
