package proxy;

public final class ProxyUtils {
    /** True for PEM text holding a certificate, false for a file name. */
    public static boolean isCertificateText(String text) {
        return text.contains("-----BEGIN CERTIFICATE-----");
    }
}
