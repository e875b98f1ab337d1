/*
 * Fetches one batch of messages off the UI thread and appends it to the list a MessageAdapter
 * displays. doInBackground sends the "show" value to the first URL and returns the body, or an
 * empty string when there is no network or the request throws. onPostExecute, on the UI thread,
 * parses a non-empty body into MessageItem objects, adds them to the list and notifies the
 * adapter.
 */
package lorravan.com.edugame.speed.Feature_User.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lorravan.com.edugame.speed.Bean.MessageItem;
import lorravan.com.edugame.speed.Feature_User.Adapter.MessageAdapter;
import lorravan.com.edugame.speed.Utils.HttpUtils;
import lorravan.com.edugame.speed.Utils.JsonUtils;
import lorravan.com.edugame.speed.Utils.NetWork;

public class LoadMessageAsyncTask extends AsyncTask<String,Void,String> {
    private String result = "";
    private ListView lv;
    private MessageAdapter mMessageAdapter;
    private Context mContext;
    private int page;
    private int show;
    private List<MessageItem> list;


    public LoadMessageAsyncTask(ListView lv, Context mContext, List<MessageItem> list, MessageAdapter adapter, int page, int show){
        this.lv = lv;
        this.mContext = mContext;
        this.list = list;
        this.mMessageAdapter = adapter;
        this.show = show;
        this.page = page;
    }

    @Override
    protected String doInBackground(String... urls) {
        Map<String,String> message = new HashMap<>();
        // The show count is sent as the only request parameter, as a decimal string.
        message.put("show",""+show);
        try {
            if(!NetWork.isNetworkAvailable(mContext)) {
                return "";
            }
            // Only the first URL is used, so execute needs at least one argument; with none,
            // urls[0] throws ArrayIndexOutOfBoundsException.
            result = HttpUtils.loadResource(message, urls[0], "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
            return result;
    }
    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // An empty string covers no network, a thrown request and an empty body alike, and leaves
        // the list untouched.
        if(!TextUtils.isEmpty(s)){
         List<MessageItem> items = JsonUtils.jsonMessage(s);
         if (items != null){
             // Items are appended and never cleared, so each run adds its batch after the earlier
             // ones.
             list.addAll(items);
             mMessageAdapter.notifyDataSetChanged();
         }
        }
    }

}
