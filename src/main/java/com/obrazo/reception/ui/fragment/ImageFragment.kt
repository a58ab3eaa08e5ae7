/*
 * Shows one image from a URL with pinch-zoom, puts the given title in the action bar and tells the
 * server that the operator viewed it. newInstance stores the alarm ID, URL and title as arguments,
 * and onCreate reads them back. onCreateView shows the spinner, and onActivityCreated starts the
 * Glide load and attaches the zoom helper. Both Glide outcomes hide the spinner. A failure opens
 * an error dialog whose dismissal leaves the screen, while success sends the viewed notice and
 * refreshes the zoom helper.
 */
package com.obrazo.reception.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity
import com.quanevio.skyresponsesharedsdk.logger.LogSource
import com.quanevio.skyresponsesharedsdk.logger.LogType
import com.obrazo.reception.R
import com.obrazo.reception.command.SendOperatorInformationCommand
import com.obrazo.reception.core.ObrazoCore
import com.obrazo.reception.ui.ServerController
import com.obrazo.reception.ui.dialog.ErrorDialogFragment
import com.obrazo.reception.util.LogUtils
import androidx.appcompat.app.AppCompatActivity
import uk.co.senab.photoview.PhotoViewAttacher

class ImageFragment : BaseServerControllerFragment(), ErrorDialogFragment.OnErrorDialogListener {

    /**
     * Sent with the viewed notice, where the !! makes a missing argument throw.
     */
    private var alarmId: String? = null
    private var url: String? = null
    /**
     * Created after the load has started, so a posted update in onResourceReady finds it set.
     */
    var attacher: PhotoViewAttacher? = null
    private var imageView: ImageView? = null
    var progressBar: ProgressBar? = null
    private var title: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment not built through newInstance has no arguments, so requireArguments throws
        // here.
        alarmId = requireArguments().getString(KEY_ALARM_ID)
        url = requireArguments().getString(KEY_IMAGE_URL)
        title = requireArguments().getString(KEY_TITLE)
    }

    override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle? ): View {
        val rootView: View = inflater.inflate(R.layout.fragment_image, container, false)
        imageView = rootView.findViewById<View>(R.id.imageView) as ImageView
        progressBar = rootView.findViewById<View>(R.id.progress_wheel) as ProgressBar
        // Stays visible until one of the Glide callbacks hides it.
        progressBar!!.visibility = View.VISIBLE
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as AppCompatActivity).supportActionBar!!.title = title
        (activity as AppCompatActivity).supportActionBar!!.subtitle = null
        Glide.with(requireActivity())
            .load(url)
            .crossFade()
            .listener(object: RequestListener<String, GlideDrawable> {
                override fun onException(e: Exception, model: String?, target: Target<GlideDrawable>, isFirstResource: Boolean ): Boolean {
                    // Callbacks can arrive after the fragment is detached, so UI work and
                    // getString are skipped then. Returning false leaves Glide's own handling of
                    // the result in place.
                    if (!isAdded) return false
                    progressBar!!.visibility = View.GONE
                    LOG.logError( "onException: ${e.message}", LogSource(LogUtils.className, LogUtils.lineNumber), LogType.GENERAL, LogUtils.threadName, LogSensitivity.NONSENSITIVE, e )
                    // The tag names the dialog in childFragmentManager, and this fragment is set
                    // as its listener so that dismissal reaches onErrorDialogDismiss.
                    val errorDialogFragment = ErrorDialogFragment.newInstance( IMAGE_ERROR_DIALOG_TAG, null, getString(R.string.error_during_loading_image), null, true )
                    errorDialogFragment.setErrorDialogListener(this@ImageFragment)
                    errorDialogFragment.show(childFragmentManager, IMAGE_ERROR_DIALOG_TAG)
                    return false
                }
                override fun onResourceReady( resource: GlideDrawable?, model: String?, target: Target<GlideDrawable>, isFromMemoryCache: Boolean, isFirstResource: Boolean ): Boolean {
                    if (!isAdded) return false
                    progressBar!!.visibility = View.GONE
                    //log that operator watched image
                    if (savedInstanceState == null) {
                        // savedInstanceState is the bundle captured in onActivityCreated, which is
                        // null only on a first creation, so a recreated fragment does not send a
                        // second viewed notice. Index 0 is the controller registered in
                        // initServerControllers.
                        getServerController(0).startRequest {
                            getServerController(0).serviceHelper.getRequest(SendOperatorInformationCommand::class.java.name, SendOperatorInformationCommand.prepareParameters(alarmId!!, getString(R.string.image_viewed)))
                        }
                    }
                    // Because false is returned, Glide puts the drawable into the view after this
                    // callback, so the update is posted to run once it is there.
                    imageView?.post { attacher?.update() }
                    return false
                }
            })
            .into(imageView)
        // Glide may still be loading when this runs, so the attacher starts with whatever drawable
        // the view holds at this point and is updated again once the image is ready.
        attacher = PhotoViewAttacher(imageView)
        // The image is probably not loaded yet, so the attacher starts from the current drawable
        // and is refreshed again once the image is ready.
        attacher!!.update()
    }

    override fun initServerControllers(savedInstanceState: Bundle?) {
        addServerController( object : ServerController(
            activity,
            ObrazoCore.getInstance().serviceHelper,
            parentFragmentManager,
            0,
            this@ImageFragment) {
            // Left empty, so the viewed notice shows no progress UI.
            override fun hideProgress() { }
            override fun showProgress() { }
        })
    }

    override fun onErrorDialogDismiss( tag: String?, errorDialogModel: com.obrazo.reception.model.response.Error? ) {
        // With the image failed there is nothing to show, so dismissing the error closes this
        // screen.
        requireActivity().onBackPressed()
    }

    companion object {

        private const val KEY_IMAGE_URL = "KEY_IMAGE_URL"
        /**
         * The key values only need to match between newInstance and onCreate.
         */
        private const val KEY_TITLE = "ImageFragment.extras.TITLE"
        private const val IMAGE_ERROR_DIALOG_TAG = "IMAGE_ERROR_DIALOG_TAG"
        private const val KEY_ALARM_ID = "KEY_ALARM_ID"

        /**
         * Lets Java code call newInstance without going through Companion.
         */
        @JvmStatic
        fun newInstance( alarmId: String, url: String, title: String ): ImageFragment {
            val fragment = ImageFragment()
            val bundle = Bundle().apply {
                putString(KEY_ALARM_ID, alarmId)
                putString(KEY_IMAGE_URL, url)
                putString(KEY_TITLE, title)
            }
            fragment.arguments = bundle
            return fragment
        }
    }
}
