package app.session;

import storage.KeyValueStore;

/**
 * The signed-in user's session: cloud region, user domain and its secret, and the access and refresh
 * tokens (kept in the key-value store, so that a login outlives the process).
 */
public class UserSession {
    private static final UserSession INSTANCE = new UserSession();
    private static final String TOKEN = "token";
    private static final String REFRESH_TOKEN = "refreshToken";

    private int serviceType = -1;
    private String userDomain = "";
    private String domainSecret = "";

    public static UserSession getInstance() {
        return INSTANCE;
    }

    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public String getUserDomain() {
        return userDomain;
    }

    public void setUserDomain(String userDomain) {
        this.userDomain = userDomain;
    }

    public String getDomainSecret() {
        return domainSecret;
    }

    public void setDomainSecret(String domainSecret) {
        this.domainSecret = domainSecret;
    }

    public String getToken() {
        return KeyValueStore.getInstance().get(TOKEN, "");
    }

    public String getRefreshToken() {
        return KeyValueStore.getInstance().get(REFRESH_TOKEN, "");
    }

    public void setTokens(String token, String refreshToken) {
        KeyValueStore.getInstance().put(TOKEN, token == null ? "" : token);
        KeyValueStore.getInstance().put(REFRESH_TOKEN, refreshToken == null ? "" : refreshToken);
    }
}
