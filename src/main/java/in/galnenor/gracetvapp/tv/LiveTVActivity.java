package in.galnenor.gracetvapp.tv;

import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import in.galnenor.gracetvapp.R;
import in.galnenor.gracetvapp.bible.BibleFragment;

/********************* CLASS LIVE TV ACTIVITY *******************/

public class LiveTVActivity extends AppCompatActivity implements NetworkChangeReceiver.NetworkListener {

    private LiveTvFragment liveTvFragment;
    private boolean tvTabSelected;

    /* creates the adapter that controls the tabs and viewpager pages */

    private class TabsPagerAdapter extends FragmentPagerAdapter {

        /**  Constructor  */
        private TabsPagerAdapter(FragmentManager fm) {
            // Mode 0 is the legacy behaviour, where off-screen pages also get resume calls.
            super(fm, 0);
        }

        // Sets the number of pages to 2
        @Override
        public int getCount() {
            // Must match the number of cases in getPageTitle and getItem.
            return 2;
        }

        /** Sets the title for tabs */
        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getResources().getText(R.string.lms_tab);
                case 1:
                    return getResources().getText(R.string.bible_tab);
                default:
                    return super.getPageTitle(position);
            }
        }

        /** Sets the item (ie. page) in the tabs */
        @NonNull
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // This flag is set whenever the pager builds page 0, which is not the same as
                    // that tab being selected.
                    tvTabSelected = true;
                    // The same fragment instances are returned each time, so this class keeps them
                    // for its lifetime.
                    return liveTvFragment;
                case 1:
                    return bibleFragment;
            }
            // Only reached for positions outside 0 and 1, which getCount never produces.
            return null;
        }

        /**
         * Keeps the live TV page that the pager shows. After a recreation that is the restored
         * fragment, which getItem did not build.
         */
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Object page = super.instantiateItem(container, position);
            if (position == 0) {
                liveTvFragment = (LiveTvFragment) page;
            }
            return page;
        }
    }

    private BibleFragment bibleFragment;

    @Override
    public void onNetworkChanged() {
        if (liveTvFragment != null) {
            // Playback restarts on any reported network change that is not a loss of connection.
            liveTvFragment.startPlayback();
        }
    }

    /** Overrides onCreate to create the tabs and viewpager */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lms);
        // The fragments are created before the adapter so that getItem never hands back null.
        bibleFragment = new BibleFragment();
        liveTvFragment = new LiveTvFragment();
        TabLayout tabLayout = findViewById(R.id.tabLayoutMain);
        TabsPagerAdapter tabsPagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());
        ViewPager viewPager = findViewById(R.id.pager_lms);
        viewPager.setAdapter(tabsPagerAdapter);
        // Passing true lets the tab titles refresh when the adapter changes.
        tabLayout.setupWithViewPager(viewPager, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("LiveTVActivity", "onResume: started");
    }
}
