/*
 * Lists the user's favorite stops using two lists: mListado holds every favorite loaded from the
 * favorites provider in saved order, and mListadoFiltrado holds only those whose tipo is in
 * mFiltro and is what the adapter shows. onLoadFinished rebuilds both, filtrar and setFiltro
 * rebuild the filtered one, and a drag reorders both so their relative order stays in step. When a
 * drag ends, FavoritoOrdenTask writes each favorite's position in mListado back as its orden
 * column, the first sort key of the next load. Tapping a row opens the stop's detail screen.
 */
package com.solberex.transportebcn;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solberex.transportebcn.adaptadores.FavoritosListAdapter;
import com.solberex.transportebcn.data.ParadaContract;
import com.solberex.transportebcn.listas.ItemTouchHelperListener;
import com.solberex.transportebcn.listas.SimpleItemTouchHelperCallback;
import com.solberex.transportebcn.pojo.Parada;
import com.solberex.transportebcn.utils.AdUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FavoritosFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<Cursor>,
        FavoritosListAdapter.FavoritosListAdapterListener{
    private static final int ID_PETICION_LOADER = 45;
    private FavoritosListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private int mPosition = RecyclerView.NO_POSITION;
    private ProgressBar mLoadingIndicator;
    private LinearLayout mLlAnuncio;
    /**
     * Types to show: a favorite appears only if its tipo is in this list, so an empty list shows
     * nothing. The no-argument constructor starts it empty.
     */
    private List<Integer> mFiltro;
    private List<Parada> mListado;
    private List<Parada> mListadoFiltrado;

    public FavoritosFragment() { mFiltro = new ArrayList<>(); }

    /**
     * The given list is kept as is, so filtrar edits the caller's list in place.
     */
    public FavoritosFragment(List<Integer> filtro) { this.mFiltro = filtro; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favoritos, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initVista();
    }

    private void initVista(){
        mRecyclerView = getView().findViewById(R.id.rv_lista_favoritos);
        mLoadingIndicator = getView().findViewById(R.id.pb_loading_indicator_favoritos);
        mLlAnuncio = getView().findViewById(R.id.ll_favoritos_anuncio);
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(getView().getContext(), RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new FavoritosListAdapter(getView().getContext(), this);
        mRecyclerView.setAdapter(mAdapter);
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(new ItemTouchHelperListener() {
            // Mueve el elemento tanto en la lista filtrada como en la lista completa
            @Override
            public void onItemMove(int fromPosition, int toPosition) {
                // Full-list indices are taken before any swap, since afterwards the same filtered
                // positions point to other items. Example: full [A,B,C,D], filtered [A,C,D], move
                // 0 to 2: originalFrom 0 (A), originalTo 3 (D); filtered becomes [C,D,A] and full
                // becomes [B,C,D,A].
                int originalFrom = mListado.indexOf(mListadoFiltrado.get(fromPosition));
                int originalTo = mListado.indexOf(mListadoFiltrado.get(toPosition));
                // Swapping neighbours one step at a time shifts every item in between by one,
                // instead of exchanging only the two ends.
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(mListadoFiltrado, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(mListadoFiltrado, i, i - 1);
                    }
                }
                if (originalFrom < originalTo) {
                    for (int i = originalFrom; i < originalTo; i++) {
                        Collections.swap(mListado, i, i + 1);
                    }
                } else {
                    for (int i = originalFrom; i > originalTo; i--) {
                        Collections.swap(mListado, i, i - 1);
                    }
                }
                mAdapter.notifyItemMoved(fromPosition, toPosition);
            }

            @Override
            public void onItemDismiss(int position) {
                mListadoFiltrado.remove(position);
                mAdapter.notifyItemRemoved(position);
            }

            @Override
            public void onItemSelected() {

            }

            @Override
            public void onItemClear() {
                // Each drag end starts a new task; THREAD_POOL_EXECUTOR runs it off the main
                // thread, alongside other AsyncTasks rather than queued on the serial default
                // executor.
                FavoritoOrdenTask ordenTask = new FavoritoOrdenTask();
                ordenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(mRecyclerView);
        // Places a banner in mLlAnuncio, with its ad unit id taken from a string resource.
        AdUtils.generarBanner(getContext(), mLlAnuncio, getActivity(), getString(R.string.ads_anuncio_favoritos_id));
        showLoading();
        // Both lists exist before initLoader, so onLoadFinished and the touch callback find them
        // non-null.
        mListado = new ArrayList<>();
        mListadoFiltrado = new ArrayList<>();
        getLoaderManager().initLoader(ID_PETICION_LOADER, null, this);
    }

    public void filtrar(int tipo, boolean mostrar){
        // The contains checks keep mFiltro free of duplicates. The cast makes remove work by
        // value; remove(int) would remove by index. Example: mFiltro [1], filtrar(2, true) gives
        // [1,2] and favorites of types 1 and 2 are shown.
        if (mostrar) {
            if (!mFiltro.contains(tipo))
                mFiltro.add(tipo);
        } else {
            if (mFiltro.contains(tipo))
                mFiltro.remove((Integer) tipo);
        }
        // Rebuilt from mListado, so the filtered list keeps the saved order.
        mListadoFiltrado.clear();
        for (Parada parada : mListado)
            if (mFiltro.contains(parada.getTipo()))
                mListadoFiltrado.add(parada);
        mAdapter.swapData(mListadoFiltrado);
    }

    public List<Integer> getFiltro() {
        return mFiltro;
    }

    public void setFiltro(List<Integer> filtro) {
        // Replaces the filter list itself, then rebuilds the visible list exactly as filtrar does.
        this.mFiltro = filtro;
        mListadoFiltrado.clear();
        for (Parada parada : mListado)
            if (mFiltro.contains(parada.getTipo()))
                mListadoFiltrado.add(parada);
        mAdapter.swapData(mListadoFiltrado);
    }

    private void showLoading() {
        mRecyclerView.setVisibility(View.INVISIBLE);
        mLoadingIndicator.setVisibility(View.VISIBLE);
    }

    private void showData() {
        mLoadingIndicator.setVisibility(View.INVISIBLE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // A null projection returns every column; sorting by orden first makes the saved drag
        // order win, with ties broken by tipo and then alias.
        return new CursorLoader(getView().getContext(),
                ParadaContract.FavoritoEntry.CONTENT_URI,
                null,
                null,
                null,
                "orden, tipo, alias ASC");
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        mListado.clear();
        mListadoFiltrado.clear();

        // moveToFirst is false for an empty cursor, so both lists stay empty and the adapter gets
        // an empty list.
        if (data.moveToFirst()) {
            do {
                int tipo = data.getInt(data.getColumnIndex("tipo"));
                String codigo = data.getString(data.getColumnIndex("codigo"));
                String alias = data.getString(data.getColumnIndex("alias"));
                String nombre = data.getString(data.getColumnIndex("nombre"));
                String lineas = data.getString(data.getColumnIndex("lineas"));
                // The stop id comes from the idparada column and is stored as the Parada id.
                long id = data.getLong(data.getColumnIndex("idparada"));

                Parada parada = new Parada();
                parada.setTipo(tipo);
                parada.setCodigo(codigo);
                parada.setAlias(alias);
                parada.setNombre(nombre);
                parada.setLineas(lineas);
                parada.setId(id);

                mListado.add(parada);

                if (mFiltro.contains(parada.getTipo()))
                    mListadoFiltrado.add(parada);
            } while(data.moveToNext());
        }
        // The adapter gets the filtered list only after the loop has filled it.
        mAdapter.swapData(mListadoFiltrado);
        if (mPosition == RecyclerView.NO_POSITION) mPosition = 0;
        showData();
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // Both lists are emptied and the adapter is given the empty filtered list, so it shows
        // nothing from the old data.
        mListado.clear();
        mListadoFiltrado.clear();
        mAdapter.swapData(mListadoFiltrado);
    }

    @Override
    public void click(long id) {
        try {
            Intent intent = new Intent(getContext(), ParadaActivity.class);
            intent.setData(ContentUris.withAppendedId(
                    ParadaContract.ParadaEntry.CONTENT_URI, id));
            startActivity(intent);
        } catch (Exception ignored) {}
    }

    // Guarda en la base de datos el orden actual de los favoritos
    private class FavoritoOrdenTask extends AsyncTask<Void, Integer, Boolean> {
        // Taken when the task is made: the fragment may be detached before doInBackground runs
        private final ContentResolver resolver = getContext().getContentResolver();

        /**
         * Writes each favorite's index in mListado as its orden, matching the row by tipo and
         * codigo; e.g. the third favorite gets orden 2. Because mListado also holds favorites
         * hidden by the filter, they are renumbered too.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            for (int i = 0; i < mListado.size(); i++) {
                Parada parada = mListado.get(i);
                ContentValues values = new ContentValues();
                values.put("orden", i);
                // tipo is turned into a string because selection arguments are passed as strings.
                String[] selectionArgs = {"" + parada.getTipo(), parada.getCodigo()};
                resolver.update(
                        ParadaContract.FavoritoEntry.CONTENT_URI,
                        values,
                        "tipo = ? AND codigo = ?",
                        selectionArgs);
            }
            return true;
        }
    }
}
