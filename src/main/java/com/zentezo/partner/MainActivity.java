package com.zentezo.partner;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.zentezo.partner.databinding.NavHeaderMainBinding;

import java.util.concurrent.ExecutionException;

/**
 * The launcher. Without a device token it sends the user to sign in; otherwise it loads the
 * vehicle's profile, resumes a job in progress and shows the drawer with the switch-mode and
 * history screens.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Driver driver = new Driver(this);
        if (driver.getPrefToken().get("longAccessToken") == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        final NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        try {
            // "error": the token is refused even after one refresh, so the vehicle must be bound again.
            if (driver.updateDriverProfile().equals("error")) {
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                return;
            }
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // GetProfileTask.onPostExecute fills Driver.vinName / vinId on the main looper after
        // updateDriverProfile returns, so the header is filled by a message queued behind it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NavHeaderMainBinding header = NavHeaderMainBinding.bind(navigationView.getHeaderView(0));
                header.TextviewDriverName.setText(Driver.vinName);
                header.TextviewLicense.setText(Driver.vinId);
            }
        });

        if (Driver.onJobId != null && !Driver.onJobId.equals("null")) {
            Intent intent = new Intent(this, MapsActivity.class);
            intent.putExtra("onJobId", Driver.onJobId);
            startActivity(intent);
        }

        // "history" comes as int 1 from one caller and as "1" from another.
        showFragment(getIntent().hasExtra("history") ? new JobHistoryFragment() : new SwitchModeFragment());
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.nav_switch_mode_layout) {
            showFragment(new SwitchModeFragment());
        } else if (item.getItemId() == R.id.nav_job_history_layout) {
            showFragment(new JobHistoryFragment());
        }
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
