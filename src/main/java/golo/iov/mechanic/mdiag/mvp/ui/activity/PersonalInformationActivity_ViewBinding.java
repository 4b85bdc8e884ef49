/*
 * Finds the four views PersonalInformationActivity binds by id under a root view, casts each to
 * its field type and assigns it, and clears them all on unbind. Without a root argument the
 * window's decor view is searched. Each binding supports one unbind; a second call throws
 * IllegalStateException because the stored target is already null.
 */
package golo.iov.mechanic.mdiag.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zhy.autolayout.AutoRelativeLayout;

import golo.iov.mechanic.mdiag.R;

public class PersonalInformationActivity_ViewBinding implements Unbinder {
  private PersonalInformationActivity target;

  @UiThread
  public PersonalInformationActivity_ViewBinding(PersonalInformationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonalInformationActivity_ViewBinding(PersonalInformationActivity target,
      View source) {
    this.target = target;

    target.img_head_portrait = Utils.findRequiredViewAsType(source, R.id.img_head_portrait, "field 'img_head_portrait'", ImageView.class);
    target.txt_email = Utils.findRequiredViewAsType(source, R.id.txt_email, "field 'txt_email'", TextView.class);
    target.txt_region = Utils.findRequiredViewAsType(source, R.id.txt_region, "field 'txt_region'", TextView.class);
    // layout_region has to be an AutoRelativeLayout under the root, since the lookup checks the
    // type as well as the id.
    target.layout_region = Utils.findRequiredViewAsType(source, R.id.layout_region, "field 'layout_region'", AutoRelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalInformationActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.img_head_portrait = null;
    target.txt_email = null;
    target.txt_region = null;
    target.layout_region = null;
  }
}
