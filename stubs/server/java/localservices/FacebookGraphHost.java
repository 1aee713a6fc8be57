// Part of the stand-in for Facebook's Graph API (see FacebookGraph): lets a run reach it under the
// name the Facebook SDK builds, https://graph.<domain>. It stands in for the public DNS name and the
// certificate a public CA would have signed; the run trusts the beacon SDK's API replacement
// (SdkApiServer) the same way.
package localservices;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

/**
 * {@link #prepare()} must run once per JVM before anything resolves a host name or opens a TLS
 * connection (the JDK reads both properties only once): the tests call it from a Robolectric
 * lifecycle plugin before the first application starts. It
 * <ol>
 * <li>points {@code jdk.net.hosts.file} at a hosts file mapping localhost and graph.{@value FacebookGraph#DOMAIN}
 * to 127.0.0.1 (from then on the JVM resolves names from that file only);</li>
 * <li>makes a key pair and a certificate for that name with the JDK's keytool (for the server);</li>
 * <li>points {@code javax.net.ssl.trustStore} at a copy of the JDK's CAs with that certificate and
 * SdkApiServer's (the build's target/test-keystore.p12) added: the app's process reaches both
 * through the default SSL context (OkHttp's URL handler, which ConnectApplication installs, uses
 * it, not HttpsURLConnection's default socket factory).</li>
 * </ol>
 */
public final class FacebookGraphHost {

    static final String HOST = "graph." + FacebookGraph.DOMAIN;
    static final String PASSWORD = "changeit";

    private static File keyStore;

    public static synchronized void prepare() {
        if (keyStore != null) {
            return;
        }
        try {
            File directory = Files.createTempDirectory("facebook-graph").toFile();
            File hosts = new File(directory, "hosts");
            Files.write(hosts.toPath(), ("127.0.0.1 localhost " + HOST + "\n::1 localhost\n").getBytes(StandardCharsets.UTF_8));
            System.setProperty("jdk.net.hosts.file", hosts.getAbsolutePath());

            File keys = new File(directory, "graph.p12");
            String keytool = new File(System.getProperty("java.home"), "bin/keytool").getAbsolutePath();
            Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "graph", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "30", "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST,
                    "-storetype", "PKCS12", "-storepass", PASSWORD, "-keypass", PASSWORD,
                    "-keystore", keys.getAbsolutePath()).redirectErrorStream(true).start();
            byte[] output = readAll(process.getInputStream());
            if (process.waitFor() != 0) {
                throw new IOException("keytool failed: " + new String(output, StandardCharsets.UTF_8));
            }

            File trusted = new File(directory, "truststore.p12");
            KeyStore trust = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(jdkCertificates())) {
                trust.load(in, PASSWORD.toCharArray());
            }
            trust.setCertificateEntry("local-facebook-graph", load(keys).getCertificate("graph"));
            trust.setCertificateEntry("local-sdk-api", load(SdkApiServer.keystore()).getCertificate("localhost"));
            try (OutputStream out = new FileOutputStream(trusted)) {
                trust.store(out, PASSWORD.toCharArray());
            }
            System.setProperty("javax.net.ssl.trustStore", trusted.getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
            keyStore = keys;
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("Cannot prepare the local Facebook Graph host", e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    /** The server's key and certificate. */
    static KeyStore keyStore() throws IOException, GeneralSecurityException {
        prepare();
        return load(keyStore);
    }

    /** The CAs the JDK trusts by default (it prefers jssecacerts to cacerts). */
    private static File jdkCertificates() {
        String base = System.getProperty("javax.net.ssl.trustStore");
        if (base != null) {
            return new File(base);
        }
        File security = new File(System.getProperty("java.home"), "lib/security");
        File jsse = new File(security, "jssecacerts");
        return jsse.exists() ? jsse : new File(security, "cacerts");
    }

    private static KeyStore load(File file) throws IOException, GeneralSecurityException {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            store.load(in, PASSWORD.toCharArray());
        }
        return store;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private FacebookGraphHost() {
    }
}
