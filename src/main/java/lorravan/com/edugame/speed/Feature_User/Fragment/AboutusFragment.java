package lorravan.com.edugame.speed.Feature_User.Fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import lorravan.com.edugame.R;

/**
 * 功能描述: 关于我们界面的实现类，显示应用名称与版本号
 */

public class AboutusFragment extends Fragment {
    private View mView;
    private TextView aboutus_version;

    public AboutusFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the root layout parameters from the XML are not applied.
        mView = inflater.inflate(R.layout.aboutus_frg, null);
        aboutus_version = (TextView) mView.findViewById(R.id.aboutus_version);
        try {
            PackageInfo pi = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            // If there is no versionName, the layout's default text is kept.
            if (pi.versionName != null) {
                aboutus_version.setText("版本号：" + pi.versionName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return mView;
    }
}
