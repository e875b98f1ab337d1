package lorravan.com.edugame.game.view;

/**
 * 选项点击listener
 */
public interface OnItemSelectedListener {
    /**
     * @param position 所点击的选项index
     */
    void onItemSelected(int position);

}
