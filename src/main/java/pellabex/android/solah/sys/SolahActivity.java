package pellabex.android.solah.sys;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 화면(Paper)을 띄우는 액티비티
 */
public class SolahActivity extends AppCompatActivity {
}
