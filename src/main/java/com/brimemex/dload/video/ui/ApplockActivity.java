/*
 * AppLock starts this screen with EXTRA_UNLOCK set to true when the app comes back from the
 * background, and a right PIN calls AppLock.unlock so the app stays open until the next time no
 * screen is started. The PIN lives in SettingsStore, and an empty string there means no lock, the
 * same test AppLock makes. One onClick serves both buttons. It checks the button id first and the
 * mode second. In lock mode, back sends the task to the background.
 */
package com.brimemex.dload.video.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brimemex.dload.video.R;
import com.brimemex.dload.video.applock.AppLock;
import com.brimemex.dload.video.applock.BaseActivity;

import unnamed.SettingsStore;

/**
 * With EXTRA_UNLOCK it is the lock screen: only the right PIN lets the app go on. Otherwise,
 * opened from the More tab, it sets a PIN, which turns the lock on, or turns the lock off.
 */
public class ApplockActivity extends BaseActivity implements View.OnClickListener {

    /**
     * AppLock sets this on the lock intent and also reads it in started(), so showing the lock
     * screen never asks for another lock screen.
     */
    public static final String EXTRA_UNLOCK = "unlock";

    private SettingsStore prefs;
    private EditText pinText;
    private boolean unlockMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applock);
        prefs = new SettingsStore(this);
        // Read once; it fixes the layout here and how onClick and onBackPressed behave. If the
        // extra is missing, the screen is in settings mode.
        unlockMode = getIntent().getBooleanExtra(EXTRA_UNLOCK, false);
        pinText = (EditText) findViewById(R.id.edt_pin);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        View lockOff = findViewById(R.id.btn_lock_off);
        lockOff.setOnClickListener(this);
        TextView status = (TextView) findViewById(R.id.txt_lock_status);
        if (unlockMode) {
            status.setText("Enter your PIN");
            // With the off button gone, a right PIN is the only way past the lock screen.
            lockOff.setVisibility(View.GONE);
        } else {
            // A lock counts as on only when a non-empty PIN is stored.
            boolean lockOn = !TextUtils.isEmpty(prefs.getPin());
            status.setText(lockOn ? "App lock is on. Set a new PIN or turn it off."
                    : "App lock is off. Set a PIN to turn it on.");
            lockOff.setVisibility(lockOn ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Trimming turns " " into "", so a blank PIN is refused, and spaces around a typed PIN are
        // ignored when it is compared.
        String pin = pinText.getText().toString().trim();
        // This is tested before the mode; storing "" turns the lock off because AppLock skips an
        // empty PIN.
        if (view.getId() == R.id.btn_lock_off) {
            prefs.setPin("");
            Toast.makeText(this, "App lock is off", Toast.LENGTH_SHORT).show();
            finish();
        } else if (unlockMode) {
            // For example, with "1234" stored, typing "9999" clears the box and keeps the screen
            // open.
            if (pin.equals(prefs.getPin())) {
                // This marks the app unlocked before finish, so the screen shown again below asks
                // for nothing.
                AppLock.unlock();
                finish();
            } else {
                pinText.setText("");
                Toast.makeText(this, "Wrong PIN", Toast.LENGTH_SHORT).show();
            }
        } else if (TextUtils.isEmpty(pin)) {
            Toast.makeText(this, "PIN can not be empty", Toast.LENGTH_SHORT).show();
        } else {
            // Any earlier PIN is replaced.
            prefs.setPin(pin);
            Toast.makeText(this, "App lock is on", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (unlockMode) {
            // The app stays behind the lock screen until the right PIN is given.
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }
}
