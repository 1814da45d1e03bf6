/*
 * Adapts the library course settings to this app: delete dialogs get their title and messages
 * here, and course and lecture rows use the row_course and row_lecture layouts.
 */
package kr.co.ixtevio.kasi.zoneplayer.settings;

import android.content.Context;

import kr.co.ixtevio.kasi.R;
import kr.ixtevio.lib.zoneplayer.service.settings.CourseSettings;

public class CustomCourseSettings extends CourseSettings {
    public static final String COURSE_ITEM_TYPE_NAME = "강의";

    public CustomCourseSettings(Context context) {
        super(context);
    }

    @Override
    public String getDeleteCourseItemTitle() {
        return context.getResources().getString(R.string.dialog_title_common);
    }

    @Override
    public String getDeleteCourseItemMessage() {
        // Fills the format argument of dialog_message_delete_item with the item type name.
        return context.getResources().getString(R.string.dialog_message_delete_item, COURSE_ITEM_TYPE_NAME);
    }

    @Override
    public String getDeleteSelectedCourseItemMessage() {
        // Built inline from the same item type name, not from a string resource.
        return "선택한 " + COURSE_ITEM_TYPE_NAME + "를 삭제하시겠습니까?";
    }

    @Override
    public int getCourseHolderLayoutId() {
        return R.layout.row_course;
    }

    @Override
    public int getLectureHolderLayoutId() {
        return R.layout.row_lecture;
    }
}
