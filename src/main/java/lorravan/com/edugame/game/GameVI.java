package lorravan.com.edugame.game;

import com.lorravan.framework.ui.vi.VI;

/**
 * 游戏界面的 VI，游戏 presenter 的视图类型
 */
public interface GameVI extends VI {
}
