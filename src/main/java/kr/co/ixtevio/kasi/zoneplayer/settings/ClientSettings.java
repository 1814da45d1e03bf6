/*
 * One client id constant, the string "1", implicitly public static final.
 */
package kr.co.ixtevio.kasi.zoneplayer.settings;

public interface ClientSettings {
    String CLIENT_ID = "1";
}
