/*
 * Holds one process-wide set of cloud endpoints and tier codes. The setters fill it during
 * configuration, and later code reads values back. Only baseUrl, userDomain and the data-storage
 * tier code have getters here. The other values are stored and not read inside this class.
 */
package config;

/**
 * The cloud endpoints and tier codes of the region configured (IotSdk.configure).
 */
public final class UrlConfigInfo {
    /**
     * Created eagerly when the class loads, so every caller shares this one object.
     */
    private static final UrlConfigInfo INSTANCE = new UrlConfigInfo();

    /**
     * Every field starts null. Each setter replaces one value whole and does not check it.
     */
    private String baseUrl;
    private String webSocketUrl;
    private String webSocketV2Url;
    private String saasUrl;
    private String userDomain;
    private String userDomainSecret;
    private String i18nTierCode;
    private String dataStorageTierCode;
    private String pushTierCode;
    private String msgTierCode;
    private String iotTierCodeAlt;
    private String cepTierCode;
    private String familyTierCode;
    private String deviceGroupTierCode;
    private String agreementTierCode;

    private UrlConfigInfo() {
    }

    public static UrlConfigInfo getInstance() {
        return INSTANCE;
    }

    public void setBaseUrl(String baseUrl) { this.baseUrl = baseUrl; }
    public void setWebSocketUrl(String webSocketUrl) { this.webSocketUrl = webSocketUrl; }
    public void setWebSocketV2Url(String webSocketV2Url) { this.webSocketV2Url = webSocketV2Url; }
    public void setSaasUrl(String saasUrl) { this.saasUrl = saasUrl; }
    public void setUserDomain(String userDomain) { this.userDomain = userDomain; }
    public void setUserDomainSecret(String userDomainSecret) { this.userDomainSecret = userDomainSecret; }
    public void setI18nTierCode(String code) { this.i18nTierCode = code; }
    public void setDataStorageTierCode(String code) { this.dataStorageTierCode = code; }
    public void setPushTierCode(String code) { this.pushTierCode = code; }
    public void setMsgTierCode(String code) { this.msgTierCode = code; }
    public void setIotTierCodeAlt(String code) { this.iotTierCodeAlt = code; }
    public void setCepTierCode(String code) { this.cepTierCode = code; }
    public void setFamilyTierCode(String code) { this.familyTierCode = code; }
    public void setDeviceGroupTierCode(String code) { this.deviceGroupTierCode = code; }
    public void setAgreementTierCode(String code) { this.agreementTierCode = code; }

    /**
     * Each getter returns null until its setter has run.
     */
    public String getBaseUrl() { return baseUrl; }
    public String getUserDomain() { return userDomain; }
    public String getDataStorageTierCode() { return dataStorageTierCode; }
}
