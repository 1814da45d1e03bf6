package pellabex.android.solah.sys.paper;

/**
 * 화면 설정 (PaperCompat.getPaperSetting)
 */
public class PaperSetting {
}
