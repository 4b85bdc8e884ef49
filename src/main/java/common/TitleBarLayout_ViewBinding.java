/*
 * Binds the title bar's child views into fields of a TitleBarLayout and clears them again. The
 * constructor looks up each view by id with Butter Knife's Utils.findRequiredViewAsType, which
 * throws if a view is absent or has the wrong type. unbind() nulls the same fields and may run
 * only once.
 */
package common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zhy.autolayout.AutoLinearLayout;

import golo.iov.mechanic.mdiag.R;

public class TitleBarLayout_ViewBinding implements Unbinder {
  private TitleBarLayout target;

  @UiThread
  public TitleBarLayout_ViewBinding(TitleBarLayout target) {
    // Uses the layout itself as the view root, so every id must be found within the layout.
    this(target, target);
  }

  @UiThread
  public TitleBarLayout_ViewBinding(TitleBarLayout target, View source) {
    this.target = target;

    // Each quoted field description appears in the exception message when its id is missing or the
    // view has another type.
    target.title_left_layout = Utils.findRequiredViewAsType(source, R.id.titlebar_left_layout, "field 'title_left_layout'", AutoLinearLayout.class);
    target.title_middle_layout = Utils.findRequiredViewAsType(source, R.id.titlebar_middle_layout, "field 'title_middle_layout'", AutoLinearLayout.class);
    target.title_right_layout = Utils.findRequiredViewAsType(source, R.id.titlebar_right_layout, "field 'title_right_layout'", AutoLinearLayout.class);
    target.titlebar_back_image = Utils.findRequiredViewAsType(source, R.id.titlebar_back_image, "field 'titlebar_back_image'", ImageView.class);
    target.titlebar_left_custom_image = Utils.findRequiredViewAsType(source, R.id.titlebar_left_custom_image, "field 'titlebar_left_custom_image'", ImageView.class);
    target.titlebar_middle_title_text = Utils.findRequiredViewAsType(source, R.id.titlebar_middle_title_text, "field 'titlebar_middle_title_text'", TextView.class);
    target.titlebar_right_custom_image = Utils.findRequiredViewAsType(source, R.id.titlebar_right_custom_image, "field 'titlebar_right_custom_image'", ImageView.class);
    target.titlebar_right_custom_text = Utils.findRequiredViewAsType(source, R.id.titlebar_right_custom_text, "field 'titlebar_right_custom_text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TitleBarLayout target = this.target;
    // A second unbind() throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binding stops holding the
    // layout.
    this.target = null;

    target.title_left_layout = null;
    target.title_middle_layout = null;
    target.title_right_layout = null;
    target.titlebar_back_image = null;
    target.titlebar_left_custom_image = null;
    target.titlebar_middle_title_text = null;
    target.titlebar_right_custom_image = null;
    target.titlebar_right_custom_text = null;
  }
}
