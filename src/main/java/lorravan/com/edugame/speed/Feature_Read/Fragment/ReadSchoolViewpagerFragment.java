/*
 * Hosts one page of the category pager: a GridView filled by a ReadSchoolGridAdapter made from the
 * values that newInstance stored in the fragment's arguments.
 */
package lorravan.com.edugame.speed.Feature_Read.Fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import lorravan.com.edugame.R;
import lorravan.com.edugame.speed.Feature_Read.Adapter.ReadSchoolGridAdapter;

public class ReadSchoolViewpagerFragment extends Fragment {
    private View mView;
    private GridView gridView;
    private int[] imageid;
    private ReadSchoolGridAdapter adapter;
    private int readSchoolGroup;
    private int readSchoolType;
    @SuppressLint("ValidFragment")
    public static final Fragment newInstance(int[] groupState, int schooltype, int schoolgroup){
        Fragment fragment = new ReadSchoolViewpagerFragment();
        Bundle bundle = new Bundle();
        bundle.putIntArray("groupState", groupState);
        bundle.putInt("readSchoolType", schooltype);
        bundle.putInt("readSchoolGroupInt",schoolgroup);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.readschoolviewpagerfrg, null);

        // initView must come first, because initData attaches the adapter to the grid found there.
        initView();
        initData();
        return mView;
    }
    private void initView(){
        gridView=(GridView)mView.findViewById(R.id.rSgrid);

        }

    private void initData() {
        // These keys must match those written in newInstance; a missing int key reads as 0.
        imageid=getArguments().getIntArray("groupState");
        readSchoolGroup=getArguments().getInt("readSchoolGroupInt");
        readSchoolType=getArguments().getInt("readSchoolType");
        adapter = new ReadSchoolGridAdapter(readSchoolType, imageid, readSchoolGroup);
        gridView.setAdapter(adapter);
        }
    }
