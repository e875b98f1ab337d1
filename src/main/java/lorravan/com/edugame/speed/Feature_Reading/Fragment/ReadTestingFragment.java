/*
 * Shows a single "enter shelf" control for reading practice. newInstance stores a speed index in
 * the arguments bundle, and onCreateView reads it back. Tapping the control starts
 * CampusInfoFragment through an Intent carrying type 2 and that speed index.
 */
package lorravan.com.edugame.speed.Feature_Reading.Fragment;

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
 * 点击阅读练习的时候的模块（阅读竞速）
 */

public class ReadTestingFragment extends Fragment {

    private View mView;
    private TextView read_entershlef;//进入书架
    private Fragment read_shlef;
    private String mArticle = "2";
    private FragmentManager fm;
    private int speed_type;

    /**
     * Must be used to create the fragment, since onCreateView reads getArguments() without a null
     * check; ReadFragment passes 2.
     */
    public static final Fragment newInstance(int speedTypeIndex) {
        Fragment fragment = new ReadTestingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("speed_type", speedTypeIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fm = getActivity().getSupportFragmentManager();
        // initView needs mView, so the inflate must come first.
        mView = inflater.inflate(R.layout.read_enter_frg, null);
        initView();
        // The click listener reads this field when tapped, so setting it after initView but before
        // any tap is enough.
        speed_type = getArguments().getInt("speed_type");
        //进入书架
        read_entershlef.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CampusInfoFragment.class);
                // Type 2 marks the practice shelf launch, unlike the type 1 that ReadEnterFragment
                // sends along with content and bytes.
                intent.putExtra("type", 2);
                intent.putExtra("speed_type", speed_type);
                getActivity().startActivity(intent);
            }
        });
        return mView;
    }

    private void initView() {
        read_entershlef = (TextView) mView.findViewById(R.id.read_entershlef);//进入书架
    }


}
