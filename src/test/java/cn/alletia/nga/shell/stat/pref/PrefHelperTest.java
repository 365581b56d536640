/*
 * Checks the pref helpers under Robolectric. Main ("…2") and random values stored under the same
 * key are kept apart. clearAll empties both stores but leaves the red-dot prefs, and the package
 * prefs are the file named after the package. The increment helpers start missing keys at 1, while
 * the "IfExists" variants leave missing keys alone.
 */
package cn.alletia.nga.shell.stat.pref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefHelperTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The context is set before any helper call, because the static helpers work through the
        // stored context.
        PrefHelper.setAppContext(context);
    }

    @Test
    public void mainAndRandomValuesAreKeptApartAndClearedTogether() {
        PrefHelper.putString2("name", "main");
        // Storing the same key "name" in the random store leaves the main value as it was.
        PrefHelper.putRandomString("name", "random");
        PrefHelper.putLong2("time", 7L);
        PrefHelper.putBoolean2("flag", true);
        PrefHelper.putFloat2("ratio", 0.5f);
        // The red-dot file is written directly by its name, so the test can show later that
        // clearAll does not touch it.
        context.getSharedPreferences(PrefHelper.REDDOT_PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean("dot", true).commit();
        assertEquals("main", PrefHelper.getString2("name", null));
        assertEquals("random", PrefHelper.getRandomString("name", null));
        assertEquals(7L, PrefHelper.getLong2("time", 0L));
        assertTrue(PrefHelper.getBoolean2("flag", false));
        assertEquals(0.5f, PrefHelper.getFloat2("ratio", 0f), 0f);

        PrefHelper.clearAll();
        assertFalse(PrefHelper.contains2("name"));
        assertFalse(PrefHelper.containsRandom("name"));
        // The red-dot value survives clearAll.
        assertTrue(PrefHelper.getRedDotPrefs().getBoolean("dot", false));
        PrefHelper.getPackagePrefs(context).edit().putInt("n", 1).commit();
        // A value written through getPackagePrefs is found in the file named after the package.
        assertEquals(1, context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("n", 0));
    }

    @Test
    public void incrementsStartMissingKeysAtOneUnlessOnlyExistingOnesCount() {
        // Removing the key first stops a leftover value from raising the count.
        PrefHelper.removeKey("count");
        PrefHelper.incrementInt("count");
        PrefHelper.incrementInt("count");
        // A missing key starts at 1, so two increments give 2.
        assertEquals(2, PrefHelper.getInt2("count", 0));

        PrefHelper.removeKey("seen");
        PrefHelper.incrementIfExists("seen");
        // An increment that only counts existing keys writes nothing for a missing one.
        assertFalse(PrefHelper.contains2("seen"));
        PrefHelper.putInt2("seen", 4);
        PrefHelper.incrementIfExists("seen");
        // An existing key goes from 4 to 5.
        assertEquals(5, PrefHelper.getInt2("seen", 0));

        PrefHelper.removeRandomKey("r");
        PrefHelper.incrementRandomIfExists("r");
        assertFalse(PrefHelper.containsRandom("r"));
        // This creates "r" at 1, so the following increment-if-exists makes it 2.
        PrefHelper.incrementRandomInt("r");
        PrefHelper.incrementRandomIfExists("r");
        assertEquals(2, PrefHelper.getRandomInt("r", 0));
    }
}
