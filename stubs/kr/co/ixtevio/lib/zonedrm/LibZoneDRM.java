/*
 * Stand-in for the DRM library (not available here): no DRM certificate is installed on this
 * machine, so none is found.
 */
package kr.co.ixtevio.lib.zonedrm;

import android.content.Context;

public class LibZoneDRM {

    public LibZoneDRM(Context context) {
    }

    public CertificateInfo getLocalCertificate(String userId) {
        return null;
    }
}
