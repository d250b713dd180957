/*
 * Runs an FTP check-and-fetch off the UI thread as an AsyncTask. onPreExecute toasts the update
 * text. doInBackground logs in, lists the remote name and fetches it in binary passive mode only
 * when the local file's length differs from the server's. onPostExecute then hands READY or
 * NOT_READY to the listener on the UI thread. Any exception is kept rather than thrown, so callers
 * read isExceptionRaised and getExceptionText once the result arrives.
 */
package com.mivivex.FTPFileDownloader;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

// Downloads a file from an FTP server in the background when the local copy is missing or differs
// from the server's, then tells the listener the state
public class FTPFileDownloader extends AsyncTask<Void, Void, Integer> {

	public static final int READY = 0; // the local file is complete
	/**
	 * Also the result of every failure: a refused login, a listing that does not hold exactly one
	 * entry, a thrown exception, or a length that still differs after the fetch.
	 */
	public static final int NOT_READY = 1;

	public interface AsyncTaskCompleteListener<T> {
		void onAsyncTaskComplete(T result);
	}

	private final Context mContext;
	private final String mLocalPath, mRemoteName, mServer, mLogin, mPassword, mUpdateText;
	private final AsyncTaskCompleteListener<Integer> mListener;
	/**
	 * Set only in doInBackground. getExceptionText dereferences it, so call isExceptionRaised
	 * first or it throws NullPointerException.
	 */
	private Exception mException;

	public FTPFileDownloader(Context context, String localPath, String remoteName, String server, String login, String password,
			String updateText, AsyncTaskCompleteListener<Integer> listener) {
		mContext = context;
		mLocalPath = localPath;
		mRemoteName = remoteName;
		mServer = server;
		mLogin = login;
		mPassword = password;
		mUpdateText = updateText;
		mListener = listener;
	}

	@Override
	protected void onPreExecute() {
		Toast.makeText(mContext, mUpdateText, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected Integer doInBackground(Void... params) {
		FTPClient ftp = new FTPClient();
		try {
			ftp.connect(mServer);
			if (!ftp.login(mLogin, mPassword)) {
				// Without this check a refused login would go on to the listing; the server's
				// reply, such as a 530 code, ends up in the kept exception's text.
				throw new IOException("FTP login refused: " + ftp.getReplyString().trim());
			}
			ftp.enterLocalPassiveMode();
			ftp.setFileType(FTP.BINARY_FILE_TYPE);
			FTPFile[] remote = ftp.listFiles(mRemoteName);
			File local = new File(mLocalPath);
			// Zero or several matches cannot be compared by size, so nothing is fetched and only
			// the finally block closes the connection.
			if (remote.length != 1) {
				return NOT_READY;
			}
			// A missing local file has length 0, so it is fetched unless the server's file is
			// empty too; equal lengths count as the same file without any content check.
			if (local.length() != remote[0].getSize()) {
				OutputStream out = new FileOutputStream(local);
				try {
					ftp.retrieveFile(mRemoteName, out);
				} finally {
					out.close();
				}
			}
			ftp.logout();
			// Measured again after writing, so a short transfer still gives NOT_READY.
			return local.length() == remote[0].getSize() ? READY : NOT_READY;
		} catch (Exception e) {
			mException = e;
			return NOT_READY;
		} finally {
			try {
				ftp.disconnect();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	@Override
	protected void onPostExecute(Integer state) {
		mListener.onAsyncTaskComplete(state);
	}

	public boolean isExceptionRaised() {
		return mException != null;
	}

	public String getExceptionText() {
		return mException.toString();
	}
}
