/*
 * Rate prompt whose title, message and three button labels can be replaced before it is shown;
 * each button stores its code and dismisses. The setters only fill fields, and onCreate copies the
 * non-null ones into the views when the dialog is first created, so they must be called before the
 * first show. Back or an outside tap closes it with getAccion still 0.
 */
package com.solberex.transportebcn.dialogo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.solberex.transportebcn.databinding.DialogRateBinding;

/**
 * The app's own rate prompt. getAccion after it closes: 1 yes, 2 no, 3 later, 0 none.
 */
public class DialogoRate extends Dialog {

    private int accion = 0;
    /**
     * All null until a setter runs, and null means the layout's own text is kept.
     */
    private String titulo, texto, textoSi, textoNo, textoDespues;

    public DialogoRate(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Before setContentView, as the feature request requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DialogRateBinding binding = DialogRateBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Texts not given keep the layout's own.
        if (titulo != null) binding.dialogoRateTitulo.setText(titulo);
        if (texto != null) binding.dialogoRateTexto.setText(texto);
        if (textoSi != null) binding.dialogoRateSi.setText(textoSi);
        if (textoNo != null) binding.dialogoRateNo.setText(textoNo);
        if (textoDespues != null) binding.dialogoRateDespues.setText(textoDespues);

        binding.dialogoRateSi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cerrar(1);
            }
        });
        binding.dialogoRateNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cerrar(2);
            }
        });
        binding.dialogoRateDespues.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cerrar(3);
            }
        });
    }

    /**
     * Called before show.
     */
    public void setText(String titulo, String texto) {
        // Passing null for either one leaves that view's layout text.
        this.titulo = titulo;
        this.texto = texto;
    }

    /**
     * Called before show.
     */
    public void setOptionsText(String si, String no, String despues) {
        // Each may be null on its own; ("Sí", null, null) changes only the yes button.
        this.textoSi = si;
        this.textoNo = no;
        this.textoDespues = despues;
    }

    private void cerrar(int accion) {
        this.accion = accion;
        dismiss();
    }

    public int getAccion() {
        return accion;
    }
}
