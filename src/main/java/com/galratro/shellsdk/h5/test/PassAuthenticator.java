/*
 * Supplies the GlobeFile sender address and password whenever a mail session asks for a login.
 */
package com.galratro.shellsdk.h5.test;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

public class PassAuthenticator extends Authenticator {
    public PasswordAuthentication getPasswordAuthentication() {
        String username = GlobeFile.FROMEMAIL;
        String pwd = GlobeFile.FROMPASSWORD;
        return new PasswordAuthentication(username, pwd);
    }
}
