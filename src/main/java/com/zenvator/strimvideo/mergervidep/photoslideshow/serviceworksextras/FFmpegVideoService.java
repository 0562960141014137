/*
 * Runs an FFmpeg command in the background and reports on it. onHandleIntent reads the output
 * path, method type, command and a ResultReceiver from the intent. loadFFmpeg then loads the
 * binary and, on success, startProcessing posts a notification while runFFmpegCommand executes the
 * command. The execute listener sends progress and failure text with code 101 and completion with
 * code 100 to the receiver. It also turns ffmpeg's time output into a percentage on the
 * notification, and on success opens a screen chosen by the method type.
 */
package com.zenvator.strimvideo.mergervidep.photoslideshow.serviceworksextras;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.zenvator.strimvideo.mergervidep.R;
import com.zenvator.strimvideo.mergervidep.photoslideshow.mainactivity.GalleryActivity;
import com.zenvator.strimvideo.mergervidep.photoslideshow.mainactivity.GalleryMp3Activity;
import com.zenvator.strimvideo.mergervidep.photoslideshow.mainactivity.MainFFmpegVideoActivity;
import com.zenvator.strimvideo.mergervidep.photoslideshow.mainactivity.VideoPlayerActivity;
import com.github.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import unnamed.FFmpegExecuteListener;
import unnamed.FFmpegLoadListener;
import unnamed.FFmpegManager;
import unnamed.Logger;

public class FFmpegVideoService extends IntentService {

    // true while an FFmpeg command is running
    public static boolean running;
    /**
     * Created by showNotification and kept so updateProgress can repost the same notification (id
     * 1011) with a new value; null until a notification has been shown.
     */
    public Notification.Builder notificationBuilder;
    public NotificationManager notificationManager;
    /**
     * Taken from the "file" extra; passed to the screen opened on success and to the
     * notification's tap intent.
     */
    public String filePath;
    /**
     * Gets every status message under the "compValue" key: code 101 for raw output, start and
     * failure text, code 100 for completion.
     */
    public ResultReceiver resultReceiver;
    public FFmpegManager ffmpeg;
    public String tag = "ExtractVideoService";

    /**
     * Taken from the "KEY_METHOD" extra, default 0; onSuccess uses it to pick which screen opens.
     */
    public int methodType = 0;

    public FFmpegVideoService() {
        this(FFmpegVideoService.class.getName());
    }

    public FFmpegVideoService(String name) {
        super(name);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // A null intent carries no command, so the service just stops.
        if (intent != null) {
            filePath = intent.getStringExtra("file");
            methodType = intent.getIntExtra("KEY_METHOD", 0);
            String[] cmd = intent.getStringArrayExtra("command");
            Logger.log("File: " + filePath);
            resultReceiver = intent.getParcelableExtra("result");
            // Any exception from loading, such as an unsupported device, is sent to the receiver
            // as a failure text.
            try {
                loadFFmpeg(cmd);
            } catch (Exception e) {
                e.printStackTrace();
                sendFailure(e.toString());
            }
        } else {
            Logger.log("INTENT SERVICE NULL ");
            stopSelf();
        }
    }

    /**
     * Loading the binary must finish first; the command runs only from onLoadSuccess, and a load
     * failure is reported and stops the service.
     */
    public final void loadFFmpeg(final String[] cmd) throws FFmpegNotSupportedException {
        ffmpeg = FFmpegManager.getInstance(this);
        ffmpeg.loadBinary(new FFmpegLoadListener() {
            @Override
            public void onLoadSuccess() {
                super.onLoadSuccess();
                startProcessing(cmd);
            }

            @Override
            public void onLoadFailure() {
                sendFailure(getString(R.string.dialog_mess_not_supported));
                stopSelf();
            }
        });
    }

    public final void startProcessing(String[] cmd) {
        try {
            // Set before the notification and command so the job counts as busy from here;
            // onSuccess, onFailure and onFinish clear it.
            running = true;

            String title = getApplication().getString(R.string.app_name);//Title of notification
            String message = "Do in background";
            // Must run before runFFmpegCommand: it creates notificationBuilder and
            // notificationManager, which updateProgress uses once progress output arrives.
            showNotification(getApplication(), title, message, filePath);
            runFFmpegCommand(cmd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void runFFmpegCommand(final String[] cmd) throws FFmpegCommandAlreadyRunningException {
        FFmpegManager.getInstance(getApplication()).execute(cmd, new FFmpegExecuteListener() {
            // The input's length in milliseconds: the first "Duration: 00:01:05.25, start: ..." line.
            int totalTime;

            @Override
            public void onProgress(String value) {
                // Every output line is forwarded raw with code 101 before it is parsed.
                Bundle b = new Bundle();
                b.putString("compValue", value);
                resultReceiver.send(101, b);
                int indexStart = value.indexOf("time=");
                int indexEnd = value.indexOf(" bitrate");
                // Only the first Duration line is taken; once totalTime is set, later lines are
                // read only as progress.
                boolean isDuration = totalTime == 0 && value.contains("Duration: ");
                if (isDuration) {
                    // The time is read the same way: it starts 5 characters after indexStart.
                    indexStart = value.indexOf("Duration: ") + 5;
                    indexEnd = value.indexOf(", start");
                }
                // A line lacking either marker, such as a Duration line with no ", start", is
                // skipped.
                if (indexStart != -1 && indexEnd != -1) {
                    int timeStart = indexStart + 5;
                    String timeString = value.substring(timeStart, indexEnd);
                    if (timeString != "") {
                        SimpleDateFormat simpleDateFormat =
                                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                        // UTC keeps the local zone offset out, so the parsed epoch value is the
                        // elapsed time itself. ffmpeg prints hundredths; the added "0" makes them
                        // milliseconds: "00:01:05.25" gives 65250.
                        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        try {
                            // elapsed time of the encoded output, or the input's length, in milliseconds
                            int time = (int) simpleDateFormat.parse(
                                    "1970-01-01 " + timeString + "0").getTime();
                            // Progress lines that arrive before the duration is known leave the
                            // notification unchanged, since totalTime is still 0.
                            if (isDuration) {
                                totalTime = time;
                            } else if (totalTime > 0) {
                                // The bar runs from 0 to 100.
                                updateProgress((int) ((long) time * 100 / totalTime));
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }

            @Override
            public void onSuccess(String message) {
                Bundle b = new Bundle();
                b.putString("compValue", message);
                resultReceiver.send(100, b);
                running = false;

                // The main screen is finished before the result screen opens.
                closeMainActivity();

                // Types 2 and 3 open the two gallery screens, and 0, 1 and 4 to 7 open the video
                // player with the output path. Any other value opens nothing. Each intent needs
                // FLAG_ACTIVITY_NEW_TASK because it is started from a service, not an activity.
                switch (getMethodType(FFmpegVideoService.this)) {
                    case 2:
                        Intent intentGallery = new Intent(getApplication(), GalleryActivity.class);  //Make intent GalleryActivity
                        intentGallery.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intentGallery.putExtra(Intent.EXTRA_TEXT, getFilePath(FFmpegVideoService.this));
                        startActivity(intentGallery);
                        break;
                    case 3:
                        Intent intentGalleryMp3 = new Intent(getApplication(), GalleryMp3Activity.class);  //Make intent GalleryMp3Activity
                        intentGalleryMp3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intentGalleryMp3.putExtra(Intent.EXTRA_TEXT, getFilePath(FFmpegVideoService.this));
                        startActivity(intentGalleryMp3);
                        break;
                    case 0:
                    case 1:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        //Open the result in the video player
                        Intent intentCropOrRotate = new Intent(getApplication(), VideoPlayerActivity.class);
                        intentCropOrRotate.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intentCropOrRotate.putExtra(Intent.EXTRA_TEXT, getFilePath(FFmpegVideoService.this));
                        intentCropOrRotate.putExtra("MainCropVideo", "1");
                        startActivity(intentCropOrRotate);
                        break;
                    default:
                        break;
                }

                Logger.log("onSuccess: " + message);
                stopSelf();
            }

            @Override
            public void onFailure(String message) {
                // Unlike onSuccess, this opens no screen and does not call stopSelf.
                sendFailure(message);
                running = false;
                closeMainActivity();
            }

            @Override
            public void onStart() {
                // Sent with code 101, like the progress lines, so the receiver shows it as status
                // text.
                Bundle b = new Bundle();
                b.putString("compValue", "Start Working...");
                resultReceiver.send(101, b);
                Logger.log("onProgress:onStart");

            }

            @Override
            public void onFinish() {
                // Clears running, closes the main screen and stops the service, and reports code
                // 100 with the text "DONE!".
                running = false;
                Logger.log("onProgress: " + "onFinish");
                Bundle b = new Bundle();
                b.putString("compValue", "DONE!");
                resultReceiver.send(100, b);
                closeMainActivity();
                stopSelf();
            }


        });
    }

    /** Tells the screen that the command failed, with what ffmpeg printed or why it could not run. */
    public final void sendFailure(String message) {
        Bundle b = new Bundle();
        // Failure shares code 101 with progress, so only this "FAILED with output:" prefix tells
        // the receiver it is an error.
        b.putString("compValue", "FAILED with output:" + message);
        resultReceiver.send(101, b);
    }

    public final void closeMainActivity() {
        try {
            // currentActivity is static and may be null or already finished; any exception, a
            // NullPointerException included, is printed and ignored.
            MainFFmpegVideoActivity.currentActivity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void updateProgress(int time) {
        // The maximum of 100 matches the percentage from onProgress; id 1011 replaces the
        // notification that showNotification posted.
        notificationBuilder.setProgress(100, time, false);
        notificationManager.notify(1011, notificationBuilder.build());
    }

    public final void showNotification(Context context, String title, String message, String filePath) {
        // API 23 and up take the channel path; only older versions use the legacy builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Logger.log("setNotification - called 1: setNotification android API:23");
            showNotificationOreo(context, title, message, filePath);
        } else {
            Logger.log("setNotification - called 2: setNotification android API:23");
            showNotificationLegacy(context, title, message, filePath);
        }
    }

    public final void showNotificationLegacy(Context context, String title, String message, String filePath) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra(Intent.EXTRA_TEXT, filePath);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//Cause resume activity.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new Notification.Builder(this);
        notificationBuilder.setContentTitle(title);
        Notification.BigTextStyle bigText = new Notification.BigTextStyle();
        bigText.bigText(message);
        notificationBuilder.setStyle(bigText);
        notificationBuilder.setContentText(message);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(null);// Set for first notification doesn't sound.
        // FLAG_ONE_SHOT lets the pending intent fire once, so the notification opens the video
        // player with filePath a single time.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_ONE_SHOT);
        notificationBuilder.setContentIntent(pendingIntent);

        // Only the colour depends on the version; both branches set the same small icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.drawable.logo_thong_bao_menu_bar);
            notificationBuilder.setColor(getResources().getColor(R.color.colorPrimary));
        } else {
            notificationBuilder.setSmallIcon(R.drawable.logo_thong_bao_menu_bar);
        }
        notificationManager.notify(1011, notificationBuilder.build());
    }

    public void showNotificationOreo(final Context context, String title, String message, String filePath) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra(Intent.EXTRA_TEXT, filePath);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//Cause resume activity.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance and a null channel sound keep repeated progress updates silent.
            // Creating a channel whose id already exists does not add a second one, so this can
            // run for every job.
            NotificationChannel mChannel = new NotificationChannel("channel-01", "Channel Name", NotificationManager.IMPORTANCE_LOW);
            mChannel.setSound(null, null); // Fix for oreo with no sound
            notificationManager.createNotificationChannel(mChannel);
        }

        // The channel constructor exists from API 26; this path is also taken on 23 to 25.
        notificationBuilder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, "channel-01") : new Notification.Builder(context);
        notificationBuilder.setSmallIcon(R.drawable.logo_thong_bao_menu_bar);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setSound(null);// Set for first notification doesn't sound.
        notificationBuilder.setContentText(message);
        // The task stack builder gives the tapped notification a back stack that ends in the video
        // player.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(intent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_ONE_SHOT);
        notificationBuilder.setContentIntent(resultPendingIntent);
        notificationManager.notify(1011, notificationBuilder.build());
    }

    /**
     * These static helpers let code holding a service reference read or drive its state; the
     * execute listener uses getMethodType and getFilePath this way.
     */
    public static void startCommand(FFmpegVideoService fFmpegVideoService, String[] command) {
        fFmpegVideoService.startProcessing(command);
    }

    public static ResultReceiver getResultReceiver(FFmpegVideoService fFmpegVideoService) {
        return fFmpegVideoService.resultReceiver;
    }

    public static int getMethodType(FFmpegVideoService fFmpegVideoService) {
        return fFmpegVideoService.methodType;
    }

    public static String getFilePath(FFmpegVideoService fFmpegVideoService) {
        return fFmpegVideoService.filePath;
    }

    public static void updateProgress(FFmpegVideoService fFmpegVideoService, int time) {
        fFmpegVideoService.updateProgress(time);
    }


    public static void finishMainActivity(FFmpegVideoService fFmpegVideoService) {
        fFmpegVideoService.closeMainActivity();
    }

    public static String getTag(FFmpegVideoService fFmpegVideoService) {
        return fFmpegVideoService.tag;
    }
}
