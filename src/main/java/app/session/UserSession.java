package app.session;

/** The signed-in user's session: cloud region, user domain and its secret, and the access token. */
public class UserSession {
    private static final UserSession INSTANCE = new UserSession();

    private int serviceType = -1;
    private String userDomain = "";
    private String domainSecret = "";
    private String token = "";
    private String refreshToken = "";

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
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setTokens(String token, String refreshToken) {
        this.token = token == null ? "" : token;
        this.refreshToken = refreshToken == null ? "" : refreshToken;
    }
}
