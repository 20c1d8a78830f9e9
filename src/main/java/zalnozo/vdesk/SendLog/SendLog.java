/*
 * Dialog-style activity that asks whether to send a diagnostic log. On yes, it dumps the logcat
 * output for runtime errors and the app's tag into a text file on external storage, then opens an
 * email chooser with that file attached. On no, or once the email activity returns, it kills the
 * whole process. The file path goes from extractLogToFile to sendLogFile; a null path means
 * nothing is sent and the dialog stays open.
 */
package zalnozo.vdesk.SendLog;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import zalnozo.vdesk.Common.Commons;
import zalnozo.vdesk.R;

public class SendLog extends Activity implements View.OnClickListener{


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Touches outside the window do not close it, keeping the choice on the two buttons.
        this.setFinishOnTouchOutside(false);

        this.setContentView(R.layout.activity_send_log);

        setupScene();
    }

    /**
     * Handles clicks for views that name this activity as their listener; both buttons set up
     * below use their own anonymous listeners instead.
     */
    public void onClick(View v) {
        sendLogFile();
    }

    private void setupScene(){

        Button btnYes = (Button) this.findViewById(R.id.btnYes);
        Button btnNo = (Button) this.findViewById(R.id.btnNo);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendLogFile();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exit();
            }
        });
    }

    /**
     * Runs whatever the request and result codes are, including a cancelled email, so the process
     * ends once the mail app returns.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        this.exit();
    }

    private void exit(){

        // Ends the whole app process, not just this activity, so every other screen of the app
        // goes with it.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }

    private void sendLogFile(){

        // A null name means writing the log failed; the method then returns without feedback, and
        // the dialog stays up.
        String filename = extractLogToFile();

        if (filename == null)
        {
            return;
        }

        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,  new String[]{ "log.recipient@mail.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "V-Desk plik logu");
        // The attachment is a raw file URI pointing into external storage, so the receiving mail
        // app has to be able to read that location.
        emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + filename));
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Dołączony plik logu.");
        // Request code 1 is not checked later; any return lands in onActivityResult, which exits.
        this.startActivityForResult(emailIntent, 1);
    }

    private String extractLogToFile(){

        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            // If the lookup fails, info stays null and the header shows "(null)" as the app
            // version.
            info = manager.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e2) {
        }

        String model = Build.MODEL;
        // Adds the manufacturer only when the model does not already start with it. For example,
        // manufacturer "Maker" with model "M1" gives "Maker M1", while model "Maker M1" stays as
        // it is.
        if (!model.startsWith(Build.MANUFACTURER))
            model = Build.MANUFACTURER + " " + model;

        String outputDirectory = Environment.getExternalStorageDirectory() + "/VDesk";
        String outputFileName = outputDirectory + "/log.txt";

        File out = new File(outputDirectory);
        if (!out.exists()) {
            // mkdir creates only this last directory, so the external storage root must already
            // exist.
            out.mkdir();
        }

        File file = new File(outputDirectory, "log.txt");

        FileWriter writer = null;
        InputStreamReader reader = null;
        try {
            String appTagFilter = Commons.Tag + ":V";

            // -d dumps the current buffer and exits instead of streaming, so the read loop below
            // reaches end of stream. The filters keep runtime errors and every level of the app
            // tag, and *:S silences all other tags.
            Process process = Runtime.getRuntime().exec(new String[] { "logcat", "-d", "AndroidRuntime:E", appTagFilter, "*:S" });
            reader = new InputStreamReader(process.getInputStream());

            // Passing false truncates any earlier log, so the file holds only this dump.
            writer = new FileWriter(file, false);
            writer.write("Android version: " +  Build.VERSION.SDK_INT + "\n");
            writer.write("Device: " + model + "\n");
            writer.write("App version: " + (info == null ? "(null)" : info.versionCode) + "\n");

            char[] buffer = new char[10000];
            // Copies in chunks of up to 10000 chars until read returns -1 at the end of the
            // process output.
            do {
                int n = reader.read(buffer, 0, buffer.length);
                if (n == -1)
                    break;
                writer.write(buffer, 0, n);
            } while (true);

            reader.close();
            writer.close();

            return outputFileName;

        } catch (IOException e) {
        }
        finally {
            // Closes again in case an exception cut the copy short; on the success path, closing
            // an already closed stream has no effect.
            if (writer != null)
                try {
                    writer.close();
                } catch (IOException e) {
                }
            if (reader != null)
                try {
                    reader.close();
                } catch (IOException e) {
                }
        }

        // Reached only after an IOException; the caller treats null as nothing to send.
        return null;
    }
}
