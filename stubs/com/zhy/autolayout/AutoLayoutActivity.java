// Stand-in for com.zhy:autolayout's AutoLayoutActivity (not served by any registry): a plain
// AppCompatActivity. The library's scaling of layout sizes to the design size is not done; the app's
// subclasses use only the inherited Activity members.
package com.zhy.autolayout;

import android.support.v7.app.AppCompatActivity;

public class AutoLayoutActivity extends AppCompatActivity {
}
