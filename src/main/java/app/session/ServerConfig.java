package app.session;

/**
 * The cloud's addresses. baseUrl starts from the setting "cloud.baseUrl" (a system property, else the
 * environment variable CLOUD_BASE_URL), so that a start or a test points the app at a server of its
 * choice; the app's start (IotSdk.configure) writes it and southWsUrl, the MQTT broker's, from the
 * settings; each service sits under baseUrl + "/v2/<service>".
 */
public class ServerConfig {

    public static String baseUrl = setting("cloud.baseUrl", "CLOUD_BASE_URL");
    public static String wsUrl = "";
    public static String southWsUrl = "";
    public static String endUserKey = "";
    public static String dataStorageKey = "";
    public static String hubKey = "";
    public static String msgKey = "";

    /** A setting: the system property, else the environment variable, else "". */
    public static String setting(String property, String env) {
        String value = System.getProperty(property);
        if (value == null || value.isEmpty()) value = System.getenv(env);
        return value == null ? "" : value;
    }

    private static String service(String name) {
        return baseUrl + "/v2/" + name;
    }

    public static String endUserUrl() {
        return service("enduser");
    }

    public static String bindingUrl() {
        return service("binding");
    }

    public static String deviceGroupUrl() {
        return service("devicegroup");
    }

    public static String quotaUrl() {
        return service("quota");
    }

    public static String getQuotaUrl() {
        return quotaUrl();
    }

    public static String cepUrl() {
        return service("cep");
    }

    public static String dataStorageUrl() {
        return service("datastorage");
    }

    public static String mobilePushUrl() {
        return service("mobilepush");
    }

    public static String smsUrl() {
        return service("sms");
    }

    public static String contentAgreementUrl() {
        return service("agreement");
    }

    public static String oemAppUrl() {
        return service("oemapp");
    }

    public static String categoryUrl() {
        return service("category");
    }

    public static String i18nUrl() {
        return service("i18n");
    }

    public static String getSouthWsUrl() {
        return southWsUrl;
    }

    public static String getUserDomain() {
        return UserSession.getInstance().getUserDomain();
    }

    public static String getUserDomainSecret() {
        return UserSession.getInstance().getDomainSecret();
    }
}
