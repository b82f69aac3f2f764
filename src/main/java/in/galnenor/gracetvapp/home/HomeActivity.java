/*
 * Serves as the app's home screen: a toolbar with a navigation drawer and four dashboard cards,
 * each of which opens a screen or a web page. Card taps arrive in onClick and drawer choices in
 * onNavigationItemSelected. Both check connectivity through isNetworkAvailable before opening the
 * live TV screen, and the drawer also checks it for the schedule. The version entry shows a dialog
 * built from the package info instead of starting a screen. Back closes an open drawer first;
 * otherwise it takes two presses within two seconds to leave the app, with lastBackPressTime
 * carried between presses.
 */
package in.galnenor.gracetvapp.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import in.galnenor.gracetvapp.R;
import in.galnenor.gracetvapp.bible.BibleActivity;
import in.galnenor.gracetvapp.help.ContactUsActivity;
import in.galnenor.gracetvapp.schedule.ScheduleActivity;
import in.galnenor.gracetvapp.tv.LiveTVActivity;

import java.util.Objects;

public class HomeActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    /**
     * Static, so one value is shared by every instance and can be read through getDefaultLimit
     * without an activity.
     */
    private static int defaultLimit = 20;
    String websiteUrl = "https://www.ministry.example";
    String donationsUrl = "https://www.ministry.example/copy-of-contact-us";
    Context context;
    CardView watchLiveCard;
    CardView websiteCard;
    CardView readBibleCard;
    CardView donationsCard;
    /**
     * Zero until the first back press, so that press always falls outside the two-second window
     * and only shows the hint.
     */
    private long lastBackPressTime;
    private DrawerLayout drawerLayout;

    public static int getDefaultLimit() {
        return defaultLimit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Get the application context
        context = getApplicationContext();

        //-----------Application Toolbar---------------------------//
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar must be installed as the action bar before getSupportActionBar is called, or
        // that call returns null and requireNonNull throws.
        setSupportActionBar(toolbar);
        //Disable app bar name
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);

        //--------------Navigation Menu -------------------//
        drawerLayout = findViewById(R.id.drawer_home);
        //Menu Hamburger Icon Settings
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Registering the toggle as a drawer listener makes the hamburger icon follow the drawer
        // as it opens and closes. syncState then matches the icon to the drawer's current state.
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        //Registering Listener event for List item
        navigationView.setNavigationItemSelectedListener(this);
        
        // DashBoard Items
        watchLiveCard = findViewById(R.id.cv_watch_live);
        websiteCard = findViewById(R.id.cv_jesus_way);
        readBibleCard = findViewById(R.id.cv_read_bible);
        donationsCard = findViewById(R.id.cv_donations);
        
        // Set listener event for DashBoard Items
        watchLiveCard.setOnClickListener(this);
        websiteCard.setOnClickListener(this);
        readBibleCard.setOnClickListener(this);
        donationsCard.setOnClickListener(this);
    }

    /**
     * Handle event of DashBoard card Clicks
     */
    @Override
    public void onClick(View view) {
        // Stays null when the view is none of the four cards, so nothing is started.
        Intent intent = null;
        if (view == watchLiveCard) {
            if (isNetworkAvailable()) {
                intent = new Intent(getApplicationContext(), LiveTVActivity.class);
            } else {
                // Without a connection the method shows a toast and returns before any activity
                // starts.
                Toast.makeText(context, "No Internet Connection!", Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (view == websiteCard) {
            // The website and donations cards hand their address to whatever app the system picks
            // for ACTION_VIEW, with no connectivity check.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(websiteUrl));
        } else if (view == readBibleCard) {
            intent = new Intent(getApplicationContext(), BibleActivity.class);
        } else if (view == donationsCard) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(donationsUrl));
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Check for Mobile Data or Wifi Data connectivity
     *
     * @return return true for connected else false
     */
    private boolean isNetworkAvailable() {
        Log.d("HomeActivity", "isNetworkAvailable: ");
        // getActiveNetworkInfo returns null when there is no default network, which the null check
        // covers. isConnected covers a network that exists but is not connected.
        ConnectivityManager connectivityManager = (ConnectivityManager) Objects.requireNonNull(getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        Intent newIntent;
        int id = menuItem.getItemId();
        // Every path through this switch returns false, so the tapped item is never shown as
        // selected.
        switch (id) {
            case R.id.nav_live_tv:
                if (isNetworkAvailable()) {
                    newIntent = new Intent(HomeActivity.this, LiveTVActivity.class);
                    startActivity(newIntent);
                    // The break in each branch leaves the switch and reaches closeDrawers below,
                    // whether or not a screen was started.
                    break;
                } else {
                    Toast.makeText(context, "No Internet Connection!", Toast.LENGTH_SHORT).show();
                    break;
                }
// >>>>>>----------------------Schedule-----------------------------<<<<<<<<<<<<<<<<<<<<<<<<<
            case R.id.nav_schedule:
                if (isNetworkAvailable()) {
                    newIntent = new Intent(HomeActivity.this, ScheduleActivity.class);
                    startActivity(newIntent);
                    break;
                } else {
                    Toast.makeText(context, "No Internet Connection!", Toast.LENGTH_SHORT).show();

                    break;
                }

// >>>>>-----------------------Read Bible---------------------<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
            case R.id.nav_bible:
                newIntent = new Intent(HomeActivity.this, BibleActivity.class);
                startActivity(newIntent);
                break;
// >>>>>>--------------------------Contact Us---------------------------------<<<<<<<<<<<<<<<<<
            case R.id.nav_contact:
                newIntent = new Intent(HomeActivity.this, ContactUsActivity.class);
                startActivity(newIntent);
                break;
// >>>>>-----------------------Version Info--------------------<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
            case R.id.nav_version:
                String versionName = "";
                try {
                    // If the package can't be found, versionName stays empty and the dialog shows
                    // no version text.
                    versionName = "version: " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // <<----------------Display PopUp Menu ------------------------------->>>
                //Build a alert Dialog using Builder
                AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                builder.setTitle(getString(R.string.app_name));
                builder.setMessage(versionName);
                //Positive Button event
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog alertDialog = builder.create();
                // Display Dialog
                alertDialog.show();
                // This case returns right away, so it closes the drawer itself instead of reaching
                // closeDrawers below.
                drawerLayout.closeDrawer(Gravity.START, true);
                return false;

            default:
                // Unknown item ids return without closing the drawer.
                return false;
        }

        // Reached after the live TV, schedule, Bible and contact cases, including when there was
        // no connection.
        drawerLayout.closeDrawers();

        return false;
    }

    @Override
    public void onBackPressed() {
        // Looks up the same drawer again by id instead of using the drawerLayout field.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_home);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // If back is pressed within 2 seconds, do what back button originally should be doing.
            if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
                super.onBackPressed();
                // finishAffinity also finishes the activities below this one in the task that
                // share its affinity, so exiting leaves none of them behind.
                finishAffinity();
            } else {
                Snackbar.make(drawer, "Press back again to exit", Snackbar.LENGTH_LONG).show();
                Log.d("HomeActivity", "Press back again to exit");
            }
            // Updated after both outcomes, so each hint press starts a fresh two-second window.
            lastBackPressTime = System.currentTimeMillis();
        }

    }
}
