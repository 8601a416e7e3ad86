package com.galratro.shellsdk.h5.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.mail.BodyPart;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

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

    @Before
    public void startSmtpServer() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", String.valueOf(port));
        server = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        server.setUser(GlobeFile.FROMEMAIL, GlobeFile.FROMEMAIL, GlobeFile.FROMPASSWORD);
        server.start();
    }

    @After
    public void stopSmtpServer() {
        server.stop();
    }

    @Test
    public void sendsTheFileAsAnAttachment() throws Exception {
        File file = folder.newFile("log.txt");
        Files.write(file.toPath(), "crash at 12:00".getBytes(StandardCharsets.UTF_8));

        assertTrue(EmailSend.SendEmail(file.getPath()));

        MimeMessage[] received = server.getReceivedMessages();
        assertEquals(1, received.length);
        assertEquals(GlobeFile.TOEMAIL, received[0].getAllRecipients()[0].toString());
        Multipart parts = (Multipart) received[0].getContent();
        BodyPart attachment = parts.getBodyPart(0);
        assertEquals("log.txt", attachment.getFileName());
        try (InputStream in = attachment.getInputStream()) {
            assertEquals("crash at 12:00", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void aMissingFileSendsNothing() {
        assertFalse(EmailSend.SendEmail(new File(folder.getRoot(), "none.txt").getPath()));
        assertEquals(0, server.getReceivedMessages().length);
    }
}
