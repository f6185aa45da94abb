/*
 * Robolectric tests that start the app from its launcher intent and check the picture screen
 * against a PictureServer serving stubs/pictures. Each test gets a new server, and the JVM's HTTP
 * proxy is pointed at it, so the app's requests to pictures.example reach that server. After each
 * test the server stops and Glide is torn down. idleUntil runs the main looper while background
 * loading finishes. The tests check the shown picture, a long press that saves a JPEG and adds a
 * MediaStore entry, and a long press that saves nothing when the server is down.
 */
package com.example.lw.notes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.lw.notes.R;

import example.pictures.PictureServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

/** README's start command: the launcher, against the stand-in serving stubs/pictures/. */
@RunWith(RobolectricTestRunner.class)
public class BingActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private PictureServer server;

    @Before
    public void startPictureServer() throws Exception {
        server = new PictureServer(new File("stubs/pictures"));
        // The proxy setting routes every plain HTTP URL through the local server, whatever host
        // the URL names, so pictures.example never has to resolve.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void stopPictureServer() {
        server.stop();
        // Glide.tearDown clears the Glide singleton, so the next test builds a new one instead of
        // reusing the last test's engine and caches.
        Glide.tearDown();
    }

    private BingActivity launch() {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(BingActivity.class.getName(), launcher.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its views exist and
        // loading has begun when this returns.
        return Robolectric.buildActivity(BingActivity.class, launcher).setup().get();
    }

    /**
     * Loading finishes on background threads and posts back to the main looper, so each round runs
     * posted work and then sleeps. The limit is 400 rounds of 25 ms, about 10 seconds, and the
     * assert fails if the condition still doesn't hold.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The cast works because the Toasty stub gives every toast a bare TextView as its view.
     */
    private static String text(Toast toast) {
        return ((TextView) toast.getView()).getText().toString();
    }

    /**
     * Only the centre pixel is compared, so a displayed bitmap whose size differs from the file's
     * still matches.
     */
    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void openingTheScreenShowsTodaysPicture() throws Exception {
        ImageView image = launch().findViewById(R.id.bing_image);
        idleUntil(() -> image.getDrawable() != null);

        // The server builds this URL from the request's Host header, so it names pictures.example
        // even though the proxy served it. Which of the two pictures it names depends on the date.
        String url = PreferenceManager.getDefaultSharedPreferences(context).getString("bing_pic", null);
        assertTrue(url, url.matches("http://pictures\\.example/(blue|orange)\\.jpg"));
        // The expected bitmap is decoded from the file the URL names, taken from its last path
        // segment.
        Bitmap picture = BitmapFactory.decodeFile("stubs/pictures/" + Uri.parse(url).getLastPathSegment());
        assertEquals(centre(picture), centre(((BitmapDrawable) image.getDrawable()).getBitmap()));
    }

    @Test
    public void longPressSavesThePictureToTheGallery() throws Exception {
        ImageView image = launch().findViewById(R.id.bing_image);
        idleUntil(() -> image.getDrawable() != null);

        // performLongClick returns true only if a long-click listener consumed the press.
        assertTrue(image.performLongClick());
        // Two toasts are expected: the start message and then the success message.
        idleUntil(() -> ShadowToast.shownToastCount() == 2);
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        assertEquals("开始保存图片。。。", text(toasts.get(0)));
        // BaseActivity sets Toasty's text size to 10sp.
        float tenSp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, context.getResources().getDisplayMetrics());
        assertEquals(tenSp, ((TextView) toasts.get(0).getView()).getTextSize(), 0.01);
        assertEquals("图片保存成功,请到相册查找", text(toasts.get(1)));

        File[] saved = new File(Environment.getExternalStorageDirectory(), "Boohee").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName(), saved[0].getName().matches("\\d{13}\\.jpg"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only the header is read, which is enough to fill
        // outMimeType without decoding pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved[0].getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);

        // The shadow resolver records inserts, so the first recorded insert must be the gallery
        // entry for the saved file.
        ShadowContentResolver resolver = shadowOf(context.getContentResolver());
        ShadowContentResolver.InsertStatement entry = resolver.getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, entry.getUri());
        assertEquals(saved[0].getName(), entry.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
    }

    @Test
    public void longPressWithThePictureApiDownSavesNothing() throws Exception {
        // The server stops before launch, so both the screen's fetch and the save's fetch fail,
        // and there is no drawable to wait for.
        server.stop();
        ImageView image = launch().findViewById(R.id.bing_image);

        assertTrue(image.performLongClick());
        idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("图片保存失败,请稍后再试...", text(ShadowToast.getLatestToast()));
        // listFiles returns null when the directory does not exist, so this checks that the Boohee
        // folder was never even created.
        assertEquals(null, new File(Environment.getExternalStorageDirectory(), "Boohee").listFiles());
    }
}
