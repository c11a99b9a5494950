/*
 * Shows one transit stop: its address, town, fare, line badges and live arrival times. onCreate
 * wires the views and starts DatosParadaTask, which reads the stop row from the intent URI and the
 * matching favorites row into the shared parada object. Its onPostExecute colours the screen by
 * stop type, builds the sorted line list in lineasEst, and, while cargarTiempos is true, starts
 * TiempoTask, which picks an API by type and fills the times list. Toggling the heart updates
 * parada and persists it through FavoritoTask. Tapping a line badge runs LineaTask, which looks
 * the line up and opens LineaActivity.
 */
package com.solberex.transportebcn;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solberex.transportebcn.adaptadores.ImagenGridAdapter;
import com.solberex.transportebcn.adaptadores.TiemposAdapter;
import com.solberex.transportebcn.apitiempo.apibus.ApiBus;
import com.solberex.transportebcn.apitiempo.apicercanias.ApiCercanias;
import com.solberex.transportebcn.apitiempo.apifgc.ApiFGC;
import com.solberex.transportebcn.apitiempo.apimetro.ApiMetro;
import com.solberex.transportebcn.apitiempo.apitram.ApiTram;
import com.solberex.transportebcn.data.ParadaContract;
import com.solberex.transportebcn.dialogo.DialogoInputAlias;
import com.solberex.transportebcn.pojo.Parada;
import com.solberex.transportebcn.pojo.Tiempo;
import com.solberex.transportebcn.utils.AdUtils;
import com.solberex.transportebcn.utils.IdiomaUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

public class ParadaActivity extends AppCompatActivity{

    private static final int ID_DETAIL_LOADER = 353;

    private Context mContext;
    /**
     * One instance is shared by every task and callback. It starts as a placeholder in onCreate
     * and is filled in place by DatosParadaTask rather than replaced, so any reader holding it
     * sees the loaded values.
     */
    private Parada parada;
    /**
     * Read only in DatosParadaTask.onPostExecute to decide whether to start TiempoTask. It is set
     * true in onCreate and false as soon as the favorite state is toggled.
     */
    private boolean cargarTiempos;

    private Uri mUri;

    /**
     * Deduplicated, sorted line codes built from parada.getLineas(). Grid positions index into it,
     * so LineaTask relies on it matching the adapter's data. It is null until DatosParadaTask has
     * finished.
     */
    private String[] lineasEst;
    /**
     * Used as the poblacion argument of LineaTask's query. Nothing in this class assigns it after
     * initialization, so that query only matches lines whose poblacion equals the empty string.
     */
    private String municipioEst = "";

    //Views

    private Toolbar appbar;
    private TextView direccion;
    private TextView municipio;
    private LinearLayout tarifaLy;
    private TextView tarifa;
    private GridView lineas;

    private TextView  mSinTiempos;
    private ProgressBar mLoadingIndicator;

    private LinearLayout mLlAnuncio;

    private Drawable drawableCorazon;
    private Drawable drawableCorazonSelec;
    private Menu menu;
    private SwipeRefreshLayout swipeRefreshLayout;

    private Animation rotation;
    private ImageView ivRefrescar;


    private ImagenGridAdapter mAdapterLineas;
    private TiemposAdapter  mAdapterTiempos;

    /**
     * True while the top shadow transition sits in its start state, with the list at its top. It
     * keeps startTransition and reverseTransition paired, so each fires once per crossing rather
     * than on every scroll event.
     */
    private boolean shadowLow;

    private FrameLayout mShadowTop;

    private RecyclerView mRecyclerView;

    /**
     * Scroll target used after times load. This class only ever moves it from NO_POSITION to 0.
     */
    private int mPosition = RecyclerView.NO_POSITION;



    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(IdiomaUtils.wrapContext(newBase));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        IdiomaUtils.overrideLocale(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mUri = getIntent().getData();

        // The URI is the stop's content URI queried by DatosParadaTask. Without it nothing can
        // load, so the activity fails right away.
        if (mUri == null) throw new NullPointerException("URI for DetailActivity cannot be null");

        mContext = this;

        setContentView(R.layout.activity_parada);

        appbar = findViewById(R.id.parada_appbar);

        swipeRefreshLayout = findViewById(R.id.parada_swipeRefreshLayout);

        direccion = findViewById(R.id.parada_dir_parada);
        municipio = findViewById(R.id.parada_muncipio_parada);
        tarifaLy = findViewById(R.id.parada_tarifa_layout);
        tarifa = findViewById(R.id.parada_tarifa_parada);
        lineas = findViewById(R.id.parada_galeria_lineas);

        mShadowTop = this.findViewById(R.id.parada_shadow_top);

        mRecyclerView = findViewById(R.id.rv_parada_tiempos);
        mLoadingIndicator = this.findViewById(R.id.pb_parada_tiempos);
        mSinTiempos = this.findViewById(R.id.tv_parada_tiempos);

        mLlAnuncio = this.findViewById(R.id.ll_parada_anuncio);
        AdUtils.generarBanner(this, mLlAnuncio, this, getString(R.string.ads_anuncio_parada_id));

        // The heart drawables must exist before onCreateOptionsMenu runs, because it reads
        // drawableCorazon.
        cargarIconosMenu();

        setSupportActionBar(appbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Uses the default serial executor. The swipe spinner is cleared at once
                        // because TiempoTask shows its own progress bar through showLoading.
                        new TiempoTask().execute(parada);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
        );

        // Placeholder with tipo 0 and empty strings, so that menu callbacks, ponerFavorito and
        // refresh can read parada before the database load completes.
        parada = new Parada(0L,0,"","","",false,"","","","","",0.0,0.0);

        mAdapterLineas = new ImagenGridAdapter(this, ImagenGridAdapter.TAM_PEQUE);

        lineas.setAdapter(mAdapterLineas);

        lineas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // position indexes lineasEst. Running on the thread pool keeps the lookup from
                // queuing behind tasks started with the serial execute().
                new LineaTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,position);
            }
        });

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.setHasFixedSize(true);

        mAdapterTiempos = new TiemposAdapter(this);

        mRecyclerView.setAdapter(mAdapterTiempos);

        // Detect scroll to switch appbar shadow
        shadowLow = true;
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The first item is completely visible only when the list is at its very top. For
                // an empty list this returns NO_POSITION, which falls to the shadow-showing
                // branch.
                if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    // View at top, hiding shadow
                    if (!shadowLow) {
                        ((TransitionDrawable) mShadowTop.getForeground()).reverseTransition(200);
                        shadowLow = true;
                    }
                } else {
                    // View leaving top, displaying shadow
                    if (shadowLow) {
                        ((TransitionDrawable) mShadowTop.getForeground()).startTransition(200);
                        shadowLow = false;
                    }
                }
            }
        });



        cargarTiempos = true;

        new DatosParadaTask().execute();



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }else if(item.getItemId() == R.id.action_favorito){

            // The flag is flipped first, so everything below in this branch and in FavoritoTask
            // reads the new state.
            parada.setFavorito(!parada.isFavorito());
            if(parada.isFavorito()){
                final DialogoInputAlias dialogInput = new DialogoInputAlias(this);
                dialogInput.setConfirmText(getString(R.string.aceptar));
                dialogInput.setCancelText(getString(R.string.omitir));
                dialogInput.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {

                        // The alias is kept only when the dialog reports action 1 with non-empty
                        // text. Any other dismissal, such as skipping, stores an empty alias.
                        if(dialogInput.getAccion() == 1 && !dialogInput.getInput().isEmpty()){
                            // Bus stops prefix the external code. For example, codigoExt "1234"
                            // and input "Casa" give the alias "1234 - Casa".
                            if(parada.getTipo() == 5){
                                parada.setAlias((parada.getCodigoExt() + " - " + dialogInput.getInput()));
                            }else{
                                parada.setAlias(dialogInput.getInput());
                            }

                        }else{
                            parada.setAlias("");
                        }

                        ponerFavorito();
                        // Prevents a DatosParadaTask that finishes after this point from starting
                        // another times download.
                        cargarTiempos = false;
                        // Persists only after the dialog closes. FavoritoTask reads parada when it
                        // runs, so it sees the alias just set.
                        new FavoritoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                });
                dialogInput.show();
            }else{
                parada.setAlias("");
                ponerFavorito();
                cargarTiempos = false;
                new FavoritoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        }else if(item.getItemId() == R.id.action_refresh){
            // Swaps the refresh icon for a spinning image. The animation listener restores the
            // icon when the spin ends, independently of when TiempoTask finishes.
            rotarMenuRefrescar();
            new TiempoTask().execute(parada);
        }

        // Handled items other than home still fall through to the superclass result.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_parada_appbar, menu);

        Drawable drawable = DrawableCompat.wrap(AppCompatResources.getDrawable(this, R.drawable.ic_menu_refresh));
        DrawableCompat.setTint(drawable, Color.WHITE);
        menu.findItem(R.id.action_refresh).setIcon(drawable);
        // The starting icon is the empty heart. ponerFavorito below corrects it if the stop data
        // already loaded as a favorite.
        menu.findItem(R.id.action_favorito).setIcon(drawableCorazon);

        // Kept for ponerFavorito and rotarMenuRefrescar. Until this point menu is null, which
        // ponerFavorito checks.
        this.menu = menu;

        // The menu may be created after DatosParadaTask finished, so the heart icon and title are
        // synced here as well.
        ponerFavorito();

        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Both heart drawables are wrapped and tinted white once and then reused on every toggle,
     * instead of being tinted each time.
     */
    private void cargarIconosMenu(){

        Drawable drawable = DrawableCompat.wrap(AppCompatResources.getDrawable(this, R.drawable.ic_menu_corazon_selec));
        DrawableCompat.setTint(drawable, Color.WHITE);
        drawableCorazonSelec = drawable;

        drawable = DrawableCompat.wrap(AppCompatResources.getDrawable(this, R.drawable.ic_menu_corazon));
        DrawableCompat.setTint(drawable, Color.WHITE);
        drawableCorazon = drawable;

    }


    /**
     * All four arguments are resource ids: status bar colour, header colour (also used as the
     * pull-to-refresh spinner colour), title text colour and up-arrow drawable.
     */
    private void setColor(int status, int cabecera, int letraColor, int back){

        appbar.setBackgroundResource(cabecera);
        appbar.setTitleTextColor(getResources().getColor(letraColor));
        getSupportActionBar().setHomeAsUpIndicator(back);

        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this, cabecera));

        // The status bar colour can only be set from Lollipop on; older devices keep the theme's
        // bar.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(ContextCompat.getColor(this, status));
        }

    }



    /**
     * Runs only for types other than 1 to 4, where line codes are text labels of varying length.
     * It sets the grid column width to the widest label, with a minimum of 1 px. Any exception,
     * including lineasEst still being null, leaves the width unchanged.
     */
    private void calcularAncho(){
        try{
            if(parada.getTipo() != 1 && parada.getTipo() != 3 && parada.getTipo() != 4 && parada.getTipo() != 2){
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                TextView view = (TextView) inflater.inflate(R.layout.view_texto_linea_peque, null);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                int columnWidth = 1;

                for (String str : lineasEst) {
                    view.setText(str);
                    // A zero spec is UNSPECIFIED in both directions, so the label reports its
                    // natural size for the current text.
                    view.measure(0, 0);
                    if(view.getMeasuredWidth() > columnWidth){
                        columnWidth = view.getMeasuredWidth();
                    }
                }
                lineas.setColumnWidth(columnWidth);
            }
        }catch (Exception e){}
    }


    private void showLoading() {

        mRecyclerView.setVisibility(View.INVISIBLE);
        mSinTiempos.setVisibility(View.INVISIBLE);
        mLoadingIndicator.setVisibility(View.VISIBLE);

    }


    /**
     * Shows the "no times" text instead of the list when the adapter is empty, so an API returning
     * nothing is visible to the user.
     */
    private void showData() {

        mLoadingIndicator.setVisibility(View.INVISIBLE);

        if(mAdapterTiempos.getItemCount() == 0){
            mSinTiempos.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.INVISIBLE);
        }else{
            mSinTiempos.setVisibility(View.INVISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }

    }



    /**
     * Syncs the heart icon with parada.isFavorito() when the menu exists. It titles the appbar
     * with the alias when non-empty, otherwise with the stop name.
     */
    private void ponerFavorito(){


        if(menu != null){
            if(parada.isFavorito()){
                menu.findItem(R.id.action_favorito).setIcon(drawableCorazonSelec);
            }else{
                menu.findItem(R.id.action_favorito).setIcon(drawableCorazon);
            }
        }

        if(parada.getAlias() != null && !parada.getAlias().isEmpty() ){
            appbar.setTitle(parada.getAlias());
        }else{
            appbar.setTitle(parada.getNombre());
        }

    }


    // Spins the refresh icon in the appbar while the times are reloaded
    private void rotarMenuRefrescar(){

        // The image view and rotation animation are created on the first call and reused, so the
        // listener is attached only once.
        if(ivRefrescar == null){
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ivRefrescar = (ImageView) inflater.inflate(R.layout.iv_appbar_refresh, null);

            rotation = AnimationUtils.loadAnimation(this, R.anim.rotation);
            rotation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // When the spin ends the action view is removed, so the menu item falls back
                    // to its tinted refresh icon.
                    MenuItem item = menu.findItem(R.id.action_refresh);
                    if(item.getActionView() != null){
                        item.getActionView().clearAnimation();
                        item.setActionView(null);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}

                @Override
                public void onAnimationStart(Animation animation) {}
            });

            ivRefrescar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The spinning image is bounded by the appbar height so it fits the toolbar.
            ivRefrescar.setMaxHeight(appbar.getHeight());
            ivRefrescar.setMaxWidth(appbar.getHeight());
            ivRefrescar.setAdjustViewBounds(true);
        }

        ivRefrescar.startAnimation(rotation);
        menu.findItem(R.id.action_refresh).setActionView(ivRefrescar);
    }


    /**
     * Runs on a background thread. It first reads the stop row at mUri, then looks for a favorites
     * row with the same tipo and codigo, and writes both results into parada. onPostExecute
     * applies them to the UI.
     */
    private class DatosParadaTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {

            Cursor mData = getContentResolver().query(mUri,
                    null,
                    null,
                    null,
                    null);

            // Only the first row is read. If there is none, parada keeps its placeholder values,
            // and the favorites lookup then uses tipo "0" and an empty code.
            if(mData.moveToNext()){

                int tipo = mData.getInt(mData.getColumnIndex("tipo"));
                String codigo = mData.getString(mData.getColumnIndex("codigo"));
                String nombre = mData.getString(mData.getColumnIndex("nombre"));
                String lineas = mData.getString(mData.getColumnIndex("lineas"));
                String direccion = mData.getString(mData.getColumnIndex("direccion"));
                String poblacion = mData.getString(mData.getColumnIndex("poblacion"));
                String tarifa = mData.getString(mData.getColumnIndex("tarifa"));
                String codigoe = mData.getString(mData.getColumnIndex("codigoe"));
                long id = mData.getLong(mData.getColumnIndex("_id"));

                // A null lines column becomes "", so the split in onPostExecute yields a single
                // empty code instead of throwing.
                if(lineas == null){
                    lineas = "";
                }

                parada.setId(id);
                parada.setTipo(tipo);
                parada.setCodigo(codigo);
                parada.setNombre(nombre);
                parada.setLineas(lineas);
                parada.setDireccion(direccion);
                parada.setPoblacion(poblacion);
                parada.setTarifa(tarifa);
                parada.setCodigoExt(codigoe);

            }

            if(mData != null && !mData.isClosed()){
                mData.close();
            }



            // Selection arguments are strings, so tipo is concatenated with "". This pair is the
            // same key FavoritoTask deletes by.
            String[] selectionArgs = { (parada.getTipo() + ""), parada.getCodigo()};

            mData = getContentResolver().query(ParadaContract.FavoritoEntry.CONTENT_URI,
                    null,
                    "tipo = ? AND codigo = ?",
                    selectionArgs,
                    null);

            // A matching row means the stop is a favorite, and its stored alias replaces any alias
            // held in parada.
            if (mData.moveToNext()){
                String alias = mData.getString(mData.getColumnIndex("alias"));
                parada.setAlias(alias);
                parada.setFavorito(true);
            }else{
                parada.setFavorito(false);
            }

            if(mData != null && !mData.isClosed()){
                mData.close();
            }


            return true;
        }



        @Override
        protected void onPostExecute(Boolean b) {


            // Each known type gets its own palette. Any other value, including the placeholder 0,
            // keeps the layout's default colours.
            switch (parada.getTipo()) {
                case 1:
                    setColor(R.color.colorStatusMetro, R.color.colorCabeceraMetro, R.color.colorLetraMetro, R.drawable.ic_menu_back_white);
                    break;
                case 2:
                    setColor(R.color.colorStatusTram, R.color.colorCabeceraTram, R.color.colorLetraTram, R.drawable.ic_menu_back_white);
                    break;
                case 3:
                    setColor(R.color.colorStatusCercanias, R.color.colorCabeceraCercanias, R.color.colorLetraCercanias, R.drawable.ic_menu_back_white);
                    break;
                case 4:
                    setColor(R.color.colorStatusFGC, R.color.colorCabeceraFGC, R.color.colorLetraFGC, R.drawable.ic_menu_back_white);
                    break;
                case 5:
                    setColor(R.color.colorStatusBus,R.color.colorCabeceraBus,R.color.colorLetraBusU,R.drawable.ic_menu_back_white);
                    break;
            }


            direccion.setText(parada.getDireccion());

            // The town and fare rows are hidden when their value is null or empty, rather than
            // shown blank.
            if(parada.getPoblacion() == null){
                municipio.setVisibility(View.GONE);
            }else if (parada.getPoblacion().isEmpty()){
                municipio.setVisibility(View.GONE);
            }else{
                municipio.setVisibility(View.VISIBLE);
                municipio.setText(parada.getPoblacion());
            }

            if(parada.getTarifa() == null) {
                tarifaLy.setVisibility(View.GONE);
            }else if(parada.getTarifa().isEmpty()){
                tarifaLy.setVisibility(View.GONE);
            }else{
                tarifaLy.setVisibility(View.VISIBLE);
                tarifa.setText(parada.getTarifa());
            }


            // The character class keeps only letters, digits and commas before splitting. For
            // example, "L1, L3,L1" becomes "L1,L3,L1" and splits into three codes.
            lineasEst = parada.getLineas().replaceAll("[^a-zA-Z0-9,-,]","").split(",");

            List<String> list = Arrays.asList(lineasEst);
            // The TreeSet removes duplicates, so the example leaves "L1" and "L3". Its plain
            // string order is then replaced by ordenar's numeric-aware order.
            lineasEst = new TreeSet<>(list).toArray(new String[0]);


            lineasEst = ordenar(lineasEst);


            // Must follow the assignment of lineasEst, because the widths are measured from it.
            calcularAncho();

            mAdapterLineas.setData(parada.getTipo(),lineasEst);

            ponerFavorito();

            if(cargarTiempos){

                new TiempoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,parada);

            }

        }
    }



    /**
     * Fetches arrival times off the UI thread and shows the progress bar first. The API is chosen
     * from parada.getTipo(), while its arguments come from params[0]. Every call in this class
     * passes parada, so both refer to the same stop.
     */
    private class TiempoTask extends AsyncTask<Parada, Integer, List<Tiempo>> {

        @Override
        protected void onPreExecute() {
            showLoading();
        }

        @Override
        protected List<Tiempo> doInBackground(Parada... params) {

            List<Tiempo> tiempos = new ArrayList<>();

            if (params == null) return tiempos;

            // Exactly one stop is expected; any other argument count yields an empty list, which
            // showData reports as no times.
            if (params.length != 1) return tiempos;

            if(parada.getTipo() == 1){

                tiempos = ApiMetro.getTiempo(ParadaActivity.this, params[0].getCodigo(), params[0].getCodigoExt(), params[0].getNombre(), params[0].getLineas());

            }else if(parada.getTipo() == 3){

                tiempos = ApiCercanias.getTiempo(params[0].getTipo(), params[0].getCodigo(), params[0].getCodigoExt());

            }else if(parada.getTipo() == 5){

                tiempos = ApiBus.getTiempo(params[0].getTipo(), params[0].getCodigo(), params[0].getCodigoExt());

            }else if(parada.getTipo() == 4){

                tiempos = ApiFGC.getTiempo(ParadaActivity.this, params[0].getCodigo(), params[0].getCodigoExt(), params[0].getNombre(), params[0].getLineas());

            }else if(parada.getTipo() == 2){

                tiempos = ApiTram.getTiempo(params[0].getTipo(), params[0].getCodigo(), params[0].getCodigoExt());

            }

            // Types outside 1 to 5 match no branch and return the empty list created above.
            return tiempos;
        }


        @Override
        protected void onPostExecute(List<Tiempo> tiempos) {

            // The adapter takes the new list before the scroll and before showData, which reads
            // its item count.
            mAdapterTiempos.swapData(tiempos);

            if (mPosition == RecyclerView.NO_POSITION) mPosition = 0;

            mRecyclerView.smoothScrollToPosition(mPosition);

            showData();
        }
    }



    /**
     * Looks up the tapped line by type, code and town in the lines table. On a match it opens
     * LineaActivity with that line's content URI. Exceptions from starting the activity are
     * swallowed, and the task returns true whether or not a line was found.
     */
    private class LineaTask extends AsyncTask<Integer, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(Integer... params) {

            boolean ok = false;

            if (params == null) return ok;

            if (params.length != 1) return ok;

            Uri uri = ParadaContract.LineaEntry.CONTENT_URI;

            // The grid adapter was given lineasEst, so the clicked position selects the same code
            // shown in that cell.
            String[] selectionArgs = {(parada.getTipo() + ""), lineasEst[params[0]] , municipioEst};

            Cursor mData = getContentResolver().query(uri,
                    null,
                    "tipo = ? AND codigo = ? AND poblacion = ?",
                    selectionArgs,
                    null);


            if(mData.moveToFirst()){

                long id = mData.getLong(mData.getColumnIndex("_id"));

                try{

                    Intent intent = new Intent(getBaseContext(), LineaActivity.class);
                    intent.setData(ContentUris.withAppendedId(ParadaContract.LineaEntry.CONTENT_URI, id));
                    // If LineaActivity is already in the task, the activities above it are cleared
                    // instead of a second copy being stacked.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                }catch (Exception e){

                }

            }

            if(!mData.isClosed()){
                mData.close();
            }


            return true;
        }

    }




    /**
     * Mirrors parada.isFavorito() into the favorites table: it inserts a row when the stop is
     * marked as a favorite and deletes by tipo and codigo otherwise.
     */
    private class FavoritoTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {

            if(parada.isFavorito()){

                ContentValues contentValues = new ContentValues();

                contentValues.put("tipo",parada.getTipo());
                contentValues.put("codigo",parada.getCodigo());
                contentValues.put("orden",99999);
                // A null alias is stored as an empty string, which ponerFavorito treats as having
                // no alias.
                if(parada.getAlias() != null){
                    contentValues.put("alias",parada.getAlias());
                }else{
                    contentValues.put("alias","");
                }
                contentValues.put("idparada",parada.getId());
                contentValues.put("nombre",parada.getNombre());
                contentValues.put("lineas",parada.getLineas());

                getContentResolver().insert(
                        ParadaContract.FavoritoEntry.CONTENT_URI,
                        contentValues);

            }else{
                String[] selectionArgs = { (parada.getTipo() + ""), parada.getCodigo()};

                getContentResolver().delete(ParadaContract.FavoritoEntry.CONTENT_URI, "tipo = ? AND codigo = ?",
                        selectionArgs);

            }


            return true;
        }
    }



    /**
     * Sorts line codes in three cases. Two purely numeric codes compare by value, so "2" comes
     * before "10". Two non-numeric codes that both contain digits compare by their digits alone,
     * so "L2" comes before "L10" and "V3" before "H12". Every other pair falls back to plain
     * string order, so "5" comes before "L1".
     */
    private String[] ordenar(String[] datos){


        // Arrays.asList is a view over datos, so sorting it reorders datos itself. toArray(datos)
        // then fits into that same array and returns it.
        List<String> list = Arrays.asList(datos);

        Collections.sort(list, new Comparator<String>() {

            @Override
            public int compare(String o1, String o2) {

                boolean o1Nums = isNumeric(o1);
                boolean o2Nums = isNumeric(o2);
                boolean o1TieneNumeros = hasNumbers(o1);
                boolean o2TieneNumeros = hasNumbers(o2);

                int o1Int = extractInt(o1);
                int o2Int = extractInt(o2);


                if(o1Nums && o2Nums){
                    return o1Int - o2Int;
                }else if(!o1Nums && !o2Nums && o1TieneNumeros && o2TieneNumeros){
                    return o1Int - o2Int;
                }else{
                    return o1.compareTo(o2);
                }

            }

            // Concatenates all digits in the string, so "L9N" gives 9 and "N1A2" gives 12. A
            // string with no digits gives -1.
            int extractInt(String s) {
                String num = s.replaceAll("\\D", "");
                return num.isEmpty() ? -1 : Integer.parseInt(num);
            }

            boolean isNumeric(String str) {
                // True only when every character is a digit; the empty string is not numeric.
                return str.matches("\\d+");
            }


            boolean hasNumbers(String str) {
                // True when at least one digit appears anywhere in the string.
                return str.matches(".*\\d+.*");
            }

        });


        return list.toArray(datos);
    }





}
