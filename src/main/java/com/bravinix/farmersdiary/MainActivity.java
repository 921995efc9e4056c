package com.bravinix.farmersdiary;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The launcher. It holds the container mainactfrag, where the garden list and the garden form
 * replace each other.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // After recreation the FragmentManager restores the fragment that was showing.
        if (savedInstanceState == null) {
            // replace leaves the list as the only fragment in mainactfrag on a fresh start.
            getSupportFragmentManager().beginTransaction().replace(R.id.mainactfrag, new Fragment_My_Garden()).commit();
        }
    }
}
