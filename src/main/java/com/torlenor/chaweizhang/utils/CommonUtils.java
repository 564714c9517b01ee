/*
 * Helpers shared by the app's screens: signed request parameters, small UI helpers, a network
 * check and stream reading. For signing, createSignedParams hashes a fixed key, then hashes that
 * key hash with a random nonce and the current millisecond time. addRequestParams and
 * buildQueryString both combine that triple with fixed version and source values and three stored
 * user values, either as xUtils query parameters or as one ampersand-joined string.
 * flipOutAndSwitchFragment and flipCardBack work as a pair: the first turns the card edge-on and,
 * after the same delay, swaps fragments through FragmentSwapTask while MainActivity's shared set
 * button stays disabled; the second turns the new content back into view.
 */
package com.torlenor.chaweizhang.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.torlenor.chaweizhang.MainActivity;
import com.torlenor.chaweizhang.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedList;

public class CommonUtils {
    /**
     * Returns a three-element list in the order timestamp, nonce, signature, and callers read it
     * by index 0, 1 and 2, so that order must stay. On NoSuchAlgorithmException it returns null.
     */
    public static LinkedList<String> createSignedParams() {
        LinkedList<String> params = null;
        try {
            String hex_secretGen = sha1Hex("YOUR_SIGNING_KEY");
            long timestamp = System.currentTimeMillis();
            // Dividing by 1,000,000 shortens the random value to at most 13 digits; for example
            // 9,223,372,036,854,775,807 becomes 9,223,372,036,854.
            long nonce = Math.abs(new SecureRandom().nextLong()) / 1000000;
            // The hashed text is key hash, then nonce, then timestamp as decimal text, while the
            // list below stores timestamp first.
            String signature = sha1Hex(hex_secretGen + nonce + timestamp);
            params = new LinkedList<String>();
            params.add(String.valueOf(timestamp));
            params.add(String.valueOf(nonce));
            params.add(signature);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Fills the given request in place with the same eight values that buildQueryString produces.
     */
    public static void addRequestParams(RequestParams params, Context context) {
        LinkedList<String> signedParams = createSignedParams();
        params.addQueryStringParameter("timestamp", signedParams.get(0));
        params.addQueryStringParameter("nonce", signedParams.get(1));
        params.addQueryStringParameter("signature", signedParams.get(2));
        params.addQueryStringParameter("version", "1");
        params.addQueryStringParameter("from", "wycwz");
        // The list order is token, uid, type.
        ArrayList<String> userInfo = getUserInfo(context);
        params.addQueryStringParameter("oauth_token", userInfo.get(0));
        params.addQueryStringParameter("oauth_uid", userInfo.get(1));
        params.addQueryStringParameter("oauth_type", userInfo.get(2));
    }

    /**
     * Values are appended as they are, with no URL encoding and no leading "?".
     */
    public static String buildQueryString(Context context) {
        ArrayList<String> userinfo = getUserInfo(context);
        LinkedList<String> signedParams = createSignedParams();

        StringBuilder sb = new StringBuilder();
        sb.append("timestamp=").append(signedParams.get(0)).append("&").append("nonce=").append(signedParams.get(1)).append("&")
                .append("signature=").append(signedParams.get(2)).append("&").append("version=").append("1&")
                .append("from=").append("wycwz&").append("oauth_token=").append(userinfo.get(0)).append("&")
                .append("oauth_uid=").append(userinfo.get(1)).append("&").append("oauth_type=").append(userinfo.get(2));

        return sb.toString();
    }

    /**
     * Reads stored OAuth values from the "userInfo" preferences. When a value is missing, token
     * and uid both fall back to the TelephonyManager device ID and type falls back to "mobile".
     * The result is returned in the order token, uid, type.
     */
    private static ArrayList<String> getUserInfo(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String device_id = tm.getDeviceId();
        SharedPreferences wySP = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String oauthToken = wySP.getString("oauth_token", device_id);
        String oauthUid = wySP.getString("oauth_uid", device_id);
        String oauthType = wySP.getString("oauth_type", "mobile");
        ArrayList<String> userinfo = new ArrayList<String>();
        userinfo.add(oauthToken);
        userinfo.add(oauthUid);
        userinfo.add(oauthType);
        return userinfo;
    }

    public static void showToast(Context context, String msg) {
        // A null context shows nothing and raises no error.
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void flipOutAndSwitchFragment(Context context, View carDataView, Fragment toFragment, FragmentManager fragmentManager, String tag) {
        int flipTime = context.getResources().getInteger(R.integer.card_flip_time_full);
        AnimatorSet flipOut = new AnimatorSet();
        // Rotating from 0 to 90 degrees leaves the card edge-on, so the swap after flipTime ms
        // happens while the view cannot be seen.
        flipOut.play(ObjectAnimator.ofFloat(carDataView, "rotationY", 0.0f, 90.0f));

        flipOut.setDuration(flipTime).start();
        // The button stays disabled until FragmentSwapTask runs and re-enables it, so it cannot
        // start another flip before the swap.
        MainActivity.imageButtonSet.setEnabled(false);
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, normally the main thread.
        Handler delay = new Handler();
        FragmentSwapTask swaptask = new FragmentSwapTask(fragmentManager, toFragment);
        delay.postDelayed(swaptask, flipTime);
    }

    public static void flipCardBack(Context context, View carDataView) {
        int flipTime = context.getResources().getInteger(R.integer.card_flip_time_full);
        AnimatorSet flipIn = new AnimatorSet();
        // Starting at -90 degrees turns the new content from edge-on to facing, mirroring the
        // flip-out.
        flipIn.play(ObjectAnimator.ofFloat(carDataView, "rotationY", -90.0f, 0.0f));

        flipIn.setDuration(flipTime).start();
    }


    /**
     * Returns true as soon as any reported network is CONNECTED. It returns false when there is no
     * ConnectivityManager, no network info, or no connected entry.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] net_info = connectivityManager.getAllNetworkInfo();
            if (net_info != null) {
                for (int i = 0; i < net_info.length; i++) {
                    if (net_info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static String sha1Hex(String message) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        // getBytes uses the platform default charset.
        md.update(message.getBytes());
        byte[] result = md.digest();
        return toHexString(result);
    }

    /**
     * Masks each byte to 0–255 and writes two lowercase hex digits: 0x0A gives "a", padded to
     * "0a", and -1 gives "ff". A null or empty array returns null, not "".
     */
    private static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder("");
        if ((b == null) || (b.length <= 0)) {
            return null;
        }
        for (int i = 0; i < b.length; i++) {
            int v = b[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                sb.append(0);
            }
            sb.append(hv);
        }
        return sb.toString();
    }

    /**
     * Joins all trimmed lines with no separator, then drops everything before the first "{".
     * Without a "{", indexOf returns -1, which max turns into 0, so the whole text is kept. An
     * IOException keeps whatever was read before it.
     */
    public static String readJsonFromStream(InputStream inputStream) {
        StringBuffer sb = new StringBuffer();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

        try {
            String temp = null;

            while ((temp = reader.readLine()) != null) {
                sb.append(temp.trim());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        String result = sb.toString();
        int fromIndex = Math.max(0, result.indexOf("{"));
        result = result.substring(fromIndex);
        return result;
    }

    /**
     * The positive button opens LoginActivity through LoginClickListener, and the negative button
     * only dismisses the dialog.
     */
    public static void showLoginDialog(Context context, String msg) {
        new AlertDialog.Builder(context)
                .setTitle("提示").setMessage(msg)
                .setPositiveButton("登陆", new LoginClickListener(context))
                .setNegativeButton("取消", null)
                .show();
    }
}
