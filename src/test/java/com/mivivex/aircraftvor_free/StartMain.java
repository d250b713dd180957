// The app's start on this machine, where Robolectric is the Android host: the stand-in FTP server serves
// the sample NavData, Android launches Main, the download runs, the nearest station is tuned from the
// Tune list, a GPS fix comes in and the engine runs for ten seconds; the readouts are printed.
// Run: mvn -q test -Dtest=StartMain
package com.mivivex.aircraftvor_free;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockftpserver.fake.FakeFtpServer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartMain {

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Started before launch, because launching Main begins the download.
		FakeFtpServer server = NavDataFtpServer.start(app);
		try {
			Main main = MainTest.launch().get();
			// Waits for the result toast, so the Tune list has a database to read.
			System.out.println("Toast: " + NavDataTest.awaitDownload());

			TuneNAVActivity tune = NavDataTest.openTuneList(main);
			for (int i = 0; i < tune.getListAdapter().getCount(); i++) {
				// Each row puts a line break between the frequency and ident and the name; it is
				// flattened here for one-line output.
				System.out.println("Tune list: " + tune.getListAdapter().getItem(i).toString().replace('\n', ' '));
			}
			// Row 0 is the nearest station. Pressing back returns the pick, and handBack gives it
			// to Main.
			shadowOf(tune.getListView()).performItemClick(0);
			tune.onBackPressed();
			NavDataTest.handBack(main, tune);

			Location fix = new Location(LocationManager.GPS_PROVIDER);
			// One fix, then ten seconds of engine frames, so the distance and cross-track readouts
			// are worked out from it before printing.
			fix.setLatitude(50.85);
			fix.setLongitude(-0.2);
			shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
			MainTest.run(10);
			for (String field : new String[] { "mFreqText", "mIdentText", "mNameText", "mOBSText", "mDistanceText", "mXTrackText" }) {
				System.out.println(field + ": " + MainTest.text(main, field));
			}
		} finally {
			// Stopped in finally, so a failed step does not leave the server running.
			server.stop();
		}
	}
}
