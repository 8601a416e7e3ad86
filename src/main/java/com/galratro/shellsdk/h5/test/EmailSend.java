/*
 * Sends one file by SMTP over SSL as an email attachment, together with a short plain-text part,
 * from and to the fixed addresses in GlobeFile. The server host and port come from system
 * properties with defaults. Login details come from GlobeFile, through PassAuthenticator and
 * through transport.connect. Returns true once sending completes and false on any exception, which
 * is logged.
 */
package com.galratro.shellsdk.h5.test;

import android.util.Log;

import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class EmailSend {
    /**
     * Read once when the class loads, so later changes to the property do not affect it.
     */
    private static String _HOST = System.getProperty("mail.smtp.host", "smtp.qq.com"); // smtp服务地址
    public static boolean SendEmail(String fileUrl) {

        Properties props = new Properties();
        props.put("mail.smtp.protocol", "smtp");
        // With auth on, the transport logs in before sending mail.
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.host", _HOST);
        // SMTP over SSL on port 465, so the login and the mail are sent encrypted; this javax.mail
        // would offer only TLSv1 unless told the protocol.
        props.put("mail.smtp.ssl.enable", "true");
        props.put("mail.smtp.ssl.protocols", "TLSv1.2");
        props.put("mail.smtp.port", System.getProperty("mail.smtp.port", "465"));

        PassAuthenticator pass = new PassAuthenticator();
        Session session = Session.getInstance(props, pass);

        try {

            InternetAddress from = new InternetAddress(GlobeFile.FROMEMAIL);

            InternetAddress to = new InternetAddress(GlobeFile.TOEMAIL);

            MimeBodyPart attachmentBodyPart = new MimeBodyPart();
            // fds.getName gives the file's name without its directory, and that name is used for
            // the attachment.
            FileDataSource fds = new FileDataSource(fileUrl);

            attachmentBodyPart.setDataHandler(new DataHandler(fds));
            attachmentBodyPart.setFileName(fds.getName());
            Log.e("EmailSend",attachmentBodyPart.getFileName());
            //创建包含正文和附件的所有内容
            MimeMultipart allMultipart = new MimeMultipart("mixed");
            //将部件添加到消息中
            allMultipart.addBodyPart(attachmentBodyPart);

            //设置发送文本
            MimeBodyPart text = new MimeBodyPart();
            text.setContent("附带的内容", "text/plain;charset=UTF-8");
            allMultipart.addBodyPart(text);

            MimeMessage message = new MimeMessage(session);
            message.setContent(allMultipart);
            message.setSubject("test");
            message.setFrom(from);
            message.addRecipient(Message.RecipientType.TO, to);

            // saveChanges fills in derived headers such as Message-ID and content types before
            // sending.
            message.saveChanges();

            Transport transport = session.getTransport("smtp");
            transport.connect(_HOST, GlobeFile.FROMEMAIL, GlobeFile.FROMPASSWORD);
            try {
                // send is a static method of Transport: it makes its own connection from the
                // session, logging in via PassAuthenticator, and the finally then closes the
                // transport connected above.
                transport.send(message);
            } finally {
                transport.close();
            }

            return true;

        }catch(Exception e){
            // Any failure, such as a bad address, an unreadable file or a rejected login, ends
            // here with false.
            Log.e("sendmail", e.toString());
            return false;
        }

    }

}
