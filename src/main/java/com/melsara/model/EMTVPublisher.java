/*
 * Requests the publisher list for the current user and turns the reply into EMTVPublisherData
 * items flagged as linked or selected. The constructor builds a form-encoded POST from
 * EMTVUser.getUser().getId(), so a current user must exist before construction. processResponse
 * parses the body and updates the current user's default publisher. It then checks each publisher
 * against the linked list and that default, and stores the results through setData,
 * setLinkedPublishers and setStatus. Any parse failure is logged and leaves earlier values in
 * place.
 */
package com.melsara.model;

import com.melsara.R;
import com.global.rest.WebRequest;
import com.global.rest.WebResponse;
import com.global.utility.Utility;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class EMTVPublisher extends WebRequest {

    @SerializedName("data")
    private List<EMTVPublisherData> data;

    @SerializedName("linked_publisher_list")
    private List<EMTVLinkedPublisher> linkedPublishers;

    /**
     * Typed as EMTVUser.DefaultPublisher, but processResponse writes the parsed default onto the
     * current user instead of into this field.
     */
    @SerializedName("default_publisher_id")
    public EMTVUser.DefaultPublisher defaultPublisher;

    @SerializedName("s_status")
    private String s_status;

    public EMTVPublisher() {
        String baseUrl = "https://media-portal.example/";
        String url = baseUrl.concat(Utility.context.getString(R.string.get_publisher_api));
        setBaseUrl(url);
        setMethodName("POST");
        // Produces a form body such as "user_id=42&platform=1"; the id is appended without URL
        // encoding.
        String requestBody = "".
                concat("user_id=").
                concat(EMTVUser.getUser().getId()).
                concat("&platform=1");
        setRequestBody(requestBody);
    }

    public String getStatus() {
        return s_status;
    }

    public void setStatus(String s_status) {
        this.s_status = s_status;
    }

    public List<EMTVPublisherData> getData() {
        return data;
    }

    public void setData(List<EMTVPublisherData> data) {
        this.data = data;
    }

    public List<EMTVLinkedPublisher> getLinkedPublishers() {
        return linkedPublishers;
    }

    public void setLinkedPublishers(List<EMTVLinkedPublisher> linkedPublishers) {
        this.linkedPublishers = linkedPublishers;
    }

    @Override
    public void setBaseUrl(String baseUrl) {
        super.setBaseUrl(baseUrl);
    }

    @Override
    public void setRequestBody(String requestBody) {
        super.setRequestBody(requestBody);
    }

    @Override
    public void setMethodName(String methodName) {
        super.setMethodName(methodName);
    }

    @Override
    public void processResponse(WebResponse webResponse) {
        super.processResponse(webResponse);
        if (webResponse != null) {
            try {
                if (webResponse.getStatusCode() == 200) {
                    String responseString = webResponse.getResponseString();
                    JsonParser parser = new JsonParser();
                    Gson gson = new Gson();
                    JsonObject jsonObject = parser.parse(responseString).getAsJsonObject();
                    // "data" and "s_status" are both required. If either is missing, the exception
                    // reaches the catch below before any field or the user has been changed.
                    JsonArray dataArray = jsonObject.get("data").getAsJsonArray();
                    JsonArray linkedPublisherList = null;
                    if (jsonObject.has("linked_publisher_list")) {
                        linkedPublisherList = jsonObject.get("linked_publisher_list").getAsJsonArray();
                    }
                    JsonObject defaultPublisherJson = null;
                    if (jsonObject.has("default_publisher_id")) {
                        JsonElement defaultPubObject = jsonObject.get("default_publisher_id");
                        // the server sends an empty array when no default publisher is set
                        if (!(defaultPubObject instanceof JsonArray)) {
                            // Re-reads the same key and requires an object, so any other non-array
                            // element, such as a string, throws and aborts processing.
                            defaultPublisherJson = jsonObject.get("default_publisher_id").getAsJsonObject();
                        }
                    }
                    String status = jsonObject.get("s_status").getAsString();
                    Utility.printLog("" + CLASS_TAG, dataArray.size() + "Publisher  " + responseCode);
                    if (defaultPublisherJson != null) {
                        EMTVUser.DefaultPublisher defaultPublisher = gson.fromJson(defaultPublisherJson, EMTVUser.DefaultPublisher.class);
                        // Changes the shared current user, so later code that reads its default
                        // publisher sees this value even though this request object keeps no copy.
                        EMTVUser.getUser().setDefaultPublisher(defaultPublisher);
                    }
                    List<EMTVPublisherData> publisherList = new ArrayList<EMTVPublisherData>();
                    if (dataArray != null) {
                        for (JsonElement jsonElement : dataArray) {
                            EMTVPublisherData publisher = gson.fromJson(jsonElement, EMTVPublisherData.class);
                            publisherList.add(publisher);
                        }
                    }
                    List<EMTVLinkedPublisher> linkedPublishers = new ArrayList<EMTVLinkedPublisher>();
                    if (linkedPublisherList != null) {
                        for (JsonElement jsonElement : linkedPublisherList) {
                            EMTVLinkedPublisher linkedPublisher = gson.fromJson(jsonElement, EMTVLinkedPublisher.class);
                            linkedPublishers.add(linkedPublisher);
                            // Selection is marked only inside this loop, so a reply with no
                            // "linked_publisher_list", or an empty one, leaves every publisher
                            // unselected. With 2 linked entries and 5 data entries, the inner loop
                            // runs 10 times and sets the same flags each time.
                            for (EMTVPublisherData publisher: publisherList) {
                                // Compares the data entries' "id" values, not "pub_id"; e.g. a
                                // default_pub of "5" selects the entry whose id is "5".
                                if (EMTVUser.getUser().getDefaultPublisher() != null && publisher.getId().contentEquals(EMTVUser.getUser().getDefaultPublisher().getDefault_pub())) {
                                    publisher.setSelected(true);
                                }
                                // A publisher counts as linked when some linked entry's id equals
                                // its id. Flags are only ever set to true here, never cleared.
                                if (linkedPublisher.getId().contentEquals(publisher.getId())){
                                    publisher.setLinked(true);
                                }
                            }
                        }
                        // Called only when the list exists; otherwise getLinkedPublishers keeps
                        // its previous value, which is null on a fresh object.
                        setLinkedPublishers(linkedPublishers);
                    }
                    setData(publisherList);
                    setStatus(status);
                    Utility.printLog("" + CLASS_TAG, "" + jsonObject.toString());
                }
            } catch (Exception ex) {
                Utility.printLog("" + CLASS_TAG, "" + ex.toString());
            }
        }
    }
}
