/*
 * Checks the generated view bindings for the course row, lecture row and spinner item layouts
 * under Robolectric. Rows inflated with attachToParent true land in a shared LinearLayout in call
 * order. Each binding field must be the child at the expected index of its container. bind() on a
 * tree that lacks a required view must throw a NullPointerException whose message gives that
 * view's full resource name.
 */
package kr.co.ixtevio.kasi.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BindingsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final LayoutInflater inflater = LayoutInflater.from(context);

    @Test
    public void rowsInflateIntoAListAndBindTheirViews() {
        LinearLayout list = new LinearLayout(context);

        // attachToParent true appends each root to list, so these three calls fill child indices
        // 0, 1 and 2 in this order.
        RowCourseBinding course = RowCourseBinding.inflate(inflater, list, true);
        RowLectureBinding lecture = RowLectureBinding.inflate(inflater, list, true);
        ItemSpinnerBinding spinner = ItemSpinnerBinding.inflate(inflater, list, true);

        assertSame(course.getRoot(), list.getChildAt(0));
        assertSame(lecture.getRoot(), list.getChildAt(1));
        assertSame(spinner.getRoot(), list.getChildAt(2));
        // Field-to-child checks tie each binding field to its position in the layout, e.g. the
        // course name is child 0 and the teacher child 1 of the contents layout.
        assertSame(course.ivCourseThumb, course.layoutCourseThumb.getChildAt(0));
        assertSame(course.tvCourseName, course.layoutCourseContents.getChildAt(0));
        assertSame(course.tvTeacher, course.layoutCourseContents.getChildAt(1));
        assertSame(lecture.tvLectureName, lecture.layoutLectureContents.getChildAt(0));
        assertSame(lecture.tvDurationEndTime, lecture.layoutLectureContents.getChildAt(1));
    }

    @Test
    public void missingViewThrowsNamingItsId() {
        RowLectureBinding lecture = RowLectureBinding.inflate(inflater);
        // The first binding keeps its reference to the removed view; only the fresh bind() on the
        // same root sees that it is gone.
        lecture.layoutLectureContents.removeView(lecture.tvDurationEndTime);
        try {
            RowLectureBinding.bind(lecture.getRoot());
            fail();
        } catch (NullPointerException e) {
            // The message carries the package-qualified entry name of the missing id, not the
            // integer id.
            assertEquals("Missing required view with ID: kr.co.ixtevio.kasi:id/tv_duration_end_time", e.getMessage());
        }
    }
}
