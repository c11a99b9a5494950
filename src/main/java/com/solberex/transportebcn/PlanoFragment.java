/*
 * Shows four tappable entries, each opening PlanoActivity for one plan: metro, cercanías, bus or
 * FGC. The views are looked up in onViewCreated, after onCreateView has inflated the layout, and
 * each click passes its PlanoActivity code to lanzarPlano.
 */
package com.solberex.transportebcn;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.balysv.materialripple.MaterialRippleLayout;

public class PlanoFragment extends Fragment {
    private MaterialRippleLayout metro_e;
    private MaterialRippleLayout cercanias_e;
    private MaterialRippleLayout bus_e;
    private MaterialRippleLayout fgc_e;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_plano, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initVista();
    }

    private void initVista() {
        metro_e = getView().findViewById(R.id.plano_metro_e);
        cercanias_e = getView().findViewById(R.id.plano_cercanias_e);
        bus_e = getView().findViewById(R.id.plano_bus_e);
        fgc_e = getView().findViewById(R.id.plano_fgc_e);

        metro_e.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lanzarPlano(PlanoActivity.METRO_E);
            }
        });

        cercanias_e.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lanzarPlano(PlanoActivity.CERCANIAS_E);
            }
        });

        bus_e.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lanzarPlano(PlanoActivity.BUS_E);
            }
        });

        fgc_e.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lanzarPlano(PlanoActivity.FGC_E);
            }
        });
    }

    /**
     * Sends the code as the "plano" extra that PlanoActivity reads to pick its image and colours;
     * any exception while starting the activity is swallowed, so nothing opens.
     */
    private void lanzarPlano(int tipoPlano) {
        try {
            Intent plano = new Intent(getContext(), PlanoActivity.class);
            plano.putExtra("plano", tipoPlano);

            startActivity(plano);
        } catch ( Exception ignore ) {

        }
    }
}
