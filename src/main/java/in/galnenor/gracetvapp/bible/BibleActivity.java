/*
 * Hosts a single BibleFragment in a full-screen container built in code.
 */
package in.galnenor.gracetvapp.bible;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import in.galnenor.gracetvapp.R;

public class BibleActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bible);

        FrameLayout fragmentContainer = new FrameLayout(this);
        int containerId = 10101010;
        fragmentContainer.setId(containerId);
        LinearLayoutCompat.LayoutParams containerParams = new LinearLayoutCompat.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );
        // Replaces the inflated activity_bible layout with the container as the whole content
        // view.
        setContentView(fragmentContainer, containerParams);
        // Adds the fragment only on first creation. After recreation the fragment manager restores
        // it into the view with the same id, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            BibleFragment bibleFragment = new BibleFragment();
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
            fragmentTransaction.add(containerId, bibleFragment);
            fragmentTransaction.commit();
        }


    }
}
