/*
 * Gathers static helpers used across the app: toasts and dialogs, ${name} template filling from a
 * DataRow, alarm scheduling, SMS sending, ads, sounds and logging. Toast helpers post to the UI
 * thread when given an Activity and show directly otherwise. addAlarm and removeAlarm build
 * matching broadcast PendingIntents for ScheduleReceiver whose request code comes from the
 * schedule name, and sendSMS tags each sent-status broadcast with the row's rowId under the
 * SMS_SENT action. The AlarmManager and interstitial ad are cached in static fields, so the
 * Context of the first call creates them and later calls reuse them.
 */
package com.bt.buffersms.core;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.bt.buffersms.R;
import com.bt.buffersms.activity.sendsms.SelectGroupActivity;
import com.bt.buffersms.bean.DataRow;
import com.bt.buffersms.bean.SMSRow;
import com.bt.buffersms.license.LC;
import com.bt.buffersms.receiver.ScheduleReceiver;
import com.bt.buffersms.smsscheduler.SMSSchedule;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class ClientUtil {

    private static MediaPlayer mediaPlayer;
    private static TelephonyManager telephonyManager;
    /**
     * Action of the sent-status broadcast that sendSMS attaches to each message part.
     */
    public static final String SMS_SENT = "SMS_SENT";
    private static AlarmManager alarmManager;
    public static final SimpleDateFormat DF_TIME = new SimpleDateFormat("HH:mm:ss");
    private static final Logger logger = Logger.getLogger("BufferSMS");
    private static InterstitialAd interstitialAd;

    static {
        try {
            logger.setLevel(Level.INFO);
            // Records at INFO and above are kept and are not passed on to parent handlers.
            logger.setUseParentHandlers(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void toastError(final Context context, Exception e) {
        // The full stack trace, not just the message, is both toasted and logged.
        final String stackTrace = ExceptionUtils.getStackTrace(e);
        Runnable runnable = new Runnable() {
            public void run() {
                Toast.makeText(context, stackTrace, Toast.LENGTH_LONG).show();
            }
        };

        // An Activity posts the toast to its UI thread; any other Context shows it on the calling
        // thread.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(runnable);
        } else {
            Toast.makeText(context, stackTrace, Toast.LENGTH_LONG).show();
        }

        log(stackTrace);
    }

    public static void errorBox(Context context, Exception e) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle(R.string.dynamicFieldName);

        // The stack trace sits in a ScrollView so long traces can be scrolled inside the dialog.
        ScrollView scroll = new ScrollView(context);
        TextView txtMessage = new TextView(context);
        txtMessage.setText(ExceptionUtils.getStackTrace(e));
        scroll.addView(txtMessage);
        builder.setView(scroll);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    public static String getStringById(Context context, int id) {
        return context.getResources().getString(id);
    }

    public static String getStringById(Context context, int id, String... params) {
        String value = context.getResources().getString(id);

        for (String arg : params) {
            // Each param replaces the next literal '?' in turn: "Sent ? of ?" with "3", "5" gives
            // "Sent 3 of 5". Extra params are ignored and unmatched marks stay. Each param is read
            // as a regex replacement, so '$' and '\' in it have special meaning.
            value = value.replaceFirst("\\?", arg);
        }

        return value;
    }

    public static void showMessageDialog(final Activity activity, int title, int message, final boolean finish) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        // -1 skips the title or the message, so either can be left out.
        if (title != -1) {
            builder.setTitle(title);
        }
        if (message != -1) {
            builder.setMessage(message);
        }
        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // With finish set, OK also closes the activity that opened the dialog.
                if (finish) {
                    activity.finish();
                }
            }
        });

        builder.show();
    }

    /**
     * Overloads without a length use Toast.LENGTH_SHORT.
     */
    public static void showMessageBox(Context context, int resId) {
        String msg = context.getResources().getString(resId);
        showMessageBox(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showMessageBox(Context context, int resId, int length) {
        String msg = context.getResources().getString(resId);
        showMessageBox(context, msg, length);
    }

    public static void showMessageBox(final Context context, final String msg) {
        showMessageBox(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showMessageBox(final Context context, final String msg, final int length) {
        Runnable runnable = new Runnable() {
            public void run() {
                Toast.makeText(context, msg, length).show();
            }
        };

        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(runnable);
        } else {
            Toast.makeText(context, msg, length).show();
        }
    }

    public static boolean isPhoneNumber(String str) {
        boolean result = false;

        // Needs at least 7 characters both before and after stripping spaces, dashes and '+', and
        // then only digits: "+1 555-12" becomes "155512", 6 digits, so false. Null gives false.
        if (str != null && str.trim().length() >= 7) {

            // remove whitespace, dash, +
            str = str.replaceAll("\\s+|\\-|\\+", "");
            if (str.length() >= 7) {
                result = NumberUtils.isDigits(str);
            }
        }

        return result;
    }

    /**
     * Strips the same characters as isPhoneNumber without checking what remains; null input throws
     * NullPointerException.
     */
    public static String extractPhoneNumber(String str) {
        // remove whitespace, dash, +
        str = str.replaceAll("\\s+|\\-|\\+", "");
        return str;
    }

    public static List<String> getParameters(String str) {
        // contains parameter name
        List<String> parameterList = new ArrayList<String>();

        // The lazy match stops at the first '}', and '.+' needs at least one character, so "${}"
        // is not a parameter.
        final String regex = "\\$\\{(.+?)\\}";

        final Pattern p = Pattern.compile(regex);
        final Matcher m = p.matcher(str);

        while (m.find()) {
            // Skips "${" and the closing "}": "Hi ${name}, ${name}" gives [name, name], duplicates
            // kept.
            String parameter = str.substring(m.start() + 2, m.end() - 1);
            parameterList.add(parameter);
        }

        return parameterList;
    }

    /**
     * Joins with ", ": [a, b] gives "a, b"; an empty list gives "".
     */
    public static String convertToString(List<String> list) {

        String value = "";

        if (list.isEmpty()) {
            value = "";
        } else {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < list.size(); i++) {
                String str = list.get(i);
                if (i > 0) {
                    buffer.append(", ");
                }
                buffer.append(str);
            }

            value = buffer.toString();
        }
        return value;
    }

    /**
     * Returns the items of dest that are missing from source, in dest order and keeping
     * duplicates: source [a], dest [a, b, b] gives [b, b].
     */
    public static List<String> subtract(List<String> source, List<String> dest) {
        List<String> values = new ArrayList<String>();
        for (String str : dest) {
            if (!source.contains(str)) {
                values.add(str);
            }
        }
        return values;
    }

    public static String populateSMS(String sms, DataRow row) {
        List<String> parameters = getParameters(sms);
        for (String name : parameters) {
            // Needs a non-null row map. A parameter with no value is left as its literal ${name}
            // text.
            String value = row.getRowData().get(name);
            if (value != null) {
                String executedParameter = "${" + name + "}";
                // replace swaps every occurrence, so a repeated name is filled on its first pass
                // and later passes find nothing.
                sms = sms.replace(executedParameter, value);
            }
        }
        return sms;
    }

    public static Calendar getDate(DatePicker dp, TimePicker tp) {
        int day = dp.getDayOfMonth();
        // DatePicker months are zero-based like Calendar's, so month passes through unchanged.
        int month = dp.getMonth();
        int year = dp.getYear();
        int hour = tp.getCurrentHour();
        int minute = tp.getCurrentMinute();
        int second = 0;
        int millisecond = 0;

        Calendar calendar = Calendar.getInstance();
        // Seconds and milliseconds are cleared first because set(year, month, day, hour, minute)
        // leaves them at the current time's values.
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, millisecond);
        calendar.set(year, month, day, hour, minute);
        return calendar;
    }

    public static AlarmManager getAlarmManager(Context context) {
        if (alarmManager == null) {
            // The first Context's service is cached for all later calls.
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        return alarmManager;
    }

    public static void removeAlarm(Context context, SMSSchedule schedule) {
        // AlarmManager.cancel matches an equal PendingIntent, same receiver and request code, so
        // this removes the alarm that addAlarm set for the same schedule name.
        PendingIntent pendingIntent = createPendingIntentForAlarm(context, schedule);
        getAlarmManager(context).cancel(pendingIntent);
    }

    public static void addAlarm(Context context, SMSSchedule schedule, boolean showMessage) {
        long time = schedule.getTime().getTime();

        PendingIntent pendingIntent = createPendingIntentForAlarm(context, schedule);
        // RTC_WAKEUP fires at the wall-clock time and wakes the device; a time already past fires
        // at once.
        getAlarmManager(context).set(AlarmManager.RTC_WAKEUP, time, pendingIntent);

        Calendar now = Calendar.getInstance();

        if (showMessage) {
            // A past time gives a negative remainder, for which formatTime returns an empty
            // string.
            long timeRemaining = time - now.getTimeInMillis();
            String message = formatTime(context, timeRemaining);
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    private static PendingIntent createPendingIntentForAlarm(Context context, SMSSchedule schedule) {
        Intent intent = new Intent(context, ScheduleReceiver.class);
        // The receiver gets the schedule name and the request code as extras.
        intent.putExtra("scheduleName", schedule.getName());

        int requestCode = createUniqueRequestCode(context, schedule);

        intent.putExtra("requestCode", requestCode);

        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with this request code so the new
        // extras take effect.
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * The code comes from the schedule's name, so addAlarm and removeAlarm match whatever other
     * schedules are added or removed between the two calls.
     */
    public static int createUniqueRequestCode(Context context, SMSSchedule schedule) {
        return schedule.getName().hashCode();
    }

    public static String formatTime(Context context, long timeRemaining) {
        // Breaks milliseconds into days, hours, minutes and seconds, dropping the sub-second part:
        // 90061000 ms is 90061 s, giving 1 day, 1 hour, 1 minute and 1 second. Zero parts are
        // omitted and each part ends with a space.
        long sec = timeRemaining / 1000;
        long second = sec % 60;// divide 60 and the remainder is second
        long min = (sec / 60);
        long minute = min % 60;// divide 60 and the remainder is minute
        long hour = (min / 60) % 24;// divide 60 two times and the remainder is
        // hour
        long day = ((min / 60) / 24);// divide 60 two times, then divide 24 and
        // the quotient is day

        StringBuffer buffer = new StringBuffer();
        if (day > 0) {
            buffer.append(day + " " + getStringById(context, R.string.days) + " ");
        }
        if (hour > 0) {
            buffer.append(hour + " " + getStringById(context, R.string.hours) + " ");
        }
        if (minute > 0) {
            buffer.append(minute + " " + getStringById(context, R.string.mins) + " ");
        }
        if (second > 0) {
            buffer.append(second + " " + getStringById(context, R.string.secs) + " ");
        }

        return buffer.toString();
    }

    public static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean sendSMS(Context context, SMSRow row) {
        boolean success = true;

        // The delay preference is stored as a string of milliseconds, default 1000; a non-numeric
        // value throws NumberFormatException before anything is sent.
        int delay = Integer.parseInt(getPrefs(context).getString("delay", "1000"));
        try {
            // Blocks the calling thread for the delay before each send, spacing out consecutive
            // messages; an interrupt just ends the wait early.
            Thread.sleep(delay);
        } catch (Exception e) {
            // ignore
        }

        SmsManager smsMgr = SmsManager.getDefault();
        // divideMessage splits a long body into parts that each fit one SMS.
        ArrayList<String> messages = smsMgr.divideMessage(row.getSms());
        ArrayList<PendingIntent> piSendIntents = new ArrayList<PendingIntent>();
        for (int index = 0; index < messages.size(); index++) {
            Intent sentIntent = new Intent(SMS_SENT);
            sentIntent.putExtra("rowId", row.getRowId());
            // Every part uses the same action and request code rowId, so FLAG_UPDATE_CURRENT
            // returns one shared PendingIntent carrying that rowId for all parts.
            PendingIntent piSent = PendingIntent.getBroadcast(context,
                    row.getRowId(), sentIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            piSendIntents.add(piSent);
        }

        // False only when the hand-off throws; whether the message was actually sent arrives later
        // as the SMS_SENT broadcast.
        try {
            smsMgr.sendMultipartTextMessage(row.getPhoneNumber(), null,
                    messages, piSendIntents, null);
        } catch (Exception e) {
            log(e);
            success = false;
        }

        return success;
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // Without a focused view there is no window token, so nothing is hidden.
        if (null != view) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @SuppressWarnings("unused")
    private static void prompt(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle(ClientUtil.getStringById(context, R.string.prompt));

        builder.setPositiveButton(ClientUtil.getStringById(context, R.string.yes), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setNegativeButton(ClientUtil.getStringById(context, R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    public static void returnToMain(final Activity activity) {

        Intent gotoActivity = new Intent(activity, SelectGroupActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing SelectGroupActivity,
        // and the current activity is finished as well.
        gotoActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(gotoActivity);
        activity.finish();

    }

    public static void log(String msg) {
        logger.info(msg);
    }

    public static void log(Throwable e) {
        // Logs only the exception's short class name and message, not its stack trace.
        logger.info(ExceptionUtils.getMessage(e));
    }

    public static String getDeviceId(Context context) {
        // Reads ANDROID_ID from the secure settings.
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return deviceId;
    }

    private static void createInterstitialAd(Context context) {

        interstitialAd = new InterstitialAd(context);
        // The ad starts loading as soon as it is created, so it may still be loading when first
        // asked to show.
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.AD_UNIT_ID));

        AdRequest.Builder arBuilder = new AdRequest.Builder();
        AdRequest adRequest = arBuilder.build();
        interstitialAd.loadAd(adRequest);

    }

    public static InterstitialAd getInterstitialAd(Context context) {
        if (interstitialAd == null) {
            createInterstitialAd(context);
        }
        return interstitialAd;
    }

    public static void showInterstitialAd(Context context) {
        // Shows nothing while the ad is still loading.
        if (getInterstitialAd(context).isLoaded()) {
            getInterstitialAd(context).show();
        }
    }

    public static AdView createAdView(Activity activity) {
        AdView adView = (AdView) activity.findViewById(R.id.adView);
        // Loads the banner when LC.isAllowAds() is true, otherwise hides it with GONE so it takes
        // no space.
        if (LC.isAllowAds()) {

            AdRequest.Builder arBuilder = new AdRequest.Builder();
            AdRequest adRequest = arBuilder.build();

            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }
        return adView;
    }

    private static void playSound(final Activity activity, int resId) {

        try {
            AssetFileDescriptor afd = activity.getResources().openRawResourceFd(resId);

            final MediaPlayer player = getMediaPlayer(activity);

            // The descriptor points into the app package at an offset and length, and can be
            // closed once the player has its data source.
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            // prepare() blocks until the sound is ready, then playback starts.
            player.prepare();
            player.start();
            player.setLooping(false);

            // The player is released when playback ends, so each player plays one sound.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    player.release();
                }
            });

        } catch (Exception e) {
            // Any failure shows the stack trace in an error dialog instead of propagating.
            ClientUtil.errorBox(activity, e);
        }
    }

    private static MediaPlayer getMediaPlayer(Context context) {

        // Returns the static player if one is set, otherwise a new MediaPlayer on each call.
        if (mediaPlayer != null) {
            return mediaPlayer;
        } else {
            return new MediaPlayer();
        }
    }

    public static void playSuccessSound(Activity activity) {
        playSound(activity, R.raw.success);
    }

    public static void playFailureSound(Activity activity) {
        playSound(activity, R.raw.failure);
    }

    public static void exitApplication(Activity activity) {
        activity.finish();
        // Finishing alone leaves the process alive; killing it ends everything running in this
        // process.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void clearInterstitialAd() {
        // The next getInterstitialAd call builds and loads a new ad.
        interstitialAd = null;
    }

    public static void promptExitApp(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setTitle(R.string.promptExitTitle);
        builder.setMessage(R.string.promptExitText);

        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Yes exits the whole application; No only closes the dialog.
                ClientUtil.exitApplication(activity);
            }
        });

        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    public static boolean isOnline(Context context) {
        boolean isOnline = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            // Online means an active network that is both connected and available; a missing
            // ConnectivityManager or no active network gives false.
            if (netInfo != null && netInfo.isConnected() && netInfo.isAvailable()) {
                isOnline = true;
            }

        }
        return isOnline;
    }
}
