/*
 * Prepares the content for a quick-look perception game: random digit rows, Chinese phrases,
 * English words or phrases, chunks of an essay, and a grid of image cells with a random subset
 * swapped to a second image. initData must run before the content getters, because it sets the
 * display time and show count and, for game types 9 and 10, loads the Chinese and English arrays
 * from resources. getShowEssay keeps the chosen essay between calls and hands it out piece by
 * piece until it is used up. getShowInfos rebuilds the shared mInfos list and mHideImagePositions
 * set on every call, so a list returned earlier changes when it is called again.
 */
package lorravan.com.edugame.game.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lorravan.framework.ui.vi.VI;
import com.lorravan.framework.util.DisplayUtil;
import com.lorravan.framework.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Set;

import lorravan.com.edugame.R;
import lorravan.com.edugame.game.MyApplication;
import lorravan.com.edugame.game.view.PerceiveGameView;

public class PerceiveGamePresenter extends GamePresenter {

    /**
     * The default of 10 makes level + 1 equal 11, which hits the default branches of the level
     * switches until initData(int) or the caller sets a level from 0 to 9.
     */
    protected int level = 10;

    public int hideImageNumMax;
    public int mImageNumMax;
    public int mHideImageId;
    public int mShowImageId;
    /**
     * Number of cells swapped to the hide image in the last getShowInfos call, saved before the
     * position set is emptied during layout.
     */
    public int mHideImageCount;

    String[] chines4 = {"东  南  西  北", "天  下  无  敌", "大  巧  不  工", "天  下  第  一", "笑  傲  江  湖", "天  龙  八  部", "一  统  江  湖", "东  邪  西  毒"};

    String[] chines5 = {"一  打  一  大  片", "小  鸟  天  上  飞", "王  八  地  上  走", "小  鱼  水  中  游", "天  下  第  一  剑", "天  下  第  一  贱", "天  下  第  一  刀", "刀  是  什  么  到", "小  鸟  会  唱  歌"};

    String[] chines6 = {"小  鸟  在  天  上  飞", "王  八  在  地  上  走", "老  鹰  在  天  上  飞", "老  鹰  想  吃  小  鸡", "神  通  永  冠  天  下", "猴  子  天  下  第  一", "猴  子  也  会  唱  歌"};

    String[] chines7 = {"猴  子  也  要  吃  香  蕉", "王  八  也  能  地  上  走", "老  鹰  也  能  天  上  飞", "老  鹰  也  很  想  吃  小  鸡", "俺  的  神  通  永  冠  天  下", "猴  子  也  想  天  下  第  一", "猴  子  也  想  会  唱  歌"};

    String[] chines8 = {"猴  子  也  要  吃  香  蕉  呀", "王  八  也  能  地  上  走　　啊", "老  鹰  也  能  天  上  飞  啊", "老  鹰  也  很  想  吃  小  鸡  呀", "俺  的  神  通  永  冠  天  下  哦", "猴  子  也  想  天  下  第  一  啊", "猴  子  也  想  会  唱  歌  哦"};

    String[] chines9 = {"猴  子  它  也  要  吃  香  蕉  呀", "王  八  它  也  能  地  上  走  啊", "老  鹰  它  也  能  天  上  飞  啊", "老  鹰  它  也  很  想  吃  小  鸡  呀", "俺  的  神  通  是  永  冠  天  下  哦", "猴  子  也  是  想  天  下  第  一  啊", "猴  子  也  是  想  会  唱  歌  哦"};

    String[] chines10 = {"小  猴  子  它  也,要  吃  香  蕉  呀", "小  王  八  它  也,能  地  上  走  啊", "大  老  鹰  它  也,能  天  上  飞  啊", "大  老  鹰  它,也  很  想  吃  小  鸡  呀", "俺  的  神  通 经,常  永  冠  天  下  哦", "大  猴  子  也  是,想  天  下  第  一  啊", "母  猴  子  也  是,想  会  唱  歌  哦"};

    Res[] mRandowmImageResId = new Res[2];

    String[] english_word;
    String[] english_phrase;
    Context mContext;
    private String essay;
    /**
     * Items shown per round, set by game type in initData: 8 for type 7, 30 for types 8 to 10, 100
     * for type 11, and left unchanged for any other type.
     */
    private int mBmShowCount;

    public int getBmShowCount() {
        return mBmShowCount;
    }

    /**
     * The view passed in must be an Android View, because its context is taken by casting; any
     * other VI fails with a ClassCastException.
     */
    public PerceiveGamePresenter(VI vi) {
        super(vi);
        mRandowmImageResId[0] = new Res();
        mRandowmImageResId[1] = new Res();
        mRandom = new Random();
        mContext = ((View) vi).getContext();
    }

    @Override
    public void initData(int level) {
        this.level = level;
        initData();
    }

    @Override
    public void initData() {
        mGameHintTime = 0;
        mGameHintIntervalTime = 0;
        mHomeworkHintTime = 0;
        mHasHomeworking = false;

        // Each level from 0 to 9 shortens the display time by 50 ms, from 550 ms at level 0 to 100
        // ms at level 9; any other level falls back to 500 ms.
        switch (level + 1) {
            case 1:
                mShowTime = 550;
                break;
            case 2:
                mShowTime = 500;
                break;
            case 3:
                mShowTime = 450;
                break;
            case 4:
                mShowTime = 400;
                break;
            case 5:
                mShowTime = 350;
                break;
            case 6:
                mShowTime = 300;
                break;
            case 7:
                mShowTime = 250;
                break;
            case 8:
                mShowTime = 200;
                break;
            case 9:
                mShowTime = 150;
                break;
            case 10:
                mShowTime = 100;
                break;
            default:
                mShowTime = 500;
        }
        switch (mGameType) {
            case 7:
                mBmShowCount = 8;
                mRefreshIntervalTime = 0;
                break;
            case 8:
            case 9:
            case 10:
                mBmShowCount = 30;
                mRefreshIntervalTime = 2000;
                break;
            case 11:
                mBmShowCount = 100;
                mRefreshIntervalTime = 2000;
                break;
            default:
                break;
        }


        // Only types 9 and 10 reload their arrays, so other types keep the built-in Chinese
        // arrays, and english_word and english_phrase stay null.
        if (mGameType == 9) {
            chines4 = MyApplication.mApp.getResources().getStringArray(R.array.chinese_4);
            chines5 = MyApplication.mApp.getResources().getStringArray(R.array.chinese_5);
            chines6 = MyApplication.mApp.getResources().getStringArray(R.array.chinese_6);
            chines7 = MyApplication.mApp.getResources().getStringArray(R.array.chinese_7);
            chines8 = MyApplication.mApp.getResources().getStringArray(R.array.chinese_8);
            chines9 = MyApplication.mApp.getResources().getStringArray(R.array.chinese_9);
        } else if (mGameType == 10) {
            english_word = MyApplication.mApp.getResources().getStringArray(R.array.english_word);
            english_phrase = MyApplication.mApp.getResources().getStringArray(R.array.english_phrase);
        }
        mGameHintText = MyApplication.mApp.getResources().getString(R.string.perceive_game_hint_text);

    }

    /**
     * Picks a grid width from the round count and fills it with random digits from 0 to 9; for
     * example, showCount 12 gives one row of 6 digits, and 28 or more gives two rows of 5.
     */
    public int[][] getShowNumbers(int showCount) {

        int columnCount = 0;
        int rowCount = 0;
        if (showCount < 6) {
            columnCount = 4;
        } else if (showCount < 11) {
            columnCount = 5;
        } else if (showCount < 16) {
            columnCount = 6;
        } else if (showCount < 20) {
            columnCount = 7;
        } else if (showCount < 24) {
            columnCount = 8;
        } else if (showCount < 28) {
            columnCount = 9;
        } else {
            columnCount = 10;
        }

        // Ten digits are shown as two rows of five
        rowCount = columnCount == 10 ? 2 : 1;
        if (rowCount == 2) {
            columnCount = 5;
        }

        int[][] numbers = new int[rowCount][columnCount];

        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                int number = mRandom.nextInt(10);
                numbers[i][j] = number;
            }
        }

        return numbers;
    }

    /**
     * Chosen once per presenter as 6 to 9 and used as the essay chunk size for the whole game.
     */
    private int maxLen = new Random().nextInt(4) + 6;

    /**
     * Essay line width used by getShowEssay; the locals named rowCount in getShowNumbers and
     * getShowInfos hide this field.
     */
    private int rowCount = 3;


    public String[] getShowEssay(int bmShowCount) {

        LogUtil.e(getClass().getSimpleName(), "getShowEssay() currentBmShowCount:" + bmShowCount);

        // The essay is chosen only once; later calls keep consuming the same text until it is
        // empty, and after that the method returns null.
        if (essay == null) {
            Random random = new Random();
            String[] allEssay = mContext.getResources().getStringArray(R.array.essay);
            essay = allEssay[random.nextInt(allEssay.length)];

            // The part before '$' is shown on its own first
            if (bmShowCount == 1) {
                String[] lines = essay.split("\\$", 2);
                essay = lines[1];
                return new String[]{lines[0]};
            }

        }


        // An essay that has been fully consumed is empty here, so a null return marks the end of
        // the essay.
        if (TextUtils.isEmpty(essay)) {
            return null;
        }

        int len = essay.length();
        if (len >= maxLen) {
            len = maxLen;
        }

        String currentEssay = essay.substring(0, len);

        String[] currentEssaySplits;
        // Splits the chunk into lines of rowCount characters; for example, with maxLen 8 and
        // rowCount 3 a full chunk becomes pieces 0–3, 3–5 and 5–8.
        if (len <= this.rowCount) {
            currentEssaySplits = new String[]{currentEssay};
        } else if (len <= 2 * this.rowCount) {
            currentEssaySplits = new String[]{currentEssay.substring(0, rowCount), currentEssay.substring(rowCount)};
        } else {
            currentEssaySplits = new String[3];

            currentEssaySplits[0] = (currentEssay.substring(0, rowCount));
            currentEssaySplits[1] = (currentEssay.substring(rowCount, maxLen - rowCount));
            currentEssaySplits[2] = (currentEssay.substring(maxLen - rowCount));
        }

        // Drops the returned characters so the next call continues where this one stopped.
        essay = essay.substring(len);

        return currentEssaySplits;
    }

    /**
     * Returns true when source matches any of the targets, so the calls can read as a membership
     * test.
     */
    private boolean equals(int source, int... targets) {

        for (int target : targets) {
            if (source == target) {
                return true;
            }
        }

        return false;
    }

    /**
     * Uses the last digit of showCount: 0 to 5 return one random word, and 6 to 9 return one
     * random phrase. For example, showCount 17 gives 7 and so a phrase. A phrase is drawn even
     * when a word is returned.
     */
    public String[] getShowEnglish(int showCount) {

        int count = showCount % 10;

        Random random = new Random();

        String englishPhrase = english_phrase[random.nextInt(english_phrase.length)];

        if (count < 6) {

            return new String[]{english_word[random.nextInt(english_word.length)]};

        } else {
            List<String> list = new ArrayList<>();
            list.add(englishPhrase);
            return list.toArray(new String[]{});

        }
    }

    // Picks a random character from the GB2312 Hanzi area, decoded as two GBK bytes
    public static String getRandomChinesChar() {
        String str = "";
        int highPos, lowPos;
        Random random = new Random();
        highPos = (176 + Math.abs(random.nextInt(39)));
        lowPos = (161 + Math.abs(random.nextInt(93)));
        byte[] b = new byte[2];
        b[0] = (new Integer(highPos)).byteValue();
        b[1] = (new Integer(lowPos)).byteValue();
        try {
            str = new String(b, "GBk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        return str;
    }

    /**
     * For counts 1 to 30, returns a single random entry of chines4, which for game type 9 is the
     * array loaded from resources; any other count returns null.
     */
    public String[] getShowChinese(int showCount) {

        Random random = new Random();

        List<String> list = new ArrayList<>();
        if (equals(showCount, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30)) {
            list.add(chines4[random.nextInt(chines4.length)]);
            return list.toArray(new String[]{});
        }
        return null;
    }


    private static class Res {
        int id;
        int count;
    }

    Set<String> mHideImagePositions = new HashSet<>();

    LinkedList<PerceiveGameView.ShowInfo> mInfos = new LinkedList<>();

    /**
     * This generic override always returns null, so grid callers need the five-argument version
     * below.
     */
    @Override
    public <T> T getShowInfos(int width, int height, int bitmapWidth, int bitmapHeight) {
        return null;
    }

    public LinkedList<PerceiveGameView.ShowInfo> getShowInfos(int width, int height, int bitmapWidth, int bitmapHeight, int currentIndex) {

        LogUtil.e(getSimpleName(), "getShowInfos() currentBmShowCount:" + currentIndex);

        // Converts the 1-based round number to 0-based, so from level 5 up the first round uses
        // the smaller grid and rounds then alternate between the two grids.
        currentIndex -= 1;

        mInfos.clear();

        mHideImagePositions.clear();

        int columnCount = 0;
        int rowCount = 0;
        // Only level + 1 values from 1 to 10 set a grid size and hide limit; levels 0 to 4 use a
        // fixed grid, and levels 5 to 9 alternate between two grids.
        switch (level + 1) {
            case 1:
                mImageNumMax = 12;
                hideImageNumMax = 5;
                columnCount = 4;
                rowCount = 3;
                break;
            case 2:
                mImageNumMax = 16;
                hideImageNumMax = 6;
                columnCount = 4;
                rowCount = 4;
                break;
            case 3:
                mImageNumMax = 20;
                hideImageNumMax = 7;
                columnCount = 5;
                rowCount = 4;
                break;
            case 4:
                mImageNumMax = 25;
                hideImageNumMax = 9;
                columnCount = 5;
                rowCount = 5;
                break;
            case 5:
                mImageNumMax = 30;
                hideImageNumMax = 11;
                columnCount = 6;
                rowCount = 5;
                break;
            case 6:
                if (currentIndex % 2 == 0) {
                    mImageNumMax = 12;
                    hideImageNumMax = 5;
                    columnCount = 4;
                    rowCount = 3;
                } else {
                    mImageNumMax = 16;
                    hideImageNumMax = 6;
                    columnCount = 4;
                    rowCount = 4;
                }
                break;
            case 7:
                if (currentIndex % 2 == 0) {
                    mImageNumMax = 20;
                    hideImageNumMax = 7;
                    columnCount = 5;
                    rowCount = 4;
                } else {
                    mImageNumMax = 25;
                    hideImageNumMax = 9;
                    columnCount = 5;
                    rowCount = 5;
                }
                break;
            case 8:
                if (currentIndex % 2 == 0) {
                    mImageNumMax = 30;
                    hideImageNumMax = 10;
                    columnCount = 6;
                    rowCount = 5;
                } else {
                    mImageNumMax = 36;
                    hideImageNumMax = 10;
                    columnCount = 6;
                    rowCount = 6;
                }
                break;
            case 9:
                if (currentIndex % 2 == 0) {
                    mImageNumMax = 36;
                    hideImageNumMax = 10;
                    columnCount = 6;
                    rowCount = 6;
                } else {
                    mImageNumMax = 42;
                    hideImageNumMax = 10;
                    columnCount = 7;
                    rowCount = 6;
                }
                break;
            case 10:
                if (currentIndex % 2 == 0) {
                    mImageNumMax = 42;
                    hideImageNumMax = 10;
                    columnCount = 7;
                    rowCount = 6;
                } else {
                    mImageNumMax = 48;
                    hideImageNumMax = 10;
                    columnCount = 8;
                    rowCount = 6;
                }
                break;
        }

        // Between 1 and hideImageNumMax cells are chosen at random to show the second image.
        int hideImageCount = mRandom.nextInt(hideImageNumMax) + 1;

        mHideImagePositions.clear();

        // Hidden positions are stored as "column" + "row" strings
        while (mHideImagePositions.size() < hideImageCount) {
            int column = mRandom.nextInt(columnCount);
            int row = mRandom.nextInt(rowCount);
            if (!mHideImagePositions.contains(column + "" + row)) {
                mHideImagePositions.add(column + "" + row);
            }
        }

        LogUtil.e(getSimpleName(), "getShowInfos() mHideImagePositions:" + mHideImagePositions);

        mShowImageId = randomImageResouceId();
        // Redraws until the hide image differs from the show image, so the swapped cells are
        // always distinguishable.
        do {
            mHideImageId = randomImageResouceId();

        } while (mShowImageId == mHideImageId);


        // Grid size is the bitmaps plus a 10 dp gap between neighbours; for example, 4 columns of
        // 100 px with a 30 px gap give 400 + 3 × 30 = 490 px.
        int bitmapAllWidth = bitmapWidth * columnCount + (columnCount - 1) * DisplayUtil.dipToPixel(10);
        int bitmapAllHeight = bitmapHeight * rowCount + (rowCount - 1) * DisplayUtil.dipToPixel(10);

        // Centres the grid in the view; the division is done in integers before widening to float,
        // so an odd leftover pixel is dropped.
        float leftWidth = (width - bitmapAllWidth) / 2;
        float topHeight = (height - bitmapAllHeight) / 2;

        mHideImageCount = mHideImagePositions.size();

        int index = 0;

        for (int i = 0; i < rowCount; ++i) {
            for (int j = 0; j < columnCount; ++j) {
                boolean isShow = true;
                if (mHideImagePositions.contains(j + "" + i)) {
                    isShow = false;
                    // Each key is removed once it is placed, so after the loop the set is empty,
                    // which is why the count was saved into mHideImageCount first.
                    mHideImagePositions.remove(j + "" + i);
                }
                // From level 6 up every cell is marked shown, and the hidden cells differ from the
                // rest only by their bitmap, not by visibility.
                PerceiveGameView.ShowInfo point = new PerceiveGameView.ShowInfo(index).setBitmapPosition(isShow ? mShowImageId : mHideImageId).setGameRect(bitmapAllWidth, bitmapAllHeight).setBmRect(bitmapWidth, bitmapHeight).setLocation(i, j).setShow(level >= 6 || isShow).setOffset(leftWidth, topHeight).initDrawBmPoint();
                mInfos.add(point);
            }
            // index is incremented per row, not per cell, so every ShowInfo in one row gets the same
            // index.
            index++;
        }

        return mInfos;

    }


}
