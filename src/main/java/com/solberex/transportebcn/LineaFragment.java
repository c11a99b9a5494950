/*
 * Keeps the requested page and filter in fields while no view exists, and pushes them into the
 * pager and adapter when onCreateView builds them. Calls made after that reach the live views
 * directly.
 */
package com.solberex.transportebcn;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.solberex.transportebcn.adaptadores.LineaFragmentAdapter;
import com.solberex.transportebcn.databinding.FragmentLineaBinding;

/**
 * Lines screen: one page a type (bus, metro, cercanías, FGC, tram) in a ViewPager. The page and
 * the text filter may be set before the view exists; they are applied when it is made.
 */
public class LineaFragment extends Fragment {
    private ViewPager mViewPager;
    private LineaFragmentAdapter mAdapter;
    private int pagina = 0;
    private String filtro;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentLineaBinding binding = FragmentLineaBinding.inflate(inflater, container, false);
        mViewPager = binding.viewpagerLinea;
        // Uses the child fragment manager, since the pages are fragments nested inside this one.
        mAdapter = new LineaFragmentAdapter(getChildFragmentManager(), getContext());
        mAdapter.filtrar(filtro);
        mViewPager.setAdapter(mAdapter);
        // Without animation, so a page that was asked for before the view existed shows at once.
        mViewPager.setCurrentItem(pagina, false);
        return binding.getRoot();
    }

    /**
     * Pages: 0 bus, 1 metro, 2 cercanías, 3 FGC, 4 tram.
     */
    public void mostrarPagina(int pagina) {
        this.pagina = pagina;
        if (mViewPager != null)
            mViewPager.setCurrentItem(pagina);
    }

    public int getPagina() {
        // Swipes change the pager without touching the field, so the field is refreshed from the
        // pager whenever the view exists.
        if (mViewPager != null)
            pagina = mViewPager.getCurrentItem();
        return pagina;
    }

    public void filtrar(String filtro) {
        this.filtro = filtro;
        if (mAdapter != null)
            mAdapter.filtrar(filtro);
    }
}
