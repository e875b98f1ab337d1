/*
 * Drives the game home screen: a three-group expandable menu picks a training game, and a grid of
 * level buttons shows and launches that game's levels. A menu choice goes through
 * onLeftMenuChildClick, which sets the shared game state (mGameType, mGameClass, spKey,
 * levelCurrent, levelMax, hintTime, rule text), and then updateLevelView, which redraws the grid
 * or a no-level panel from that state. Level and start clicks pass the same state as extras to
 * GameHintActivity, and UpDateLevelMsg events refresh levelCurrent. A notice list is also fetched
 * each time the view is created and scrolled in a banner, and a response code of 1000 from either
 * request clears the login data and opens LoginActivity.
 */
package lorravan.com.edugame.game.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.lorravan.framework.ui.adapter.LeftMenuAdapter;
import com.lorravan.framework.util.LogUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import lorravan.com.edugame.R;
import lorravan.com.edugame.game.MyApplication;
import lorravan.com.edugame.game.UpDateLevelMsg;
import lorravan.com.edugame.game.view.ComeWithMeGameView;
import lorravan.com.edugame.game.view.LianLianKanGameView;
import lorravan.com.edugame.game.view.MoveGameView;
import lorravan.com.edugame.game.view.PerceiveGameView;
import lorravan.com.edugame.speed.Bean.AfficheRes;
import lorravan.com.edugame.speed.Bean.MessageItem;
import lorravan.com.edugame.speed.Feature_Class.Activity.LoginActivity;
import lorravan.com.edugame.speed.Feature_User.Activity.MemberActivity;
import lorravan.com.edugame.speed.Feature_User.Activity.WebviewItem;
import lorravan.com.edugame.speed.Utils.AppManager;
import lorravan.com.edugame.speed.Utils.JsonUtils;
import lorravan.com.edugame.speed.view.AutoScrollTextView;
import lorravan.com.edugame.utils.OkHttpUtil;
import lorravan.com.edugame.utils.SharedPrefUtils;
import lorravan.com.edugame.utils.ToastUtil;
import lorravan.com.edugame.speed.Config.URLConnect;

public class GameListFragment extends Fragment implements View.OnClickListener {
    private String TAG = "GameListFrg";
    /**
     * Menu selection as group/child index; -1 means nothing is selected yet, and a child of -1
     * with a real group means the group header was clicked but no child since.
     */
    protected int mLeftMenuSlectGroupPosition = -1;
    protected int mLeftMenuSlectChildPosition = -1;
    private ExpandableListView mElvLeftMenus;
    private View mRootView;
    private LeftMenuAdapter mLeftMenuAdapter;
    private View layout_content, layout_nolevel, layout_nolevel_comeme, layout_nolevel_perceive, rl_level;
    private RelativeLayout[] rl_level_btn;
    private ImageView[] iv_bubble, level_pass, level_num;
    /**
     * The game view class passed to the launched activity; set by the menu handlers and null until
     * a game is chosen.
     */
    private Class<?> mGameClass;

    /**
     * Numeric game type: 1–4 for the first group's children, 12 and 13 for the second group, 7–11
     * for the third; it picks the panel, the images and the saved-level key.
     */
    int mGameType;
    private ImageView btn_help;

    /**
     * spKey is the preferences key for the chosen game's progress, built as userid followed by a
     * tag and mGameType, e.g. userid 42 and type 3 give "42GAME_LEVEL3".
     */
    private String spKey, gameRuleTitle, gameRule;
    private GameHelpDialogFragment mGameHelpDialogFragment;
    private StartGameFragment mStartGameFragment;
    /**
     * Number of visible level buttons; reset to 10 on each menu choice and lowered to 6 for the
     * second group.
     */
    private int levelMax = 10;
    /**
     * Index of the highest unlocked level, read from preferences; 0 means only the first level is
     * open.
     */
    private int levelCurrent = 0;
    /**
     * Passed to GameHintActivity as "hintTime"; 3 for most games, 0 for the perceive group and for
     * the second child of the second group.
     */
    private int hintTime = 3;
    private int userid;
    private AutoScrollTextView tv_notice;
    /**
     * Notice items from the last fetch; read by the banner click handler and by mHandler.
     */
    private List<MessageItem> messages;
    /**
     * Pending notice request, kept so onDestroy can cancel it.
     */
    private Call call;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read on every call, so spKey values built later use the current user even when the
        // cached root view is reused.
        userid = getActivity().getSharedPreferences("Uid", Context.MODE_PRIVATE).getInt("userid", 0);
        // The inflated view is kept across calls, so views, menu listeners and the EventBus
        // registration are set up once; onDestroy undoes the registration.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_gamehome, container, false);
            initView();
            EventBus.getDefault().register(this);
        }
        // The notice list is fetched again every time the view is created, not only on first
        // inflation.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("show", "1");
                    // The result is handled in the callback below; UI work is handed to mHandler
                    // instead of being done in the callback.
                    call = OkHttpUtil.post(URLConnect.AFFICHE, params, new OkHttpUtil.Callback() {
                        @Override
                        public void success(String response) {
                            LogUtil.e(TAG, "获取公告返回的数据" + response);
                            // Returns early when the fragment has no activity, because the calls
                            // below need a Context.
                            if (getActivity() == null || getActivity().isFinishing()) return;
                            if (TextUtils.isEmpty(response)) {
                                return;
                            } else {
                                AfficheRes afficheRes = JSON.parseObject(response, AfficheRes.class);
                                if (afficheRes != null) {
                                    // Code 1000 clears the stored phone and userid, closes every
                                    // activity through AppManager and opens the login screen; any
                                    // other code is treated as a notice list.
                                    if (afficheRes.getCode() == 1000) {
                                        SharedPrefUtils.removeString(getActivity(), "phone");
                                        SharedPrefUtils.removeString(getActivity(), "userid");
                                        AppManager.getInstance().killAllActivity();
                                        startActivity(new Intent(getActivity(), LoginActivity.class));
                                    } else {
                                        messages = JsonUtils.jsonMessage(response);
                                        // Message 0 makes mHandler rebuild the banner from
                                        // messages.
                                        mHandler.sendEmptyMessage(0);
                                    }
                                }
                            }
                        }

                        @Override
                        public void fail(String message, int code) {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

        return mRootView;

    }

    /**
     * Looks up the panels, wires the help and both start buttons to onClick, builds the menu and
     * level grid, and makes banner taps open the tapped notice.
     */
    private void initView() {
        layout_content = mRootView.findViewById(R.id.layout_content);
        layout_nolevel = mRootView.findViewById(R.id.layout_nolevel);
        layout_nolevel_comeme = mRootView.findViewById(R.id.layout_nolevel_comeme);
        layout_nolevel_perceive = mRootView.findViewById(R.id.layout_nolevel_perceive);
        rl_level = mRootView.findViewById(R.id.rl_level);
        btn_help = (ImageView) mRootView.findViewById(R.id.btn_help);
        btn_help.setOnClickListener(this);
        initLeftMenu();
        setLeftMenuListener();
        initLevel();
        mRootView.findViewById(R.id.iv_startGame).setOnClickListener(this);
        mRootView.findViewById(R.id.iv_startGame1).setOnClickListener(this);
        tv_notice = ((AutoScrollTextView) mRootView.findViewById(R.id.tv_notice));
        tv_notice.setOnItemClickListener(new AutoScrollTextView.OnItemClickListener() {
            @Override
            public void onItemClick(int currentposition) {
                if (messages != null && messages.size() > 0) {
                    Intent intent = new Intent(getActivity(), WebviewItem.class);
                    // The banner position is reduced modulo the list size, e.g. position 7 with 3
                    // notices opens item 1, so a position past the end still maps to a notice.
                    intent.putExtra("url", messages.get(currentposition % messages.size()).getContent());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Caches the views of every child of rl_level for updateLevelView. Each child must be a
     * RelativeLayout whose child 0 is the pass marker and whose child 1 is a RelativeLayout
     * holding the number image at 0 and the bubble at 1; another layout breaks the casts.
     */
    private void initLevel() {
        RelativeLayout level_layout = (RelativeLayout) mRootView.findViewById(R.id.rl_level);
        rl_level_btn = new RelativeLayout[level_layout.getChildCount()];
        iv_bubble = new ImageView[level_layout.getChildCount()];
        level_pass = new ImageView[level_layout.getChildCount()];
        level_num = new ImageView[level_layout.getChildCount()];
        for (int i = 0; i < level_layout.getChildCount(); i++) {
            rl_level_btn[i] = (RelativeLayout) level_layout.getChildAt(i);
            // The tag stores the button's index, and levelListener reads it back as the level
            // number.
            rl_level_btn[i].setTag(i);
            rl_level_btn[i].setOnClickListener(levelListener);
            iv_bubble[i] = (ImageView) ((RelativeLayout) rl_level_btn[i].getChildAt(1)).getChildAt(1);
            level_pass[i] = (ImageView) rl_level_btn[i].getChildAt(0);
            level_pass[i].setVisibility(View.INVISIBLE);
            level_num[i] = (ImageView) ((RelativeLayout) rl_level_btn[i].getChildAt(1)).getChildAt(0);
        }
    }

    /**
     * Three groups with 4, 2 and 5 children; the onLeftMenu* methods map each group/child index
     * pair to a game type, so adding or reordering names here needs matching cases there.
     */
    private void initLeftMenu() {
        String[] groupNames = {
                "视点移动训练",
                "视幅扩展训练",
                "瞬间感知能力训练"
        };

        String[][] childNames = {
                {
                        "横向\"之\"字形运动",
                        "纵向\"之\"字形运动",
                        "对角线运动",
                        "纵向\"8\"字形运动"
                },
                {
                        "请跟我走",
                        "无独有偶"
                },
                {
                        "图片训练",
                        "数字训练",
                        "中文训练",
                        "英文训练",
                        "短文训练"
                }
        };

        mElvLeftMenus = ((ExpandableListView) mRootView.findViewById(R.id.elv_pc));
        mLeftMenuAdapter = new LeftMenuAdapter("", groupNames, childNames);
        // These styles match group 0's case in the group click listener, so the first look matches
        // the first group.
        mLeftMenuAdapter.setGroupBackground(R.drawable.btn_game_home_press_1, R.drawable.btn_game_home_1);
        mLeftMenuAdapter.setChildBackground(R.drawable.btn_game_home_child_press_1, R.drawable.btn_game_home_child_1);
        mLeftMenuAdapter.setGroupTextColor(Color.parseColor("#eaffc1"), Color.parseColor("#a1c973"));
        mLeftMenuAdapter.setChildTextColor(Color.parseColor("#eaffc1"), Color.parseColor("#a1c973"));
        mElvLeftMenus.setGroupIndicator(null);
        mElvLeftMenus.setAdapter(mLeftMenuAdapter);

    }

    /**
     * Keeps at most one group expanded and turns group and child clicks into game selections
     * through onLeftMenuChildClick.
     */
    protected void setLeftMenuListener() {
        mElvLeftMenus.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapses every other group whenever one expands, so only one group is open at a
                // time.
                int count = mLeftMenuAdapter.getGroupCount();
                for (int i = 0; i < count; i++) {
                    if (groupPosition != i) {
                        mElvLeftMenus.collapseGroup(i);
                    }
                }
            }
        });

        ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Clicking the group already chosen returns false without changes, letting the
                // list handle the click itself.
                if (mLeftMenuSlectGroupPosition == groupPosition) {
                    return false;
                }
                // A newly clicked group selects and loads its first child right away, so the grid
                // always matches a real game; the child index stays -1 so that a later click on
                // child 0 is not skipped as a repeat.
                mLeftMenuSlectGroupPosition = groupPosition;
                mLeftMenuSlectChildPosition = -1;
                mLeftMenuAdapter.setSelectPosition(groupPosition, 0);

                String name = String.valueOf(mLeftMenuAdapter.getChild(groupPosition, 0));
                onLeftMenuChildClick(parent, v, groupPosition, 0, name);
                // Each group has its own background and menu style; groups 1 and 2 share the
                // white-text style.
                switch (groupPosition) {
                    case 0:
                        layout_content.setBackgroundResource(R.drawable.game_home_bg);
                        mLeftMenuAdapter.setGroupBackground(R.drawable.btn_game_home_press_1, R.drawable.btn_game_home_1);
                        mLeftMenuAdapter.setChildBackground(R.drawable.btn_game_home_child_press_1, R.drawable.btn_game_home_child_1);
                        mLeftMenuAdapter.setGroupTextColor(Color.parseColor("#eaffc1"), Color.parseColor("#a1c973"));
                        mLeftMenuAdapter.setChildTextColor(Color.parseColor("#eaffc1"), Color.parseColor("#a1c973"));
                        break;
                    case 1:
                        layout_content.setBackgroundResource(R.drawable.game_comewithme_bg);
                        mLeftMenuAdapter.setGroupBackground(R.drawable.btn_game_home_press, R.drawable.btn_game_home);
                        mLeftMenuAdapter.setChildBackground(R.drawable.btn_game_home_child_press, R.drawable.btn_game_home_child);
                        mLeftMenuAdapter.setGroupTextColor(Color.parseColor("#ffffff"), Color.parseColor("#ffffff"));
                        mLeftMenuAdapter.setChildTextColor(Color.parseColor("#ffffff"), Color.parseColor("#ffffff"));
                        break;
                    case 2:
                        layout_content.setBackgroundResource(R.drawable.game_home_perceive_bg);
                        mLeftMenuAdapter.setGroupBackground(R.drawable.btn_game_home_press, R.drawable.btn_game_home);
                        mLeftMenuAdapter.setChildBackground(R.drawable.btn_game_home_child_press, R.drawable.btn_game_home_child);
                        mLeftMenuAdapter.setGroupTextColor(Color.parseColor("#ffffff"), Color.parseColor("#ffffff"));
                        mLeftMenuAdapter.setChildTextColor(Color.parseColor("#ffffff"), Color.parseColor("#ffffff"));
                        break;
                }

                mLeftMenuAdapter.notifyDataSetChanged();
                // Returns false so the list still expands the group, which then triggers the
                // expand listener above.
                return false;
            }

        };

        ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // The repeat check applies only when a view is given; a call with a null view
                // always reloads the game.
                if(v!=null){
                    if (mLeftMenuSlectGroupPosition == groupPosition && mLeftMenuSlectChildPosition == childPosition) {
                        return true;
                    }
                }

                mLeftMenuSlectGroupPosition = groupPosition;
                mLeftMenuSlectChildPosition = childPosition;

                mLeftMenuAdapter.setSelectPosition(groupPosition, childPosition);
                String name = String.valueOf(mLeftMenuAdapter.getChild(groupPosition, childPosition));
                onLeftMenuChildClick(parent, v, groupPosition, childPosition, name);
                // Returns true to mark the click as handled.
                return true;
            }
        };

        mElvLeftMenus.setOnGroupClickListener(groupClickListener);
        mElvLeftMenus.setOnChildClickListener(childClickListener);
    }
    /**
     * rl_level is shown first, but updateLevelView runs after the game state is set and may hide
     * it again for games without levels.
     */
    protected void onLeftMenuChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, String name) {
        rl_level.setVisibility(View.VISIBLE);
        onLeftMenuChildClick(groupPosition, childPosition);
        updateLevelView();
    }

    /**
     * Types 8–11 show the perceive no-level panel, type 12 the come-with-me panel, and the rest
     * (1–4, 7, 13) the level grid. In the grid, buttons at index levelMax or higher are invisible,
     * buttons below levelCurrent show the pass marker, the button at levelCurrent shows neither
     * marker, and later buttons show the bubble; e.g. levelCurrent 3 passes 0–2, leaves 3 open and
     * bubbles 4 on. Each branch shows btn_help.
     */
    private void updateLevelView(){
        //11短文训练
        if (mGameType == 9 || mGameType == 10 || mGameType == 11 || mGameType == 8) {
            btn_help.setVisibility(View.VISIBLE);
            rl_level.setVisibility(View.GONE);
            layout_nolevel.setVisibility(View.VISIBLE);
            layout_nolevel_perceive.setVisibility(View.VISIBLE);
            layout_nolevel_comeme.setVisibility(View.GONE);
        } else if (mGameType == 12) {
            btn_help.setVisibility(View.VISIBLE);
            rl_level.setVisibility(View.GONE);
            layout_nolevel.setVisibility(View.VISIBLE);
            layout_nolevel_perceive.setVisibility(View.GONE);
            layout_nolevel_comeme.setVisibility(View.VISIBLE);
        } else {
            btn_help.setVisibility(View.VISIBLE);
            rl_level.setVisibility(View.VISIBLE);
            layout_nolevel.setVisibility(View.GONE);
            for (int i = 0; i < rl_level_btn.length; i++) {
                if (i < levelMax) {
                    rl_level_btn[i].setVisibility(View.VISIBLE);
                } else {
                    rl_level_btn[i].setVisibility(View.INVISIBLE);
                }
                if (i < levelCurrent) {
                    level_pass[i].setVisibility(View.VISIBLE);
                    iv_bubble[i].setVisibility(View.INVISIBLE);
                } else if (i == levelCurrent) {
                    level_pass[i].setVisibility(View.INVISIBLE);
                    iv_bubble[i].setVisibility(View.INVISIBLE);
                } else {
                    iv_bubble[i].setVisibility(View.VISIBLE);
                    level_pass[i].setVisibility(View.INVISIBLE);
                }
                // Type 7 uses the a-series bubble and number images and other grid games the plain
                // series; both arrays hold ten entries indexed by button position.
                if (mGameType == 7) {
                    iv_bubble[i].setImageResource(R.drawable.level_bubble_a);
                    level_num[i].setImageResource(levelImageId_a[i]);
                } else if (mGameType == 9 || mGameType == 10 || mGameType == 11 || mGameType == 8) {
                    iv_bubble[i].setVisibility(View.INVISIBLE);
                    level_num[i].setImageResource(levelImageId_a[i]);
                } else {
                    iv_bubble[i].setImageResource(R.drawable.level_bubble);
                    level_num[i].setImageResource(levelImageId[i]);
                }
            }
        }
    }

    /**
     * levelMax is reset to 10 first so that the 6 set for the second group does not carry over to
     * other groups.
     */
    private void onLeftMenuChildClick(int groupPosition, int childPosition) {
        levelMax = 10;
        switch (groupPosition) {
            case 0:// 眼球肌肉训练
                // For group 0 the class and hintTime are set here and the child handler only picks
                // the type, rule text and saved level.
                btn_help.setVisibility(View.VISIBLE);
                hintTime = 3;
                mGameClass = MoveGameView.class;
                onLeftMenuMoveGame(childPosition);
                btn_help.setImageResource(R.drawable.btn_help_1);
                break;
            case 1:
                onLeftMenuExpandGame(childPosition);
                break;
            case 2:// 感知训练
                btn_help.setVisibility(View.VISIBLE);
                btn_help.setImageResource(R.drawable.btn_help_2);
                mGameClass = PerceiveGameView.class;
                onLeftMenuPerceiveGame(childPosition);
                // hintTime is set after the child handler, so every perceive game gets 0.
                hintTime = 0;
                break;

            default:
                break;
        }
    }

    /**
     * Sets all game state for the second group, including its background and help button.
     */
    private void onLeftMenuExpandGame(int position) {
        levelMax = 6;
        switch (position) {
            case 0:// 请跟我走
                hintTime = 3;
                btn_help.setImageResource(R.drawable.btn_help_3);
                gameRuleTitle = "请跟我走";
                gameRule = "        请跟我走为视点移动训练中几种运动训练的集合，请正确选出目标动物出现的次数；此训练可全方位训练眼睛的6种肌肉，包括上直肌、下直肌、内直肌、外直肌、上斜肌和下斜肌。";
                // btn_help is hidden here, but updateLevelView runs afterward and shows it again.
                btn_help.setVisibility(View.GONE);
                layout_content.setBackgroundResource(R.drawable.game_comewithme_bg);
                mGameType = 12;
                mGameClass = ComeWithMeGameView.class;
                // This key is built with "GAME_LEVE", not "GAME_LEVEL" as in the other cases, so
                // reads and writes for type 12 must use the same spelling.
                spKey = userid + "GAME_LEVE" + mGameType;
                levelCurrent = getLevel(spKey);
                break;
            case 1:// 无独有偶
                hintTime = 0;
                gameRuleTitle = "无独有偶";
                gameRule = "        眼睛注视中间的两个目标动物，并用余光扫视四周，在限定时间内找到与目标动物相同的小动物并同时点击即可消除，连续完成5次即可过关。";
                btn_help.setVisibility(View.VISIBLE);
                btn_help.setImageResource(R.drawable.btn_help_1);
                layout_content.setBackgroundResource(R.drawable.game_llk_bg);
                mGameType = 13;
                mGameClass = LianLianKanGameView.class;
                spKey = userid + "GAME_LEVEL" + mGameType;
                // Each case ends by loading the saved level for the new key, so levelCurrent
                // always belongs to the game just chosen.
                levelCurrent = getLevel(spKey);
                break;
        }
    }

    /**
     * Sets type, rule text, key and saved level for the first group's four children; type is child
     * index plus one.
     */
    private void onLeftMenuMoveGame(int position) {
        switch (position) {
            case 0:// 横向"之"字形运动
                gameRuleTitle = "横向“之”字形运动";
                gameRule = "        小动物将按照图示规则闪现，眼睛注视闪现的小动物，正确选出目标动物出现的次数即可过关，可训练眼睛的内直肌和外直肌。";
                mGameType = 1;
                spKey = userid + "GAME_LEVEL" + mGameType;
                levelCurrent = getLevel(spKey);
                break;
            case 1:// 纵向"之"字形运动
                gameRuleTitle = "纵向“之”字形运动";
                gameRule = "        小动物将按照图示规则闪现，眼睛注视闪现的小动物，正确选出目标动物出现的次数即可过关，可训练眼睛的上直肌和下直肌。";
                mGameType = 2;
                spKey = userid + "GAME_LEVEL" + mGameType;
                levelCurrent = getLevel(spKey);
                break;
            case 2:// 对角线运动
                gameRuleTitle = "对角线运动";
                gameRule = "        小动物将按照图示规则闪现，眼睛注视闪现的小动物，正确选出目标动物出现的次数即可过关，可训练眼睛的上斜肌和下斜肌。";
                mGameType = 3;
                spKey = userid + "GAME_LEVEL" + mGameType;
                levelCurrent = getLevel(spKey);
                break;
            case 3:// 纵向"8"字形运动
                gameRuleTitle = "纵向“8”字形运动";
                gameRule = "        小动物将按照图示规则闪现，眼睛注视闪现的小动物，正确选出目标动物出现的次数即可过关，可训练眼睛的上斜肌和下斜肌。";
                mGameType = 4;
                spKey = userid + "GAME_LEVEL" + mGameType;
                levelCurrent = getLevel(spKey);
                break;
        }
    }

    /**
     * Sets type, rule text, key and saved level for the third group; children 0–4 map to types
     * 7–11.
     */
    private void onLeftMenuPerceiveGame(int position) {// 感知
        levelMax = 10;
        switch (position) {
            case 0:// 图片训练
                gameRuleTitle = "图片训练";
                gameRule = "        图片训练将同时闪现多个小动物，请迅速记住并正确选出小动物的数量，连续正确选出8次即可过关，真正训练我们“眼脑直映”的能力";
                mGameType = 7;
                spKey = userid + "GAME_LEVEL" + mGameType;
                levelCurrent = getLevel(spKey);
                break;
            case 1:// 数字训练
                gameRuleTitle = "数字训练";
                gameRule = "        请迅速记住闪现的数字，真正训练我们“眼脑直映”的能力。";
                mGameType = 8;
                spKey = userid + "GAME_LEVEL" + mGameType;
                levelCurrent = getLevel(spKey);
                break;
            case 2:// 中文训练
                gameRuleTitle = "中文训练";
                gameRule = "        请迅速记住闪现的中文，真正训练我们“眼脑直映”的能力。";
                mGameType = 9;
                spKey = userid + "GAME_LEVEL" + mGameType;
                levelCurrent = getLevel(spKey);
                break;

            case 3:// 英文训练
                gameRuleTitle = "英文训练";
                gameRule = "        请迅速记住闪现的英文，真正训练我们“眼脑直映”的能力。";
                mGameType = 10;
                spKey = userid + "GAME_LEVEL" + mGameType;
                levelCurrent = getLevel(spKey);
                break;
            case 4:
                gameRuleTitle = "短文训练";
                gameRule = "        请迅速记住闪现的文字，真正训练我们“眼脑直映”的能力，短文训练中的文字将按照文字在文章中的先后顺序闪现。";
                mGameType = 11;
                spKey = userid + "GAME_LEVEL" + mGameType;
                levelCurrent = getLevel(spKey);
                break;
        }
    }

    /**
     * Reads saved progress from the "USERLEVEL" preferences through the application object, so it
     * works without this fragment's activity; a missing key gives 0.
     */
    public static int getLevel(String key) {
        SharedPreferences sp = MyApplication.mApp.getSharedPreferences("USERLEVEL", Context.MODE_PRIVATE);
        return sp.getInt(key, 0);
    }

    /**
     * Writes progress to the same "USERLEVEL" file that getLevel reads; commit writes
     * synchronously and blocks until done.
     */
    public static void setLevel(String key, int value) {
        SharedPreferences sp = MyApplication.mApp.getSharedPreferences("USERLEVEL", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.putInt(key, value);
        e.commit();
    }

    /**
     * Opens a start dialog for a tapped level that is already unlocked (index not above
     * levelCurrent) and does nothing for a locked one.
     */
    private View.OnClickListener levelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Starts a refresh of the stored is_member value; the check below reads whatever value
            // is stored at that moment.
            getStudentInfo();
            final int level = (Integer) v.getTag();
            // When is_member is stored as "0", every unlocked level can be started; with any other
            // value, or none (default "1"), only levels 0–2 start and higher unlocked levels bring
            // up the membership prompt.
            if (SharedPrefUtils.getString(getActivity(), "is_member", "1").equals("0")) {
                if (level <= levelCurrent) {
                    mStartGameFragment = new StartGameFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("GAMETYPE", mGameType);
                    mStartGameFragment.setArguments(bundle);
                    mStartGameFragment.setButtonClickListener(new BaseDialogFragment.OnButtonClickListener() {

                        @Override
                        public void confirm() {
                            // The chosen level index and the current game state go to
                            // GameHintActivity as extras; the state is read when the dialog is
                            // confirmed, not when the level was tapped.
                            Intent intent = new Intent(getActivity(), GameHintActivity.class).putExtra(GameActivity.EXTRA_CLASS_GAMEVIEW, mGameClass)
                                    .putExtra(GameActivity.EXTRA_INTEGER_GAME_TYPE, mGameType).putExtra("spKey", spKey).putExtra("hintTime", hintTime)
                                    .putExtra("level", level).putExtra("levelMax", levelMax);
                            startActivity(intent);
                        }

                        @Override
                        public void close() {

                        }
                    });
                    mStartGameFragment.show(getFragmentManager(), "StartGameFragment");
                }
            } else {
                if (level <= levelCurrent) {// 只有已解锁的关卡可以进入
                    if (level <= 2) {
                        mStartGameFragment = new StartGameFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("GAMETYPE", mGameType);
                        mStartGameFragment.setArguments(bundle);
                        mStartGameFragment.setButtonClickListener(new BaseDialogFragment.OnButtonClickListener() {

                            @Override
                            public void confirm() {
                                Intent intent = new Intent(getActivity(), GameHintActivity.class).putExtra(GameActivity.EXTRA_CLASS_GAMEVIEW, mGameClass)
                                        .putExtra(GameActivity.EXTRA_INTEGER_GAME_TYPE, mGameType).putExtra("spKey", spKey).putExtra("hintTime", hintTime)
                                        .putExtra("level", level).putExtra("levelMax", levelMax);
                                startActivity(intent);
                            }

                            @Override
                            public void close() {

                            }
                        });
                        mStartGameFragment.show(getFragmentManager(), "StartGameFragment");
                    } else {
                        // Confirming goes to MemberActivity; dismissing does nothing.
                        new AlertDialog.Builder(getActivity()).setMessage("需要充值会员，是否充值？").setPositiveButton("去开通", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                Intent intent = new Intent(getActivity(), MemberActivity.class);
                                startActivity(intent);
                            }

                        }).setCancelable(true).create().show();
                    }
                }

            }
        }
    };
    /**
     * Number images for the grid, indexed by button position; ten entries each.
     */
    private int[] levelImageId = { R.drawable.level_01, R.drawable.level_02, R.drawable.level_03, R.drawable.level_04, R.drawable.level_05, R.drawable.level_06, R.drawable.level_07,
            R.drawable.level_08, R.drawable.level_09, R.drawable.level_10 };

    private int[] levelImageId_a = { R.drawable.level_a_01, R.drawable.level_a_02, R.drawable.level_a_03, R.drawable.level_a_04, R.drawable.level_a_05, R.drawable.level_a_06,
            R.drawable.level_a_07, R.drawable.level_a_08, R.drawable.level_a_09, R.drawable.level_a_10 };

    /**
     * Help shows the current game's rule title and text, which are null until a game is chosen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_help:
                mGameHelpDialogFragment = new GameHelpDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("title", gameRuleTitle);
                bundle.putString("rule", gameRule);
                mGameHelpDialogFragment.setArguments(bundle);
                mGameHelpDialogFragment.show(getFragmentManager(), "GameHelpDialogFragment");
                break;
            case R.id.iv_startGame:
            case R.id.iv_startGame1:
                // Starts the current game with level -1 instead of a tapped level, skipping both
                // the unlock and the membership checks.
                startActivity(new Intent(getActivity(), GameHintActivity.class).putExtra(GameActivity.EXTRA_CLASS_GAMEVIEW, mGameClass)
                        .putExtra(GameActivity.EXTRA_INTEGER_GAME_TYPE, mGameType).putExtra("spKey", spKey).putExtra("hintTime", hintTime).putExtra("level", -1)
                        .putExtra("levelMax", levelMax));
                break;
        }
    }

    /**
     * Updates the grid from the level carried by the event without rereading preferences.
     */
    @Subscribe
    public void onEventMainThread(UpDateLevelMsg msg) {
        levelCurrent = msg.level;
        updateLevelView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Banner scrolling is stopped while the fragment is hidden and restarted when it is shown
        // again.
        if (hidden) {
            if (tv_notice != null) {
                tv_notice.stopAutoScroll();
            }
        } else {
            if (tv_notice != null) {
                tv_notice.startAutoScroll();
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only the notice request; a getStudentInfo request is not kept and so is not
        // cancelled here.
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
        // Pairs with the single registration made when the root view was first inflated.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Fetches the student record and stores its is_member value for levelListener.
     */
    private void getStudentInfo() {
        OkHttpUtil.post(URLConnect.STUDENTINFO, new OkHttpUtil.Callback() {
            @Override
            public void success(String response) {
                LogUtil.e(TAG, "获取的个人信息" + response);
                if(TextUtils.isEmpty(response)){
                    return;
                }else{
                    try {
                        JSONObject jsonObject=new JSONObject(response);
                        int code=jsonObject.optInt("code");
                        String msg=jsonObject.optString("msg");
                        // Code 0 stores data.student.is_member; code 1000 with an attached
                        // activity clears the login data, shows the server message if there is
                        // one, closes every activity and opens the login screen.
                        if(code==0){
                            JSONObject student=jsonObject.optJSONObject("data").optJSONObject("student");
                            String is_member = student.optString("is_member");
                            SharedPrefUtils.putString(getActivity(), "is_member", is_member);
                        }else if(code==1000 && getActivity() != null){
                            SharedPrefUtils.removeString(getActivity(), "phone");
                            SharedPrefUtils.removeString(getActivity(), "userid");
                            if(!TextUtils.isEmpty(msg)){
                                ToastUtil.show(msg);
                            }
                            AppManager.getInstance().killAllActivity();
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void fail(String message, int code) {

            }
        });
    }

    //更新消息通知
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops any further queued message 0, so several fetches arriving close together
            // rebuild the banner only once.
            mHandler.removeMessages(0);
            ArrayList<String> mDataList = new ArrayList<>();
            // An empty notice list leaves the banner unchanged; otherwise the titles become the
            // scrolling text, in the same order as messages so banner positions map back to items.
            if (messages.size() > 0) {
                for (int i = 0; i < messages.size(); i++) {
                    mDataList.add(messages.get(i).getTitle());
                }
                tv_notice.setTextList(mDataList);
                tv_notice.startAutoScroll();
            }
        }
    };
}
