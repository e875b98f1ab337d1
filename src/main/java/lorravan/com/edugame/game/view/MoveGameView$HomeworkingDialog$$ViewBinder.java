/*
 * Wires the homework dialog's views to its fields and click handlers, and clears those fields
 * again on unbind. The answer image goes to iv_answer. The continue button calls continueGame, the
 * close and backup buttons both call close, and each of the four answer checkboxes calls
 * onItemClick with itself. The same four checkboxes are then collected into cbs.
 */
package lorravan.com.edugame.game.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import lorravan.com.edugame.R;

public class MoveGameView$HomeworkingDialog$$ViewBinder<T extends MoveGameView.HomeworkingDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_answer, "field 'iv_answer'");
    // castView fails with a message naming iv_answer if the found view is not an ImageView.
    target.iv_answer = finder.castView(view, R.id.iv_answer, "field 'iv_answer'");
    view = finder.findRequiredView(source, R.id.btn_continue, "method 'continueGame'");
    // The debouncing listener drops a second click that arrives before the previous one has
    // finished, so a quick double tap does not restart the game twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.continueGame();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_close, "method 'close'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    // The backup button shares the close handler, so it also finishes the host activity.
    view = finder.findRequiredView(source, R.id.btn_backup, "method 'close'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    view = finder.findRequiredView(source, R.id.cb_select_answer_1, "method 'onItemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam hands the clicked view to onItemClick as a CheckBox, or fails with a message
        // naming doClick and onItemClick if it is not one.
        target.onItemClick(finder.<CheckBox>castParam(p0, "doClick", 0, "onItemClick", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.cb_select_answer_2, "method 'onItemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(finder.<CheckBox>castParam(p0, "doClick", 0, "onItemClick", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.cb_select_answer_3, "method 'onItemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(finder.<CheckBox>castParam(p0, "doClick", 0, "onItemClick", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.cb_select_answer_4, "method 'onItemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(finder.<CheckBox>castParam(p0, "doClick", 0, "onItemClick", 0));
      }
    });
    // The array order 1 to 4 matters: the dialog tags cbs[i] with i, and it compares that tag with
    // the right-answer index, which is also used directly to index cbs.
    target.cbs = ButterKnife.Finder.arrayOf(finder.<CheckBox>findRequiredView(source, R.id.cb_select_answer_1, "field 'cbs'"), finder.<CheckBox>findRequiredView(source, R.id.cb_select_answer_2, "field 'cbs'"), finder.<CheckBox>findRequiredView(source, R.id.cb_select_answer_3, "field 'cbs'"), finder.<CheckBox>findRequiredView(source, R.id.cb_select_answer_4, "field 'cbs'"));
  }

  @Override
  public void unbind(T target) {
    // Unbinding only clears the two fields; the click listeners stay on the views until the views
    // themselves are discarded.
    target.iv_answer = null;
    target.cbs = null;
  }
}
