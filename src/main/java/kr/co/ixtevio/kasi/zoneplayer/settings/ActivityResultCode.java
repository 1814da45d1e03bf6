/*
 * Two file-input request codes, 1 and 2, held as non-final static ints.
 */
package kr.co.ixtevio.kasi.zoneplayer.settings;

public class ActivityResultCode {
    public static int HOME_INPUT_FILE_REQUEST_CODE = 1;
    public static int MYPAGE_INPUT_FILE_REQUEST_CODE = 2;
}
