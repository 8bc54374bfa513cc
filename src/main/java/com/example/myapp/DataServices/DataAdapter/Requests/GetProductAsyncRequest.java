/*
 * Fetches the product list from the data service for type "mobile" and no group, and turns a
 * non-200 status or a null body into an exception chosen by status code. When the list is
 * non-empty, it reads a bundled JSON array of dated events. For each event whose window contains
 * the current UTC time, it tags every product with a decoration image and a decoration time, and
 * remembers that event's checkout and mine background images. After the loop those backgrounds are
 * saved to app preferences, or cleared when none matched. Decoration failures are reported and
 * swallowed, so the product list is still returned.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import com.example.myapp.Analytics.ErrorLogger;
import com.example.myapp.DataServices.DataAdapter.GetProductResultHandler;
import com.example.myapp.DataServices.DataAdapter.Responses.ProductListElementGetResponse;
import com.example.myapp.DataServices.DataTransferObjects.GetProductResponse;
import com.example.myapp.DataServices.DataServiceClient;
import com.example.myapp.DataServices.ResourceStore;
import com.example.myapp.DataServices.AppPreferences;
import com.example.myapp.MyApplication;
import net.talrelia.networking.AsyncRequest;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import net.egsltd.lib.ApiClient;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

import utils.AppLogger;
import utils.DateParser;

public class GetProductAsyncRequest extends AsyncRequest<GetProductResponse> {

    private final static String TAG = "GetProductAsyncRequest";

    private final String _type;
    /**
     * Always null, so getProducts is called with no group.
     */
    private final String _group = null;

    public GetProductAsyncRequest(GetProductResultHandler resultHandler) {
        super(resultHandler);
        // The product type sent to the service is the same for every instance.
        _type = "mobile";
    }


    @Override
    protected GetProductResponse executeRequest() throws Exception {

        try {
            // The result carries the HTTP status code and the body, which is deserialized as
            // GetProductResponse.
            ApiClient.Result retVal = DataServiceClient.getInstance().getProducts(_type, _group, GetProductResponse.class);

            // A 200 with a null body also counts as a failure: it reaches the final branch and
            // throws a generic Exception naming status 200.
            if (retVal.statusCode != 200 || retVal.body == null) {
                ErrorLogger.reportResponse(retVal);
                if (retVal.statusCode == 400) {
                    throw new HttpClientErrorException(HttpStatus.BAD_REQUEST, retVal.body != null ? retVal.body.toString() : "");
                } else if (retVal.statusCode == 401) {
                    throw new HttpClientErrorException(HttpStatus.UNAUTHORIZED, "profile (api-key) does not exist or is deactivated");
                } else if (retVal.statusCode == 404) {
                    throw new HttpClientErrorException(HttpStatus.NOT_FOUND, "group does not exist");
                } else if (retVal.statusCode == 500) {
                    throw new HttpClientErrorException(HttpStatus.INTERNAL_SERVER_ERROR, "");
                } else {
                    throw new Exception("GetProductAsyncRequest response is " + retVal.statusCode);
                }
            }

            // The body was requested as GetProductResponse, so it is cast back to that type.
            GetProductResponse result = (GetProductResponse) retVal.body;

            // These stay null unless some event window matches, and null or empty values later
            // clear the stored backgrounds.
            String decoBg = null;
            String mineBg = null;

            // An empty list skips decoration entirely, and the stored backgrounds are left
            // unchanged.
            if (result.size() > 0) {

                try {
                    InputStream resourceLinksStream = MyApplication.getInstance().getAssets().open("resourcelinks/resourcelinks.json");

                    ObjectMapper objectMapper = new ObjectMapper();
                    objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                    JsonNode jsonNode = objectMapper.readValue(resourceLinksStream, JsonNode.class);

                    int decorationCount = 0;
                    int productIndex = 0;

                    if (jsonNode.isArray()) {
                        // Calendar.getInstance starts at the current moment, so cal is "now" in
                        // UTC, the time tested against each event window.
                        TimeZone tz = TimeZone.getTimeZone("UTC");
                        // It will set UTC timezone
                        Calendar cal = Calendar.getInstance(tz,
                                Locale.GERMANY);

                        // Every event is checked, and a later matching event overwrites the
                        // backgrounds and product decorations set by an earlier one, so the last
                        // match wins.
                        for (int i = 0; i < jsonNode.size(); i++) {

                            // findPath searches the element's subtree, and a missing field gives
                            // an empty string from asText, which the emptiness check below
                            // catches.
                            String eventName = jsonNode.get(i).findPath("name").asText();
                            String startDate = jsonNode.get(i).findPath("start_day").asText();
                            String endDate = jsonNode.get(i).findPath("end_day").asText();


                            // Events whose name contains "mas" mark products XMAS, and any other
                            // matching event marks them NEW_YEARS_EVE.
                            boolean isXmas = eventName.contains("mas");

                            if (!startDate.isEmpty() && !endDate.isEmpty()) {

                                Date start = DateParser.parseDate(startDate);
                                Date end = DateParser.parseDate(endDate);

                                // A null from parseDate on either bound skips this event with a
                                // log entry.
                                if (start != null && end != null) {
                                    Calendar windowStart = Calendar.getInstance(tz,
                                            Locale.GERMANY);
                                    windowStart.setTime(start);

                                    Calendar windowEnd = Calendar.getInstance(tz,
                                            Locale.GERMANY);
                                    windowEnd.setTime(end);

                                    // Both bounds are exclusive, so a time exactly equal to the
                                    // start or the end does not match.
                                    if (cal.after(windowStart) && cal.before(windowEnd)) {

                                        decoBg = jsonNode.get(i).findPath("background").findPath("image").asText();

                                        mineBg = jsonNode.get(i).findPath("background_my").findPath("image").asText();

                                        // Decorations are taken from ResourceStore.resourceLinks
                                        // at the same index i as the current event.
                                        JsonNode decorations = ResourceStore.resourceLinks.get(i).findPath("decorations");

                                        if (decorations != null && decorations.isArray() && decorations.size() > 0) {

                                            decorationCount = decorations.size();

                                            for (productIndex = 0; productIndex < result.size(); productIndex++) {

                                                // Cycle through the decorations when there are more products than decorations
                                                int decorationIndexToUse;
                                                // Products beyond the decoration count wrap around,
                                                // for example with 3 decorations product 4 uses 4 %
                                                // 3 = 1.
                                                if (productIndex >= decorationCount) {
                                                    decorationIndexToUse = productIndex % decorationCount;
                                                } else {
                                                    decorationIndexToUse = productIndex;
                                                }

                                                String decorationImage = decorations.get(decorationIndexToUse).findPath("image").asText();

                                                // A product whose decoration entry has no image
                                                // keeps its earlier decoration fields.
                                                if (!decorationImage.isEmpty()) {
                                                    AppLogger.logError(TAG, "DECO hit. iCatlopProduct: " + productIndex + " decorationIndexToUse: " + decorationIndexToUse);

                                                    result.get(productIndex).decoTime = isXmas ? ProductListElementGetResponse.XMAS : ProductListElementGetResponse.NEW_YEARS_EVE;
                                                    result.get(productIndex).setDecoFileName(decorationImage);

                                                } else {
                                                    AppLogger.logError(TAG, "DECO product image not found!");
                                                }
                                            }

                                        } else {

                                            AppLogger.logError(TAG, "DECO no decorations found!");
                                        }
                                    } else {

                                        AppLogger.logError(TAG, "DECO calendar does not match event times. startDay: " + startDate + " endDay: " + endDate);
                                    }
                                } else {
                                    AppLogger.logError(TAG, "DECO dates are null!");
                                }
                            } else {
                                AppLogger.logError(TAG, "DECO date nodes are null!");
                            }


                        }
                    } else {
                        AppLogger.logError(TAG, "DECO node is not an array!");
                    }


                    // A missing or empty background stores null, clearing any earlier value.
                    if (decoBg != null && (!decoBg.isEmpty())) {
                        AppPreferences.getInstance().setCheckoutBackground(decoBg);
                    } else {
                        AppPreferences.getInstance().setCheckoutBackground(null);
                        AppLogger.logError(TAG, "DECO checkout background is null!");
                    }

                    if (mineBg != null && (!mineBg.isEmpty())) {
                        AppPreferences.getInstance().setMineBackground(mineBg);
                    } else {
                        AppPreferences.getInstance().setMineBackground(null);
                        AppLogger.logError(TAG, "DECO mine background is null!");
                    }


                } catch (Exception ex) {
                    // Any failure here, including a missing asset or bad JSON, is reported but not
                    // rethrown, so the products may come back partly decorated or undecorated.
                    ErrorLogger.report(ex);
                }


            }

            AppLogger.logDebug(TAG, "Finished executeRequest with result => " + result.toString());
            return result;

        } catch (Exception e) {
            // The exception is logged and then rethrown, so the caller of executeRequest receives
            // the original exception, including the HttpClientErrorExceptions built above.
            AppLogger.logException(TAG, e.getMessage(), e);
            throw e;
        }
    }
}
