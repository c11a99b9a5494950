// Stand-in for the Google Maps SDK's SupportMapFragment: a plain map area whose GoogleMap is handed out on the main thread.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> mPendientes = new ArrayList<>();
    private GoogleMap mMapa;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Sin teselas: un fondo liso de color tierra
        FrameLayout vista = new FrameLayout(inflater.getContext());
        vista.setBackgroundColor(0xFFE8E4D8);
        return vista;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        entregar();
    }

    /** The callback gets the map on the main thread, once this fragment has its view. */
    public void getMapAsync(OnMapReadyCallback callback) {
        // The library requires getMapAsync on the main thread; this stub does not check. A
        // callback added before the view exists waits until onViewCreated posts the delivery.
        mPendientes.add(callback);
        if (getView() != null) {
            entregar();
        }
    }

    private void entregar() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getView() == null) {
                    return;
                }
                if (mMapa == null) {
                    mMapa = new GoogleMap(SupportMapFragment.this);
                }
                while (!mPendientes.isEmpty()) {
                    mPendientes.remove(0).onMapReady(mMapa);
                }
            }
        });
    }
}
