/*
 * Holds the three values a server asks to be sent with its requests, fixed at construction and
 * read back through getters; the constructor takes them as given, null included.
 */
package knf.animeflv.net;

/**
 * The cookies, user agent and referer that a server wants with a request.
 */
public class RequestHeaders {
    private final String cookies;
    private final String userAgent;
    private final String referer;

    public RequestHeaders(String cookies, String userAgent, String referer) {
        this.cookies = cookies;
        this.userAgent = userAgent;
        this.referer = referer;
    }

    public String getCookies() {
        return cookies;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getReferer() {
        return referer;
    }
}
