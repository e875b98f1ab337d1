/*
 * Shows one level grid at a time for three reading categories and steps between them with the left
 * and right buttons. readTypeTag holds the current category; each click updates it along with the
 * background and title, then asks the pager adapter to refresh. Because the adapter reports every
 * page as POSITION_NONE, the refresh discards the old page and getItem builds a new
 * ReadSchoolViewpagerFragment carrying the new category.
 */
package lorravan.com.edugame.speed.Feature_Read.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import lorravan.com.edugame.R;
import lorravan.com.edugame.utils.ToastUtil;

public class ReadSchoolFragment extends Fragment implements View.OnClickListener{
    private Button left,right;
    private TextView title;
    private LinearLayout rSlinner;
    private ViewPager viewPager;
     /**
      * Current category, from 1 to 3. onClick keeps it in that range, and getItem reads it each
      * time a page is built.
      */
     private  int readTypeTag=1;
    private View mview;
    private FragmentManager fm;
    /** The numbered level tiles of one category's grid. */
    private static final int[] LEVELS = {R.drawable.level_01, R.drawable.level_02, R.drawable.level_03, R.drawable.level_04,
            R.drawable.level_05, R.drawable.level_06, R.drawable.level_07, R.drawable.level_08, R.drawable.level_09, R.drawable.level_10};
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fm = getActivity().getSupportFragmentManager();
        mview = inflater.inflate(R.layout.readschool, null);
        initView();
        // One page of level tiles for the current category, made again when the category changes.
        viewPager.setAdapter(new FragmentStatePagerAdapter(fm) {
            @Override
            public Fragment getItem(int position) {
                // Position is always 0 here, since getCount returns 1. Every page therefore gets
                // the same ten tiles and differs only by category.
                return ReadSchoolViewpagerFragment.newInstance(LEVELS, readTypeTag, position);
            }

            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public int getItemPosition(Object object) {
                // Without POSITION_NONE the pager would keep the existing page after
                // notifyDataSetChanged, and the grid would not follow a category change.
                return POSITION_NONE;
            }
        });
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        return mview;
    }
    /**
     * Must run before setAdapter and the listener calls in onCreateView, which use the views found
     * here.
     */
    private void initView(){
        left = (Button)mview.findViewById(R.id.readSchool_left);
        right = (Button)mview.findViewById(R.id.readSchool_right);
        title = (TextView)mview.findViewById(R.id.readSchool_title);
        rSlinner = (LinearLayout)mview.findViewById(R.id.readSchoolLinear);
        viewPager = (ViewPager)mview.findViewById(R.id.readSchoolViewpager);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.readSchool_left:
                // Moving left from category 3 gives category 2 with the twoback background. At
                // category 1 only a toast is shown.
                switch (readTypeTag){
                    case 1:
                        ToastUtil.show("这已经是第一个分类啦");
                        break;
                    case 2:
                        readTypeTag=1;
                        rSlinner.setBackgroundResource(R.mipmap.oneback);
                        title.setText("分类一");
                        break;
                    case 3:
                        readTypeTag=2;
                        rSlinner.setBackgroundResource(R.mipmap.twoback);
                        title.setText("分类二");
                        break;
                }
                break;
            case R.id.readSchool_right:
                switch (readTypeTag){
                    case 1:
                        readTypeTag=2;
                        rSlinner.setBackgroundResource(R.mipmap.twoback);
                        title.setText("分类二");
                        break;
                    case 2:
                        readTypeTag=3;
                        rSlinner.setBackgroundResource(R.mipmap.threeback);
                        title.setText("分类三");
                        break;
                    case 3:
                        ToastUtil.show("这是最后一个分类");
                        break;
                }
                break;
        }
        // Runs on every click, including the toast-only cases at either end, so the page is
        // rebuilt even when the category did not change.
        viewPager.getAdapter().notifyDataSetChanged();
    }
}
