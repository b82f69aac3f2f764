/*
 * Stand-in for the SendGrid mail client, which is not served here: only the five calls that
 * ContactUsActivity makes. send() posts the message as a form to the mail service for real; the
 * service's address is the system property sendgrid.api.url, by default the real service's.
 */
package com.github.sendgrid;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class SendGrid {
    private static final String DEFAULT_URL = "https://api.sendgrid.com/api/mail.send.json";

    private final String apiUser;
    private final String apiKey;
    private String to;
    private String from;
    private String subject;
    private String html;

    public SendGrid(String apiUser, String apiKey) {
        this.apiUser = apiUser;
        this.apiKey = apiKey;
    }

    public SendGrid addTo(String to) {
        this.to = to;
        return this;
    }

    public SendGrid setFrom(String from) {
        this.from = from;
        return this;
    }

    public SendGrid setSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public SendGrid setHtml(String html) {
        this.html = html;
        return this;
    }

    /** Posts the message and returns the service's reply body, or an error body if it fails. */
    public String send() {
        try {
            String[][] fields = {{"api_user", apiUser}, {"api_key", apiKey}, {"to", to}, {"from", from},
                    {"subject", subject}, {"html", html}};
            StringBuilder form = new StringBuilder();
            for (String[] field : fields) {
                form.append(form.length() == 0 ? "" : "&").append(field[0]).append('=')
                        .append(URLEncoder.encode(field[1] == null ? "" : field[1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection)
                    new URL(System.getProperty("sendgrid.api.url", DEFAULT_URL)).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        } catch (IOException e) {
            return "{\"message\":\"error\",\"errors\":[\"" + e + "\"]}";
        }
    }
}
