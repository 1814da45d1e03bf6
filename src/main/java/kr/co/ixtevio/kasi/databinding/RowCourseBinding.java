/*
 * Binds the row_course layout, a RelativeLayout row holding a delete checkbox, a thumbnail image
 * inside a CardView, a contents LinearLayout and two text views. inflate builds the row from the
 * layout and always passes it to bind. bind looks up each child by id in a fixed order. It either
 * returns a binding with every reference set or throws an exception naming the first id it could
 * not find. The binding only holds these references and keeps no other state.
 */
package kr.co.ixtevio.kasi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.co.ixtevio.kasi.R;

public final class RowCourseBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatCheckBox cbDelete;

  @NonNull
  public final ImageView ivCourseThumb;

  @NonNull
  public final LinearLayout layoutCourseContents;

  @NonNull
  public final CardView layoutCourseThumb;

  /**
   * Same object as rootView; the layout root is exposed under its own id name rather than found by
   * a lookup.
   */
  @NonNull
  public final RelativeLayout rowCourse;

  @NonNull
  public final TextView tvCourseName;

  @NonNull
  public final TextView tvTeacher;

  private RowCourseBinding(@NonNull RelativeLayout rootView, @NonNull AppCompatCheckBox cbDelete,
      @NonNull ImageView ivCourseThumb, @NonNull LinearLayout layoutCourseContents,
      @NonNull CardView layoutCourseThumb, @NonNull RelativeLayout rowCourse,
      @NonNull TextView tvCourseName, @NonNull TextView tvTeacher) {
    this.rootView = rootView;
    this.cbDelete = cbDelete;
    this.ivCourseThumb = ivCourseThumb;
    this.layoutCourseContents = layoutCourseContents;
    this.layoutCourseThumb = layoutCourseThumb;
    this.rowCourse = rowCourse;
    this.tvCourseName = tvCourseName;
    this.tvTeacher = tvTeacher;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowCourseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowCourseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached and added by hand below, so layout params still come from parent when one
    // is given; attachToParent true with a null parent throws.
    View root = inflater.inflate(R.layout.row_course, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowCourseBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.cb_delete;
      // Each lookup searches below rootView, not rootView itself; id is set before every search so
      // the code after the block can report which view was absent.
      AppCompatCheckBox cbDelete = ViewBindings.findChildViewById(rootView, id);
      if (cbDelete == null) {
        break missingId;
      }

      id = R.id.iv_course_thumb;
      ImageView ivCourseThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivCourseThumb == null) {
        break missingId;
      }

      id = R.id.layout_course_contents;
      LinearLayout layoutCourseContents = ViewBindings.findChildViewById(rootView, id);
      if (layoutCourseContents == null) {
        break missingId;
      }

      id = R.id.layout_course_thumb;
      CardView layoutCourseThumb = ViewBindings.findChildViewById(rootView, id);
      if (layoutCourseThumb == null) {
        break missingId;
      }

      // Taken from the root without a search, so it can never be the missing view; a root that is
      // not a RelativeLayout throws ClassCastException here.
      RelativeLayout rowCourse = (RelativeLayout) rootView;

      id = R.id.tv_course_name;
      TextView tvCourseName = ViewBindings.findChildViewById(rootView, id);
      if (tvCourseName == null) {
        break missingId;
      }

      id = R.id.tv_teacher;
      TextView tvTeacher = ViewBindings.findChildViewById(rootView, id);
      if (tvTeacher == null) {
        break missingId;
      }

      return new RowCourseBinding((RelativeLayout) rootView, cbDelete, ivCourseThumb,
          layoutCourseContents, layoutCourseThumb, rowCourse, tvCourseName, tvTeacher);
    }
    // Reached only after a break; getResourceName gives the full name, such as
    // package:id/tv_teacher, which ends up in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
