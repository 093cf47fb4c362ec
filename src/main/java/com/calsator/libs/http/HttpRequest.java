package com.calsator.libs.http;

import java.util.Map;

/**
 * One request for HttpClient. body and contentType are used by POST only.
 */
public class HttpRequest {

    public String url;
    public String method = "GET";
    public String body;
    public String contentType;
    public Map<String, String> headers;
}
