/*
 * Builds certificates either from text holding one or more encoded certificates or from a file
 * path, using a CertificateFactory of one fixed type. When ProxyUtils.isCertificateText accepts
 * the name, the text is cut at each occurrence of a marker string. Each piece runs from its marker
 * to the end, and the factory reads the first certificate from it. Otherwise the name is opened as
 * a file and one certificate is read.
 */
package proxy;

import com.panda912.muddy.ObfuscatedString;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Vector;

public final class CertificateLoader {
    public static Certificate[] loadCertificates(String name) throws FileNotFoundException, CertificateException {
        CertificateFactory factory = CertificateFactory.getInstance(new ObfuscatedString(new long[]{-9126162555073420274L, 7105014007254212404L}).toString());
        Vector allcerts = new Vector();
        if (ProxyUtils.isCertificateText(name)) {
            int index = name.indexOf(new ObfuscatedString(new long[]{-3351264180284034645L, -6526152682733365725L, 5993504980326643896L, 4191553612522196726L, 3946255801176958541L}).toString());
            while (true) {
                // Math.max maps a missing marker (-1) to 0, so text without the marker is parsed
                // from its start.
                int start = Math.max(0, index);
                ByteArrayInputStream inputStream = new ByteArrayInputStream(name.substring(start).getBytes());
                allcerts.add(factory.generateCertificate(inputStream));
                // The search resumes one character past the last start. When no further marker
                // exists, indexOf returns -1 and the loop ends.
                index = name.indexOf(new ObfuscatedString(new long[]{7805766000479375303L, 8920550539144304306L, 9138315039969350546L, -4079645026437434574L, 5557101720705086265L}).toString(), start + 1);
                if (index <= 0) {
                    break;
                }
            }
            return (Certificate[]) allcerts.toArray(new Certificate[allcerts.size()]);
        }
        return new Certificate[]{factory.generateCertificate(new FileInputStream(name))};
    }
}
