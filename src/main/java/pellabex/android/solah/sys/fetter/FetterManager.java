package pellabex.android.solah.sys.fetter;

/**
 * 화면의 백그라운드 작업 관리 (PaperCompat.getFetterManager)
 */
public class FetterManager {
}
