/*
 * Holds two fixed page addresses, the user agreement and the privacy policy, as public constants.
 */
package com.galratro.core.common.constants;

public class Url {

    public static final String USER_PROTOCOL_URL = "https://h5.sdk-service.example/protocol/user.html";
    public static final String PRIVACY_PROTOCOL_URL = "https://h5.sdk-service.example/protocol/privacy.html";
}
