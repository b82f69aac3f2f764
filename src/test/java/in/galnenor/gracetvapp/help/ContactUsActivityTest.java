/*
 * Tests the contact form opened from the home drawer, sending through a mail service server that
 * is given AppRun.OUTBOX as its output file. A valid form must reach the outbox with its fields
 * HTML-escaped and then be cleared. An empty or malformed field is marked and nothing is sent. A
 * refused send keeps the input, and the toolbar's navigation button finishes the screen.
 */
package in.galnenor.gracetvapp.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.android.material.navigation.NavigationView;

import in.galnenor.gracetvapp.AppRun;
import in.galnenor.gracetvapp.R;
import in.galnenor.gracetvapp.home.HomeActivity;
import mailservice.MailServiceServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactUsActivityTest {
    /**
     * The form fields in the order in which the first problem is marked; fill sets values in this
     * same order.
     */
    private static final int[] FIELDS = {R.id.contact_name, R.id.contact_phone, R.id.contact_email, R.id.contact_address, R.id.contact_message};
    private MailServiceServer mailService;
    private ContactUsActivity contact;

    @Before
    public void openContactForm() throws Exception {
        // Deleting the outbox first keeps a file left by an earlier test from counting as mail
        // sent by this one.
        Files.deleteIfExists(AppRun.OUTBOX);
        mailService = AppRun.startMailService();
        HomeActivity home = AppRun.start(HomeActivity.class);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_contact, 0);
        contact = AppRun.follow(home, ContactUsActivity.class);
    }

    @After
    public void stopMailService() {
        // Stops whichever server mailService holds at the end, including the one
        // refusedMessageKeepsTheForm starts in place of the first.
        mailService.stop();
    }

    private EditText field(int id) {
        return contact.findViewById(id);
    }

    /**
     * Expects one value per entry of FIELDS, in the same order, then presses send.
     */
    private void fill(String... values) {
        for (int i = 0; i < FIELDS.length; i++) {
            field(FIELDS[i]).setText(values[i]);
        }
        contact.findViewById(R.id.contactform_send).performClick();
    }

    /** Sends the form; the click returns at once and the reply is shown when the mail service answers. */
    private void send(String... values) {
        fill(values);
        assertNull("the click waited for the mail service", ShadowToast.getLatestToast());
        AppRun.waitFor(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void validFormIsSentEscapedAndCleared() throws Exception {
        // Angle brackets, the ampersand and quotes come out as &lt;, &gt;, &amp; and &quot;. The
        // email goes into the From line rather than into a body line.
        send("Ann <Lee>", "555-0100", "ann.lee@mail.example", "1 Main St & Co", "Pray for \"us\"");
        String sent = new String(Files.readAllBytes(AppRun.OUTBOX), StandardCharsets.UTF_8);
        assertEquals("To: contact@ministry.example\nFrom: ann.lee@mail.example\nSubject: Sample Channel Addroid App\n\n"
                + "<html> <body> <h4>Name: Ann &lt;Lee&gt;</h4> <h4>Phone: 555-0100</h4> <h4>Address: 1 Main St &amp; Co</h4>"
                + " <p>Message: Pray for &quot;us&quot;</p> </body></html>\n\n", sent);
        // A successful send empties every field.
        for (int id : FIELDS) {
            assertEquals("", field(id).getText().toString());
        }
        assertEquals("Message sent successfully!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyTheFirstEmptyOrInvalidFieldIsMarked() {
        String[] valid = {"Ann", "555-0100", "ann@mail.example", "1 Main St", "Hello"};
        // Runs FIELDS.length + 1 cases on one form. For bad from 0 to 4, that field is emptied. In
        // the last case every field is filled, but the email is "ann@mail", which must be marked
        // as an invalid email.
        for (int bad = 0; bad <= FIELDS.length; bad++) {
            String[] values = valid.clone();
            int marked = bad == FIELDS.length ? 2 : bad;
            values[marked] = bad == FIELDS.length ? "ann@mail" : "";
            // Every field after the marked one is emptied too, so only the first problem may carry
            // an error. For example, bad = 1 leaves phone, email, address and message empty, and
            // only phone is marked.
            for (int later = marked + 1; later < FIELDS.length; later++) {
                values[later] = "";
            }
            for (int id : FIELDS) {
                // Clears the errors of the previous case, so each case sees only the markers set
                // by its own send.
                field(id).setError(null);
            }
            fill(values);
            String expected = contact.getString(bad == FIELDS.length ? R.string.error_invalid_email : R.string.error_field_required);
            for (int i = 0; i < FIELDS.length; i++) {
                assertEquals(i == marked ? expected : null, field(FIELDS[i]).getError() == null ? null : field(FIELDS[i]).getError().toString());
            }
            // Focus must move to the marked field.
            assertTrue(field(FIELDS[marked]).isFocused());
        }
        // No case reached the mail service, so there is no outbox file and no toast.
        assertFalse(Files.exists(AppRun.OUTBOX));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void refusedMessageKeepsTheForm() throws Exception {
        // Restarts the server expecting another key, so it refuses the app's account and the form
        // takes its failure path.
        mailService.stop();
        mailService = AppRun.startMailService("another-key");
        send("Ann", "555-0100", "ann@mail.example", "1 Main St", "Hello");
        assertEquals("Unable to send message! Please try again in sometime.", ShadowToast.getTextOfLatestToast());
        // A failed send leaves the typed text in place.
        assertEquals("Hello", field(R.id.contact_message).getText().toString());
        assertFalse(Files.exists(AppRun.OUTBOX));
    }

    @Test
    public void toolbarNavigationGoesBack() {
        // Clicks every ImageButton child of the toolbar, which includes its navigation button.
        ViewGroup toolbar = contact.findViewById(R.id.ContactUs_Toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) {
                child.performClick();
            }
        }
        assertTrue(contact.isFinishing());
    }
}
