/*
 * Stand-in for the Toasty library (es.dmoral.toasty), which no registry here serves. It holds just
 * the members that the app calls: each toast shows its message at the text size that Config
 * applied, on a background of its own colour.
 */
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

public class Toasty {
    private static int textSize = 16;

    public static Toast normal(Context context, CharSequence message, int duration) {
        return make(context, message, duration, Color.DKGRAY);
    }

    public static Toast success(Context context, CharSequence message, int duration) {
        return make(context, message, duration, 0xFF388E3C);
    }

    public static Toast error(Context context, CharSequence message, int duration) {
        return make(context, message, duration, 0xFFD32F2F);
    }

    /**
     * Builds a bare TextView with a flat colour and no icon, unlike Toasty, whose toasts inflate a
     * layout with an icon beside the text.
     */
    private static Toast make(Context context, CharSequence message, int duration, int background) {
        TextView view = new TextView(context);
        view.setText(message);
        view.setTextSize(textSize);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(background);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(duration);
        return toast;
    }

    public static class Config {
        private int textSize = Toasty.textSize;

        public static Config getInstance() {
            return new Config();
        }

        public Config setTextSize(int sizeInSp) {
            textSize = sizeInSp;
            return this;
        }

        public void apply() {
            Toasty.textSize = textSize;
        }
    }
}
