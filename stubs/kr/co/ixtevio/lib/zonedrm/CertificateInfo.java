/*
 * Stand-in for the DRM library (not available here): a locally installed DRM certificate.
 */
package kr.co.ixtevio.lib.zonedrm;

public class CertificateInfo {
}
