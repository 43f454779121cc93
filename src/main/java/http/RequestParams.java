package http;

import java.util.LinkedHashMap;
import java.util.Map;

/** What app.ext.RequestEngine sends: the URL, its headers, and where a download is saved. */
public class RequestParams {

    private final String uri;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private String saveFilePath;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /** A set path makes the request a download: the body goes to this file and the result is the File. */
    public String getSaveFilePath() {
        return saveFilePath;
    }

    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }
}
