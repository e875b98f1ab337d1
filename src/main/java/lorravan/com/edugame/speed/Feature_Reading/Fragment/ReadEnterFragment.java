/*
 * Shows the entry panel for one reading menu item. newInstance packs a speed type, a bytes value,
 * a content text and a menu title into the arguments bundle. onCreateView reads them back into
 * fields and calls initView, which fills the three text views. Tapping read_enter starts
 * CampusInfoFragment through an Intent that carries type 1 and those values. Instances must come
 * from newInstance, because onCreateView reads getArguments() without a null check.
 */
package lorravan.com.edugame.speed.Feature_Reading.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import lorravan.com.edugame.R;
import lorravan.com.edugame.speed.Feature_Class.Fragment.CampusInfoFragment;

/**
 * 书架入口的佛拉门（模块）
 */
@SuppressLint("ValidFragment")
public class ReadEnterFragment extends Fragment {

    private View mView;
    private TextView read_enter, entershelf_text, read_title;
    private Fragment read_Frg;
    private int mSpeed_type;
    /**
     * Passed through unchanged to the Intent; ReadFragment sets it to the speed type plus 4.
     */
    private int bytes;
    private String content;
    private String menucontent;
    private FragmentManager fm;

    @SuppressLint("ValidFragment")
    public static final Fragment newInstance(int speed_type, int bytes, String content, String menucontent) {
        Fragment readEnterFragmen = new ReadEnterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("mSpeed_type", speed_type);
        bundle.putInt("bytes", bytes);
        bundle.putString("content", content);
        bundle.putString("menucontent", menucontent);
        readEnterFragmen.setArguments(bundle);
        return readEnterFragmen;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.read_frg_enter, null);
        fm = getFragmentManager();
        // A missing speed type falls back to 0; getInt without a default also gives 0 for a
        // missing bytes key.
        mSpeed_type = getArguments().getInt("mSpeed_type", 0);
        bytes = getArguments().getInt("bytes");
        content = getArguments().getString("content");
        menucontent = getArguments().getString("menucontent");

        // initView must run after the fields are read, since it shows content and menucontent
        // right away.
        initView();
        return mView;
    }

    private void initView() {
        read_enter = (TextView) mView.findViewById(R.id.read_enter);
        entershelf_text = (TextView) mView.findViewById(R.id.entershelf_text);
        read_title = (TextView) mView.findViewById(R.id.read_title);
        entershelf_text.setText(content);
        // The menu title gets the fixed suffix 练习方法, so a null title shows as the text null
        // followed by the suffix.
        read_title.setText(menucontent + "练习方法");
        read_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 marks this launch; ReadTestingFragment starts the same target with type 2
                // and no content or bytes extras.
                Intent intent = new Intent(getActivity(), CampusInfoFragment.class);
                intent.putExtra("type", 1);
                intent.putExtra("content", menucontent);
                intent.putExtra("speed_type", mSpeed_type);
                intent.putExtra("bytes", bytes);
                startActivity(intent);
            }
        });
    }


}
