package app.network;

/** The HTTP method of a cloud request made through QuecNetworkClient. */
public enum HttpMethod {
    GET, POST, PUT, DELETE
}
