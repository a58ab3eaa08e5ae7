/*
 * Shows one image full screen with pinch zoom, taking its URL from the starting intent. Glide
 * loads the image into the ImageView while a progress bar is shown. On success the bar is hidden
 * and the PhotoViewAttacher is refreshed. On failure the error is logged and an error dialog is
 * shown, and dismissing that dialog closes the activity.
 */
package com.obrazo.reception.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.obrazo.reception.R;
import com.obrazo.reception.ui.dialog.ErrorDialogFragment;
import com.obrazo.reception.util.LogUtils;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageActivity extends BaseNFCActivity implements ErrorDialogFragment.OnErrorDialogListener {

    /**
     * Intent extra key under which start passes the image URL and onCreate reads it back.
     */
    private static final String KEY_IMAGE_URL = "KEY_IMAGE_URL";

    private ImageView imageView;
    PhotoViewAttacher attacher;
    ProgressBar progressBar;
    private String url;

    public static void start(Context context, String imageUrl) {
        Intent starter = new Intent(context, ImageActivity.class);
        starter.putExtra(KEY_IMAGE_URL, imageUrl);
        context.startActivity(starter);
    }

    final private static String IMAGE_ERROR_DIALOG_TAG = "IMAGE_ERROR_DIALOG_TAG";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);

        imageView = (ImageView) findViewById(R.id.imageView);
        progressBar = (ProgressBar) findViewById(R.id.progress_wheel);

        url = getIntent().getStringExtra(KEY_IMAGE_URL);
        progressBar.setVisibility(View.VISIBLE);

        // crossFade fades the loaded image in; both listener methods return false, so Glide still
        // carries out its default handling of the image or the error.
        Glide.with(this).load(url).crossFade().listener(new RequestListener<String, GlideDrawable>() {

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                // Returning false lets Glide go on with its default handling and place the image
                // into imageView. The zoom is fitted to it once it is placed.
                imageView.post(() -> attacher.update());
                return false;
            }

            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                LOG.logError("ImageActivity onException", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e);
                // Shown under IMAGE_ERROR_DIALOG_TAG with this activity as listener, so its
                // dismissal reaches onErrorDialogDismiss.
                final ErrorDialogFragment errorDialogFragment = ErrorDialogFragment.newInstance(IMAGE_ERROR_DIALOG_TAG, null, getString(R.string.error_during_loading_image), null, true);
                errorDialogFragment.setErrorDialogListener(ImageActivity.this);
                errorDialogFragment.show(getSupportFragmentManager(), IMAGE_ERROR_DIALOG_TAG);
                return false;
            }
        }).into(imageView);

        // Attaches zoom handling to the image view right after the load is started;
        // onResourceReady calls update again after the image arrives.
        attacher = new PhotoViewAttacher(imageView);
        attacher.update();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onErrorDialogDismiss(String tag, com.obrazo.reception.model.response.Error error) {
        finish();
    }
}
