/*
 * Single-method callback through which a selection is reported as an int.
 */
package lorravan.com.edugame.speed.Feature_User.Iterface;

public interface OnItemSelectedListener {
    void onItemSelected(int i);
}
