package com.galratro.shellsdk.h5.specialweb;

import java.io.InputStream;
import java.util.Map;

/**
 * A plain holder for a response body and its metadata. The header map stays null when the
 * three-argument constructor is used.
 */
public class ResourceResponse {
    public String charset;
    public String contentType;
    public InputStream inputStream;
    public Map<String, String> responseHeaders;

    /**
     * The arguments are content type, then charset, then the stream.
     */
    public ResourceResponse(String str, String str2, InputStream inputStream) {
        this.contentType = str;
        this.charset = str2;
        this.inputStream = inputStream;
    }

    public ResourceResponse(String str, String str2, InputStream inputStream, Map<String, String> map) {
        this(str, str2, inputStream);
        this.responseHeaders = map;
    }

    public String toString() {
        return "ResourceResponse{contentType='" + this.contentType + '\'' + ", charset='" + this.charset + '\'' + ", inputStream=" + this.inputStream + ", responseHeaders=" + this.responseHeaders + '}';
    }
}
