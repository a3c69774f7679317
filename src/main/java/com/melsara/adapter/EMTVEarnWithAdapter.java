/*
 * Lists the user's linked publishers as radio rows and lets the user switch the active one through
 * a POST request. A tap on an unselected row, when no request is pending and the network is up,
 * marks it selected at once, sets inProgress, tells UpdatePublisherListener and sends the request
 * with this adapter as its IWebRequest callback. onWebRequestPostExecute clears the flag and
 * reports success with the newly chosen id, or failure with the id that was selected before.
 * previousSelectedPubId holds the last confirmed choice and selectedPubId the pending one.
 */
package com.melsara.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsara.R;
import com.melsara.listner.UpdatePublisherListener;
import com.melsara.model.EMTVLinkedPublisher;
import com.melsara.model.EMTVUpdatePublisher;
import com.melsara.model.EMTVUser;
import com.global.rest.IWebRequest;
import com.global.rest.WebRequest;
import com.global.utility.Utility;

import java.util.LinkedHashMap;
import java.util.List;

public class EMTVEarnWithAdapter extends RecyclerView.Adapter<EMTVEarnWithAdapter.PublisherViewHolder> implements IWebRequest {

    private List<EMTVLinkedPublisher> publishers;
    private Context context;
    private UpdatePublisherListener updatePublisherListener;
    /**
     * The last selection the server accepted, or the one preselected in the initial list;
     * onFailure receives it on a timeout or an error status.
     */
    private String previousSelectedPubId;
    /**
     * The id tapped most recently; it becomes previousSelectedPubId only on a success response.
     */
    private String selectedPubId;
    /**
     * Blocks further taps while a request is outstanding; it is set on tap, cleared in
     * onWebRequestPostExecute, and can also be set from outside.
     */
    private boolean inProgress;

    public void setUpdatePublisherListener(UpdatePublisherListener updatePublisherListener) {
        this.updatePublisherListener = updatePublisherListener;
    }

    public String getPreviousSelectedPubId() {
        return previousSelectedPubId;
    }

    public void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
    }

    public EMTVEarnWithAdapter(List<EMTVLinkedPublisher> maps, Context context) {
        this.publishers = maps;
        this.context = context;

        // If several entries are flagged selected, the last one in list order wins.
        for (EMTVLinkedPublisher linkedPublisher : publishers) {
            if (linkedPublisher.isSelected()) {
                previousSelectedPubId = linkedPublisher.getId();
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PublisherViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.earn_with_row1, viewGroup, false);
        PublisherViewHolder viewHolder = new PublisherViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(PublisherViewHolder holder, final int position) {
        holder.publisherId.setText("");
        holder.publisherName.setText(publishers.get(position).getPubname());
        holder.publisherId.setText("Username/Id: " + publishers.get(position).getSubid());
        // A lone publisher is always shown as selected, and its model flag is set as well.
        if (publishers != null && publishers.size() == 1) {
            publishers.get(position).setSelected(true);
        }
        if (publishers.get(position).isSelected()) {
            holder.selectedIcon.setChecked(true);
        } else {
            holder.selectedIcon.setChecked(false);
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Taps are ignored while a request is pending and on the row that is already
                // selected.
                if (!inProgress) {
                    if (!publishers.get(position).isSelected()) {
                        if (Utility.isNetworkAvailable(context)) {
                            inProgress = true;
                            updatePublisherListener.inProgress(inProgress);
                            updatePublisherRequest(publishers.get(position).getId(),
                                    EMTVUser.getUser().getId());
                            selectedPubId = publishers.get(position).getId();

                            // The selection changes before any response arrives: each publisher
                            // whose id equals the tapped id is checked, all others are cleared,
                            // and then every row is rebound.
                            for (EMTVLinkedPublisher linkedPublisher : publishers) {
                                if (selectedPubId.contentEquals(linkedPublisher.getId())) {
                                    linkedPublisher.setSelected(true);
                                    selectedPubId = linkedPublisher.getId();
                                } else {
                                    linkedPublisher.setSelected(false);
                                }
                            }
                            notifyDataSetChanged();
                        } else {
                            // Without a network the flag is reset, the listener is told, and a
                            // connectivity message is shown; the selection stays unchanged.
                            inProgress = false;
                            updatePublisherListener.inProgress(inProgress);
                            String networkConnectivityErrorMessage = context.getString(R.string.network_connectivity_error_message);
                            Utility.showMessage(context, networkConnectivityErrorMessage);
                        }
                    }
                }
            }
        });
    }

    private void updatePublisherRequest(String pubId, String userId) {
        if (userId != null) {
            String baseUrl = "https://service.example/";
            // The endpoint path comes from a string resource appended to the base URL.
            String url = baseUrl.concat(context.getString(R.string.update_publisher_url));

            LinkedHashMap<String, String> header = new LinkedHashMap<>();
            header.put("Content-Type", "application/x-www-form-urlencoded");

            EMTVUpdatePublisher updatePublisher = new EMTVUpdatePublisher();
            updatePublisher.setBaseUrl(url);
            updatePublisher.setMethodName("POST");
            // The form-encoded body is built by concatenation: pubId 7 and userId 42 give
            // pubId=7&user_id=42.
            String requestBody = "".concat("pubId=").concat(pubId).concat("&user_id=").concat(userId);
            updatePublisher.setRequestBody(requestBody);
            updatePublisher.setHttpHeaders(header);
            // This adapter receives the request callbacks, so the response arrives in
            // onWebRequestPostExecute.
            updatePublisher.setRequestManager(this);
            updatePublisher.execute(context);
        }
    }

    @Override
    public int getItemCount() {
        // Uses the list given to the constructor directly, so changes made to it elsewhere appear
        // on the next refresh.
        return publishers.size();
    }

    @Override
    public void onWebRequestPreExecute(WebRequest webRequest) {

    }

    @Override
    public void onWebRequestProgress(WebRequest webRequest, int i) {

    }

    @Override
    public void onWebRequestPostExecute(WebRequest webRequest) {
        // The pending flag is cleared for every outcome before the result is examined.
        inProgress = false;

        if (updatePublisherListener != null)
            updatePublisherListener.inProgress(inProgress);

        // A timeout reports failure with the previously confirmed id.
        if (webRequest != null && webRequest.isTimeout()) {
            updatePublisherListener.onFailure(previousSelectedPubId);
        }
        // Only an HTTP 200 response from an EMTVUpdatePublisher is parsed, and its status string
        // decides the outcome. A status other than success or error calls neither listener method.
        if (webRequest.getResponse() != null &&
                webRequest.getResponse().getStatusCode() == 200 &&
                webRequest instanceof EMTVUpdatePublisher) {
            EMTVUpdatePublisher updatePublisher = (EMTVUpdatePublisher) webRequest;

            if (updatePublisher.getStatus() != null &&
                    updatePublisher.getStatus().contentEquals("success")) {
                updatePublisherListener.onSuccess(selectedPubId);
                // The pending id becomes the confirmed one, so a later failure falls back to it.
                previousSelectedPubId = selectedPubId;
            } else if (updatePublisher.getStatus() != null &&
                    updatePublisher.getStatus().contentEquals("error")) {
                updatePublisherListener.onFailure(previousSelectedPubId);
            }
        }
    }

    public static class PublisherViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout container;
        TextView publisherName;
        TextView publisherId;
        AppCompatRadioButton selectedIcon;

        PublisherViewHolder(View itemView) {
            super(itemView);

            Typeface typeface = Typeface.createFromAsset(itemView.getContext().getAssets(), "roboto_regular.ttf");
            container = (RelativeLayout) itemView.findViewById(R.id.earn_with_layout_container);
            publisherName = (TextView) itemView.findViewById(R.id.tv_publisher_name);
            publisherId = (TextView) itemView.findViewById(R.id.tv_user_name);
            selectedIcon = (AppCompatRadioButton) itemView.findViewById(R.id.select_icon);

            publisherName.setTypeface(typeface);
        }
    }
}
