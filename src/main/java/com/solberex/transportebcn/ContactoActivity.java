/*
 * Shows a contact screen whose toolbar navigates back, with four rows that each open a web address
 * from string resources and one that starts an email to a fixed address through a chooser. The
 * IdiomaUtils language setting is applied when the base context is attached and again after every
 * configuration change.
 */
package com.solberex.transportebcn;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.balysv.materialripple.MaterialRippleLayout;
import com.solberex.transportebcn.utils.IdiomaUtils;

public class ContactoActivity extends AppCompatActivity {
    private static final String EMAIL_CONTACTO = "contact@app.example";
    private Toolbar appbar;
    private MaterialRippleLayout tvTMB, tvCercanias, tvFGC, tvTRAM;
    private MaterialRippleLayout ivCorreo;

    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping happens before onCreate, so the layout and strings loaded in onCreate come from
        // the wrapped context.
        super.attachBaseContext(IdiomaUtils.wrapContext(base));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs after super so the locale override is the last thing applied for the new
        // configuration.
        IdiomaUtils.overrideLocale(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contacto);

        appbar = findViewById(R.id.contacto_appbar);

        tvTMB = findViewById(R.id.contacto_tmb);
        tvCercanias = findViewById(R.id.contacto_cercanias);
        tvFGC = findViewById(R.id.contacto_fgc);
        tvTRAM = findViewById(R.id.contacto_tram);
        ivCorreo = findViewById(R.id.contacto_correo);

        // Must follow the findViewById for appbar, since setColor sets the toolbar background.
        setColor(R.color.colorStatus, R.color.colorCabecera);
        appbar.setTitle(getString(R.string.contacto));
        setSupportActionBar(appbar);
        // getSupportActionBar returns the toolbar installed on the line above, so it is non-null
        // here; the up arrow arrives as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        // Each row reads its URL from a string resource at click time and passes it to abrirURL.
        tvTMB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirURL(getString(R.string.url_tmb));
            }
        });
        tvCercanias.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirURL(getString(R.string.url_cercanias));
            }
        });
        tvFGC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirURL(getString(R.string.url_fgc));
            }
        });
        tvTRAM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirURL(getString(R.string.url_tram));
            }
        });

        ivCorreo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enviarCorreo(EMAIL_CONTACTO);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow behaves like the back key, finishing this screen instead of launching a
        // parent activity.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes resource ids, not color values: colorCabecera goes to setBackgroundResource and
     * colorStatus is resolved with ContextCompat.getColor. Status bar coloring needs API 21 and
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, so older devices get only the toolbar color.
     */
    private void setColor(int colorStatus, int colorCabecera){
        appbar.setBackgroundResource(colorCabecera);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, colorStatus));
        }
    }

    private void abrirURL(String url){
        // ACTION_VIEW lets the system choose an app for the URI; if none can handle it,
        // startActivity throws and the exception is swallowed, so the click does nothing.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            startActivity(browserIntent);
        } catch(Exception ignored){}
    }

    private void enviarCorreo(String email){
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type targets apps that declare email handling, and EXTRA_EMAIL must
        // be a String array even for one recipient.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        try {startActivity(Intent.createChooser(emailIntent, "Email..."));}
        catch(Exception ignored){}
    }
}
