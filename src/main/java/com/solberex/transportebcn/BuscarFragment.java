/*
 * Shows every stop from the stops content provider in a vertical list, narrowed by a text filter,
 * and opens a stop's detail screen when a row is tapped. onViewCreated builds the list and starts
 * a CursorLoader; onLoadFinished gives the cursor to the adapter, reapplies the current filter and
 * replaces the spinner with the list. filtrar may be called before the view exists, so the text is
 * kept in filtro and applied when data arrives.
 */
package com.solberex.transportebcn;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solberex.transportebcn.adaptadores.BuscarListAdapter;
import com.solberex.transportebcn.data.ParadaContract;

public class BuscarFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<Cursor>,
        BuscarListAdapter.BuscarListAdapterListener {
    /**
     * Identifies this fragment's loader; initLoader reuses an existing loader with this id instead
     * of starting a new query.
     */
    private static final int ID_PETICION_LOADER = 44;
    private BuscarListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private int mPosition = RecyclerView.NO_POSITION;
    private ProgressBar mLoadingIndicator;
    /**
     * Last filter text, starting empty; it is reapplied after every load so a reload keeps the
     * user's filter.
     */
    private String filtro = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_buscar, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initVista();
    }

    private void initVista(){
        // getView is non-null here because onViewCreated runs after onCreateView has returned the
        // inflated layout.
        mRecyclerView = getView().findViewById(R.id.rv_lista_buscar);
        mLoadingIndicator = getView().findViewById(R.id.pb_loading_indicator_buscar);
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(getView().getContext(), RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new BuscarListAdapter(getView().getContext(), this);
        mRecyclerView.setAdapter(mAdapter);
        // The list stays hidden until onLoadFinished calls showData.
        showLoading();
        // Args are null because onCreateLoader builds a fixed query; the cursor arrives in
        // onLoadFinished.
        getLoaderManager().initLoader(ID_PETICION_LOADER, null, this);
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
        Uri paradaQueryUri = ParadaContract.ParadaEntry.CONTENT_URI;
        // Only these four columns are fetched, with no selection, so every stop is returned,
        // sorted by tipo and then nombre.
        String[] cabecera = {
                "_id",
                "tipo",
                "codigo",
                "nombre" };
        String orden = "tipo, nombre ASC";
        return new CursorLoader(getView().getContext(), paradaQueryUri, cabecera, null, null, orden);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        mAdapter.swapCursor(data);
        // The filter acts on the adapter's current data, so it must run after swapCursor to reach
        // the new rows.
        mAdapter.getFilter().filter(filtro);
        if (mPosition == RecyclerView.NO_POSITION) mPosition = 0;
        showData();
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // Drops the adapter's reference to the cursor the loader is giving up, so it is not read
        // afterwards.
        mAdapter.swapCursor(null);
    }

    @Override
    public void click(long id) {
        // Opens ParadaActivity with CONTENT_URI plus the id, e.g. id 12 gives .../12; any failure
        // to start is swallowed so a tap cannot crash the fragment.
        try {
            Intent intent = new Intent(getContext(), ParadaActivity.class);
            intent.setData(ContentUris.withAppendedId(
                    ParadaContract.ParadaEntry.CONTENT_URI, id));
            startActivity(intent);
        } catch (Exception ignored) {}
    }

    public void filtrar(String filtro){
        this.filtro = filtro;
        // mAdapter is null until initVista runs; the stored filtro is then applied by
        // onLoadFinished.
        if (mAdapter != null)
            mAdapter.getFilter().filter(filtro);
    }
}
