// Stand-in for the NavData FTP server, which can't be reached here: hands on to MockFtpServer's
// FakeFtpServer on localhost:21 with the login from strings.xml, serving the sample database built
// from stubs/navdata.sql and encrypted with the app's key, as the app downloads it.
package com.mivivex.aircraftvor_free;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.FileSystem;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

public class NavDataFtpServer {

	public static FakeFtpServer start(Context context) throws Exception {
		FakeFtpServer server = new FakeFtpServer();
		server.setServerControlPort(21);
		server.addUserAccount(new UserAccount(context.getString(R.string.mivivex_ftp_login), context.getString(R.string.mivivex_ftp_password), "/"));
		FileSystem fileSystem = new UnixFakeFileSystem();
		FileEntry database = new FileEntry("/" + context.getString(R.string.navdata_db_name));
		database.setContents(sampleDatabase(context));
		fileSystem.add(database);
		server.setFileSystem(fileSystem);
		server.start();
		while (!server.isStarted()) {
			Thread.sleep(10);
		}
		return server;
	}

	// The sample database, encrypted with AES and the navdata_db_cipher key
	public static byte[] sampleDatabase(Context context) throws Exception {
		File file = File.createTempFile("navdata", ".db");
		file.delete();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		for (String statement : new String(Files.readAllBytes(Paths.get("stubs/navdata.sql")), StandardCharsets.UTF_8).split(";")) {
			if (!statement.isBlank()) {
				db.execSQL(statement);
			}
		}
		db.close();
		Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
		aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(context.getString(R.string.navdata_db_cipher).getBytes(StandardCharsets.UTF_8), "AES"));
		byte[] encrypted = aes.doFinal(Files.readAllBytes(file.toPath()));
		file.delete();
		return encrypted;
	}
}
