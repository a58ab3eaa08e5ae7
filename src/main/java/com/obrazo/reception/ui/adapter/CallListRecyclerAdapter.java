/*
 * Shows a list of Resource contacts, each row with a title and up to three phone numbers, and
 * starts a call when a number is tapped. onBindViewHolder builds the title, packs the non-empty
 * numbers into the first free of three TextViews and hides the unused ones. A tap first asks the
 * TwilioController from ObrazoCore to place the call through makeCall. Only when that returns
 * false and CALL_PHONE is granted does it post a "call:<number>" message through the service
 * helper and open the system dialer with ACTION_CALL. The list passed to the constructor is the
 * one shown, and clear and setResources change it in place.
 */
package com.obrazo.reception.ui.adapter;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.obrazo.reception.R;
import com.obrazo.reception.command.SendMessageCommand;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.storage.database.greeendao.Resource;
import com.obrazo.reception.twilio.TwilioController;
import com.obrazo.reception.util.LogUtils;

import java.util.List;

public class CallListRecyclerAdapter extends RecyclerView.Adapter {
    /**
     * Used to inflate rows, check the call permission, start the dialer activity and pass to
     * makeCall.
     */
    private Context context;
    /**
     * List supplied by the caller; clear and setResources mutate this same object, so the caller
     * sees every change.
     */
    private List<Resource> resources;
    private SkyresponseLogger LOG;

    public CallListRecyclerAdapter(Context context, List<Resource> resources) {
        this.context = context;
        this.resources = resources;
        this.LOG = SkyresponseLogger.INSTANCE;
    }

    /**
     * Skips a null list; otherwise empties it and redraws all rows.
     */
    public void clear() {
        if (resources != null) {
            resources.clear();
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent for layout params but without attaching, since RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_call_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates this adapter's ViewHolder.
        ViewHolder viewHolder = (ViewHolder) holder;
        Resource resource = resources.get(position);
        // The title is name and relation joined by a comma when both are present, else the name
        // alone, else the relation alone; for example name "Caretaker" with relation "Night shift"
        // gives "Caretaker, Night shift", and an empty name gives just "Night shift".
        String title = resource.getName();
        if (!TextUtils.isEmpty(title)) {
            if (!TextUtils.isEmpty(resource.getRelation()))
                title = String.format("%s, %s", title, resource.getRelation());
        } else {
            title = resource.getRelation();
        }
        viewHolder.textViewTitle.setText(title);
        // Counts the slots filled so far, so that numbers missing from telephone1..3 leave no gap
        // between the visible slots.
        int telephoneCount = 0;
        if (!TextUtils.isEmpty(resource.getTelephone1())) {
            telephoneCount++;
            viewHolder.textViewTelephone1.setVisibility(View.VISIBLE);
            viewHolder.textViewTelephone1.setText(resource.getTelephone1());
            // The tag holds the resource name, not the number; the click handler reads it back and
            // passes it to makeCall as the first argument.
            viewHolder.textViewTelephone1.setTag(resource.getName());
        }
        if (!TextUtils.isEmpty(resource.getTelephone2())) {
            telephoneCount++;
            // After the increment, a count above 1 means telephone1 was filled, so this number
            // takes slot 2; otherwise it moves up into slot 1.
            if (telephoneCount > 1) {
                viewHolder.textViewTelephone2.setVisibility(View.VISIBLE);
                viewHolder.textViewTelephone2.setText(resource.getTelephone2());
                viewHolder.textViewTelephone2.setTag(resource.getName());
            } else {
                viewHolder.textViewTelephone1.setVisibility(View.VISIBLE);
                viewHolder.textViewTelephone1.setText(resource.getTelephone2());
                viewHolder.textViewTelephone1.setTag(resource.getName());
            }
        }
        // Example: with telephone1 empty and telephone2 and telephone3 set, telephone2 lands in
        // slot 1 (count 1), then telephone3 lands in slot 2 and the count becomes 2, so slot 3 is
        // hidden at the end.
        if (!TextUtils.isEmpty(resource.getTelephone3())) {
            // Place the third number in the first free slot
            if (telephoneCount == 2) {
                viewHolder.textViewTelephone3.setVisibility(View.VISIBLE);
                viewHolder.textViewTelephone3.setText(resource.getTelephone3());
                viewHolder.textViewTelephone3.setTag(resource.getName());
            } else if (telephoneCount == 1) {
                viewHolder.textViewTelephone2.setVisibility(View.VISIBLE);
                viewHolder.textViewTelephone2.setText(resource.getTelephone3());
                viewHolder.textViewTelephone2.setTag(resource.getName());
            } else {
                viewHolder.textViewTelephone1.setVisibility(View.VISIBLE);
                viewHolder.textViewTelephone1.setText(resource.getTelephone3());
                viewHolder.textViewTelephone1.setTag(resource.getName());
            }
            // Incremented only after placement, because the branches above choose the slot from
            // the count before this number.
            telephoneCount++;
        }
        // Listeners are set on every bind, shown or not, and read the number from the text and the
        // name from the tag at click time, so a recycled view always uses its current row's data.
        viewHolder.textViewTelephone1.setOnClickListener(v -> {

            // The in-app call path is tried first; the system dialer is only a fallback when
            // makeCall returns false.
            TwilioController twilioController = ObrazoCore.getInstance().getTwilioController();
            TextView textView = (TextView) v;
            String tagTelenumber = (String) v.getTag();
            String telephoneNumber = textView.getText().toString();
            if (!twilioController.makeCall(tagTelenumber, telephoneNumber, null,
                    context)) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telephoneNumber));
                // Without CALL_PHONE granted the tap does nothing more: no message is sent and no
                // dialer opens.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {


                    // Posts a message such as "call:5550100" before the dialer opens.
                    ObrazoCore.getInstance().getServiceHelper().getRequest(SendMessageCommand.class.getName(), SendMessageCommand.prepareParameters(String.format("call:%s", telephoneNumber)), false, false);

                    // startActivity throws ActivityNotFoundException when no app handles
                    // ACTION_CALL; it is logged and the tap ends there.
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        LOG.logError("call activityNotFound", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, ex);
                    }

                }
            }
        });
        // Same flow as the first slot's listener, applied to the second and, below, the third
        // slot.
        viewHolder.textViewTelephone2.setOnClickListener(v -> {
            TwilioController twilioController = ObrazoCore.getInstance().getTwilioController();
            TextView textView = (TextView) v;
            String tagTelenumber = (String) v.getTag();
            String telephoneNumber = textView.getText().toString();
            if (!twilioController.makeCall(tagTelenumber, telephoneNumber, null,
                    context)) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telephoneNumber));
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {


                    ObrazoCore.getInstance().getServiceHelper().getRequest(SendMessageCommand.class.getName(), SendMessageCommand.prepareParameters(String.format("call:%s", telephoneNumber)), false, false);

                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        LOG.logError("call activityNotFound", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, ex);
                    }

                }
            }
        });
        viewHolder.textViewTelephone3.setOnClickListener(v -> {
            TwilioController twilioController = ObrazoCore.getInstance().getTwilioController();
            TextView textView = (TextView) v;
            String tagTelenumber = (String) v.getTag();
            String telephoneNumber = textView.getText().toString();
            if (!twilioController.makeCall(tagTelenumber, telephoneNumber, null,
                    context)) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telephoneNumber));
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {


                    ObrazoCore.getInstance().getServiceHelper().getRequest(SendMessageCommand.class.getName(), SendMessageCommand.prepareParameters(String.format("call:%s", telephoneNumber)), false, false);

                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        LOG.logError("call activityNotFound", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, ex);
                    }

                }
            }
        });
        // Rows are recycled, so slots made visible for an earlier row must be hidden here; with a
        // count of 3 every slot is in use and none is hidden.
        if (telephoneCount == 2) {
            viewHolder.textViewTelephone3.setVisibility(View.GONE);
        } else if (telephoneCount == 1) {
            viewHolder.textViewTelephone2.setVisibility(View.GONE);
            viewHolder.textViewTelephone3.setVisibility(View.GONE);
        } else if (telephoneCount == 0) {
            viewHolder.textViewTelephone1.setVisibility(View.GONE);
            viewHolder.textViewTelephone2.setVisibility(View.GONE);
            viewHolder.textViewTelephone3.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return resources.size();
    }

    /**
     * Copies the given items into the existing list rather than replacing it, so the list from the
     * constructor stays the one shown, then redraws all rows.
     */
    public void setResources(List<Resource> resources) {
        this.resources.clear();
        this.resources.addAll(resources);
        notifyDataSetChanged();
    }

    /**
     * Caches the title and the three phone TextViews, looked up once per inflated row.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        final TextView textViewTitle;
        final TextView textViewTelephone1;
        final TextView textViewTelephone2;
        final TextView textViewTelephone3;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.textViewTitle);
            textViewTelephone1 = itemView.findViewById(R.id.textViewTelephone1);
            textViewTelephone2 = itemView.findViewById(R.id.textViewTelephone2);
            textViewTelephone3 = itemView.findViewById(R.id.textViewTelephone3);
        }
    }
}
