package com.syrorex.webapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.syrorex.plugin.SwingLoginPluginModule;
import com.syrorex.webapp.R;
import com.syrorex.webapp.system.resource.SwingVariable;

/**
 * Logs a user in from Settings2: a user id (required) and a name.
 */
public class LoginActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
    }

    public void login(View view) {
        String id = ((EditText) findViewById(R.id.login_user_id)).getText().toString().trim();
        if (id.isEmpty()) {
            Toast.makeText(this, "Enter a user id", Toast.LENGTH_SHORT).show();
            return;
        }
        String userName = ((EditText) findViewById(R.id.login_user_name)).getText().toString();
        new SwingLoginPluginModule().loginExternalUser(this, id, userName, SwingVariable.APP_ID);
        // Settings2 rebuilds on its next onResume and shows the logout button.
        Settings2.applychanges = true;
        finish();
    }
}
