/*
 * Decides whether a server certificate is trusted: without a trust store the caller's default
 * stands; otherwise the certificate must be within its validity period and be one of the store's
 * certificates (a PEM or DER file) or be signed by one of them.
 */
package AlvoDex;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;

public class TrustVerifier {

	/**
	 * @param password not needed for certificate files; callers pass null
	 */
	public static boolean isTrusted(String trustStore, String password, byte[] certEncoded, boolean defaultAccept)
			throws TransportException {
		if (trustStore == null || trustStore.isEmpty()) {
			return defaultAccept;
		}
		Collection<? extends Certificate> trusted;
		X509Certificate cert;
		try (InputStream in = new FileInputStream(trustStore)) {
			CertificateFactory factory = CertificateFactory.getInstance("X.509");
			trusted = factory.generateCertificates(in);
			cert = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(certEncoded));
		} catch (Exception e) {
			throw new TransportException(1, "Cannot check the certificate against trust store " + trustStore + ": " + e.getMessage());
		}
		try {
			cert.checkValidity();
		} catch (Exception e) {
			return false;
		}
		for (Certificate anchor : trusted) {
			if (anchor.equals(cert)) {
				return true;
			}
			try {
				cert.verify(anchor.getPublicKey());
				return true;
			} catch (Exception e) {
				// not signed by this one
			}
		}
		return false;
	}
}
