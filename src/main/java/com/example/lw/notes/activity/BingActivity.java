/*
 * Shows a daily picture fetched from a web service and lets a long press save it into the device
 * gallery. onCreate starts a background thread that asks the service for the picture's address,
 * stores it in picUrl and in the default SharedPreferences, then has Glide draw it on the UI
 * thread. A long press starts another thread that downloads the bitmap from picUrl, writes it as a
 * JPEG to external storage, inserts it into the media store and asks the media scanner to index
 * it. The worker threads never show toasts themselves; they post codes 0, 1 or 2 to handler, which
 * shows the matching toast.
 */
package com.example.lw.notes.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.lw.notes.R;

import es.dmoral.toasty.Toasty;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BingActivity extends BaseActivity {


    private ImageView bingImage;

    /**
     * picUrl is written by the loading thread and read by the saving thread; until a load succeeds
     * it stays null.
     */
    private String picUrl, dateText;

    private Date date;

    /**
     * Built with no Looper argument while the activity is being constructed, so it is bound to the
     * main thread's looper and handleMessage runs there, which is what lets the background threads
     * trigger toasts through it. The codes are 0 for saved, 1 for failed and 2 for started.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 成功
                case 0:
                    Toasty.success(getApplicationContext(), "图片保存成功,请到相册查找", Toast.LENGTH_SHORT).show();
                    break;
                // 失败
                case 1:
                    Toasty.error(getApplicationContext(), "图片保存失败,请稍后再试...", Toast.LENGTH_SHORT).show();
                    break;
                // 保存
                case 2:
                    showToast("开始保存图片。。。");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bing);

        bingImage = findViewById(R.id.bing_image);

        date = new Date();

        dateText = new SimpleDateFormat("yyyy-MM-dd").format(date);

        // 异步加载必应每日一图
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The network call blocks, so it has to run off the main thread.
                loadBingPicture();
            }
        }).start();

        bingImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The start notice is posted first so the user sees it before the possibly
                        // slow download.
                        handler.obtainMessage(2).sendToTarget();
                        // A failed or undecodable download gives null here, and saveImage turns
                        // that into the failure toast.
                        Bitmap bitmap = downloadBitmap(picUrl);
                        saveImage(getApplicationContext(), bitmap);
                    }
                }).start();
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
    }

    /**
     * 加载必应每日一图
     */
    private void loadBingPicture() {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url("http://pictures.example/api/bing_pic").build();
        Call call = client.newCall(request);
        try {
            // The response body is the picture's address as plain text, not the image itself;
            // execute() blocks this worker thread until it arrives.
            picUrl = call.execute().body().string();
            Log.i("bing","22222");
            // The address is also kept under the key "bing_pic" in the default preferences.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(BingActivity.this).edit();
            editor.putString("bing_pic", picUrl);
            editor.apply();

            // Glide has to be started on the main thread, and the ImageView may only be touched
            // there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Glide.with(getApplicationContext()).load(picUrl).into(bingImage);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存图片到相册中
     * @param context 上下文对象
     * @param bitmap Bitmap 对象
     */
    private void saveImage(Context context, Bitmap bitmap){
        // 下载失败时没有图片可保存
        if (bitmap == null) {
            handler.obtainMessage(1).sendToTarget();
            return;
        }
        // 保存图片到指定路径
        File filePath = new File(Environment.getExternalStorageDirectory(), "Boohee");
        // The folder is created on the first save and reused by later saves.
        if (!filePath.exists()) {
            filePath.mkdir();
        }
        long time = System.currentTimeMillis();
        // The millisecond timestamp gives each save its own name, e.g. 1234567890123.jpg, so
        // earlier pictures are not overwritten.
        String fileName = time + ".jpg";
        File file = new File(filePath, fileName);
        try {
            // Write errors here are only logged; the method still goes on to the media store
            // insert below.
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting, so the least detail is lost in re-encoding.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 保存图片到媒体库中
        try {
            // insertImage copies the file into the media store with fileName as its title; if the
            // file cannot be opened it throws FileNotFoundException, which ends the save with the
            // failure code.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            handler.obtainMessage(1).sendToTarget();
            return;
        }

        // 更新媒体库扫描文件
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
        // Success is reported only after both the insert and the broadcast have run.
        handler.obtainMessage(0).sendToTarget();
    }

    /**
     * Blocking download, called from the long-press worker thread; connection and read errors are
     * logged and turned into a null result instead of being thrown.
     */
    public static final Bitmap downloadBitmap(String url) {
        try {
            HttpURLConnection connection;
            URL mURL = new URL(url);
            connection = (HttpURLConnection) mURL.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            // decodeStream yields null when the bytes are not a decodable image, which callers
            // handle the same way as a failed download.
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            connection.disconnect();
            return bitmap;

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;

    }
}
