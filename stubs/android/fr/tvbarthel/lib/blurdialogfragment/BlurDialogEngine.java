// Stand-in for fr.tvbarthel.lib.blurdialogfragment.BlurDialogEngine (BlurDialogFragment library),
// which is not served. A small working replacement for the called members: onResume draws the
// holding activity's window into a down-scaled bitmap, blurs it (box blur, three passes, in Java;
// the RenderScript switch is kept but RenderScript is not used), tints it with the colour and lays it
// over the activity, below the dialog's own window; onDismiss and onDetach take it away.
package fr.tvbarthel.lib.blurdialogfragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class BlurDialogEngine {
    private Activity holdingActivity;
    private ImageView blurredBackgroundView;
    private int blurRadius = 4;
    private float downScaleFactor = 4.0f;
    private boolean blurActionBar;
    private boolean useRenderScript;
    private int color = Color.TRANSPARENT;

    public BlurDialogEngine(Activity holdingActivity) {
        this.holdingActivity = holdingActivity;
    }

    /** Blurs the background unless it is already blurred; a retained instance blurs it again. */
    public void onResume(boolean retainedInstance) {
        if (blurredBackgroundView == null || retainedInstance) {
            removeBlurredView();
            addBlurredView();
        }
    }

    public void onDismiss() {
        removeBlurredView();
    }

    public void onDetach() {
        removeBlurredView();
        holdingActivity = null;
    }

    public void setBlurRadius(int radius) {
        blurRadius = Math.max(0, radius);
    }

    public void setDownScaleFactor(float factor) {
        downScaleFactor = Math.max(1.0f, factor);
    }

    public void setBlurActionBar(boolean enabled) {
        blurActionBar = enabled;
    }

    public void setUseRenderScript(boolean useRenderScript) {
        this.useRenderScript = useRenderScript;
    }

    public void setColor(int color) {
        this.color = color;
    }

    private void addBlurredView() {
        if (holdingActivity == null || holdingActivity.getWindow() == null) {
            return;
        }
        View decorView = holdingActivity.getWindow().getDecorView();
        int top = 0;
        if (!blurActionBar) {
            // Leaves the status and action bars unblurred: start at the content view.
            View content = decorView.findViewById(android.R.id.content);
            if (content != null) {
                int[] location = new int[2];
                content.getLocationInWindow(location);
                top = location[1];
            }
        }
        int width = (int) (decorView.getWidth() / downScaleFactor);
        int height = (int) ((decorView.getHeight() - top) / downScaleFactor);
        if (width <= 0 || height <= 0 || !(decorView instanceof ViewGroup)) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1 / downScaleFactor, 1 / downScaleFactor);
        canvas.translate(0, -top);
        decorView.draw(canvas);
        blur(bitmap, blurRadius);
        if (color != Color.TRANSPARENT) {
            new Canvas(bitmap).drawColor(color);
        }
        ImageView view = new ImageView(holdingActivity);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setImageBitmap(bitmap);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = top;
        ((ViewGroup) decorView).addView(view, params);
        blurredBackgroundView = view;
    }

    private void removeBlurredView() {
        if (blurredBackgroundView != null) {
            ViewGroup parent = (ViewGroup) blurredBackgroundView.getParent();
            if (parent != null) {
                parent.removeView(blurredBackgroundView);
            }
            blurredBackgroundView = null;
        }
    }

    /** Three horizontal and vertical box-blur passes, which come close to a Gaussian blur. */
    private static void blur(Bitmap bitmap, int radius) {
        if (radius < 1) {
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] buffer = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, w, h, radius, 1, w);
            boxBlur(buffer, pixels, h, w, radius, w, 1);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /** Blurs along lines of `length` pixels spaced `step` apart; `count` lines `stride` apart. */
    private static void boxBlur(int[] in, int[] out, int length, int count, int radius, int step, int stride) {
        for (int line = 0; line < count; line++) {
            int base = line * stride;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = in[base + k * step];
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                out[base + i * step] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
