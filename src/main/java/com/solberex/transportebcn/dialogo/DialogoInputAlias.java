/*
 * Shows a no-title dialog with a text field and two buttons, and records which button closed it
 * along with the trimmed text. The caller sets the button labels, shows the dialog, and reads
 * getAccion and getInput once it is dismissed. A close by back or an outside tap leaves 0 and an
 * empty string.
 */
package com.solberex.transportebcn.dialogo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.solberex.transportebcn.databinding.DialogInputAliasBinding;

/**
 * Asks for a favourite's alias. getAccion after it closes: 1 confirm, 2 cancel, 0 none;
 * getInput gives the text typed, trimmed.
 */
public class DialogoInputAlias extends Dialog {

    private int accion = 0;
    private String input = "";
    private String textoConfirmar, textoCancelar;
    /**
     * Kept as a field because cerrar reads the text field long after onCreate has returned.
     */
    private DialogInputAliasBinding binding;

    public DialogoInputAlias(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DialogInputAliasBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Labels are applied only here, when the dialog is first created, so setting them after
        // the first show has no effect; a null label keeps the layout's text.
        if (textoConfirmar != null) binding.dialogoInputAliasAceptar.setText(textoConfirmar);
        if (textoCancelar != null) binding.dialogoInputAliasCancelar.setText(textoCancelar);

        binding.dialogoInputAliasAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cerrar(1);
            }
        });
        binding.dialogoInputAliasCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cerrar(2);
            }
        });
    }

    /**
     * Called before show.
     */
    public void setConfirmText(String texto) {
        textoConfirmar = texto;
    }

    /**
     * Called before show.
     */
    public void setCancelText(String texto) {
        textoCancelar = texto;
    }

    private void cerrar(int accion) {
        this.accion = accion;
        // The text is read before dismiss, so it is captured for either button; "  casa " becomes
        // "casa", and a field of blanks becomes "".
        input = binding.dialogoInputAliasEntrada.getText().toString().trim();
        dismiss();
    }

    public int getAccion() {
        return accion;
    }

    public String getInput() {
        return input;
    }
}
