/*
 * Hosts the app's main screen: a toolbar, a side drawer and one content frame that holds a
 * favourites, lines, map, plan or search fragment. Drawer picks go through cargarPantallaMenu,
 * which swaps the fragment and recolours the toolbar, status bar and drawer header. The transport
 * selector above the content either filters favourites by stop type or turns the lines screen to a
 * page. The chosen selector codes, the checked drawer item and the lines page are saved across
 * recreation and applied again on resume. Nothing but the privacy check runs at start until
 * privacy terms are accepted, and the one-time search hint waits for both that acceptance and the
 * toolbar menu.
 */
package com.solberex.transportebcn;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.balysv.materialripple.MaterialRippleLayout;
import com.google.android.material.navigation.NavigationView;
import com.solberex.transportebcn.customviews.SelectorView;
import com.solberex.transportebcn.privacidad.Privacidad;
import com.solberex.transportebcn.rater.Rater;
import com.solberex.transportebcn.utils.IdiomaUtils;
import com.solberex.transportebcn.utils.TemaUtils;

import java.util.ArrayList;
import java.util.List;

import me.toptas.fancyshowcase.FancyShowCaseView;

public class MainActivity extends AppCompatActivity {

    /**
     * Bundle keys for the pending lines page, the selector codes and the checked drawer item's
     * position.
     */
    private final static String LIFECYCLE_CALLBACKS_PAGE_IDX_KEY = "page_idx";
    private final static String LIFECYCLE_CALLBACKS_SELECTOR_IDX_KEY = "selector_idx";
    private final static String LIFECYCLE_CALLBACKS_MENU_IDX_KEY = "menu_idx";

    private SelectorView fvSelector;
    private DrawerLayout drawerLayout;
    private NavigationView navView;
    private Toolbar appbar;
    /**
     * Resource id of the drawer item whose screen is loaded, so picking the same item again only
     * closes the drawer.
     */
    private int itemMenu;
    /**
     * Toolbar menu, null until onCreateOptionsMenu runs, so permitirBuscar does nothing before
     * then.
     */
    private Menu menu;
    private ImageView navFondo, navImagen, lgSpanish, lgEnglish, lgCatalan;
    private MaterialRippleLayout rpSpanish, rpEnglish, rpCatalan;

    /**
     * Lines page restored from a saved state, applied once by aplicarValoresGuardados and then
     * reset to zero.
     */
    private int indexPage = 0;
    /**
     * Stop-type codes currently chosen in the selector, shared with the favourites fragment and
     * used to set the selector buttons.
     */
    private List<Integer> selectorContent = new ArrayList<>();

    /**
     * Both flags must be true before mostrarAyuda shows the hint; they are set from two separate
     * callbacks whose order is not fixed.
     */
    private boolean condicionesUsoAceptadas = false;
    private boolean iniciarAyuda = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through IdiomaUtils so resources, and a recreate() after a
        // language change, resolve in the stored language.
        super.attachBaseContext(IdiomaUtils.wrapContext(newBase));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Reapplies the stored locale, since a configuration change hands the activity a new
        // configuration.
        IdiomaUtils.overrideLocale (this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        appbar = findViewById(R.id.main_appbar);
        setSupportActionBar(appbar);

        // The up indicator is replaced by the menu icon; onOptionsItemSelected opens the drawer
        // when it is tapped.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_nav);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        fvSelector = findViewById(R.id.main_filtro);
        // Each tap on a selector button is routed by the type of the visible fragment: favourites
        // get a filter call, lines get a recolour and a page change.
        fvSelector.setSelectorListener(new SelectorView.SelectorListener() {
            @Override
            public void filtrar(int idOpcion, boolean seleccion) {

                Fragment fragment = getVisibleFragment();

                // Bus filters favourites with code 5 but shows lines page 0; the other options use
                // their own code and page pairs, e.g. metro is code 1 and page 1.
                if(idOpcion == R.id.action_nav_bus) {
                    if(fragment instanceof FavoritosFragment)
                        ((FavoritosFragment)fragment).filtrar(5, seleccion);
                    if(fragment instanceof LineaFragment) {
                        setColor(R.color.colorStatusBus, R.color.colorCabeceraBus, R.color.colorCabeceraBus);
                        ((LineaFragment)fragment).mostrarPagina(0);
                    }
                }
                else if(idOpcion == R.id.action_nav_metro) {
                    if(fragment instanceof FavoritosFragment)
                        ((FavoritosFragment)fragment).filtrar(1, seleccion);
                    if(fragment instanceof LineaFragment) {
                        setColor(R.color.colorStatusMetro, R.color.colorCabeceraMetro, R.color.colorCabeceraMetro);
                        ((LineaFragment)fragment).mostrarPagina(1);
                    }
                }
                else if(idOpcion == R.id.action_nav_cercanias) {
                    if(fragment instanceof FavoritosFragment)
                        ((FavoritosFragment)fragment).filtrar(3, seleccion);
                    if(fragment instanceof LineaFragment) {
                        setColor(R.color.colorStatusCercanias, R.color.colorCabeceraCercanias, R.color.colorCabeceraCercanias);
                        ((LineaFragment)fragment).mostrarPagina(2);
                    }
                }
                else if(idOpcion == R.id.action_nav_fgc) {
                    if(fragment instanceof FavoritosFragment)
                        ((FavoritosFragment)fragment).filtrar(4, seleccion);
                    if(fragment instanceof LineaFragment) {
                        setColor(R.color.colorStatusFGC, R.color.colorCabeceraFGC, R.color.colorCabeceraFGC);
                        ((LineaFragment)fragment).mostrarPagina(3);
                    }
                }
                else if(idOpcion == R.id.action_nav_tram) {
                    if(fragment instanceof FavoritosFragment)
                        ((FavoritosFragment)fragment).filtrar(2, seleccion);
                    if(fragment instanceof LineaFragment) {
                        setColor(R.color.colorStatusTram, R.color.colorCabeceraTram, R.color.colorCabeceraTram);
                        ((LineaFragment)fragment).mostrarPagina(4);
                    }
                }

                // Copies back the favourites fragment's resulting filter so the selector list that
                // is saved and restored matches what is shown.
                if(fragment instanceof FavoritosFragment)
                    selectorContent = ((FavoritosFragment)fragment).getFiltro();
            }
        });

        drawerLayout = findViewById(R.id.main_drawer_layout);

        navView = findViewById(R.id.main_navview);
        // All header views live in the drawer's first header view, which must hold these ids or
        // the lookups return null.
        navFondo = navView.getHeaderView(0).findViewById(R.id.navheader_fondo);
        navImagen = navView.getHeaderView(0).findViewById(R.id.navheader_imagen);

        rpSpanish = navView.getHeaderView(0).findViewById(R.id.navheader_spanish_ripple);
        rpEnglish = navView.getHeaderView(0).findViewById(R.id.navheader_english_ripple);
        rpCatalan = navView.getHeaderView(0).findViewById(R.id.navheader_catalan_ripple);

        lgSpanish = navView.getHeaderView(0).findViewById(R.id.navheader_spanish);
        lgEnglish = navView.getHeaderView(0).findViewById(R.id.navheader_english);
        lgCatalan = navView.getHeaderView(0).findViewById(R.id.navheader_catalan);

        navView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Not forced, so tapping the item of the screen already shown only closes the
                // drawer.
                cargarPantallaMenu(item, false);
                return true;
            }
        });

        rpSpanish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each flag switches language only when it differs from the current one, then
                // closes the drawer.
                setIdioma ("es");
                drawerLayout.closeDrawers();
            }
        });

        rpEnglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIdioma ("en");
                drawerLayout.closeDrawers();
            }
        });

        rpCatalan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIdioma ("ca");
                drawerLayout.closeDrawers();
            }
        });

        // Loads the first screen at once only if privacy was already accepted; otherwise onResume
        // asks first.
        inicio();

        // Tipos de parada: 1 metro, 2 tram, 3 cercanías, 4 FGC, 5 bus
        selectorContent = new ArrayList<>();
        // Runs after inicio(), so on a fresh start the favourites fragment may get the earlier
        // list and onResume then hands it this full list through aplicarValoresGuardados.
        selectorContent.add(1);
        selectorContent.add(2);
        selectorContent.add(3);
        selectorContent.add(4);
        selectorContent.add(5);

        // On recreation the saved codes replace the full set before the saved drawer item is
        // loaded, so a recreated favourites screen gets the saved filter.
        if (savedInstanceState != null) {

            if (savedInstanceState.containsKey(LIFECYCLE_CALLBACKS_PAGE_IDX_KEY))
                indexPage = savedInstanceState.getInt(LIFECYCLE_CALLBACKS_PAGE_IDX_KEY);

            if (savedInstanceState.containsKey(LIFECYCLE_CALLBACKS_SELECTOR_IDX_KEY))
                selectorContent = savedInstanceState.getIntegerArrayList(LIFECYCLE_CALLBACKS_SELECTOR_IDX_KEY);

            if (savedInstanceState.containsKey(LIFECYCLE_CALLBACKS_MENU_IDX_KEY)){
                // The saved value is the item's position in the drawer menu, not its id; getItem
                // throws if the position is out of range, and the catch leaves the screen from
                // inicio().
                int item = savedInstanceState.getInt(LIFECYCLE_CALLBACKS_MENU_IDX_KEY);
                try {
                    cargarPantallaMenu(navView.getMenu().getItem(item), true);
                } catch (Exception ex){}
            }

            // Applies the restored page to a lines screen right away; onResume calls this again,
            // but the page is reset after its first use.
            aplicarValoresGuardados();
        }
    }

    private void inicio() {

        if(Privacidad.estaAceptada(this))
            inicioAceptado();
    }

    /**
     * Starts on favourites by checking that item and force-loading whatever is checked, then marks
     * the terms accepted and tries the hint.
     */
    private void inicioAceptado(){

        itemMenu = R.id.menu_favoritos;
        navView.setCheckedItem(R.id.menu_favoritos);
        cargarPantallaSelec(true);

        condicionesUsoAceptadas = true;
        mostrarAyuda();

        // Both rater hooks run here, so they are reached only once the privacy terms are accepted.
        Rater.app_launched_InAppRater(this);
        Rater.app_launched(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Until accepted, the privacy prompt is shown on every resume and the saved values are not
        // applied; accepting runs inicioAceptado, configuring opens the privacy screen.
        if(!Privacidad.estaAceptada(this)) {
            Privacidad.app_launched(this, new Privacidad.PrivacidadListener() {
                @Override
                public void aceptada() {
                    inicioAceptado();
                }

                @Override
                public void configurar() {
                    Intent intent = new Intent(MainActivity.this, PrivacidadActivity.class);
                    startActivity(intent);
                }
            });
            return;
        }

        aplicarValoresGuardados();
    }

    private void aplicarValoresGuardados(){
        try{
            // An empty or null list is skipped, leaving the fragment's own filter in place.
            if(selectorContent != null && !selectorContent.isEmpty()){
                Fragment fragment = getVisibleFragment();
                if(fragment instanceof FavoritosFragment){
                    ((FavoritosFragment)fragment).setFiltro(selectorContent);
                    // Keeps the selector buttons matching the filter just pushed into the
                    // fragment.
                    actualizarVistaFiltro();
                }
            }

            // Zero is the default page, so it is never applied; any other page is applied only if
            // the visible fragment is the lines screen.
            if(indexPage != 0){
                Fragment fragment = getVisibleFragment();
                if(fragment instanceof LineaFragment)
                    ((LineaFragment)fragment).mostrarPagina(indexPage);
                indexPage = 0;
            }

        } catch (Exception ex) {}
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores the position of every checked drawer item; the last checked one wins under the
        // same key.
        Menu menu = navView.getMenu();
        if (menu == null) return;
        for (int i = 0; i < menu.size(); ++i) {
            MenuItem item = menu.getItem(i);
            if (item.isChecked()) {
                outState.putInt(LIFECYCLE_CALLBACKS_MENU_IDX_KEY, i);
            }

            // Copied into an ArrayList because the bundle takes only that type; this and the page
            // are written inside the loop, so only when the menu has items.
            outState.putIntegerArrayList(LIFECYCLE_CALLBACKS_SELECTOR_IDX_KEY, new ArrayList<>(selectorContent));

            Fragment fragment = getVisibleFragment();
            if(fragment instanceof LineaFragment)
                outState.putInt(LIFECYCLE_CALLBACKS_PAGE_IDX_KEY, ((LineaFragment)fragment).getPagina());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId ();

        // The home button, shown as the menu icon, opens the drawer.
        if (itemId == android.R.id.home) {
            drawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        else if (itemId == R.id.action_search) {
            Fragment fragment = getVisibleFragment();
            // Search swaps in the search fragment only from favourites and hides the selector;
            // from other screens the tap is consumed and nothing is swapped.
            if(fragment instanceof FavoritosFragment) {
                mostrarTabs(false, false);
                BuscarFragment buscarFragment = new BuscarFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.main_content_frame, buscarFragment).commit();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        this.getMenuInflater().inflate(R.menu.menu_main_appbar, menu);

        Drawable menuSearch = AppCompatResources.getDrawable(this, R.drawable.ic_menu_lupa);
        // Wrapping lets the icon be tinted white without changing the shared drawable from
        // resources.
        menuSearch = DrawableCompat.wrap(menuSearch);
        DrawableCompat.setTint(menuSearch, Color.WHITE);
        menu.findItem(R.id.action_search).setIcon(menuSearch);

        // Kept so permitirBuscar can later show or hide the search item per screen.
        this.menu = menu;

        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();

        searchView.setQueryHint(getString(R.string.buscar));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; filtering
                // happens as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                Fragment fragment = getVisibleFragment();
                // Each text change goes to the search or lines fragment; other screens ignore it.
                if(fragment != null)
                    if(fragment instanceof BuscarFragment)
                        ((BuscarFragment)fragment).filtrar(newText);
                    else if(fragment instanceof LineaFragment)
                        ((LineaFragment)fragment).filtrar(newText);

                return true;
            }
        });

        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {

                // While the search field is open the drawer cannot be opened, so the screen cannot
                // change under the query.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {

                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

                Fragment fragment = getVisibleFragment();
                // Closing search from the search screen force-reloads the checked drawer item,
                // which returns to favourites.
                if(fragment instanceof BuscarFragment)
                    cargarPantallaSelec(true);

                return true;
            }
        });

        // The menu's search view now exists, so the hint can focus on it once the terms are also
        // accepted.
        iniciarAyuda = true;
        mostrarAyuda();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {

        Fragment fragment = getVisibleFragment();
        if(fragment != null){
            // Only favourites, or no known fragment, lets back leave as usual; any other screen
            // goes back to favourites.
            if(fragment instanceof FavoritosFragment) {
                super.onBackPressed();
            }
            else{
                itemMenu = R.id.menu_favoritos;
                navView.setCheckedItem(R.id.menu_favoritos);
                // Force-loads drawer item 0 while the checked id is set to favourites, so that
                // item must be favourites.
                cargarPantallaMenu(navView.getMenu().getItem(0), true);
            }
        }
        else
            super.onBackPressed();
    }

    private void mostrarAyuda(){

        if(condicionesUsoAceptadas && iniciarAyuda) {

            // The flag is written before the hint is shown, so the hint appears at most once even
            // if showing it fails.
            boolean ayudaMostrada = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.pref_ayuda_key), false);
            if (!ayudaMostrada) {

                SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                prefEditor.putBoolean(getString(R.string.pref_ayuda_key), true);
                prefEditor.apply();

                // The short delay lets the toolbar lay out the search item before the showcase
                // looks it up by id.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            new FancyShowCaseView.Builder(MainActivity.this)
                                    .focusOn(findViewById(R.id.action_search))
                                    .title(MainActivity.this.getResources().getString(R.string.ayuda_buscar))
                                    .titleStyle(R.style.AyudaTitleStyle, Gravity.TOP | Gravity.CENTER_HORIZONTAL)
                                    .build()
                                    .show();
                        }
                        catch (Exception ex) {
                        }
                    }
                }, 50);
            }
        }
    }

    /**
     * Loads the screen of each checked drawer item; with one checked item this reloads the current
     * screen.
     */
    private void cargarPantallaSelec(boolean forzar) {

        Menu menu = navView.getMenu();
        if (menu == null) return;

        for (int i = 0; i < menu.size(); ++i) {
            MenuItem item = menu.getItem(i);
            if (item.isChecked())
                cargarPantallaMenu(item, forzar);
        }
    }

    private void cargarPantallaMenu(MenuItem item, boolean forzar) {

        // Without forzar, re-picking the loaded item skips all work except closing the drawer.
        if(forzar || itemMenu != item.getItemId()) {

            Fragment fragment = null;
            boolean valido = true;

            switch (item.getItemId()) {

                // Each screen item records itself in itemMenu, sets search and selector
                // visibility, builds its fragment and sets its colours; favourites alone uses
                // multiple selection.
                case R.id.menu_favoritos:
                    itemMenu = item.getItemId();
                    permitirBuscar(true);
                    mostrarTabs(true, true);
                    // Favourites receives the shared selector list, and the selector buttons are
                    // set from it right after.
                    fragment = new FavoritosFragment(selectorContent);
                    actualizarVistaFiltro();
                    setColor(R.color.colorStatus, R.color.colorCabecera, R.color.colorCabecera);
                    break;
                case R.id.menu_lineas:
                    itemMenu = item.getItemId();
                    permitirBuscar(true);
                    mostrarTabs(true, false);
                    fragment = new LineaFragment();
                    setColor(R.color.colorStatusBus, R.color.colorCabeceraBus, R.color.colorCabeceraBus);
                    break;
                case R.id.menu_mapa:
                    itemMenu = item.getItemId();
                    permitirBuscar(false);
                    mostrarTabs(false, false);
                    fragment = new MapaFragment();
                    setColor(R.color.colorStatus, R.color.colorCabecera, R.color.colorCabecera);
                    break;
                case R.id.menu_plano:
                    itemMenu = item.getItemId();
                    permitirBuscar(false);
                    mostrarTabs(false, false);
                    fragment = new PlanoFragment();
                    setColor(R.color.colorStatus, R.color.colorCabecera, R.color.colorCabecera);
                    break;
                // Theme, privacy and contact items open a dialog or another activity; valido false
                // keeps the current fragment, checked item and itemMenu.
                case R.id.menu_tema:
                   setTema();
                    valido = false;
                    break;
                case R.id.menu_priacidad:
                    startActivity(new Intent(this, PrivacidadActivity.class));
                    valido = false;
                    break;
                case R.id.menu_contacto:
                    Intent intent = new Intent(this, ContactoActivity.class);
                    startActivity(intent);
                    valido = false;
                    break;
                default:
                    valido = false;
            }

            if(valido) {
                getSupportFragmentManager().beginTransaction().replace(R.id.main_content_frame, fragment).commit();
                // Runs the replacement now so getVisibleFragment sees the new fragment when the
                // caller, such as aplicarValoresGuardados, asks right after.
                getSupportFragmentManager().executePendingTransactions();
                item.setChecked(true);
                // The toolbar title follows the drawer item's title.
                getSupportActionBar().setTitle(item.getTitle());
            }

            drawerLayout.closeDrawers();
        }
        else
            drawerLayout.closeDrawers();
    }

    private void permitirBuscar(boolean btnVisible) {
        if(menu != null)
            menu.findItem(R.id.action_search).setVisible(btnVisible);
    }

    /**
     * Hiding uses GONE, so the content frame can take the selector's space.
     */
    private void mostrarTabs(boolean tabVisible, boolean modoMultiple){
        if(fvSelector != null) {
            if (tabVisible) {
                fvSelector.setModoMultiple(modoMultiple);
                fvSelector.setVisibility(View.VISIBLE);
            } else
                fvSelector.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the first fragment of the five screen types whose user visible hint is set, or null
     * when none is; other fragments are skipped.
     */
    private Fragment getVisibleFragment(){

        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for(Fragment fragment : fragments) {
            if(fragment instanceof FavoritosFragment ||
                    fragment instanceof MapaFragment ||
                    fragment instanceof PlanoFragment ||
                    fragment instanceof LineaFragment ||
                    fragment instanceof BuscarFragment) {
                if(fragment.getUserVisibleHint())
                    return fragment;
            }
        }

        return null;
    }

    /**
     * Recolours toolbar and selector, plus the status bar on Lollipop and later, then picks the
     * drawer header by colorStatus; an unknown status colour gets the default header.
     */
    private void setColor(int colorStatus, int colorCabecera, int colorAux){

        appbar.setBackgroundResource(colorCabecera);
        fvSelector.setColor(colorCabecera);

        // Status bar colouring needs this flag and is only available from Lollipop on.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, colorStatus));
        }

        if(colorStatus == R.color.colorStatusBus) {
            navFondo.setBackgroundResource(R.color.colorMenuLateralBus);
            navImagen.setImageResource(R.drawable.ic_launcher);
            setColorSeleccionIdioma(R.color.colorMenuLateralBus);
        }
        else if(colorStatus == R.color.colorStatusMetro) {
            navFondo.setBackgroundResource(R.color.colorMenuLateralMetro);
            navImagen.setImageResource(R.drawable.ic_launcher);
            setColorSeleccionIdioma(R.color.colorMenuLateralMetro);
        }
        else if(colorStatus == R.color.colorStatusCercanias) {
            navFondo.setBackgroundResource(R.color.colorMenuLateralCercanias);
            navImagen.setImageResource(R.drawable.ic_launcher_naranja);
            setColorSeleccionIdioma(R.color.colorMenuLateralCercanias);
        }
        else if(colorStatus == R.color.colorStatusFGC) {
            navFondo.setBackgroundResource(R.color.colorMenuLateralFGC);
            navImagen.setImageResource(R.drawable.ic_launcher_verde);
            setColorSeleccionIdioma(R.color.colorMenuLateralFGC);
        }
        else if(colorStatus == R.color.colorStatusTram) {
            navFondo.setBackgroundResource(R.color.colorMenuLateralTram);
            navImagen.setImageResource(R.drawable.ic_launcher_turquesa);
            setColorSeleccionIdioma(R.color.colorMenuLateralTram);
        }
        else{
            navFondo.setBackgroundResource(R.color.colorMenuLateral);
            navImagen.setImageResource(R.drawable.ic_launcher);
            setColorSeleccionIdioma(R.color.colorMenuLateral);
        }
    }

    private void setColorSeleccionIdioma(int idColor){

        int colorIdioma = ResourcesCompat.getColor(getResources(), idColor, null);
        // The selected language gets the inverse colour of the header, e.g. rgb(200, 30, 60) gives
        // rgb(55, 225, 195); the result is fully opaque.
        int colorIdiomaSeleccionado = Color.rgb(255 - Color.red(colorIdioma), 255 - Color.green(colorIdioma), 255 - Color.blue(colorIdioma));

        String idioma = IdiomaUtils.getLanguage (this);
        // One flag gets the inverse colour and the other two the header colour; any language other
        // than the three known ones marks Spanish.
        switch (idioma) {
            case "es":
                lgSpanish.getBackground().setColorFilter(colorIdiomaSeleccionado, PorterDuff.Mode.SRC_ATOP);
                lgEnglish.getBackground().setColorFilter(colorIdioma, PorterDuff.Mode.SRC_ATOP);
                lgCatalan.getBackground().setColorFilter(colorIdioma, PorterDuff.Mode.SRC_ATOP);
                break;
            case "en":
                lgSpanish.getBackground().setColorFilter(colorIdioma, PorterDuff.Mode.SRC_ATOP);
                lgEnglish.getBackground().setColorFilter(colorIdiomaSeleccionado, PorterDuff.Mode.SRC_ATOP);
                lgCatalan.getBackground().setColorFilter(colorIdioma, PorterDuff.Mode.SRC_ATOP);
                break;
            case "ca":
                lgSpanish.getBackground().setColorFilter(colorIdioma, PorterDuff.Mode.SRC_ATOP);
                lgEnglish.getBackground().setColorFilter(colorIdioma, PorterDuff.Mode.SRC_ATOP);
                lgCatalan.getBackground().setColorFilter(colorIdiomaSeleccionado, PorterDuff.Mode.SRC_ATOP);
                break;
            default:
                lgSpanish.getBackground().setColorFilter(colorIdiomaSeleccionado, PorterDuff.Mode.SRC_ATOP);
                lgEnglish.getBackground().setColorFilter(colorIdioma, PorterDuff.Mode.SRC_ATOP);
                lgCatalan.getBackground().setColorFilter(colorIdioma, PorterDuff.Mode.SRC_ATOP);
                break;
        }
    }

    private void setIdioma(String idioma) {

        String idiomaActual = IdiomaUtils.getLanguage (this);

        // Only a real change is saved and followed by recreate(), which rebuilds the activity
        // through attachBaseContext in the new language.
        if(!idiomaActual.equals(idioma)) {
            IdiomaUtils.saveLanguage(this, idioma);
            recreate();
        }
    }

    private void actualizarVistaFiltro() {

        // Each button is on when its code is in the list, so an empty list turns them all off.
        fvSelector.fijarEstado(R.id.action_nav_bus, selectorContent.contains(5));
        fvSelector.fijarEstado(R.id.action_nav_metro, selectorContent.contains(1));
        fvSelector.fijarEstado(R.id.action_nav_cercanias, selectorContent.contains(3));
        fvSelector.fijarEstado(R.id.action_nav_fgc, selectorContent.contains(4));
        fvSelector.fijarEstado(R.id.action_nav_tram, selectorContent.contains(2));
    }

    private void setTema(){

        // The stored theme index preselects the option; it must be a valid position in the theme
        // list.
        int idTemaSeleccionado = TemaUtils.getTema (this);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // The choice listener is null, so picking an option only moves the check and nothing is
        // applied until the accept button.
        builder.setTitle(R.string.tema)
                .setSingleChoiceItems(R.array.list_temas, idTemaSeleccionado, null)
                .setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        // Leemos la opción seleccionada
                        AlertDialog ad = (AlertDialog)dialog;
                        // Reads the checked row from the dialog's list view at accept time.
                        int idTemaSeleccionado = ad.getListView().getCheckedItemPosition();

                        dialog.dismiss();

                        // The choice is saved and then applied through the application context.
                        TemaUtils.setTema (getApplicationContext(), idTemaSeleccionado);
                        TemaUtils.aplicarTema (getApplicationContext());
                    }
                })
                .setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog dlg = builder.create();
        dlg.show();
    }

    @Override
    public void onDestroy() {
        // Adds nothing to the base teardown; the handler posted by mostrarAyuda is not cancelled
        // here.
        super.onDestroy();
    }
}
