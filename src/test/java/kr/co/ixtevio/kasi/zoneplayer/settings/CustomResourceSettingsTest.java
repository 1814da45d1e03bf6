/*
 * Checks the resource-backed settings classes against the app's real resources. Every abstract
 * StringSettings method, called on CustomStringSettings, must return the string resource of the
 * same name with non-blank text. The mipmap icon must resolve to a drawable. The course settings
 * must give the Korean delete prompts and layout ids that the row bindings accept.
 */
package kr.co.ixtevio.kasi.zoneplayer.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.ixtevio.kasi.databinding.RowCourseBinding;
import kr.co.ixtevio.kasi.databinding.RowLectureBinding;
import kr.ixtevio.lib.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.service.settings.StringSettings;

@RunWith(RobolectricTestRunner.class)
public class CustomResourceSettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void stringSettingsGiveTheirSameNamedStrings() throws Exception {
        CustomStringSettings strings = new CustomStringSettings(context);
        Resources resources = context.getResources();

        // Reflection covers each abstract method StringSettings declares, so a newly added one is
        // checked without editing this test; e.g. a method named foo must return an id whose
        // type/entry is "string/foo".
        for (Method method : StringSettings.class.getDeclaredMethods()) {
            if (Modifier.isAbstract(method.getModifiers())) {
                // invoke returns a boxed Integer, which the cast unboxes to the resource id.
                int id = (int) method.invoke(strings);
                assertEquals("string/" + method.getName(), resources.getResourceTypeName(id) + "/" + resources.getResourceEntryName(id));
                // The method name is the assertion message, so a failure names the setting whose
                // text is blank.
                assertTrue(method.getName(), StringUtil.isNotBlank(context.getString(id)));
            }
        }
    }

    @Test
    public void mipmapAndCourseSettingsGiveIconPromptsAndRows() {
        assertNotNull(context.getDrawable(new CustomMipmapSettings(context).ic_launcher()));

        CustomCourseSettings course = new CustomCourseSettings(context);
        assertEquals("알림", course.getDeleteCourseItemTitle());
        assertEquals("강의를 삭제하시겠습니까?", course.getDeleteCourseItemMessage());
        assertEquals("선택한 강의를 삭제하시겠습니까?", course.getDeleteSelectedCourseItemMessage());

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating each holder layout and binding it checks that the ids the course settings hand
        // out hold every view the row bindings require, since bind() throws when one is missing.
        assertNotNull(RowCourseBinding.bind(inflater.inflate(course.getCourseHolderLayoutId(), null)));
        assertNotNull(RowLectureBinding.bind(inflater.inflate(course.getLectureHolderLayoutId(), null)));
    }
}
