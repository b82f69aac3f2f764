package in.galnenor.gracetvapp.help;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import app.mail.api.config.MailApiConfig;
import com.github.sendgrid.SendGrid;

import in.galnenor.gracetvapp.R;

import java.util.Hashtable;
import java.util.regex.Pattern;

public class ContactUsActivity extends Activity {
    Toolbar toolbar;
    Button sendButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactus);

        //-----------Application Toolbar---------------------------//
        toolbar = findViewById(R.id.ContactUs_Toolbar);
        toolbar.setTitle("Contact Us");
        toolbar.setTitleTextColor(getResources().getColor(R.color.spinner_foreground));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContactUsActivity.this.onBackPressed();
            }
        });

        sendButton = findViewById(R.id.contactform_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendContactMessage();
            }
        });
    }

    /**
     * Checks the form and sends it in the background; the service's reply is shown when it comes,
     * so this returns false.
     * Checks run in the order name, phone, email, address, message, and only the first failing
     * field gets an error and focus.
     */
    private boolean sendContactMessage() {
        //send message to email using sendgrid

        Hashtable<String, String> userInputData = new Hashtable<>();
        EditText fromEmail = findViewById(R.id.contact_email);
        EditText userName = findViewById(R.id.contact_name);
        EditText userPhoneNumber = findViewById(R.id.contact_phone);
        EditText userMessage = findViewById(R.id.contact_message);
        EditText userAddress = findViewById(R.id.contact_address);
        String toEmail = getResources().getString(R.string.to_email_id);
        String fromEmailText = fromEmail.getText().toString();
        String userNameText = userName.getText().toString();
        String userPhoneNumberText = userPhoneNumber.getText().toString();
        String userAddressText = userAddress.getText().toString();
        String userMessageText = userMessage.getText().toString();
        boolean checkEmptyField = false;
        String userInputText = "";

        // Validate the data
        View focusView = null;
        // The else-if chain marks one field at a time, so the next problem shows only after the
        // current one is fixed.
        if (TextUtils.isEmpty(userNameText)) {
            userInputText = getString(R.string.error_field_required);
            userName.setError(userInputText);
            focusView = userName;
            checkEmptyField = true;
        } else if (TextUtils.isEmpty(userPhoneNumberText)) {
            userInputText = getString(R.string.error_field_required);
            userPhoneNumber.setError(userInputText);
            focusView = userPhoneNumber;
            checkEmptyField = true;
        } else if (TextUtils.isEmpty(fromEmailText)) {
            userInputText = getString(R.string.error_field_required);
            fromEmail.setError(userInputText);
            focusView = fromEmail;
            checkEmptyField = true;
        } else if (!isValidEmail(fromEmailText)) {
            userInputText = getString(R.string.error_invalid_email);
            fromEmail.setError(userInputText);
            focusView = fromEmail;
            checkEmptyField = true;
        } else if (TextUtils.isEmpty(userAddressText)) {
            userInputText = getString(R.string.error_field_required);
            userAddress.setError(userInputText);
            focusView = userAddress;
            checkEmptyField = true;
        } else if (TextUtils.isEmpty(userMessageText)) {
            userInputText = getString(R.string.error_field_required);
            userMessage.setError(userInputText);
            focusView = userMessage;
            checkEmptyField = true;
        }

        // focusView is non-null here, because every branch that sets checkEmptyField also sets
        // focusView.
        if (checkEmptyField) {
            // There is an error; don't attempt to send message and focus on first form field with an error.
            focusView.requestFocus();
        } else {
            //prepare mail message; user input is HTML-escaped before it goes into the body
            String userMessageBody = "<html> <body> <h4>Name: " + TextUtils.htmlEncode(userNameText) + "</h4> <h4>Phone: " + TextUtils.htmlEncode(userPhoneNumberText) +
                    "</h4> <h4>Address: " + TextUtils.htmlEncode(userAddressText) + "</h4> <p>Message: " + TextUtils.htmlEncode(userMessageText) + "</p> </body></html>";
            userInputData.put("to", toEmail);
            userInputData.put("from", fromEmailText);
            userInputData.put("subject", "Sample Channel Addroid App");
            userInputData.put("text", userMessageBody);
            userInputData.put("SENDGRID_API_KEY", getResources().getString(R.string.sendgrid_api_key));
            // The reply is handled in onPostExecute, on the main thread once the background send
            // ends, so the screen does not wait for the mail service.
            AsyncTask<Hashtable<String, String>, Void, String> sendEmailResponse = new SendEmailWithSendGrid() {
                @Override
                protected void onPostExecute(String responseFromSendGridAsync) {
                    // Any reply that contains "success" anywhere counts as sent.
                    if (responseFromSendGridAsync != null && responseFromSendGridAsync.contains("success")) {
                        //clear the form
                        fromEmail.setText("");
                        userPhoneNumber.setText("");
                        userName.setText("");
                        userMessage.setText("");
                        userAddress.setText("");
                        Toast.makeText(ContactUsActivity.this, "Message sent successfully!"
                                , Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Toast.makeText(ContactUsActivity.this, "Unable to send message! Please try again in sometime."
                            , Toast.LENGTH_SHORT).show();
                }
            };
            try {
                sendEmailResponse.execute(userInputData);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(ContactUsActivity.this, "Error in sending Message! Please try after sometime."
                        , Toast.LENGTH_SHORT).show();
            }
        }
        return false;
    }

    /**
     * Using Regular Expression to check for Email Validation
     *
     * @param email Email Id
     */
    private boolean isValidEmail(String email) {
        String emailPattern = "^[_A-Za-z0-9-+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        return Pattern.compile(emailPattern).matcher(email).matches();
    }

    // Sends the mail data in the background and returns the service's response
    private static class SendEmailWithSendGrid extends AsyncTask<Hashtable<String, String>, Void, String> {
        /**
         * A static nested class holds no implicit reference to the activity.
         */
        @SafeVarargs
        @Override
        protected final String doInBackground(Hashtable<String, String>... userData) {
            // only the first set of mail data is used
            Hashtable<String, String> userInputData = userData[0];
            MailApiConfig sendGridApiConfig = new MailApiConfig();
            SendGrid sendGridClient = new SendGrid(sendGridApiConfig.getApiUser(), sendGridApiConfig.getApiKey());
            sendGridClient.addTo(userInputData.get("to"));
            sendGridClient.setFrom(userInputData.get("from"));
            sendGridClient.setSubject(userInputData.get("subject"));
            sendGridClient.setHtml(userInputData.get("text"));
            String response;
            // This value is what onPostExecute receives in sendContactMessage.
            response = sendGridClient.send();
            return response;
        }
    }
}
