package app.mail.api.config;

/** The mail service account that the contact form sends with. */
public class MailApiConfig {
    private static final String API_USER = "gracetv-app";
    private static final String API_KEY = "gracetv-app-key";

    public String getApiUser() {
        return API_USER;
    }

    public String getApiKey() {
        return API_KEY;
    }
}
