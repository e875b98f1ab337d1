/*
 * Shows a paged list of messages. LoadMessageAsyncTask fills the shared list and MessageAdapter:
 * the first page when the view is created, and the next page each time scrolling comes to rest at
 * the bottom. currentIndex tracks the last requested page, and total, read from shared
 * preferences, caps paging. Tapping an item opens WebviewItem with that item's content as the url.
 */
package lorravan.com.edugame.speed.Feature_User.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import lorravan.com.edugame.R;
import lorravan.com.edugame.speed.Bean.MessageItem;
import lorravan.com.edugame.speed.Feature_User.Activity.WebviewItem;
import lorravan.com.edugame.speed.Feature_User.Adapter.MessageAdapter;
import lorravan.com.edugame.speed.Feature_User.AsyncTask.LoadMessageAsyncTask;
import lorravan.com.edugame.utils.SharedPrefUtils;
import lorravan.com.edugame.speed.Config.URLConnect;

/**
 * 功能描述: 消息界面的实现类
 */

public class MessagesFragment extends Fragment {
    private View mView;
    private ListView listView = null;
    private List<MessageItem> list;
    private static String TOTAL ="page_total";
    private LoadMessageAsyncTask task;
    private int total;
    /**
     * Last page requested, starting at 1; only the scroll listener advances it.
     */
    private int currentIndex = 1;
    private MessageAdapter mMessageAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.message_frg,null);
        listView = (ListView)mView.findViewById(R.id.message_listview);
        list = new ArrayList<MessageItem>();
        mMessageAdapter = new MessageAdapter(list,getActivity());
        // The task gets the same list and mMessageAdapter that the ListView is given below.
        new LoadMessageAsyncTask(listView, getActivity(), list, mMessageAdapter, currentIndex, 0)
                .execute(URLConnect.AFFICHE);

        listView.setAdapter(mMessageAdapter);

        // Read once, when the view is created. With no stored value it is 0, and the check below
        // then stops paging after the first page.
        total = SharedPrefUtils.getInt(getActivity(), "total", 0);
        //滚动到底部时加载下一页
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            boolean isBottom = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (isBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                    // The check comes before the increment. With total 2, idle-at-bottom events
                    // request pages 2 and 3; currentIndex is then 3 and later events return early.
                    if (currentIndex > total){
                        return;
                    }
                    currentIndex++;
                    new LoadMessageAsyncTask(listView, getActivity(), list, mMessageAdapter, currentIndex, 0)
                            .execute(URLConnect.AFFICHE);
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last visible row is the last item. An empty list (0 + 0 == 0) also
                // counts as the bottom.
                if (firstVisibleItem+ visibleItemCount == totalItemCount ){
                    isBottom = true;
                }else {
                    isBottom = false;
                }
            }
        });
        //点击消息打开详情页面
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item's content is used directly as the page address opened in WebviewItem.
                String url = list.get(position).getContent().toString();
                Intent intent = new Intent(getActivity(), WebviewItem.class);
                intent.putExtra("url",url);
                getActivity().startActivity(intent);
            }
        });
        return mView;
    }
}
