/*
 * Downloads the file at the "url" extra in the background, shows progress in notification 0 and
 * launches the package installer when the download completes. onStart builds the notification with
 * a custom layout and starts DownloadTask. The task streams the response into
 * AppStorage.downloadPath under the name from FileNameUtil. A Timer publishes the shared progress
 * field every 500 ms, and onPostExecute either installs the file or shows a failure text. In both
 * cases the notification is cancelled 500 ms later.
 */
package com.zalsara.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import com.zalsara.R;
import com.zalsara.b.AppStorage;
import com.zalsara.j.FileNameUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Timer;
import java.util.TimerTask;

public class DownLoadService extends Service {
    private String downloadUrl;
    private NotificationManager notificationManager;
    private Notification notification;
    /**
     * Created when the service is constructed on the main thread, so the delayed cancel in
     * onDownloadFinished also runs there.
     */
    private Handler handler = new Handler();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (intent != null) {
            downloadUrl = intent.getStringExtra("url");
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notification = new Notification();
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.icon = R.drawable.icon;
            notification.tickerText = "开始下载";
            notification.contentView = new RemoteViews(getPackageName(),R.layout.update_notification);
            PendingIntent contentIntent = PendingIntent.getService(this, 0, new Intent(),PendingIntent.FLAG_UPDATE_CURRENT);
            notification.contentIntent = contentIntent;
            // Id 0 is the only notification id used; every update and the final cancel replace or
            // remove this one entry.
            notificationManager.notify(0, notification);
            new DownloadTask().execute();
        }
    }

    /**
     * download runs on a worker thread via doInBackground; onProgressUpdate and onPostExecute run
     * on the main thread and update the notification's RemoteViews.
     */
    class DownloadTask extends AsyncTask<String, String, Boolean> {
        @Override
        protected void onPostExecute(Boolean result) {
            onDownloadFinished(result);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            updateProgress(values);
        }

        protected void onDownloadFinished(Boolean isSuccess) {
            if (isSuccess) {
                installApk(AppStorage.downloadPath + "/" + FileNameUtil.getFileName(downloadUrl));
            } else {
                notification.contentView.setTextViewText(R.id.content_view_text1, "下载失败 ");
                notification.contentView.setViewVisibility(R.id.content_view_progress, View.GONE);
                notificationManager.notify(0, notification);
            }
            // The notification is removed 500 ms after either outcome, so the failure text is
            // visible only briefly.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    notificationManager.cancel(0);
                }
            }, 500);
        }

        protected void updateProgress(String... download) {
            notification.contentView.setTextViewText(R.id.content_view_text1, "已下载 " + download[0] + "%");
            // The percentage string is parsed back to an int against a maximum of 100; a value of
            // "42", for example, fills 42 percent of the bar.
            notification.contentView.setProgressBar(R.id.content_view_progress, 100, Integer.valueOf(download[0]), false);
            notificationManager.notify(0, notification);
        }

        protected Boolean download(String... params) {
            boolean result = false;
            // Publishing "0" first shows an empty bar before the connection is made.
            publishProgress("0");
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            Timer timer = null;
            try {
                URLConnection conn = new URL(downloadUrl).openConnection();
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                conn.connect();
                inputStream = conn.getInputStream();
                // If the server sends no length, this is -1, and the loop below then never updates
                // progress.
                long totalSize = conn.getContentLength();
                File dir = new File(AppStorage.downloadPath + "/");
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                File f = new File(AppStorage.downloadPath + "/" + FileNameUtil.getFileName(downloadUrl));
                // Any earlier file with the same name is removed so the new download starts from
                // an empty file.
                if (f.exists()) {
                    f.delete();
                }
                f.createNewFile();
                outputStream = new FileOutputStream(f);
                byte buffer[] = new byte[1024 * 100];
                int readSize = 0;
                long current = 0;
                timer=new Timer();
                // The timer reads the progress field that the read loop writes; values of 100 or
                // more are skipped here, and the final 100 is published after the loop.
                timer.schedule(new TimerTask() {
                                   @Override
                                   public void run() {
                                       if (progress < 100) {
                                           publishProgress("" + progress);
                                       }
                                   }
                               },
//设定指定的时间time,此处为500毫秒
                        500, 500);

                while ((readSize = inputStream.read(buffer)) > 0) {
                    current += readSize;
                    outputStream.write(buffer, 0, readSize);
                    if (totalSize > 0) {
                        // Multiplying as a long avoids int overflow on large files; for example,
                        // 512000 bytes of 1024000 gives 51200000 / 1024000 = 50.
                        progress = (int) ((current * 100l / totalSize));
                    }
                }
                outputStream.flush();
                outputStream.close();
                inputStream.close();
                result = true;


            } catch (IOException e1) {
                e1.printStackTrace();
                result = false;
            } catch (Exception e) {
            } finally {
                // The finally block always stops the timer and closes both streams; closing a
                // stream that the success path already closed is harmless.
                if (timer != null) {
                    timer.cancel();
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException ignored) {
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            // "100" is published after both success and failure; on failure, onDownloadFinished
            // then replaces the text with the failure message.
            publishProgress("100");
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return download(params);
        }

    }
    /**
     * Starts at 10, so timer ticks before the first percentage is computed show 10; it is written
     * by the download loop and read by the timer thread.
     */
    int progress=10;

    private void installApk(String path) {
        Intent intent = new Intent();
        //执行动作
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        //执行的数据类型
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        startActivity(intent);
    }

}
