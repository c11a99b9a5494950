/*
 * Each page instance queries LineaEntry through a CursorLoader for the type stored in its
 * arguments, shows a progress bar until the first cursor arrives, then hands the cursor to
 * LineaListAdapter. The filter text is kept in the fragment as well as in the adapter, so it
 * survives a new cursor and also calls made before the view exists.
 */
package com.solberex.transportebcn;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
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

import com.solberex.transportebcn.adaptadores.LineaListAdapter;
import com.solberex.transportebcn.data.ParadaContract;
import com.solberex.transportebcn.databinding.FragmentLineaListadoBinding;

/**
 * The lines of one stop type (1 metro, 2 tram, 3 cercanías, 4 FGC, 5 bus) from LineaEntry,
 * narrowed by the adapter's text filter; a tap opens the line's map.
 */
public class LineaListadoFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<Cursor>,
        LineaListAdapter.LineaListAdapterListener {
    /**
     * Loader ids belong to each fragment's own LoaderManager, so every page can use the same id.
     */
    private static final int ID_PETICION_LOADER = 46;
    private static final String ARG_TIPO = "tipo";
    private LineaListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private ProgressBar mLoadingIndicator;
    /**
     * Last text passed to filtrar. It is kept so that every new cursor is filtered the same way.
     */
    private String filtro = "";

    /**
     * The system uses this constructor when it recreates the page; the type comes back from the
     * arguments.
     */
    public LineaListadoFragment() { }

    /**
     * The type goes into the arguments rather than a field because only the arguments bundle is
     * handed to the instance the system rebuilds.
     */
    public LineaListadoFragment(int tipo) {
        Bundle args = new Bundle();
        args.putInt(ARG_TIPO, tipo);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentLineaListadoBinding binding = FragmentLineaListadoBinding.inflate(inflater, container, false);
        mRecyclerView = binding.rvListaLinea;
        mLoadingIndicator = binding.pbLoadingIndicatorLinea;
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.VERTICAL, false));
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new LineaListAdapter(view.getContext(), this);
        mRecyclerView.setAdapter(mAdapter);
        // The list stays hidden until onLoadFinished calls showData.
        showLoading();
        // initLoader reuses a loader that already exists for this id, so after the view is rebuilt
        // the last cursor is delivered again without a new query.
        getLoaderManager().initLoader(ID_PETICION_LOADER, null, this);
    }

    private int getTipo() {
        // Without arguments the type is 0, and the query then returns only rows whose tipo is 0.
        return getArguments() != null ? getArguments().getInt(ARG_TIPO) : 0;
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
        // The selection keeps only this page's type, and the type is bound as text. SQLite applies
        // the INTEGER column's affinity to the argument, so '3' compares equal to a stored 3.
        String[] cabecera = {
                "_id",
                "tipo",
                "codigo",
                "poblacion",
                "nombre" };
        // The adapter sorts the rows by code itself.
        return new CursorLoader(getContext(), ParadaContract.LineaEntry.CONTENT_URI, cabecera,
                "tipo = ?", new String[]{ String.valueOf(getTipo()) }, null);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        mAdapter.swapCursor(data);
        // swapCursor drops the filter, so the stored text is applied again.
        mAdapter.getFilter().filter(filtro);
        showData();
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // Drops the adapter's reference before the loader closes the old cursor.
        mAdapter.swapCursor(null);
    }

    @Override
    public void click(long id) {
        // Any failure while building or starting the intent is swallowed, so the tap then does
        // nothing.
        try {
            Intent intent = new Intent(getContext(), LineaActivity.class);
            // For id 12 the data URI ends in /linea/12, which ParadaProvider matches as a single
            // line.
            intent.setData(ContentUris.withAppendedId(ParadaContract.LineaEntry.CONTENT_URI, id));
            startActivity(intent);
        } catch (Exception ignored) {}
    }

    /**
     * May be called before the view exists. The text is then only stored, and onLoadFinished
     * applies it once the adapter has data.
     */
    public void filtrar(String filtro) {
        this.filtro = filtro;
        if (mAdapter != null)
            mAdapter.getFilter().filter(filtro);
    }
}
