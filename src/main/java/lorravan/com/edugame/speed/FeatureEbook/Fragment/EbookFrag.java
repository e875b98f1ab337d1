/*
 * Shows the e-books in a grid with two tabs: one tab holds the books the user may read, and the
 * other holds every book found in local storage. onCreateView first reads the user's stored
 * permission record into buyBook, then reads the stored book files into bookLists and myBookLists,
 * and only then builds the grid. The radio group swaps which list the single adapter shows and
 * records the choice in checkedId. The item click listener reads checkedId to pick the book it
 * passes to EbookDetaliActivity.
 */
package lorravan.com.edugame.speed.FeatureEbook.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.lorravan.framework.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lorravan.com.edugame.R;
import lorravan.com.edugame.speed.Bean.BookRes;
import lorravan.com.edugame.speed.FeatureEbook.Acivity.EbookDetaliActivity;
import lorravan.com.edugame.speed.FeatureEbook.Adapter.GridViewAdapter;
import lorravan.com.edugame.speed.Utils.SaveFile;
import lorravan.com.edugame.utils.SharedPrefUtils;
import lorravan.com.edugame.utils.ToastUtil;

/**
 * EBook 电子书
 */
public class EbookFrag extends Fragment{
 
    private GridView gridView;
    private GridViewAdapter adapter;
    private static String TAG ="EbookFrg";
    private BookRes bookres;
    /**
     * Every book read from storage, whether bought or not.
     */
    private List<BookRes> bookLists;
    /**
     * Ids from the permission record's data array, each string mapped to its integer value.
     */
    private Map<String,Integer> buyBook;
    /**
     * Books whose getfree() is 0 plus the bought books; the grid shows this list first.
     */
    private List<BookRes> myBookLists;
    /**
     * Tracks the selected tab so that a clicked position indexes the same list the adapter shows.
     * It starts on rd_1 to match the adapter, which is first built from myBookLists.
     */
    private int checkedId = R.id.rd_1;
    private View mView;
    /**
     * Shows the string in msg.obj as a toast for messages whose what is 0; other messages are
     * ignored.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0){
                ToastUtil.show((String) msg.obj);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.bookfrg, container, false);
        // initData must run before initView, because initView creates the adapter only when
        // myBookLists is already non-null, that is once the book files have been read.
        initData();
        initView();
        return mView;
    }
    protected  void  initView(){
        gridView = (GridView) mView.findViewById(R.id.bookFrgGridView);
        RadioGroup  radioGroup = (RadioGroup) mView.findViewById(R.id.rg);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The listener's checkedId parameter shadows the field, so the field is set
                // through EbookFrag.this.
                switch (checkedId){
                    case R.id.rd_1:
                        EbookFrag.this.checkedId = R.id.rd_1;
                        // Without an adapter there is nothing to swap, so only checkedId changes.
                        if (adapter != null){
                            if (myBookLists == null){
                                myBookLists = new ArrayList<BookRes>();
                            }
                            adapter.setList(myBookLists);
                            LogUtil.e(TAG,myBookLists.size()+"");
                        }
                        break;
                    case R.id.rd_2:
                        EbookFrag.this.checkedId = R.id.rd_2;
                        if (adapter != null){
                            if (bookLists == null){
                                bookLists = new ArrayList<BookRes>();
                            }
                            adapter.setList(bookLists);
                            LogUtil.e(TAG,bookLists.size()+"");
                        }
                        break;
                }
            }
        });
       // When the permission was never fetched, the books are not read, myBookLists stays null and
       // no adapter is set, so later radio switches do nothing because adapter is null.
       if (myBookLists != null ){
           adapter  = new GridViewAdapter(myBookLists,getActivity());
           gridView.setAdapter(adapter);
       }
        LogUtil.e(TAG,"设置适配器");
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position comes from the list that the selected tab gave the adapter, and the
                // matching book is passed as the "bean" extra.
                switch (checkedId){
                    case R.id.rd_1:
                        startActivity(new Intent(getActivity(), EbookDetaliActivity.class).putExtra("bean",(Serializable)myBookLists.get(position)));
                        break;
                    case R.id.rd_2:
                        startActivity(new Intent(getActivity(), EbookDetaliActivity.class).putExtra("bean",(Serializable)bookLists.get(position)));
                        break;
                }
            }
        });
    }

    private void initData() {
        // The permission record is stored per user, under the user id followed by EbookAuth; a
        // missing id falls back to 0.
        int useId = SharedPrefUtils.getInt(getActivity(),"userid",0);
        final  String json = SaveFile.readString(useId+"EbookAuth",getActivity());
        LogUtil.e(TAG,"读取的电子书权限的数据"+json);
        try {
            if (TextUtils.isEmpty(json)){
                ToastUtil.show("还没有获取过权限，请联网获取权限");
                return ;
            }
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.optInt("code");
            String msg = jsonObject.optString("msg");
            // A nonzero code is treated like a missing record: the user gets the same toast and no
            // books are read.
            if (code !=0){
                ToastUtil.show("还没有获取过权限，请联网获取权限");
                return ;
            }
            // Example: data ["12","7"] gives buyBook {"12"=12, "7"=7}.
            buyBook = new HashMap<>();
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            for (int i = 0 ; i< jsonArray.length() ;i++ ){
                String id = jsonArray.optString(i);
                buyBook.put(id,Integer.valueOf(id));
            }
            getData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getData() {
       bookLists = new ArrayList<BookRes>();
        // Both lists start empty on each read, so a recreated view does not add the books again.
        myBookLists = new ArrayList<BookRes>();
        // bookArray holds keys. For each entry, the file named bookUrl plus that entry is read as
        // a JSON array of BookRes.
        final JSONArray bookArr = SaveFile.readJsonArray("bookArray",getActivity());
        // A missing index leaves both lists empty but non-null, so initView still attaches an
        // adapter that shows no books.
        if (bookArr == null) {
            LogUtil.e(TAG,"读取的电子书的数据为空");
            return ;
        }
        for (int i = 0 ; i< bookArr.length() ; i++ ){
            String resBoot = SaveFile.readString("bookUrl"+bookArr.optString(i),getActivity());
            LogUtil.e(TAG,"读取的电子书的数据"+resBoot);
            // Entries whose file is missing or empty are skipped, and the loop goes on with the
            // next key.
            if (TextUtils.isEmpty(resBoot)){
                continue;
            }
            List<BookRes> bookRes = JSON.parseArray(resBoot,BookRes.class);
            // An empty parsed array skips only this entry; later files are still read.
            if (bookRes.size() <=0 ){
                continue;
            }
            for (int j = 0 ; j < bookRes.size() ; j++ ){
                BookRes book = bookRes.get(j);
               // A free book that is also bought is marked bought but added to myBookLists once.
               if (book.getfree() == 0){
                   if (myBookLists == null){
                       myBookLists = new ArrayList<BookRes>();
                       myBookLists.add(book);
                   }else {
                       myBookLists.add(book);
                   }
               }
               // A book counts as bought when its id, as a string, is a key in buyBook that maps
               // back to the same number. Example: with buyBook {"7"=7}, a book with id 7 and
               // getfree() 1 is marked bought and joins both lists. A book with id 9 and getfree()
               // 0 is marked not bought but still joins myBookLists.
               if (buyBook.containsKey(book.getId()+"") && buyBook.get(book.getId()+"") == book.getId()){
                   book.setIsBuy(true);
                   if (myBookLists == null){
                       myBookLists = new ArrayList<BookRes>();
                       myBookLists.add(book);
                   }else if (book.getfree() != 0){
                       myBookLists.add(book);
                   }
               }else {
                   book.setIsBuy(false);
               }
                // Every parsed book joins bookLists, whatever the checks above decided.
                bookLists.add(book);
            }
            LogUtil.e(TAG,"我的电子书"+myBookLists);
            LogUtil.e(TAG,"总的电子书"+bookLists);
        }
    }
}
