/*
 * Mutable holder for an intercepted request's response: MIME type, charset, body stream and
 * optional headers. Only the constructors set the public fields, and the three-argument form
 * leaves responseHeaders null. toString prints the stream object itself, not its content.
 */
package com.galratro.shellsdk.h5.specialweb;

import java.io.InputStream;
import java.util.Map;

public class ResourceResponse {
    public String charset;
    public String contentType;
    public InputStream inputStream;
    public Map<String, String> responseHeaders;

    public ResourceResponse(String contentType, String charset, InputStream inputStream) {
        this.contentType = contentType;
        this.charset = charset;
        this.inputStream = inputStream;
    }

    public ResourceResponse(String contentType, String charset, InputStream inputStream, Map<String, String> responseHeaders) {
        this(contentType, charset, inputStream);
        this.responseHeaders = responseHeaders;
    }

    public String toString() {
        return "ResourceResponse{contentType='" + this.contentType + '\'' + ", charset='" + this.charset + '\'' + ", inputStream=" + this.inputStream + ", responseHeaders=" + this.responseHeaders + '}';
    }
}
