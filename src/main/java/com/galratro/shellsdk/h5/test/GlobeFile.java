package com.galratro.shellsdk.h5.test;

/**
 * The sender credentials and recipient used by EmailSend and PassAuthenticator. The sender's
 * password is the setting (system property) mail.smtp.password, read when this class loads.
 */
public class GlobeFile {
    public static final String FROMEMAIL = "sender@mail.example";
    public static final String FROMPASSWORD = System.getProperty("mail.smtp.password");
    public static final String TOEMAIL = "receiver@mail.example";

}
