/*
 * Full-screen viewer for one transit plan image, chosen by the "plano" int extra. onCreate reads
 * the code, colours the toolbar and status bar for that network, sets the title and loads the
 * bundled image into a zoomable LocaleSafeWebView. It then installs the toolbar as the action bar,
 * with an up arrow that goes back. The locale goes through IdiomaUtils both when the context is
 * attached and on configuration changes.
 */
package com.solberex.transportebcn;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.solberex.transportebcn.customviews.LocaleSafeWebView;
import com.solberex.transportebcn.utils.IdiomaUtils;

public class PlanoActivity extends AppCompatActivity {
    /**
     * Plan codes for the "plano" extra. They are a separate numbering from the stop mode keys in
     * MapaFragment, where 2 means tram and 3 cercanías.
     */
    public static final int METRO_E = 1;
    public static final int CERCANIAS_E = 2;
    public static final int BUS_E = 3;
    public static final int FGC_E = 4;

    private Toolbar appbar;
    private LocaleSafeWebView plano;

    @Override
    protected void attachBaseContext(Context base) {
        // Runs before onCreate, so every later resource lookup uses the context returned by
        // IdiomaUtils.wrapContext.
        super.attachBaseContext(IdiomaUtils.wrapContext(base));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        IdiomaUtils.overrideLocale(PlanoActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_plano);

        Intent intent = getIntent();
        // Defaults to 0, which matches no case: the toolbar keeps its layout colours, no title or
        // image is set and no custom up icon is used, though the up arrow is still enabled.
        int tipoPlano = intent.getIntExtra("plano",0);

        appbar = findViewById(R.id.plano_appbar);
        plano = findViewById(R.id.plano_imagen);

        // Overview mode with a wide viewport fits the image to the screen width at first; built-in
        // zoom allows pinch zooming while the on-screen zoom buttons stay hidden.
        plano.getSettings().setLoadWithOverviewMode(true);
        plano.getSettings().setUseWideViewPort(true);
        plano.getSettings().setBuiltInZoomControls(true);
        plano.getSettings().setDisplayZoomControls(false);

        switch ( tipoPlano ) {
            case METRO_E:
                setColor(R.color.colorStatusMetro,R.color.colorMetro,R.color.colorLetraMetro);
                appbar.setTitle(getString(R.string.plano_metro_e));
                plano.loadUrl("file:///android_res/drawable/plano_metro_esquematico.jpg");
                break;
            case CERCANIAS_E:
                setColor(R.color.colorStatusCercanias,R.color.colorCercanias,R.color.colorLetraCercanias);
                appbar.setTitle(getString(R.string.plano_cercanias_e));
                plano.loadUrl("file:///android_res/drawable/plano_cercanias_esquematico.png");
                break;
            case BUS_E:
                setColor(R.color.colorStatusBus,R.color.colorBusU,R.color.colorLetraBusU);
                appbar.setTitle(getString(R.string.plano_bus_e));
                plano.loadUrl("file:///android_res/drawable/plano_bus_esquematico.jpg");
                break;
            case FGC_E:
                setColor(R.color.colorStatusFGC,R.color.colorFGC,R.color.colorLetraFGC);
                appbar.setTitle(getString(R.string.plano_fgc_e));
                plano.loadUrl("file:///android_res/drawable/plano_fgc_esquematico.jpg");
                break;
        }

        setSupportActionBar(appbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        // Every known plan uses the same white back icon, while code 0 keeps the default
        // indicator.
        switch ( tipoPlano ) {
            case METRO_E:
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_back_white);
                break;
            case CERCANIAS_E:
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_back_white);
                break;
            case BUS_E:
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_back_white);
                break;
            case FGC_E:
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_back_white);
                break;
        }
    }

    /**
     * The flag is needed for setStatusBarColor to take effect; below Lollipop only the toolbar
     * background and title colour change.
     */
    private void setColor(int colorStatus, int colorBar, int colorLetra) {
        appbar.setBackgroundResource(colorBar);
        appbar.setTitleTextColor(getResources().getColor(colorLetra));
        // Establecer el color de la Status Bar para las Activities en Lollipop y superiores
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            // permitir que la ventana pinte el fondo de la barra de estado
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this,colorStatus));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Opcion Atras
        if (id == android.R.id.home) {
            // Up behaves like the back button, returning to the previous screen.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
