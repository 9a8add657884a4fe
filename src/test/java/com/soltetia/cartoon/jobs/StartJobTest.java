/*
 * Starts the app the way the launcher does and checks where the splash screen leads: to the intro
 * on a first run, whose last page stores the intro as seen and opens home, or straight to home
 * once that flag is cleared. A third test gives the collect table an older shape, so the database
 * upgrade at launch has to carry an existing row across. Every test launches LogoActivity, grants
 * its permissions and waits for it to move on.
 */
package com.soltetia.cartoon.jobs;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.manga.mangaxan.R;
import com.soltetia.cartoon.activities.HomeActivity;
import com.soltetia.cartoon.activities.IntroActivity;
import com.soltetia.cartoon.activities.LogoActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.soltetia.cartoon.module.save.db.DatabaseManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** Job 1: the splash leads to the intro on the first run, the intro's last page to home with its tabs. */
public class StartJobTest extends JobTest {

    private LogoActivity startFromLauncher() {
        // Checks that the manifest's launcher entry is LogoActivity, then launches with that same
        // intent.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LogoActivity.class.getName(), launcher.getComponent().getClassName());
        LogoActivity logo = launch(LogoActivity.class, launcher);
        allowPermissions(logo);
        waitUntil("the splash moves on", () -> logo.isFinishing());
        return logo;
    }

    @Test
    public void firstRunShowsTheIntroWhoseLastPageOpensHome() {
        startFromLauncher();
        IntroActivity intro = follow(IntroActivity.class);
        ViewPager pager = intro.findViewById(R.id.vp_intro);
        int last = pager.getAdapter().getCount() - 1;
        // The jump skips the scroll animation, and idle lets the pager lay out the last page
        // before its children are read.
        pager.setCurrentItem(last, false);
        idle(200);
        View lastPage = null;
        // The pager keeps neighbouring pages as children as well, so the loop keeps the last child
        // that has a click listener as the last page.
        for (int i = 0; i < ((ViewGroup) pager).getChildCount(); i++) {
            if (((ViewGroup) pager).getChildAt(i).hasOnClickListeners()) {
                lastPage = ((ViewGroup) pager).getChildAt(i);
            }
        }
        tap(lastPage);
        // The preference must be stored as false by the tap itself, because the default passed
        // here is true.
        assertFalse(ConfigStore.getBooleanPrefOrDefault("firstuse_intro", true));
        HomeActivity home = follow(HomeActivity.class);
        assertNotNull(home.getSupportFragmentManager().findFragmentById(R.id.fragment_home));
    }

    @Test
    public void laterRunsGoStraightHome() {
        ConfigStore.setBooleanPref("firstuse_intro", false);
        startFromLauncher();
        follow(HomeActivity.class);
    }

    @Test
    public void anUpdateKeepsTheCollectsOfAnOlderTableItCannotRead() {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // Dropping sortTimestamp gives the table an older shape that the app cannot read, and the
        // row inserted after that must survive the upgrade.
        db.execSQL("ALTER TABLE collect_table DROP COLUMN sortTimestamp");
        db.execSQL("INSERT INTO collect_table (userid, mangaid, manganame) VALUES (0, 7, 'Kept')");
        // Setting isDbUpgrade makes the launch run the transfer, and the flag falling back to
        // false is the signal the wait below uses to know it has ended.
        ManhuarenApplication.isDbUpgrade = true;
        LogoActivity logo = launch(LogoActivity.class);
        allowPermissions(logo);
        waitUntil("the transfer ends", () -> !ManhuarenApplication.isDbUpgrade);
        assertEquals("Kept", DatabaseUtils.stringForQuery(db, "SELECT manganame FROM collect_table", null));
        // Closes the test's own open and the one that the transfer leaves open, so the next test opens its own.
        DatabaseManager.getInstance().closeDatabase();
        DatabaseManager.getInstance().closeDatabase();
    }
}
