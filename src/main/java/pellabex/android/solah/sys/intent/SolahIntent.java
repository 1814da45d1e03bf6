package pellabex.android.solah.sys.intent;

/**
 * 화면을 여는 요청 (PaperCompat.open)
 */
public class SolahIntent {
}
