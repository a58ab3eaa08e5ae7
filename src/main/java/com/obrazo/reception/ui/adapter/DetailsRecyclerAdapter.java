/*
 * Shows the detail rows of one alarm in a RecyclerView and turns each row's style string into a
 * display format and a tap action. getItemViewType picks one of three layouts, and
 * onBindViewHolder first resets the recycled views, then runs the one branch that matches the
 * row's render type or style. Each tap handler looks its row up again through the holder's current
 * adapter position, so it acts on whatever item sits there at tap time. Actions leave the adapter
 * in three ways: intents sent through the stored context, fragment transactions that replace
 * R.id.content_frame on the stored FragmentManager, or objects posted to the ObrazoCore bus. The
 * alarm id, the user name and the user's phone number are fixed at construction and passed on to
 * those fragments and calls.
 */
package com.obrazo.reception.ui.adapter;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.compose.ui.platform.ComposeView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.quanevio.skyresponsesharedsdk.presenter.viewmodel.AlarmDetailsViewModel;
import com.obrazo.reception.R;
import com.obrazo.reception.api.DateFormatTransformer;
import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.model.AlarmCategory;
import com.obrazo.reception.model.response.CameraCare;
import com.obrazo.reception.model.response.Command;
import com.obrazo.reception.storage.database.IDetails;
import com.obrazo.reception.ui.activity.BrowserActivity;
import com.obrazo.reception.ui.activity.VideoActivity;
import com.obrazo.reception.ui.compose.helper.JavaComposeHelper;
import com.obrazo.reception.ui.fragment.DateTimePickerFragment;
import com.obrazo.reception.ui.fragment.ImageFragment;
import com.obrazo.reception.ui.fragment.SendSmsFragment;
import com.obrazo.reception.ui.fragment.UserNotesFragment;
import com.obrazo.reception.util.LogUtils;
import com.obrazo.reception.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.koin.java.KoinJavaComponent;

/**
 * Extends the raw RecyclerView.Adapter, so onBindViewHolder has to cast to the inner ViewHolder.
 * The cast holds because onCreateViewHolder returns that type for every view type.
 */
public class DetailsRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * Checked with getLaunchIntentForPackage. When that returns null, or the launch fails, the tap
     * handler calls Utils.openAppInGooglePlay with this package name instead.
     */
    private static final String PACKAGE_NAME_BEKEY = "dk.bekey";
    /**
     * Used only to test whether the app is installed and to pin the ACTION_VIEW intent to that
     * package. The launch intent returned for it is never started itself.
     */
    private static final String PACKAGE_NAME_VLC = "org.videolan.vlc";

    /**
     * Belongs to the adapter. addAll copies the caller's element references into it, so later
     * changes to the caller's list are not seen. geItems hands out this same list, not a copy.
     */
    private List<IDetails> detailsList = new ArrayList<>();
    private final Context context;
    /**
     * Used only by the "datetime" branch to read the raw value string into a Date.
     */
    private final DateFormatTransformer dateFormatTransformer = new DateFormatTransformer();

    /**
     * Set to the shared SkyresponseLogger.INSTANCE in the constructor. All logging in this class
     * goes through it.
     */
    private SkyresponseLogger LOG;
    private AlarmCategory alarmCategory;
    private boolean presence;
    /**
     * Fetched once from Koin in the constructor, so every "wardencall" row bound by this adapter
     * asks the same instance for unit metadata.
     */
    private AlarmDetailsViewModel alarmDetailsViewModel;
    /**
     * Each fragment-opening tap starts a new transaction on this manager. The transaction replaces
     * R.id.content_frame and is added to the back stack.
     */
    private FragmentManager fragmentManager;
    /**
     * Put into the SMS fragment's subtitle through the send_sms_to_user_format string.
     */
    private String alarmUser;
    /**
     * May be null. When it is set and differs from the tapped number, it is added to the SMS
     * recipient filter, and phone rows equal to it are left out of the rest of that list.
     */
    private String userPhoneNumber;
    /**
     * Passed to every fragment opened from here, to the call attempt and to the unit-metadata
     * request.
     */
    private String alarmId;

    /**
     * The items are copied into detailsList and nothing is notified, since no RecyclerView is
     * attached yet. The FragmentManager must outlive the adapter because tap handlers open
     * fragments through it long after construction.
     */
    public DetailsRecyclerAdapter(Context context,
                                  List<? extends IDetails> items,
                                  AlarmCategory category,
                                  boolean presence,
                                  String alarmId,
                                  String alarmUser,
                                  String userPhoneNumber,
                                  FragmentManager fragmentManager) {
        this.context = context;
        detailsList.addAll(items);
        this.alarmCategory = category;
        this.presence = presence;
        this.alarmId = alarmId;
        LOG = SkyresponseLogger.INSTANCE;
        this.fragmentManager = fragmentManager;
        this.alarmUser = alarmUser;
        this.userPhoneNumber = userPhoneNumber;
        // KoinJavaComponent.get resolves the view model from the Koin container, so the container
        // must already define AlarmDetailsViewModel when the adapter is built.
        alarmDetailsViewModel = KoinJavaComponent.get(AlarmDetailsViewModel.class);
    }

    public void setAlarmCategory(AlarmCategory alarmCategory) {
        this.alarmCategory = alarmCategory;
    }

    /**
     * Turns the numbers from getItemViewType into layouts: 0 is the plain row, 1 the UTC row, 2
     * the compose row. Any other number falls back to the UTC layout.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        View v;

        // ViewHolder looks up all seven ids in whichever layout is inflated here, and
        // onBindViewHolder touches the label, value, action button, SMS button and thumbnail on
        // every row. Each of these layouts therefore has to supply those views.
        switch (viewType) {
            case 0:
                v = LayoutInflater.from(context).inflate(R.layout.item_details, parent, false);
                break;
            case 1:
                v = LayoutInflater.from(context).inflate(R.layout.item_details_utc, parent, false);
                break;
            case 2:
                v = LayoutInflater.from(context).inflate(R.layout.item_details_compose, parent, false);
                break;
            default:
                v = LayoutInflater.from(context).inflate(R.layout.item_details_utc, parent, false);
        }

        return new ViewHolder(v);
    }

    /**
     * A non-null UTC date wins over the style. For example, a "wardencall" row that carries a UTC
     * date gets type 1 and the UTC layout, not the compose layout.
     */
    @Override
    public int getItemViewType(int position) {
        IDetails details = getItem(position);
        if (details.getUtc() != null) {
            return 1;
        } else if (TextUtils.equals(details.getStyle(), "wardencall")) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Swaps the whole list and rebinds everything with notifyDataSetChanged. Use it when no diff
     * is at hand.
     */
    public void setDetailsList(List<? extends IDetails> items) {
        detailsList.clear();
        detailsList.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * The list is swapped before the updates are dispatched, so by the time the callback's
     * notifications run, getItem already returns the new items. diffResult must have been computed
     * between the list held before this call and items, or the dispatched positions will not match
     * the data.
     */
    public void updateDetailsList(List<? extends IDetails> items, DiffUtil.DiffResult diffResult, ListUpdateCallback listUpdateCallback) {
        detailsList.clear();
        detailsList.addAll(items);
        diffResult.dispatchUpdatesTo(listUpdateCallback);
    }

    /**
     * Holders are recycled across rows of any style, so the first block puts every view that some
     * branch changes back to its default. After that, exactly one branch runs, chosen by render
     * type first and then by style. Click listeners are set anew only in branches that show a
     * button. Listeners left over from an earlier binding stay attached but hidden, except where a
     * branch makes the button visible without setting its own listener.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder base, int position) {
        ViewHolder holder = (ViewHolder) base;

        IDetails details = getItem(position);

        holder.textViewLabel.setText(details.getLabel());
        // These resets undo what the "usernotes" and "takecall" branches set: content
        // descriptions, a hidden label and a centered value. Without them a recycled holder would
        // keep that look on an unrelated row.
        holder.imageButtonAction.setContentDescription(null);
        holder.imageButtonAction.setVisibility(View.GONE);
        holder.textViewValue.setContentDescription(null);
        holder.imageThumbView.setVisibility(View.GONE);
        // Cancels any thumbnail load started for this ImageView by an earlier binding. Otherwise a
        // slow load could finish into a row that now shows a different item.
        Glide.clear(holder.imageThumbView);
        holder.imageButtonSendSms.setVisibility(View.GONE);
        holder.textViewLabel.setVisibility(View.VISIBLE);
        ((RelativeLayout.LayoutParams)holder.textViewValue.getLayoutParams()).removeRule(RelativeLayout.CENTER_VERTICAL);

        // Render type 1 is checked before any style. Such a row always gets the play button and
        // the CameraCare handling, whatever its style string says.
        if (details.getRenderType() == 1) {
            holder.imageButtonAction.setVisibility(View.VISIBLE);
            holder.imageButtonAction.setImageResource(R.drawable.exo_icon_play);

            holder.textViewValue.setText(details.getValue());

            holder.imageButtonAction.setOnClickListener(v -> {
                // getAdapterPosition gives the holder's current place in the data. It is
                // NO_POSITION while the row is being removed or the list is being redrawn, and the
                // tap is then ignored.
                int index = holder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION) {
                    IDetails item = getItem(index);
                    LOG.logInfo("click on cameracare item:" + item.getData(),
                            new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                            LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                    if (!TextUtils.isEmpty(item.getData())) {
                        // UPPER_CAMEL_CASE maps each Java field to the same name with a capital
                        // first letter. For example, a field fooBar is read from the JSON key
                        // FooBar.
                        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();
                        try {
                            CameraCare value = gson.fromJson(item.getData(), CameraCare.class);
                            // The parsed CameraCare object is handed to whoever subscribes on the
                            // bus. Malformed JSON is only logged, and nothing is posted.
                            ObrazoCore.getInstance().getBus().post(value);
                        } catch (JsonSyntaxException ex) {
                            LOG.logError("json syntax exception in during of parsing camera care data",
                                    new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                                    LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, ex);
                        }
                    }
                }
            });

        } else if (TextUtils.equals(details.getStyle(), "datetime")) {
            // The value is written only when it parses; a parse failure is printed and leaves the
            // value text empty.
            Date date = null;
            try {
                date = dateFormatTransformer.read(details.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (date != null) {
                holder.textViewValue.setText(BusinessLogicRules.getDateTimeStringByDate(date));
            } else {
                holder.textViewValue.setText(null);
            }
            // The button is already hidden by the reset above, so this row shows text only.
            holder.imageButtonAction.setVisibility(View.GONE);
        } else if (TextUtils.equals(details.getStyle(), "url")) {
            holder.imageButtonAction.setVisibility(View.VISIBLE);
            if (TextUtils.equals(details.getType(), "video")) {
                holder.imageButtonAction.setImageResource(R.drawable.ic_play_circle_outline);
            } else {
                holder.imageButtonAction.setImageResource(R.drawable.ic_open_in_browser);
            }

            holder.imageButtonAction.setOnClickListener(v -> {
                int index = holder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION) {
                    IDetails item = getItem(index);
                    String link = item.getData();
                    if (!TextUtils.isEmpty(link) && !link.startsWith("http://") && !link.startsWith("https://")) {
                        link = "http://" + link;
                    }

                    LOG.logInfo("open browser link:" +link,
                            new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                            LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                    if (!TextUtils.isEmpty(link)) {
                        Uri uri = Uri.parse(link);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            // The item is posted before the activity is started and inside the
                            // same try block. The post has therefore already happened when
                            // startActivity throws ActivityNotFoundException.
                            ObrazoCore.getInstance().getBus().post(item);
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            LOG.logError("open browser fail not found activity",
                                    new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                                    LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e);
                        }
                    }
                }
            });

            holder.textViewValue.setText(details.getValue());
        }  else if (TextUtils.equals(details.getStyle(), "internalurl")) {
            // Looks and link handling match the "url" branch, but the link opens in
            // BrowserActivity rather than through an external ACTION_VIEW intent.
            holder.imageButtonAction.setVisibility(View.VISIBLE);
            if (TextUtils.equals(details.getType(), "video")) {
                holder.imageButtonAction.setImageResource(R.drawable.ic_play_circle_outline);
            } else {
                holder.imageButtonAction.setImageResource(R.drawable.ic_open_in_browser);
            }

            holder.imageButtonAction.setOnClickListener(v -> {
                int index = holder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION) {
                    IDetails item = getItem(index);
                    // Any type other than "video", including null, is treated as an image for
                    // BrowserActivity.
                    boolean isImage = !TextUtils.equals(item.getType(), "video");
                    String link = item.getData();
                    if (!TextUtils.isEmpty(link) && !link.startsWith("http://") && !link.startsWith("https://")) {
                        link = "http://" + link;
                    }

                    LOG.logInfo("open browser link:" +link,
                            new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                            LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                    if (!TextUtils.isEmpty(link)) {
                        ObrazoCore.getInstance().getBus().post(item);
                        // Passes the row's display value, the normalized link and the image flag.
                        // No ActivityNotFoundException is caught here.
                        BrowserActivity.start(context, item.getValue(), link, isImage);
                    }
                }
            });

            holder.textViewValue.setText(details.getValue());
        } else if (TextUtils.equals(details.getStyle(), "phonenumber")) {

            // The SIP test reads the display value, while calling and SMS use the data field. The
            // two fields can differ.
            final Boolean isSip = details.getValue().startsWith("sip:");

            // SMS is offered only when the showsendsmsfromalarm resource flag is true and the
            // value is not a SIP address. In every other case the SMS button stays hidden.
            if (context.getResources().getBoolean(R.bool.showsendsmsfromalarm) && !isSip) {
                holder.imageButtonSendSms.setVisibility(View.VISIBLE);
                holder.imageButtonSendSms.setOnClickListener(v -> {
                    int index = holder.getAdapterPosition();
                    if (index != RecyclerView.NO_POSITION) {
                        LOG.logInfo("open send sms",
                                new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                                LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                        IDetails item = getItem(index);
                        if (!TextUtils.isEmpty(item.getData())) {
                            String phoneNumber = item.getData();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            // Builds the recipient list: first the tapped number, then the user's
                            // number if it is set and different, then every other "phonenumber"
                            // row whose data is not empty, not the user's number and not the
                            // tapped number. For example, with tapped A, user U and rows A, B, U,
                            // the list is [A, U, B].
                            List<String> phoneNumbersFilter = new ArrayList<>();
                            phoneNumbersFilter.add(phoneNumber);
                            if (userPhoneNumber != null && !TextUtils.equals(userPhoneNumber, phoneNumber)) {
                                phoneNumbersFilter.add(userPhoneNumber);
                            }
                            for (IDetails currentDetails : detailsList) {
                                if (TextUtils.equals(currentDetails.getStyle(), "phonenumber") &&
                                        !TextUtils.isEmpty(currentDetails.getData()) &&
                                        !TextUtils.equals(userPhoneNumber, currentDetails.getData()) &&
                                        !TextUtils.equals(currentDetails.getData(), phoneNumber)) {
                                    phoneNumbersFilter.add(currentDetails.getData());
                                }
                            }
                            // The fragment is added under its class name as the tag and pushed on
                            // the back stack, so Back returns to the details list.
                            fragmentTransaction.replace(R.id.content_frame, SendSmsFragment.newInstance(alarmId,
                                    phoneNumbersFilter, context.getString(R.string.send_sms_title_user), context.getString(R.string.send_sms_to_user_format, alarmUser)),
                                    SendSmsFragment.class.getName()).addToBackStack(null);
                            fragmentTransaction.commit();
                        }
                    }
                });
            } else {
                holder.imageButtonSendSms.setVisibility(View.GONE);
            }

            holder.imageButtonAction.setVisibility(View.VISIBLE);
            holder.imageButtonAction.setImageResource(R.drawable.ic_call_white);

            if (isSip) {
                // show only the part of the SIP address before the host
                int hostStart = details.getValue().indexOf("@");
                // Only the host part after "@" is dropped; the scheme stays. For example,
                // "sip:100@pbx" shows as "sip:100", and a value without "@" is shown whole.
                String sipNumberPart = hostStart >= 0 ? details.getValue().substring(0, hostStart) : details.getValue();
                holder.textViewValue.setText(sipNumberPart);
            } else {
                holder.textViewValue.setText(details.getValue());
            }

            holder.imageButtonAction.setOnClickListener(v -> {
                int index = holder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION) {
                    IDetails item = getItem(index);
                    LOG.logInfo("call by phone:" +item.getData(),
                            new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                            LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);

                    if (!TextUtils.isEmpty(item.getData())) {
                        String phoneNumber = item.getData();
                        // Values with the skype: scheme are sent as ACTION_VIEW of the raw data.
                        // NEW_TASK is set because the context may not be an activity.
                        if (item.getData().startsWith("skype:")) {
                            Uri uri = Uri.parse(item.getData());
                            Intent skypeIntent = new Intent(Intent.ACTION_VIEW, uri);
                            skypeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                ObrazoCore.getInstance().getBus().post(item);
                                context.startActivity(skypeIntent);
                            } catch (ActivityNotFoundException e) {
                                LOG.logError("try to open skype not found activity",
                                        new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                                        LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e);
                            }
                        } else {
                            // When makeCall on the Twilio controller returns true, the call has
                            // been handled there and the system dialer path is skipped.
                            if (ObrazoCore.getInstance().getTwilioController().makeCall(null, phoneNumber, alarmId, context)) {
                                return;
                            }

                            Uri uri;
                            // Safe because the data was checked above to be non-empty. For
                            // example, "+4512345678" or "12345" becomes "tel:+4512345678" or
                            // "tel:12345", while something like "sip:100@pbx" is parsed as a URI
                            // as it is.
                            char start = phoneNumber.charAt(0);
                            if (Character.isDigit(start) || start == '+') {
                                uri = Uri.parse("tel:" + item.getData());
                            } else {
                                uri = Uri.parse(item.getData());
                            }
                            Intent callIntent = new Intent(Intent.ACTION_CALL, uri);
                            // ACTION_CALL needs the CALL_PHONE permission. If it is not granted,
                            // the tap does nothing: no request is made and nothing is posted to
                            // the bus.
                            int callPhonePermissionState = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE);
                            if (callPhonePermissionState == PackageManager.PERMISSION_GRANTED) {
                                try {
                                    ObrazoCore.getInstance().getBus().post(item);
                                    context.startActivity(callIntent);
                                } catch (ActivityNotFoundException e) {
                                    LOG.logError("action call activity not found",
                                            new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                                            LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e);
                                }
                            }
                        }
                    }
                }
            });

        } else if (TextUtils.equals(details.getStyle(), "coordinate")) {
            holder.imageButtonAction.setVisibility(View.VISIBLE);
            holder.imageButtonAction.setImageResource(R.drawable.ic_place);
            holder.textViewValue.setText(details.getValue());
            holder.imageButtonAction.setOnClickListener(view -> {
                int index = holder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION) {
                    IDetails item = getItem(index);
                    LOG.logInfo("open place link:" +item.getData(),
                            new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                            LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                    // Expects exactly two parts, latitude and longitude. For example, "55.6;12.5"
                    // becomes "geo:0,0?q=55.6,12.5". Any other number of parts makes the tap do
                    // nothing. Trailing empty parts are dropped by split, so "55.6;12.5;" still
                    // gives two.
                    String[] coordinate = item.getData().split(";");
                    if (coordinate != null && coordinate.length == 2) {
                        String strUri = String.format("geo:0,0?q=%s,%s", coordinate[0], coordinate[1]);
                        Uri uri = Uri.parse(strUri);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            LOG.logError("open place link activity not found",
                                    new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                                    LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e);
                        }
                    }
                }
            });

        } else if (TextUtils.equals(details.getStyle(), "image")) {
            // With a thumbnail URL, the thumbnail is shown in place of the button. The listener
            // below puts the button back only if loading fails.
            if (!TextUtils.isEmpty(details.getThumb())) {
                holder.imageThumbView.setVisibility(View.VISIBLE);
                holder.imageButtonAction.setVisibility(View.GONE);
                Glide.with(context).load(details.getThumb())
                        .listener(new RequestListener<String, GlideDrawable>() {

                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                LOG.logError("onException " +details.getThumb(),
                                        new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                                        LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e);
                                holder.imageButtonAction.setVisibility(View.VISIBLE);
                                holder.imageButtonAction.setImageResource(R.drawable.ic_image);
                                holder.imageThumbView.setVisibility(View.GONE);
                                // Returning false lets Glide go on with its default handling after
                                // this callback, both on failure and on success.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model,
                                                           Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                LOG.logInfo("onResourceReady " +model,
                                        new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                                        LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                                holder.imageButtonAction.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(holder.imageThumbView);
            } else {
                holder.imageButtonAction.setVisibility(View.VISIBLE);
                holder.imageButtonAction.setImageResource(R.drawable.ic_image);
            }
            // The action button and the thumbnail open the same ImageFragment. The title is the
            // row's label, or its value when the label is empty.
            holder.textViewValue.setText(details.getValue());
            holder.imageButtonAction.setOnClickListener(view -> {
                int index = holder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION) {
                    IDetails item = getItem(index);
                    LOG.logInfo("open image link:" +item.getData(),
                            new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                            LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                    if (!TextUtils.isEmpty(item.getData())) {
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.content_frame,
                                ImageFragment.newInstance(alarmId, item.getData(), TextUtils.isEmpty(item.getLabel()) ? item.getValue() : item.getLabel()))
                                .addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                }
            });

            holder.imageThumbView.setOnClickListener(view -> {
                int index = holder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION) {
                    IDetails item = getItem(index);
                    LOG.logInfo("open image link:" +item.getData(),
                            new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                            LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                    if (!TextUtils.isEmpty(item.getData())) {
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.content_frame,
                                ImageFragment.newInstance(alarmId, item.getData(), TextUtils.isEmpty(item.getLabel()) ? item.getValue() : item.getLabel()))
                                .addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                }
            });
        } else if (TextUtils.equals(details.getStyle(), "email")) {
            holder.imageButtonAction.setVisibility(View.VISIBLE);
            holder.imageButtonAction.setImageResource(R.drawable.ic_email);

            holder.textViewValue.setText(details.getValue());

            holder.imageButtonAction.setOnClickListener(v -> {
                int index = holder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION) {
                    IDetails item = getItem(index);
                    LOG.logInfo("open email link:" +item.getData(),
                            new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                            LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                    if (!TextUtils.isEmpty(item.getData())) {
                        // ACTION_SENDTO with a bare mailto: URI restricts the chooser to email
                        // apps, and the address travels in EXTRA_EMAIL as a one-element array.
                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                        intent.setData(Uri.parse("mailto:"));
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {item.getData()});
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            LOG.logError("open email activity not found",
                                    new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                                    LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e);
                        }
                    }
                }
            });
        } else if (TextUtils.equals(details.getStyle(), "bekey")) {
            holder.imageButtonAction.setVisibility(View.VISIBLE);
            holder.imageButtonAction.setImageResource(R.drawable.ic_lock_open);

            holder.textViewValue.setText(details.getValue());

            // Unlike the other handlers, this one does not read an item: it opens the package in
            // PACKAGE_NAME_BEKEY whatever row was tapped.
            holder.imageButtonAction.setOnClickListener(v -> {
                LOG.logInfo("open bekey",
                        new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                        LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                // A null launch intent means the package is not installed, so the user is sent to
                // Utils.openAppInGooglePlay for it.
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(PACKAGE_NAME_BEKEY);

                if (launchIntent == null) {
                    Utils.openAppInGooglePlay(context, PACKAGE_NAME_BEKEY);
                } else {
                    try {
                        context.startActivity(launchIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        Utils.openAppInGooglePlay(context, PACKAGE_NAME_BEKEY);
                    }
                }
            });

        } else if (TextUtils.equals(details.getStyle(), "vlc")) {
            holder.imageButtonAction.setVisibility(View.VISIBLE);
            holder.imageButtonAction.setImageResource(R.drawable.ic_play_circle_outline);

            holder.textViewValue.setText(details.getValue());

            holder.imageButtonAction.setOnClickListener(view -> {
                int index = holder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION) {
                    IDetails item = getItem(index);
                    LOG.logInfo("open vlc link:" +item.getData(),
                            new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                            LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                    if (!TextUtils.isEmpty(item.getData())) {
                        // Used only as an installed-check. The intent that is actually started
                        // below is built separately and carries the row's URI.
                        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(PACKAGE_NAME_VLC);

                        if (launchIntent == null) {
                            showVLCInstallDialog();
                        } else {
                            Uri uri = Uri.parse(item.getData());

                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setPackage(PACKAGE_NAME_VLC);
                            intent.setDataAndType(uri, "video/*");

                            try {
                                context.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                                showVLCInstallDialog();
                            }
                        }
                    }
                }
            });
        } else if (TextUtils.equals(details.getStyle(), "video")) {
            holder.imageButtonAction.setVisibility(View.VISIBLE);
            holder.imageButtonAction.setImageResource(R.drawable.ic_play_circle_outline);

            holder.textViewValue.setText(details.getValue());
            holder.imageButtonAction.setOnClickListener(view -> {
                int index = holder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION) {
                    IDetails item = getItem(index);
                    LOG.logInfo("open video link:" + item.getData(),
                            new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                            LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                    if (!TextUtils.isEmpty(item.getData())) {

                        // Decides by the render type of the row bound here. Render type 0 posts
                        // the data parsed as CameraCare JSON to the bus, and any other value opens
                        // VideoActivity with the raw data as its link.
                        if (details.getRenderType() == 0) {
                            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();
                            try {
                                CameraCare value = gson.fromJson(item.getData(), CameraCare.class);
                                ObrazoCore.getInstance().getBus().post(value);
                            } catch (JsonSyntaxException ex) {
                                LOG.logError("json syntax exception in during of parsing camera care data",
                                        new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                                        LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, ex);
                            }
                        } else {
                            VideoActivity.start(context, item.getData());
                        }
                    }
                }
            });
        } else if (TextUtils.equals(details.getStyle(), "command")) {
            holder.imageButtonAction.setVisibility(View.VISIBLE);
            holder.imageButtonAction.setImageResource(R.drawable.ic_launch_white);

            holder.textViewValue.setText(details.getValue());

            holder.imageButtonAction.setOnClickListener(v -> {
                int index = holder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION) {
                    IDetails item = getItem(index);
                    LOG.logInfo("click on command item:" +item.getData(),
                            new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                            LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                    if (!TextUtils.isEmpty(item.getData())) {

                        // first element is the command id, the rest are the trigger arguments
                        String[] command_args = item.getData().split(";");
                        // split can return an empty array. For example, data ";" has only empty
                        // parts, which split drops, so this check keeps commandId from being read
                        // out of range.
                        if (command_args.length > 0) {
                            String commandId = command_args[0];

                            // Stays null when the data holds only a command id. For example,
                            // "cmd7" gives id "cmd7" with null args, while "cmd7;a;b" gives id
                            // "cmd7" and args "a;b".
                            String triggerArgs = null;
                            if (command_args.length > 1) {
                                String[] arr_args = new String[command_args.length - 1];
                                System.arraycopy(command_args, 1, arr_args, 0, command_args.length - 1);
                                triggerArgs = TextUtils.join(";", arr_args);
                            }

                            Command command = new Command();
                            command.setCommandId(commandId);
                            command.setTriggerArgs(triggerArgs);
                            // Posted commands carry the trigger type INLINEBUTTON together with
                            // the item's input type and trigger identifier. Subscribers on the bus
                            // run the command.
                            command.setTriggerType("INLINEBUTTON");
                            command.setInputType(item.getInputType());
                            command.setTriggerIdentifier(item.getTriggerIdentifier());

                            ObrazoCore.getInstance().getBus().post(command);
                        }
                    }
                }
            });
        } else if (TextUtils.equals(details.getStyle(), "usernotes")) {
            // The content descriptions, hidden label and centered value are set only for this
            // style and "takecall". The reset block at the top of binding undoes them.
            holder.imageButtonAction.setContentDescription("usernotes");
            holder.textViewValue.setContentDescription("value");
            holder.imageButtonAction.setVisibility(View.VISIBLE);
            holder.textViewLabel.setVisibility(View.GONE);
            ((RelativeLayout.LayoutParams)holder.textViewValue.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);

            // The value holds a count; the text below shows it in parentheses. Zero, including
            // anything that is not plain digits, shows the edit icon; anything else shows the list
            // icon. For example, label "Notes" with value "3" reads "Notes (3)" and shows the list
            // icon.
            int typeValue = 0;
            // isDigitsOnly rejects signs, so "-1" stays 0. A digit string too big for an int, such
            // as "99999999999", passes this check, then parseInt throws, and the value stays 0.
            if (!TextUtils.isEmpty(details.getValue()) && TextUtils.isDigitsOnly(details.getValue())) {
                try {
                    typeValue = Integer.parseInt(details.getValue());
                } catch (NumberFormatException ex) {
                    LOG.logError("parse exception for " + details.getValue(),
                            new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                            LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, ex);
                }
            }

            holder.imageButtonAction.setImageResource(typeValue == 0 ? R.drawable.ic_mode_edit_white : R.drawable.ic_list_white);

            holder.textViewValue.setText(String.format("%s (%s)", details.getLabel(), details.getValue()));

            holder.imageButtonAction.setOnClickListener(v -> {
                int index = holder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION) {
                    LOG.logInfo("open usernotes",
                            new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                            LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                    IDetails item = getItem(index);
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame,
                            UserNotesFragment.newInstance(alarmId, parseUserNotesValue(item.getValue()) == 0, item.getNoteType()),
                            UserNotesFragment.class.getName()).addToBackStack(null);
                    fragmentTransaction.commit();
                }
            });
        } else if (TextUtils.equals(details.getStyle(), "takecall")) {
            holder.imageButtonAction.setContentDescription("takecall");
            holder.textViewValue.setContentDescription("value");
            holder.imageButtonAction.setVisibility(View.VISIBLE);

            holder.imageButtonAction.setImageResource(R.drawable.baseline_phone_callback_white_24);

            holder.textViewValue.setText(details.getValue());

            holder.imageButtonAction.setOnClickListener(v -> {
                int index = holder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION) {
                    LOG.logInfo("open takecall",
                            new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                            LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                    IDetails item = getItem(index);
                    // Takes no local action: the tapped item is posted to the bus for a subscriber
                    // to handle.
                    ObrazoCore.getInstance().getBus().post(item);
                }
            });
        } else if (TextUtils.equals(details.getStyle(), "plannedtime")) {
            holder.imageButtonAction.setContentDescription("plannedtime");
            holder.textViewValue.setContentDescription("value");
            holder.imageButtonAction.setVisibility(View.VISIBLE);

            holder.imageButtonAction.setImageResource(R.drawable.ic_mode_edit_white);

            // The value is parsed as a date-time with seconds and shown as date and time joined by
            // one space. The picker below gets the raw value string, not the parsed date.
            Date date = BusinessLogicRules.getDateTimeWithSecondsDateByString(details.getValue());
            String dateString = BusinessLogicRules.getDateStringByDate(date) + " " + BusinessLogicRules.getTimeStringByDate(date);
            holder.textViewValue.setText(dateString);

            holder.imageButtonAction.setOnClickListener(v -> {
                // This listener uses the row captured at bind time rather than looking up the
                // adapter position.
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content_frame,
                        DateTimePickerFragment.newInstance(alarmId, details.getValue(), context.getString(R.string.planned_time)),
                        DateTimePickerFragment.class.getName()).addToBackStack(null);
                fragmentTransaction.commit();
            });
        } else if (TextUtils.equals(details.getStyle(), "tasktype")) {
            holder.textViewValue.setText(Utils.AddWhitespacesToStringElements(details.getValue()));
            holder.imageButtonAction.setVisibility(View.GONE);
        } else if (TextUtils.equals(details.getStyle(), "wardencall")) {
            // Starts a unit-metadata request for this alarm each time the row is bound. The
            // completion handler then shows an error dialog on failure or on a null result, and
            // otherwise fills the compose view.
            alarmDetailsViewModel.getUnitsMetadata(alarmId).invokeOnCompletion(throwable -> {
                if (throwable != null) {
                    showErrorDialog(context.getString(R.string.warden_call_error_message));
                } else {
                    if (alarmDetailsViewModel.getUnitsMetadata().getValue() == null) {
                        showErrorDialog(context.getString(R.string.warden_call_error_message));
                    } else {
                        // The result is copied into a new ArrayList before it is passed to the
                        // compose helper, so the helper gets its own list rather than the view
                        // model's collection.
                        ArrayList units = new ArrayList<>((Collection) alarmDetailsViewModel.getUnitsMetadata().getValue());
                        LOG.logDebug("Initialize warden call with array:" + units,
                                new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                                LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                        JavaComposeHelper.INSTANCE.setWardenCallContent(holder.composeView, units);
                    }
                }
                // The handler is a Kotlin function returning Unit, and a Java lambda satisfies it
                // by returning null.
                return null;
            });
        } else {
            holder.textViewValue.setText(details.getValue());
            holder.imageButtonAction.setVisibility(View.GONE);
        }

        // Only the UTC layout is meant to show this text. Rows without a UTC date never reach that
        // layout, as getItemViewType shows.
        if (details.getUtc() != null) {
            holder.textViewUtc.setText(BusinessLogicRules.getDateTimeStringByDate(details.getUtc()));
        }

        // Applied last on every row, so all action icons set by any branch are tinted white.
        holder.imageButtonAction.setColorFilter(Color.WHITE);
    }

    /**
     * Offers to install the app in PACKAGE_NAME_VLC. OK dismisses the dialog and then calls
     * Utils.openAppInGooglePlay, Cancel only dismisses, and touching outside does not close it.
     */
    private void showVLCInstallDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppTheme_AlertDialogTheme);
        builder.setMessage(context.getString(R.string.vlc_install_message));
        builder.setPositiveButton(context.getString(android.R.string.ok), (dialogInterface, whichButton) -> {
            LOG.logInfo("positive click",
                    new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                    LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            dialogInterface.dismiss();
            Utils.openAppInGooglePlay(context, PACKAGE_NAME_VLC);
        });
        builder.setNegativeButton(context.getString(android.R.string.cancel), (dialogInterface, whichButton) -> {
            LOG.logInfo("negative click",
                    new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                    LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            dialogInterface.dismiss();
        });
        final AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * A single-button dialog for the "wardencall" failure cases. Touching outside does not close
     * it.
     */
    private void showErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppTheme_AlertDialogTheme);
        builder.setMessage(message);
        builder.setPositiveButton(context.getString(android.R.string.ok), (dialogInterface, whichButton) -> {
            LOG.logInfo("positive click",
                    new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                    LogType.USERINTERACTION, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            dialogInterface.dismiss();
        });
        final AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Gives the same number the bind step computes inline. Null, empty, signed, non-digit and
     * too-large strings all give 0; for example, "12" gives 12 and "1x" gives 0.
     */
    private int parseUserNotesValue(String value) {
        if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException ex) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * No bounds check here, so a stale position throws IndexOutOfBoundsException. The tap handlers
     * call it only after ruling out NO_POSITION.
     */
    public IDetails getItem(int position) {
        return detailsList.get(position);
    }

    @Override
    public int getItemCount() {
        return detailsList.size();
    }

    /**
     * Empties the list and redraws. Tap handlers still on screen then find NO_POSITION or an empty
     * list.
     */
    public void clear() {
        detailsList.clear();
        notifyDataSetChanged();
    }

    /**
     * Looks up all views once per inflated row. Ids missing from a layout leave the matching field
     * null.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        final TextView textViewLabel;
        final TextView textViewValue;
        final ImageButton imageButtonAction;
        final ImageButton imageButtonSendSms;
        final ImageView imageThumbView;
        final TextView textViewUtc;
        final ComposeView composeView;

        public ViewHolder(View itemView) {
            super(itemView);
            textViewLabel = itemView.findViewById(R.id.textViewLabel);
            textViewValue = itemView.findViewById(R.id.textViewValue);
            imageButtonAction = itemView.findViewById(R.id.imageButtonAction);
            imageButtonSendSms = itemView.findViewById(R.id.imageButtonSendSms);
            imageThumbView = itemView.findViewById(R.id.imageThumb);
            textViewUtc = itemView.findViewById(R.id.textViewUtc);
            composeView = itemView.findViewById(R.id.composeView);
        }
    }

    /**
     * Returns the live backing list. Changes made through it are not reported to the RecyclerView
     * until one of the notify or update methods runs.
     */
    public List<IDetails> geItems() {
        return detailsList;
    }
}
