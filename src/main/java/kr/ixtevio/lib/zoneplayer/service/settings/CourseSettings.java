/*
 * Abstract hooks an app fills in: the dialog texts for deleting one or the selected course items,
 * and the layout resource ids for course and lecture rows.
 */
package kr.ixtevio.lib.zoneplayer.service.settings;

import android.content.Context;

/**
 * 다운로드한 과정/강의 목록의 삭제 문구와 행 레이아웃. 앱이 상속해서 채운다.
 */
public abstract class CourseSettings {
    /**
     * Kept for subclasses, for example to load the strings they return.
     */
    protected Context context;

    public CourseSettings(Context context) {
        this.context = context;
    }

    public abstract String getDeleteCourseItemTitle();

    public abstract String getDeleteCourseItemMessage();

    public abstract String getDeleteSelectedCourseItemMessage();

    public abstract int getCourseHolderLayoutId();

    public abstract int getLectureHolderLayoutId();
}
