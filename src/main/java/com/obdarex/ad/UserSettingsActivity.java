/*
 * A settings screen that shows a banner ad, lets the user choose ad personalisation in a consent
 * dialog, and opens several system settings screens. userConsent shows a dialog that can't be
 * cancelled: it closes only through its two buttons, which store the choice with
 * Utils.setUserConset, while its privacy link opens HelpActivity and leaves the dialog open. The
 * four settings shortcuts each start a system settings action with its own request code. Any
 * exception when starting one, such as no activity handling the action, is shown as a toast with
 * its message.
 */
package com.obdarex.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class UserSettingsActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_settings);

        AdView mAdView = (AdView) findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        // A default request with no extra options is built on each onCreate.
        mAdView.loadAd(adRequest);
    }

    public void userConsent(View view){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_user_consent);
        // Back can't dismiss the dialog, so a consent choice is needed to close it.
        dialog.setCancelable(false);

        TextView textPrivacyPolicy = (TextView) dialog.findViewById(R.id.privacy_policy_link);
        textPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(UserSettingsActivity.this, HelpActivity.class);
                intent.putExtra("content", "privacy_policy");
                // The help screen opens over the consent dialog, which is still shown on return.
                startActivity(intent);
            }
        });


        Button personalized = (Button) dialog.findViewById(R.id.personalized);
        personalized.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The choice is stored first and the dialog dismissed after.
                Utils.setUserConset(UserSettingsActivity.this, ConsentStatus.PERSONALIZED);
                dialog.dismiss();
            }
        });
        Button notPersonalized = (Button) dialog.findViewById(R.id.no_personalized);
        notPersonalized.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.setUserConset(UserSettingsActivity.this, ConsentStatus.NON_PERSONALIZED);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public void display(View view){
        try{
            // Request codes 1 to 4 tell the four settings screens apart.
            startActivityForResult(new Intent(android.provider.Settings.ACTION_DISPLAY_SETTINGS), 1);
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    public void accessibility(View view){
        try{
            startActivityForResult(new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS), 2);
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    public void voiceInput(View view){
        try{
            startActivityForResult(new Intent(android.provider.Settings.ACTION_VOICE_INPUT_SETTINGS), 3);
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    public void settings(View view){
        try{
            startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 4);
        } catch (Exception ex) {
            handleException(ex);
        }
    }

    private void handleException(Exception ex){
        Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
    }

    /**
     * Android calls this only for configuration changes the manifest declares as handled;
     * otherwise it recreates the activity.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        //Обработка изменения ориентации экрана
        super.onConfigurationChanged(newConfig);
    }

}
