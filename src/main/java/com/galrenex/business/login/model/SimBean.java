package com.galrenex.business.login.model;

/** The SIM state that one-key login needs: a usable SIM, else the message telling why not. */
public class SimBean {
    private boolean hasSIM;
    private String content;
    private String countryIso;

    public boolean isHasSIM() {
        return hasSIM;
    }

    public void setHasSIM(boolean hasSIM) {
        this.hasSIM = hasSIM;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCountryIso() {
        return countryIso;
    }

    public void setCountryIso(String countryIso) {
        this.countryIso = countryIso;
    }
}
