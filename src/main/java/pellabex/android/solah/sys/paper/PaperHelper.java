package pellabex.android.solah.sys.paper;

/**
 * 화면 도우미 (PaperCompat.getPaperHelper)
 */
public class PaperHelper {
}
