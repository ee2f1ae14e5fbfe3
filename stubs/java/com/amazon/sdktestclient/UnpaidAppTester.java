/*
 * Stand-in, not project code: the store side of Amazon in-app purchasing for machines without the
 * Amazon Appstore. The served amazon-appstore-sdk, in its sandbox mode (a debug build on a device
 * whose debug.amazon.sandboxmode property is "debug"), sends each request as a service intent to
 * Amazon's App Tester (com.amazon.sdktestclient/.command.CommandBroker) and reads the answer from
 * a broadcast to its ResponseReceiver. This service answers those intents as an unpaid store: a
 * user id made once and kept on the device, product data with no product for any SKU (none is
 * said to be unavailable either: the app would take that for a SKU withdrawn from sale), every
 * purchase FAILED, purchase updates with no receipts; fulfilment notices need no answer. The host
 * hands it the intents the app starts for App Tester.
 */
package com.amazon.sdktestclient;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.UUID;

public class UnpaidAppTester extends Service {

    /** Where the SDK sends its requests. */
    public static final ComponentName COMMAND_BROKER =
            new ComponentName("com.amazon.sdktestclient", "com.amazon.sdktestclient.command.CommandBroker");

    private static final String REQUEST = "com.amazon.testclient.iap.";
    private static final String RESPONSE_RECEIVER = "com.amazon.device.iap.ResponseReceiver";
    private static final String NOTIFY = "com.amazon.inapp.purchasing.NOTIFY";

    @Override
    public int onStartCommand(Intent request, int flags, int startId) {
        try {
            answer(request);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Not an in-app purchasing request: " + request, e);
        }
        return START_NOT_STICKY;
    }

    private void answer(Intent request) throws JSONException {
        String type = request.getAction();
        String name = type.substring(REQUEST.length());
        JSONObject in = new JSONObject(request.getStringExtra("appUserId".equals(name) ? "userInput" : name + "Input"));
        Intent response = new Intent(NOTIFY).putExtra("responseType", type);
        if ("appUserId".equals(name)) {
            // The SDK reads back its own input: a user data request may lead on to purchase updates
            response.putExtra("userInput", in.toString())
                    .putExtra("userOutput", user(in).put("status", "SUCCESSFUL").toString());
        } else if ("itemData".equals(name)) {
            response.putExtra("itemDataOutput", new JSONObject().put("requestId", in.getString("requestId"))
                    .put("status", "SUCCESSFUL")
                    .put("unavailableSkus", new JSONArray()).put("items", new JSONObject()).toString());
        } else if ("purchase".equals(name)) {
            response.putExtra("purchaseOutput", user(in).put("purchaseStatus", "FAILED").toString());
        } else if ("purchaseUpdates".equals(name)) {
            response.putExtra("purchaseUpdatesOutput", user(in).put("status", "SUCCESSFUL")
                    .put("receipts", new JSONArray()).put("isMore", false)
                    .put("offset", in.optString("offset")).toString());
        } else {
            return;
        }
        sendBroadcast(response.setComponent(new ComponentName(in.getString("packageName"), RESPONSE_RECEIVER)));
    }

    /** The answer's request id and the user of this device, whose id is made once and kept. */
    private JSONObject user(JSONObject in) throws JSONException {
        SharedPreferences prefs = getSharedPreferences("com.amazon.sdktestclient", MODE_PRIVATE);
        String userId;
        synchronized (UnpaidAppTester.class) {
            userId = prefs.getString("userId", null);
            if (userId == null) {
                userId = "amzn1.account." + UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
                prefs.edit().putString("userId", userId).commit();
            }
        }
        String country = Locale.getDefault().getCountry();
        return new JSONObject().put("requestId", in.getString("requestId"))
                .put("userId", userId).put("marketplace", country.isEmpty() ? "US" : country);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
