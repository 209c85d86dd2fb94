/*
 * Dialog fragment that shows the app's version name and an about text under a toolbar.
 * onCreateView inflates the layout, looks up the version name from the package manager, then calls
 * fillAbout, which uses that version. The about text is fetched once through Retro and kept in the
 * static User fields, and later openings reuse that stored text. The toolbar's back action closes
 * the dialog and re-checks the main activity's menu item for the current fragment.
 */
package tea1.mobile.view;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import tea.mobile.view.publish.R;

import tea1.mobile.RetrofitAndSignalR.Reply.AboutResult;
import tea1.mobile.RetrofitAndSignalR.Reply.NetworkResponse;
import tea1.mobile.RetrofitAndSignalR.Retro;
import tea1.mobile.view.control.teaDialogFragment;

public class AboutDialog extends teaDialogFragment {
    TextView tvCopyRights;
    TextView tvabout;
    String version;
    public AboutDialog() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_about_dialog, container, false);


         tvabout =  v.findViewById(R.id.textViewAbout);
        tvCopyRights = v.findViewById(R.id.copyRights);
        Toolbar toolbar = v.findViewById(R.id.appbar);

        try {
            version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Must run after the version lookup because fillAbout reads version; if the lookup threw,
        // version is still null and the label ends in "null".
        fillAbout();

        toolbar.setTitle(R.string.About);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Any exception from the MainActivity cast or the menu lookup is caught and
                // ignored, so dismissal itself is not affected.
                try {
                    ((MainActivity) getActivity()).getNavigationView().getMenu().findItem(MainActivity.currentFragment).setChecked(true);
                    if (MainActivity.currentFragment == R.id.dashboard) {
                        ((MainActivity) getActivity()).minimize();
                    }
                } catch (Exception ex) {
                }

            }
        });


        return v;
    }


    private void fillAbout() {
        // The static flag lets only the first successful fetch hit the network; onFailure leaves
        // it false, so the next opening tries the fetch again.
        if (!User.aboutLoaded) {
            try {
                Retro.callRetrofitGetAbout(new NetworkResponse<AboutResult>() {
                    @Override
                    public void onSuccess(AboutResult result) {
                        // The flag and the stored message are set together, so the else branch
                        // only sees a message once a fetch has succeeded.
                        User.aboutLoaded = true;
                        User.aboutContent = result.getMessage();

                        tvCopyRights.setText(Html.fromHtml(result.getMessage()));
                        Log.d("MyTag", result.getMessage());
                    }

                    @Override
                    public void onFailure(String error) {

                    }

                });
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
        } else {
            tvCopyRights.setText(Html.fromHtml(User.aboutContent));
        }
        // Runs on both branches, right after the fetch is started or the stored text is shown.
        tvabout.setText(getString(R.string.Version) + "  " + version);
    }


}
