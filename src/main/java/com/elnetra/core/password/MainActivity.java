package com.elnetra.core.password;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.readlucky.lockscreen.photobubble.R;
import com.elnetra.core.password.fragment.HomeFragment;

/**
 * The launcher: hosts the home screen in R.id.root, which every other screen replaces.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.root, new HomeFragment()).commit();
        }
    }
}
