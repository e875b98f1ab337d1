/*
 * Unwraps JSON replies whose top level carries an "error" flag and a "data" payload. jsonResult
 * and jsonToArray return that payload as an object or an array. They return null when the text is
 * empty, the flag is "true", or parsing fails. jsonMessage reads a paged message list and keeps
 * only items that are open-ended or inside their time window.
 */
package lorravan.com.edugame.speed.Utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lorravan.com.edugame.speed.Bean.MessageItem;

public class JsonUtils {
    /**
     * context is not used. "data" is read with optString, so it may be a nested object or a string
     * holding JSON. A missing "data" yields "", new JSONObject("") then fails, and the result is
     * null.
     */
    public static JSONObject jsonResult(Context context, String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            JSONObject jSONObject = new JSONObject(str);
            str = jSONObject.optString("error");
            String data = jSONObject.optString("data");
            if ("true".equals(str)) {
                return null;
            }
            return new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A toast appears only when the outer text fails to parse; a "data" value that is not an array
     * returns null silently.
     */
    public static JSONArray jsonToArray(String str, Context context) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            JSONObject jSONObject = new JSONObject(str);
            if ("true".equals(jSONObject.optString("error"))) {
                return null;
            }
            str = jSONObject.optString("data");
            try {
                return new JSONArray(str);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
            Toast.makeText(context, "数据解析失败", Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /**
     * Expects {"data": {"next_page_url", "per_page", "data": [items]}}. A missing outer or inner
     * "data" gives an empty list, while a JSONException gives null, so callers must handle both.
     */
    public static List<MessageItem> jsonMessage(String str) {
        List<MessageItem> arrayList = new ArrayList<>();
        try {
            JSONObject jSONObject = new JSONObject(str);
            jSONObject.optInt("code");
            JSONObject dataObject = jSONObject.optJSONObject("data");
            if (dataObject == null || dataObject.isNull("data")) {
                return arrayList;
            }
            String nextPageUrl = dataObject.optString("next_page_url");
            String perPage = dataObject.optString("per_page");
            JSONArray items = dataObject.optJSONArray("data");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = (JSONObject) items.opt(i);
                String id = item.optString("id");
                String title = item.optString("title");
                String url = item.optString("url");
                String start = item.optString("start");
                String stop = item.optString("stop");
                // An empty start or stop counts as 0.
                int startSeconds = TextUtils.isEmpty(start) ? 0 : Integer.valueOf(start);
                int stopSeconds = TextUtils.isEmpty(stop) ? 0 : Integer.valueOf(stop);
                // Current time in seconds
                int nowSeconds = Integer.valueOf(String.valueOf(System.currentTimeMillis()).substring(0, 10));
                String startTime = item.optString("start_time");
                String updatedAt = item.optString("updated_at");
                // Items with no start are dropped. An item whose stop is "0" is kept whatever its
                // start. Otherwise an item is kept only if now lies within start..stop inclusive;
                // e.g. start 100 and stop 200 need 100 ≤ now ≤ 200. Now is positive, so a stop of
                // "0" never passes the second test as well, and no item is added twice. An empty
                // stop fails both tests and the item is dropped.
                if (!TextUtils.isEmpty(start)) {
                    if (stop.equals("0")) {
                        // Every item carries the page's next_page_url and per_page values.
                        arrayList.add(new MessageItem(id, title, url, start, stop, startTime, updatedAt, nextPageUrl, perPage));
                    }
                    if (nowSeconds >= startSeconds && nowSeconds <= stopSeconds) {
                        arrayList.add(new MessageItem(id, title, url, start, stop, startTime, updatedAt, nextPageUrl, perPage));
                    }
                }
            }
            return arrayList;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
