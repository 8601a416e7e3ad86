/*
 * Runs EmailSend against a local GreenMail SMTP server that can be reached only through a TLS
 * relay. Setup picks a free port for GreenMail and starts it with the sender's account. It then
 * starts the relay on a second free port and points the mail.smtp.* system properties at that
 * relay. Last, it installs a default SSLContext that accepts any certificate. Teardown restores
 * the saved context, closes the relay so its accept loop ends, and stops GreenMail. The tests
 * check the delivered attachment, the password the authenticator hands out, and that a missing
 * file sends no mail.
 */
package com.galratro.shellsdk.h5.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.DummyTrustManager;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

import javax.mail.BodyPart;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.security.auth.x500.X500Principal;

import org.bouncycastle.x509.X509V1CertificateGenerator;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmailSendTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private GreenMail server;
    private ServerSocket sslFront;
    private SSLContext systemTls;

    @Before
    public void startSmtpServer() throws Exception {
        int port;
        // Binding port 0 asks the system for a free port; the socket is closed at once so
        // GreenMail can bind the same port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Set before anything reads it; theSendersPasswordIsTheSetting expects this exact value
        // back from PassAuthenticator.
        System.setProperty("mail.smtp.password", "sender-pass");
        server = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        // The address, the login and the password are the ones GlobeFile holds for the sender, so
        // the client's SMTP login is accepted.
        server.setUser(GlobeFile.FROMEMAIL, GlobeFile.FROMEMAIL, GlobeFile.FROMPASSWORD);
        server.start();
        // The mail server takes SSL only: an SSL front with a test key, which the client trusts.
        sslFront = sslFront(port);
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", String.valueOf(sslFront.getLocalPort()));
        // Saved so that @After can put it back; otherwise later tests in the same JVM would keep
        // the context that trusts any certificate.
        systemTls = SSLContext.getDefault();
        SSLContext tls = SSLContext.getInstance("TLS");
        // DummyTrustManager accepts the self-signed certificate that the relay presents, which no
        // default trust store would.
        tls.init(null, new TrustManager[]{new DummyTrustManager()}, null);
        SSLContext.setDefault(tls);
    }

    @After
    public void stopSmtpServer() throws Exception {
        // The default context is restored first. Closing the relay makes its accept() throw, which
        // ends the loop thread; the SMTP server stops last.
        SSLContext.setDefault(systemTls);
        sslFront.close();
        server.stop();
    }

    private static ServerSocket sslFront(int smtpPort) throws Exception {
        KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
        rsa.initialize(2048);
        KeyPair pair = rsa.generateKeyPair();
        X509V1CertificateGenerator cert = new X509V1CertificateGenerator();
        cert.setSerialNumber(BigInteger.ONE);
        cert.setIssuerDN(new X500Principal("CN=127.0.0.1"));
        cert.setSubjectDN(new X500Principal("CN=127.0.0.1"));
        // The certificate is valid from one minute ago until one hour from now, so it is already
        // valid when the handshake happens and it outlasts the test.
        cert.setNotBefore(new Date(System.currentTimeMillis() - 60_000));
        cert.setNotAfter(new Date(System.currentTimeMillis() + 3_600_000));
        cert.setPublicKey(pair.getPublic());
        cert.setSignatureAlgorithm("SHA256withRSA");
        KeyStore keys = KeyStore.getInstance(KeyStore.getDefaultType());
        // load(null, null) creates an empty key store, and a key store must be loaded before
        // setKeyEntry can be called.
        keys.load(null, null);
        keys.setKeyEntry("smtp", pair.getPrivate(), new char[0], new Certificate[]{cert.generate(pair.getPrivate())});
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, new char[0]);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        ServerSocket front = tls.getServerSocketFactory().createServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            try {
                // The loop ends only when accept throws, which happens after @After has closed the
                // socket.
                while (true) {
                    Socket client = front.accept();
                    // The TLS handshake runs on the first read, so a client that never sends
                    // anything would block its pump forever; with this timeout the read throws
                    // instead.
                    client.setSoTimeout(5000); // a client that sends no TLS is let go
                    Socket smtp = new Socket("127.0.0.1", smtpPort);
                    pump(client.getInputStream(), smtp.getOutputStream(), smtp);
                    pump(smtp.getInputStream(), client.getOutputStream(), client);
                }
            } catch (Exception closed) {
                // the test is over
            }
        }).start();
        return front;
    }

    /**
     * Copies in to out on its own thread until end of stream or an error, then closes `to`. `to`
     * is the socket that `out` writes to, so when one side finishes, the other side is closed too,
     * and the pump in the opposite direction then fails and closes its own target.
     */
    private static void pump(InputStream in, OutputStream out, Socket to) {
        new Thread(() -> {
            try (Socket closing = to) {
                in.transferTo(out);
            } catch (Exception ended) {
                // the other side closed
            }
        }).start();
    }

    @Test
    public void sendsTheFileAsAnAttachment() throws Exception {
        File file = folder.newFile("log.txt");
        Files.write(file.toPath(), "crash at 12:00".getBytes(StandardCharsets.UTF_8));

        // SendEmail returns true once the message is sent over the TLS relay.
        assertTrue(EmailSend.SendEmail(file.getPath()));

        MimeMessage[] received = server.getReceivedMessages();
        assertEquals(1, received.length);
        // The message must reach exactly one inbox, and its first recipient must be
        // GlobeFile.TOEMAIL.
        assertEquals(GlobeFile.TOEMAIL, received[0].getAllRecipients()[0].toString());
        Multipart parts = (Multipart) received[0].getContent();
        // The file is expected as body part 0, carrying the file's own name and its UTF-8 text.
        BodyPart attachment = parts.getBodyPart(0);
        assertEquals("log.txt", attachment.getFileName());
        try (InputStream in = attachment.getInputStream()) {
            assertEquals("crash at 12:00", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void theSendersPasswordIsTheSetting() {
        assertEquals("sender-pass", new PassAuthenticator().getPasswordAuthentication().getPassword());
    }

    @Test
    public void aMissingFileSendsNothing() {
        // For a path with no file behind it, SendEmail returns false and GreenMail receives
        // nothing.
        assertFalse(EmailSend.SendEmail(new File(folder.getRoot(), "none.txt").getPath()));
        assertEquals(0, server.getReceivedMessages().length);
    }
}
