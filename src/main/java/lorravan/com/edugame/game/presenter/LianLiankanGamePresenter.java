/*
 * Builds a tile-matching board. initData(level) picks the grid size and refresh interval for
 * levels 0 to 5. getShowInfos fills every border cell, plus two cells straddling the centre, with
 * bitmap tiles and returns them in a map keyed by grid location. Bitmaps are chosen so that
 * exactly two indices occur twice, each centre tile sharing its bitmap with one border tile, and
 * every other index occurs once. The board is centred on the screen with a 10 dp gap between
 * tiles.
 */
package lorravan.com.edugame.game.presenter;

import com.lorravan.framework.ui.vi.VI;
import com.lorravan.framework.util.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Random;
import java.util.Set;

import lorravan.com.edugame.R;
import lorravan.com.edugame.game.MyApplication;
import lorravan.com.edugame.game.view.LianLianKanGameView;

public class LianLiankanGamePresenter extends GamePresenter {
    private int level;
    public LianLiankanGamePresenter(VI vi) {
        super(vi);
    }

    @Override
    public void initData(int level) {
       // Stored so that initData() can read it; calling initData() directly reuses the last level
       // set, which is 0 by default.
       this.level = level;
       initData();
    }
    @Override
    public void initData() {
        // This default survives only when level+1 falls outside 1 to 6, and then the row and
        // column counts also keep their previous values.
        mRefreshIntervalTime = 1000;
        switch(level+1){
            case 1: mImgeRowNumber = 4;
                mImgeColNumber = 4;
                mRefreshIntervalTime = 1000;
                break;
            case 2: mImgeRowNumber = 4;
                mImgeColNumber = 4;
                mRefreshIntervalTime = 1000;
                break;
            case 3: mImgeRowNumber = 5;
                mImgeColNumber = 5;
                mRefreshIntervalTime = 667;
                break;
            case 4: mImgeRowNumber = 5;
                mImgeColNumber = 5;
                mRefreshIntervalTime = 667;
                break;
            case 5: mImgeRowNumber = 5;
                mImgeColNumber = 6;
                mRefreshIntervalTime = 333;
                break;
            case 6: mImgeRowNumber = 5;
                mImgeColNumber = 6;
                mRefreshIntervalTime = 333;
                break;
        }
        mShowTime = mRefreshIntervalTime;
        mGameHintIntervalTime = 0;
        mGameHintTime = 0;
        mHomeworkHintTime = 0;
        mHasHomeworking = false;
        mRandom = new Random();
        mGameHintText = MyApplication.mApp.getResources().getString(R.string.lian_lian_kan_game_hint_text);
    }
    @Override
    public HashMap<String,LianLianKanGameView.ShowInfo> getShowInfos(int screenWidth, int screenHeight,int bitmapWidth, int bitmapHeight) {
        HashMap<String,LianLianKanGameView.ShowInfo> locationShowInfos = new HashMap<>();
        //亮灯游戏横坐标个数
        int gameWidthNum = mImgeColNumber;
        //亮灯游戏纵坐标个数
        int gameHeightNum = mImgeRowNumber;
        //亮灯游戏界面总宽
        int gameWidth = gameWidthNum * bitmapWidth + (getImageColNum() -1) * DisplayUtil.dipToPixel(10);
        //亮灯游戏界面总高
        int gameHeight = gameHeightNum * bitmapHeight + (getImageRowNum() -1) * DisplayUtil.dipToPixel(10);
        //图片起始位置绘制X点
        float drawBitmapX = (screenWidth - gameWidth)/2;
        //图片起始位置绘制Y点
        float drawBitmapY = (screenHeight - gameHeight)/2;

        //游戏中图片总数量
        int bmNum = mImgTotalNumber;
        // border cells plus the two center cells
        int imageResouceTotalNum = gameWidthNum * gameHeightNum - ((gameHeightNum - 2) * (gameWidthNum - 2) - 2);
        //可用的图片资源Id
        Set<Integer> idSet = new HashSet<>();
        // Draws one distinct bitmap per border cell: 12, 16 or 18 for the 4x4, 5x5 and 5x6 grids,
        // all within the 24 available, so the loop ends. For example, a 4x4 grid gives 16 - (2*2 -
        // 2) = 14 tiles, 12 of them on the border.
        while(idSet.size() < imageResouceTotalNum - 2){
            idSet.add(mRandom.nextInt(bmNum));
        }
        // The border tiles take ids in the HashSet's iteration order, with no further shuffle.
        LinkedList<Integer> imageResourseIds = new LinkedList<>(idSet);
        ArrayList<Integer> copyImageResourseIds = new ArrayList<>(imageResourseIds);

        // Two distinct positions, so two different bitmaps get a second copy; these are appended
        // after all the unique ids, and because the border consumes exactly the unique ones, the
        // copies land on the two centre tiles.
        HashSet<Integer> extraImgeResourcePositions = new HashSet<>();
        while(extraImgeResourcePositions.size() < 2){
            extraImgeResourcePositions.add(mRandom.nextInt(copyImageResourseIds.size()));
        }
        for(Integer position : extraImgeResourcePositions){
            imageResourseIds.add(copyImageResourseIds.get(position));
        }

        int index = 0;

        for(int j = 0; j < gameHeightNum ; j++){
            for(int k = 0 ; k < gameWidthNum ; k++){
                // True only on the first or last row or column, since j % (rows - 1) is 0 just for
                // j = 0 and j = rows - 1; interior cells get no tile.
                if((j % (gameHeightNum - 1)) == 0 || (k % (gameWidthNum - 1)) == 0){
                    LianLianKanGameView.ShowInfo showInfo = new LianLianKanGameView.ShowInfo(index )
                            .setBitmapPosition(imageResourseIds.removeFirst())
                            .setGameRect(gameWidth, gameHeight)
                            .setBmRect(bitmapWidth, bitmapHeight)
                            .setLocation(j, k)
                            .setShow(true)
                            .setOffset(drawBitmapX,drawBitmapY)
                            .initDrawBmPoint();
                    // The key is the row digits followed by the column digits, e.g. row 0, column
                    // 3 gives "03".
                    locationShowInfos.put(String.valueOf(j) + String.valueOf(k),showInfo);
                    index++;
                }
            }
        }

        // The centre tiles sit half a cell on either side of the middle column, so on a 4x4 grid
        // (centre 1.5, 1.5) they fall at (1.5, 1.0) and (1.5, 2.0).
        float centerWidth = (gameWidthNum - 1)/2.0f;
        float centerHeight = (gameHeightNum - 1)/2.0f;

        LianLianKanGameView.ShowInfo leftShowInfo = new LianLianKanGameView.ShowInfo(index).setBitmapPosition(imageResourseIds.removeFirst())
                .setGameRect(gameWidth, gameHeight)
                .setBmRect(bitmapWidth, bitmapHeight)
                .setLocation(centerHeight,centerWidth - 0.5f)
                .setShow(true)
                .setOffset(drawBitmapX,drawBitmapY)
                .initDrawBmPoint();
        // Keys built from floats contain decimal points, e.g. "1.51.0", so they cannot clash with
        // the digit-only border keys.
        locationShowInfos.put(""+centerHeight+(centerWidth - 0.5f),leftShowInfo);

        LianLianKanGameView.ShowInfo rightShowInfo = new LianLianKanGameView.ShowInfo(index + 1).setBitmapPosition(imageResourseIds.removeFirst())
                .setGameRect(gameWidth, gameHeight)
                .setBmRect(bitmapWidth, bitmapHeight)
                .setLocation(centerHeight,centerWidth + 0.5f)
                .setShow(true)
                .setOffset(drawBitmapX,drawBitmapY)
                .initDrawBmPoint();
        locationShowInfos.put(""+centerHeight+(centerWidth + 0.5f),rightShowInfo);

        return locationShowInfos;
    }
}
