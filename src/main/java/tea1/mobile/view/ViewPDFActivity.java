/*
 * Fetches a report through Retro.callCustomerOpenReport using the "path" extra, writes the Base64
 * content it returns into a file named by the "name" extra under external storage, and opens that
 * file in a PDF viewer. onCreate shows a horizontal progress dialog, then either asks for storage
 * permission (API 23 and up) or starts the download at once, and onRequestPermissionsResult
 * resumes or closes. A successful reply goes to the inner AsyncTask, which decodes and writes the
 * file off the main thread and feeds percentages to the dialog. onPostExecute dismisses the
 * dialog, launches the viewer through a FileProvider URI and closes the activity.
 */
package tea1.mobile.view;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import tea.mobile.view.publish.R;

import tea1.mobile.RetrofitAndSignalR.Reply.FileReply;
import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Retro;
import tea1.mobile.view.control.LoadingProgressBar;

public class ViewPDFActivity extends AppCompatActivity {

    /**
     * Shared by the permission flow, the network callback and the AsyncTask, and built in
     * initProgressBar before any download starts.
     */
    LoadingProgressBar progessDialogHorizontal;
    /**
     * path is sent with the report request, and name becomes the file name under the external
     * storage root.
     */
    String path, name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pdf);

        initProgressBar();
        progessDialogHorizontal.show();

        // getExtras() must be non-null here, so starting this activity without extras throws
        // before anything loads.
        path = getIntent().getExtras().getString("path");
        name = getIntent().getExtras().getString("name");

        if (shouldAskPermissions()) {
            verifyStoragePermissions(ViewPDFActivity.this);
        } else
            downloadFile();
    }

    /**
     * Starts the report request and hands a successful reply to the downloadFile task. Security or
     * I/O exceptions thrown while setting up the call are only printed, so the dialog stays up in
     * that case.
     */
    void downloadFile() {
        try {
            // On a network failure onFailure dismisses the progress dialog, shows a toast and
            // closes the activity.
            Retro.callCustomerOpenReport(new NetworkResponse<FileReply>() {
                @Override
                public void onSuccess(FileReply fileReply) {
                    new downloadFile().execute(fileReply);
                }

                @Override
                public void onFailure(String errorMessage) {
                    if (progessDialogHorizontal != null)
                        progessDialogHorizontal.dismiss();
                    Toast.makeText(getBaseContext(), "Couldn't download file", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }, path);
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runtime permissions start at API 23, so devices at 22 or below skip the prompt and download
     * directly.
     */
    protected boolean shouldAskPermissions() {
        return (Build.VERSION.SDK_INT > 22);
    }


    /**
     * Request code passed to requestPermissions, which onRequestPermissionsResult does not
     * compare.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    /**
     * Only the write permission is checked, though both permissions are requested together.
     */
    public void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        } else
            downloadFile();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (ActivityCompat.checkSelfPermission(ViewPDFActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            downloadFile();
        else
            finish();
    }

    /**
     * Canonical paths resolve ".." and symlinks. The trailing separator stops a sibling such as
     * "/sdcard2" from matching the base "/sdcard". For example, a name of "../x.pdf" resolves
     * outside the base and returns false.
     */
    private static boolean isInsideDirectory(File directory, File target) throws IOException {
        String base = directory.getCanonicalPath();
        if (!base.endsWith(File.separator))
            base = base + File.separator;
        return target.getCanonicalPath().startsWith(base);
    }

    private void initProgressBar() {
        // A dialog that is already showing is kept rather than replaced.
        if (progessDialogHorizontal == null || !progessDialogHorizontal.isShowing()) {
            progessDialogHorizontal = new LoadingProgressBar(this);
            progessDialogHorizontal.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progessDialogHorizontal.setMax(100);
            // A null number format hides the "n/max" text, so only the percentage remains.
            progessDialogHorizontal.setProgressNumberFormat(null);
            progessDialogHorizontal.setProgress(0);
            progessDialogHorizontal.setTitle(getBaseContext().getString(R.string.PleaseWait));
            // The dialog cannot be cancelled, so it only closes through onPostExecute or onFailure.
            progessDialogHorizontal.setCancelable(false);
        }
    }

    /**
     * The Boolean result tells onPostExecute whether to open the file or show the failure toast.
     */
    class downloadFile extends AsyncTask<FileReply, Integer, Boolean> {

        File file;
        boolean canReturn;

        @Override
        protected Boolean doInBackground(FileReply... params) {
            canReturn = false;
            FileReply fileReply = params[0];

            // name may contain path separators, and the check below rejects any name that leads
            // outside the storage root.
            file = new File(Environment.getExternalStorageDirectory(), ViewPDFActivity.this.name);

            try {
                if (!isInsideDirectory(Environment.getExternalStorageDirectory(), file))
                    return false;

                long total = fileReply.getContent().getBytes().length;

                OutputStream output = new FileOutputStream(file);

                // The whole content is decoded into memory at once, and the loop then copies it
                // out in 4096-byte chunks.
                InputStream is = new ByteArrayInputStream(Base64.decode(fileReply.getContent().getBytes(), Base64.DEFAULT));

                try {
                    byte data[] = new byte[4096];
                    int count = 0;
                    int tempCount;
                    while ((tempCount = is.read(data)) != -1) {
                        output.write(data, 0, tempCount);
                        count += tempCount;
                        // Integer percentage of total. For example, 2048 bytes written with a
                        // total of 8192 gives 25.
                        int resultPercentage = (int) ((count * 100) / total);
                        onProgressUpdate(resultPercentage);
                    }
                    output.flush();
                } finally {
                    // The stream is closed even when a write fails, and canReturn is set before
                    // any IOException reaches the catch.
                    output.close();
                    canReturn = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            while (!canReturn) {
            }
            return true;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Updates are dropped once the dialog has been dismissed.
            if (progessDialogHorizontal != null && progessDialogHorizontal.isShowing())
                progessDialogHorizontal.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (progessDialogHorizontal != null)
                progessDialogHorizontal.dismiss();

            if (aBoolean) {
                try {
                    Intent target = new Intent(Intent.ACTION_VIEW);
                    // FileProvider turns the file into a content URI, and the authority string
                    // must match a provider declared for this app, or getUriForFile throws.
                    Uri fileUri = FileProvider.getUriForFile(
                            ViewPDFActivity.this,
                            "tea.mobile.view.primeTradingApp.provider",
                            file);

                    target.setDataAndType(fileUri, "application/pdf");
                    // These grants let the receiving viewer open the file through the content URI.
                    target.setFlags(
                            Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    startActivity(target);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getBaseContext(), "You don't have pdf application", Toast.LENGTH_SHORT).show();
                }
            } else
                Toast.makeText(getBaseContext(), "Couldn't download file", Toast.LENGTH_SHORT).show();

            // The activity closes after either outcome, and a viewer that has started keeps
            // running on its own.
            finish();
        }
    }
}
