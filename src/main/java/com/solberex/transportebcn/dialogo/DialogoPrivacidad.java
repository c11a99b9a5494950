/*
 * First-run privacy dialog that can only be closed by its three answer buttons, each of which
 * stores a code and dismisses it. Two more views open the privacy and terms links, taken from
 * string resources, with an ACTION_VIEW intent and leave the dialog open. The caller reads
 * getAccion after dismissal; once a button was used the value is 1, 2 or 3.
 */
package com.solberex.transportebcn.dialogo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.solberex.transportebcn.R;
import com.solberex.transportebcn.databinding.DialogPrivacidadBinding;

/**
 * First-run privacy prompt. getAccion after it closes: 1 accept, 2 configure, 3 exit, 0 none.
 * The privacy and terms texts open their links in the browser.
 */
public class DialogoPrivacidad extends Dialog {

    private int accion = 0;

    public DialogoPrivacidad(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before setContentView, which fixes the window's features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Held only as a local, since nothing after onCreate touches the views.
        DialogPrivacidadBinding binding = DialogPrivacidadBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // One of the three answers is needed, so back and outside taps do not close it.
        setCancelable(false);

        binding.dialogoPrivacidadAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cerrar(1);
            }
        });
        binding.dialogoPrivacidadPreferencias.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cerrar(2);
            }
        });
        binding.dialogoPrivacidadCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cerrar(3);
            }
        });
        binding.dialogoPrivacidadPrivacidad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirEnlace(R.string.link_privacidad);
            }
        });
        binding.dialogoPrivacidadServicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirEnlace(R.string.link_terminos_servicio);
            }
        });
    }

    /**
     * The code is stored before dismiss, so anything reacting to the dismissal reads the answer.
     */
    private void cerrar(int accion) {
        this.accion = accion;
        dismiss();
    }

    private void abrirEnlace(int idEnlace) {
        // With no browser the tap is ignored.
        try {
            // Any failure to start the activity is swallowed here, not only a missing browser, and
            // the dialog stays open.
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getContext().getString(idEnlace))));
        } catch (Exception ignore) {
        }
    }

    public int getAccion() {
        return accion;
    }
}
