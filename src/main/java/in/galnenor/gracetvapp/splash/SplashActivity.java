/*
 * On create, starts a LoadDBAsync with this activity as its listener. When onDatabaseLoaded is
 * called back, it starts HomeActivity and finishes itself, so back from Home does not return here.
 */
package in.galnenor.gracetvapp.splash;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import in.galnenor.gracetvapp.home.HomeActivity;

/** The start: loads the Bible database, then opens the Home screen. */
public class SplashActivity extends AppCompatActivity implements LoadDBAsync.DbLoadListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new LoadDBAsync(this).execute();
    }

    @Override
    public void onDatabaseLoaded() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
