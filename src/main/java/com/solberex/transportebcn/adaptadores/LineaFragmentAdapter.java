/*
 * Supplies five fixed tabs, each holding a listing fragment for one station type, and passes a
 * text filter on to them. getItem builds a new fragment for the requested position, applies the
 * stored filter and records it in paginas. filtrar updates the stored filter and forwards it to
 * every page recorded so far. Pages created later therefore start with the latest filter.
 */
package com.solberex.transportebcn.adaptadores;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.solberex.transportebcn.LineaListadoFragment;
import com.solberex.transportebcn.R;

public class LineaFragmentAdapter extends FragmentPagerAdapter {
    private final int nPaginas = 5;
    private Context c;
    private String filtro;
    /**
     * Holds the last fragment built for each position; a slot stays null until the pager asks for
     * that page.
     */
    private Fragment paginas []= new Fragment[nPaginas];

    public LineaFragmentAdapter(FragmentManager fm, Context c){
        super(fm);
        this.c = c;
    }

    // Pages in order: bus (5), metro (1), cercanias (3), FGC (4), tram (2)
    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 3 map to types 5, 1, 3 and 4; every other position falls through to type
        // 2 (tram).
        if (position == 0) {
            LineaListadoFragment llf = new LineaListadoFragment(5);
            // filtro is null until filtrar is first called, and that null is passed on to the
            // page.
            llf.filtrar(filtro);
            paginas[0] = llf;
            return llf;
        }
        if (position == 1) {
            LineaListadoFragment llf = new LineaListadoFragment(1);
            llf.filtrar(filtro);
            paginas[1] = llf;
            return llf;
        }
        if (position == 2) {
            LineaListadoFragment llf =  new LineaListadoFragment(3);
            llf.filtrar(filtro);
            paginas[2] = llf;
            return llf;
        }
        if (position == 3) {
            LineaListadoFragment llf =  new LineaListadoFragment(4);
            llf.filtrar(filtro);
            paginas[3] = llf;
            return llf;
        }
        LineaListadoFragment llf =  new LineaListadoFragment(2);
        llf.filtrar(filtro);
        paginas[4] = llf;
        return llf;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return c.getString(R.string.bus);
        }
        if (position == 1) {
            return c.getString(R.string.metro);
        }
        if (position == 2) {
            return c.getString(R.string.cercanias);
        }
        if (position == 3) {
            return c.getString(R.string.fgc);
        }
        // Titles follow the same order as getItem, and every other position gets the tram title.
        return c.getString(R.string.tram);
    }

    @Override
    public int getCount() {
        return nPaginas;
    }

    /**
     * The filter is stored first so that pages the pager creates later also receive it.
     */
    public void filtrar(String filtro){
        this.filtro = filtro;
        for (Fragment pagina: paginas) {
            // Skips slots for pages that have not been created yet.
            if (pagina != null && pagina instanceof LineaListadoFragment){
                ((LineaListadoFragment)pagina).filtrar(filtro);
            }

        }
    }


}
