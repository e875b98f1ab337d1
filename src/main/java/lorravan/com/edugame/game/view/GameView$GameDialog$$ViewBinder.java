/*
 * Connects the dialog layout to a GameDialog: each needed view is looked up by id, cast and stored
 * in the matching field, and the ok, cancel and close buttons get click listeners that call ok()
 * or cancel(). bind must run after the layout is inflated; unbind clears the stored fields.
 */
package lorravan.com.edugame.game.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import lorravan.com.edugame.R;

/**
 * The text argument to findRequiredView and castView names the field or method concerned, so a
 * missing or wrongly typed view fails with a readable message.
 */
public class GameView$GameDialog$$ViewBinder<T extends GameView.GameDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'ok'");
    target.btnOk = finder.castView(view, R.id.btn_ok, "field 'btnOk'");
    // DebouncingOnClickListener ignores a click that comes in before the previous one has been
    // handled, so a double tap runs ok() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.ok();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'cancel'");
    target.btnCancel = finder.castView(view, R.id.btn_cancel, "field 'btnCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.cancel();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_msg, "field 'tvMsg'");
    target.tvMsg = finder.castView(view, R.id.tv_msg, "field 'tvMsg'");
    view = finder.findRequiredView(source, R.id.rl_content, "field 'rl_content'");
    target.rl_content = finder.castView(view, R.id.rl_content, "field 'rl_content'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = finder.castView(view, R.id.image, "field 'image'");
    view = finder.findRequiredView(source, R.id.rl_default, "field 'rl_default'");
    target.rl_default = finder.castView(view, R.id.rl_default, "field 'rl_default'");
    // btn_close has no field and is only wired to cancel(), giving it the same effect as
    // btn_cancel.
    view = finder.findRequiredView(source, R.id.btn_close, "method 'cancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.cancel();
      }
    });
  }

  /**
   * Only the fields are nulled; the click listeners stay on the views, which are discarded
   * together with the view tree.
   */
  @Override public void unbind(T target) {
    target.btnOk = null;
    target.btnCancel = null;
    target.tvMsg = null;
    target.rl_content = null;
    target.tvTitle = null;
    target.image = null;
    target.rl_default = null;
  }
}
