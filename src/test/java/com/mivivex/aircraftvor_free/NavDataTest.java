/*
 * Robolectric tests of the NavData path. Each test starts an in-process FTP server serving the
 * sample database and stops it afterwards. Launching Main triggers the download, and progress is
 * followed through the latest toast. The Tune list activity is built from the intent Main starts
 * or from a hand-made one, and its result is handed back to Main by hand.
 */
package com.mivivex.aircraftvor_free;

import static com.mivivex.aircraftvor_free.MainTest.launch;
import static com.mivivex.aircraftvor_free.MainTest.select;
import static com.mivivex.aircraftvor_free.MainTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListAdapter;

import com.mivivex.navdata.reader.NavDataReader;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockftpserver.fake.FakeFtpServer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NavDataTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private FakeFtpServer server;

	@Before
	public void startServer() throws Exception {
		server = NavDataFtpServer.start(app);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private File database() {
		// The local copy these tests compare, overwrite and delete.
		return new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), app.getString(R.string.navdata_db_name));
	}

	// Lets the download run until its result is toasted, and gives that toast
	static String awaitDownload() throws InterruptedException {
		// Loops while the latest toast is still the update text shown at the start, up to 200
		// rounds of 50 ms, about 10 s. The real sleep lets the background thread finish, and
		// idling then runs onPostExecute on the main looper.
		for (int i = 0; i < 200 && RuntimeEnvironment.getApplication().getString(R.string.ftp_update_string).equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	static TuneNAVActivity openTuneList(Main main) {
		select(main, R.string.menu_tune_string);
		// peek leaves the started intent queued, so handBack can still take it later.
		return tuneList(shadowOf(main).peekNextStartedActivityForResult().intent);
	}

	private static TuneNAVActivity tuneList(Intent intent) {
		return Robolectric.buildActivity(TuneNAVActivity.class, intent).setup().get();
	}

	private TuneNAVActivity tuneListAt(float latitude, float longitude) {
		return tuneList(new Intent(app, TuneNAVActivity.class).putExtra("Latitude", latitude).putExtra("Longitude", longitude));
	}

	private static List<String> rows(TuneNAVActivity tune) {
		ListAdapter adapter = tune.getListAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.add(adapter.getItem(i).toString());
		}
		return rows;
	}

	// Hands the list's result back to Main once the list is closed
	static void handBack(Main main, TuneNAVActivity tune) {
		// Takes the intent queued when the list was opened and replays the list's result code and
		// data into Main.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, shadowOf(tune).getResultCode(), shadowOf(tune).getResultIntent());
	}

	@Test
	public void downloadAtStartReportsTheOutcome() throws Exception {
		launch();
		// Four launches in turn: a good copy, a remote file that is missing so the listing is
		// empty, a wrong password giving reply 530, and no server at all.
		assertEquals("NavData valid", awaitDownload());
		// Equal lengths are what the downloader treats as a complete copy.
		assertEquals(server.getFileSystem().getEntry("/navdata.db").getSize(), database().length());

		database().delete();
		server.getFileSystem().delete("/navdata.db");
		launch();
		assertEquals("NavData failed to download correctly", awaitDownload());

		server.getUserAccount(app.getString(R.string.mivivex_ftp_login)).setPassword("wrong");
		launch();
		// The kept exception's text, as shown in the toast, carries the server's reply code.
		assertTrue(awaitDownload().contains("FTP login refused: 530"));

		server.stop();
		launch();
		assertTrue(awaitDownload().contains("Connection refused"));
	}

	@Test
	public void tuneListsStationsInRangeAndTunesThePickedOne() throws Exception {
		Main main = launch().get();
		awaitDownload();
		TuneNAVActivity tune = openTuneList(main);
		String nl = System.getProperty("line.separator");
		// The stations come nearest first from the position Main passes, each row a frequency and
		// ident over a name, and the redownload row always comes last.
		assertEquals(Arrays.asList("117.00 SFD" + nl + "SEAFORD", "114.75 GWC" + nl + "GOODWOOD", "114.00 MID" + nl + "MIDHURST",
				"114.95 DVR" + nl + "DOVER", app.getString(R.string.navdata_redownload_string)), rows(tune));

		// Row 1 is GOODWOOD. Backing out returns the pick, which Main must show and save to
		// preferences.
		shadowOf(tune.getListView()).performItemClick(1);
		tune.onBackPressed();
		handBack(main, tune);
		assertEquals("114.75", text(main, "mFreqText"));
		assertEquals("GWC", text(main, "mIdentText"));
		assertEquals("GOODWOOD", text(main, "mNameText"));
		SharedPreferences settings = app.getSharedPreferences(app.getString(R.string.app_prefs_file), 0);
		assertEquals("GWC", settings.getString("vorIdent", ""));
		assertEquals(50.8553f, settings.getFloat("vorLatitude", 0), 0.0001f);
	}

	@Test
	public void tuneListReportsUnreadableDataAndNoStationInRange() throws Exception {
		// Nothing has been downloaded yet in this test, so the list shows a single error row
		// instead of stations.
		assertEquals(Arrays.asList(app.getString(R.string.database_error)), rows(tuneListAt(50.8f, -0.3f)));

		// At 0, 0 no sample station is in range, so the only row is the no-stations one, and
		// clicking it asks Main to download.
		Files.write(database().toPath(), NavDataFtpServer.sampleDatabase(app));
		TuneNAVActivity none = tuneListAt(0f, 0f);
		assertEquals(Arrays.asList(app.getString(R.string.navdata_nostations_inrange)), rows(none));
		shadowOf(none.getListView()).performItemClick(0);
		assertTrue(shadowOf(none).getResultIntent().getBooleanExtra("download", false));
		try {
			// The key is 16 bytes and passes the length check, so the failure comes later, from
			// decryption or from opening the result.
			new NavDataReader().open(database().getPath(), "a-wrong-key-0123");
			fail("opened with a wrong key");
		} catch (Exception expected) {
		}
	}

	@Test
	public void redownloadRowReplacesTheLocalFile() throws Exception {
		Main main = launch().get();
		awaitDownload();
		byte[] served = Files.readAllBytes(database().toPath());
		// Zeros of the same length pass the size check, so only the redownload row can bring back
		// the served bytes.
		Files.write(database().toPath(), new byte[served.length]);

		TuneNAVActivity tune = openTuneList(main);
		shadowOf(tune.getListView()).performItemClick(rows(tune).size() - 1);
		assertTrue(tune.isFinishing());
		handBack(main, tune);
		// The forced fetch must restore exactly the served bytes.
		assertEquals("NavData valid", awaitDownload());
		assertArrayEquals(served, Files.readAllBytes(database().toPath()));
	}
}
