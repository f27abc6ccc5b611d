/*
 * Reads the sign-in domain when Continue is tapped, passes it as an address to the single sign-on
 * screen, then closes.
 */
package com.belrozo.videobox;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * The sign-in screen: the company's sign-in domain leads to its single sign-on page. An empty
 * domain keeps the screen with an error line.
 */
public class LoginActivity extends ZMActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zm_login);
        findViewById(R.id.btnContinue).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btnContinue) {
            return;
        }
        // Surrounding spaces are trimmed, so a domain made only of spaces counts as empty.
        String domain = ((EditText) findViewById(R.id.edtDomain)).getText().toString().trim();
        if (domain.isEmpty()) {
            findViewById(R.id.txtError).setVisibility(View.VISIBLE);
            return;
        }
        // Hiding the error again clears one left over from an earlier empty try.
        findViewById(R.id.txtError).setVisibility(View.GONE);
        // A bare domain gets an https scheme added. Input that already contains a scheme separator
        // is passed unchanged.
        GDSsoLoginActivity.start(this, domain.contains("://") ? domain : "https://" + domain);
        // the single sign-on page takes over; signed in, the user is back where sign-in began
        finish();
    }
}
