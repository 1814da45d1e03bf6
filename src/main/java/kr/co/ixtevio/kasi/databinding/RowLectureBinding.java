/*
 * Binds the row_lecture layout, a RelativeLayout row with a delete checkbox, a type icon, a
 * contents LinearLayout and text views for the lecture name and a duration or end time. inflate
 * builds the row and hands it to bind. bind resolves each child by id in a fixed order. It returns
 * a fully populated binding or throws an exception naming the first missing id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.co.ixtevio.kasi.R;

public final class RowLectureBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatCheckBox cbDelete;

  @NonNull
  public final ImageView ivType;

  @NonNull
  public final LinearLayout layoutLectureContents;

  /**
   * Same object as rootView, published under the root's own id name.
   */
  @NonNull
  public final RelativeLayout rowLecture;

  @NonNull
  public final TextView tvDurationEndTime;

  @NonNull
  public final TextView tvLectureName;

  private RowLectureBinding(@NonNull RelativeLayout rootView, @NonNull AppCompatCheckBox cbDelete,
      @NonNull ImageView ivType, @NonNull LinearLayout layoutLectureContents,
      @NonNull RelativeLayout rowLecture, @NonNull TextView tvDurationEndTime,
      @NonNull TextView tvLectureName) {
    this.rootView = rootView;
    this.cbDelete = cbDelete;
    this.ivType = ivType;
    this.layoutLectureContents = layoutLectureContents;
    this.rowLecture = rowLecture;
    this.tvDurationEndTime = tvDurationEndTime;
    this.tvLectureName = tvLectureName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowLectureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowLectureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, then added to parent only when attachToParent is true; that case needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.row_lecture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowLectureBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.cb_delete;
      // Lookups skip rootView itself; id is assigned first so the code after the block knows which
      // view was absent.
      AppCompatCheckBox cbDelete = ViewBindings.findChildViewById(rootView, id);
      if (cbDelete == null) {
        break missingId;
      }

      id = R.id.iv_type;
      ImageView ivType = ViewBindings.findChildViewById(rootView, id);
      if (ivType == null) {
        break missingId;
      }

      id = R.id.layout_lecture_contents;
      LinearLayout layoutLectureContents = ViewBindings.findChildViewById(rootView, id);
      if (layoutLectureContents == null) {
        break missingId;
      }

      // The root itself, so it needs no null check; a root of another type throws
      // ClassCastException.
      RelativeLayout rowLecture = (RelativeLayout) rootView;

      id = R.id.tv_duration_end_time;
      TextView tvDurationEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDurationEndTime == null) {
        break missingId;
      }

      id = R.id.tv_lecture_name;
      TextView tvLectureName = ViewBindings.findChildViewById(rootView, id);
      if (tvLectureName == null) {
        break missingId;
      }

      return new RowLectureBinding((RelativeLayout) rootView, cbDelete, ivType,
          layoutLectureContents, rowLecture, tvDurationEndTime, tvLectureName);
    }
    // Runs only after a break; for example, a missing tv_lecture_name yields a message ending in
    // its full resource name, package:id/tv_lecture_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
