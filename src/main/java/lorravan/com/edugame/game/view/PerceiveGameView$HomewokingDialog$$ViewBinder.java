/*
 * Wires the perceive game's answer dialog to its layout. bind looks up each view by id in the
 * given source and stores the labels, images, button row and the two four-element arrays on the
 * dialog. It also routes taps on the close, restart, next and four answer views to the dialog's
 * methods. unbind clears the stored view fields again.
 */
package lorravan.com.edugame.game.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import lorravan.com.edugame.R;

public class PerceiveGameView$HomewokingDialog$$ViewBinder<T extends PerceiveGameView.HomewokingDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an exception naming the field when the layout has no view with
    // this id, so a layout missing any of these ids cannot bind.
    view = finder.findRequiredView(source, R.id.tv1, "field 'tv1'");
    target.tv1 = finder.castView(view, R.id.tv1, "field 'tv1'");
    view = finder.findRequiredView(source, R.id.tv2, "field 'tv2'");
    target.tv2 = finder.castView(view, R.id.tv2, "field 'tv2'");
    view = finder.findRequiredView(source, R.id.iv_answer1, "field 'iv_answer1'");
    target.iv_answer1 = finder.castView(view, R.id.iv_answer1, "field 'iv_answer1'");
    view = finder.findRequiredView(source, R.id.iv_answer2, "field 'iv_answer2'");
    target.iv_answer2 = finder.castView(view, R.id.iv_answer2, "field 'iv_answer2'");
    view = finder.findRequiredView(source, R.id.layout_button, "field 'layout_button'");
    target.layout_button = finder.castView(view, R.id.layout_button, "field 'layout_button'");
    view = finder.findRequiredView(source, R.id.iv_close, "method 'close'");
    // The debouncing listener lets one tap through and drops further taps until the main thread
    // has moved on, so a quick double tap acts only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.close();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_restart, "method 'restart'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.restart();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_next, "method 'next'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.next();
      }
    });
    view = finder.findRequiredView(source, R.id.cb_select_answer_1, "method 'onItemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // castParam casts the tapped view to ImageView so the dialog can read the index tag it set
        // on it; all four answer views share this one handler.
        target.onItemClick(finder.<ImageView>castParam(p0, "doClick", 0, "onItemClick", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.cb_select_answer_2, "method 'onItemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onItemClick(finder.<ImageView>castParam(p0, "doClick", 0, "onItemClick", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.cb_select_answer_3, "method 'onItemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onItemClick(finder.<ImageView>castParam(p0, "doClick", 0, "onItemClick", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.cb_select_answer_4, "method 'onItemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onItemClick(finder.<ImageView>castParam(p0, "doClick", 0, "onItemClick", 0));
      }
    });
    // Array order is answer order: index 0 holds cb_select_answer_1 and index 3 holds
    // cb_select_answer_4, matching tags 0 to 3 and the tvs labels at the same index. The dialog
    // fills in its answers only once this array is set.
    target.cbs = ButterKnife.Finder.arrayOf(finder.<ImageView>findRequiredView(source, R.id.cb_select_answer_1, "field 'cbs'"), finder.<ImageView>findRequiredView(source, R.id.cb_select_answer_2, "field 'cbs'"), finder.<ImageView>findRequiredView(source, R.id.cb_select_answer_3, "field 'cbs'"), finder.<ImageView>findRequiredView(source, R.id.cb_select_answer_4, "field 'cbs'"));
    target.tvs = ButterKnife.Finder.arrayOf(finder.<TextView>findRequiredView(source, R.id.tv_answer_1, "field 'tvs'"), finder.<TextView>findRequiredView(source, R.id.tv_answer_2, "field 'tvs'"), finder.<TextView>findRequiredView(source, R.id.tv_answer_3, "field 'tvs'"), finder.<TextView>findRequiredView(source, R.id.tv_answer_4, "field 'tvs'"));
  }

  @Override public void unbind(T target) {
    // Only fields are cleared; the click listeners stay on the views and still hold the dialog.
    target.tv1 = null;
    target.tv2 = null;
    target.iv_answer1 = null;
    target.iv_answer2 = null;
    target.layout_button = null;
    target.cbs = null;
    target.tvs = null;
  }
}
