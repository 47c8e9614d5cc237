/*
 * Checks that Robolectric starts the manifest's application class, TaxiTrackerApplication, under
 * the package name sdei.Taxi.Tracker.
 */
package sdei.Taxi.Tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaxiTrackerApplicationTest {

	@Test
	public void manifestApplicationStarts() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof TaxiTrackerApplication);
		assertEquals("sdei.Taxi.Tracker", RuntimeEnvironment.getApplication().getPackageName());
	}
}
