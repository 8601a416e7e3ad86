package com.galratro.shellsdk.h5.test;

/**
 * The sender credentials and recipient used by EmailSend and PassAuthenticator.
 */
public class GlobeFile {
    public static final String FROMEMAIL = "sender@mail.example";
    public static final String FROMPASSWORD = "YOUR_PASSWORD";
    public static final String TOEMAIL = "receiver@mail.example";

}
