/*
 * Builds the body of a map marker's info window from the marker's title and snippet. The snippet
 * is read as a transport type, an underscore, then a comma-separated list of lines. The type picks
 * an icon; the lines are stripped of other characters, deduplicated, ordered by ordenar and handed
 * to an ImagenGridAdapter shown in a grid. For types other than 1 to 4, calcularAncho first sets
 * the grid's column width to that of the widest line label.
 */
package com.solberex.transportebcn.mapa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.solberex.transportebcn.R;
import com.solberex.transportebcn.adaptadores.ImagenGridAdapter;
import com.solberex.transportebcn.customviews.MyGridView;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomInfoViewAdapter implements GoogleMap.InfoWindowAdapter {

    private final LayoutInflater mInflater;
    private final Context mCt;

    /**
     * Constructor de CustomInfoViewAdapter
     *
     * @param inflater LayoutInflater
     */
    public CustomInfoViewAdapter(LayoutInflater inflater, Context ct) {
        mInflater = inflater;
        mCt = ct;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null makes the map keep its default window frame and call getInfoContents for
        // the body.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {

        int tipoTransporte;
        String lineas;
        String[] aLineas;


        // The part before the first underscore must be an integer or parseInt throws. For example,
        // "5_V15,H12" gives type 5 and lines "V15,H12", while "5" or "5_" gives type 5 and an
        // empty line list, because split drops trailing empty parts.
        String[] datos = marker.getSnippet().split("_");
        tipoTransporte = Integer.parseInt(datos[0]);
        int iconoTransporte = R.drawable.ic_transporte_metro;
        switch (tipoTransporte) {
            case 1:
                iconoTransporte = R.drawable.ic_transporte_metro;
                break;
            case 2:
                iconoTransporte = R.drawable.ic_transporte_tram;
                break;
            case 3:
                iconoTransporte = R.drawable.ic_transporte_cercanias;
                break;
            case 4:
                iconoTransporte = R.drawable.ic_transporte_fgc;
                break;
            case 5:
                iconoTransporte = R.drawable.ic_transporte_bus_u;
                break;
        }
        if(datos.length > 1){
            lineas = datos[1];
        } else {
            lineas = "";
        }

        // Patrón para eliminar todo lo que no sean números, letras y comas
        Pattern pat = Pattern.compile("[^a-zA-Z0-9,-,]");
        Matcher mat = pat.matcher(lineas);
        String lineasLimpiar = mat.replaceAll("");

        aLineas = lineasLimpiar.split(",");

        View v = mInflater.inflate(R.layout.marker_layout, null);

        TextView nombre = v.findViewById(R.id.marker_nombre);
        nombre.setText(marker.getTitle());

        TextView horario = v.findViewById(R.id.marker_horario);
        horario.setVisibility(View.GONE);

        ImageView tipo = v.findViewById(R.id.marker_tipo);
        tipo.setImageResource(iconoTransporte);

        if (!lineas.isEmpty()) {
            ImagenGridAdapter adaptadorLineas;
            MyGridView listaLineas;

            listaLineas = v.findViewById(R.id.marker_lineas);
            adaptadorLineas = new ImagenGridAdapter(mCt, ImagenGridAdapter.TAM_PEQUE);
            listaLineas.setAdapter(adaptadorLineas);

            // The TreeSet drops repeated lines and sorts them as plain text, which would put "12"
            // before "3"; ordenar then puts them into the order the grid shows.
            aLineas = new TreeSet<>(Arrays.asList(aLineas)).toArray(new String[0]);

            aLineas = ordenar(aLineas);

            // Only types outside 1 to 4, such as 5, get a column width measured from their labels;
            // the other types keep whatever column width the grid already has.
            if (tipoTransporte != 1 && tipoTransporte != 3 && tipoTransporte != 4 && tipoTransporte != 2) {
                calcularAncho(listaLineas, tipoTransporte, aLineas);
            }
            adaptadorLineas.setData(tipoTransporte, aLineas);
        }

        return v;
    }

    /**
     * Método para calcular cuál es el ancho que ocupará la línea más ancha
     * */
    private void calcularAncho(MyGridView lineas, int tipo, String[] laLineas) {
        // Starting at 1 keeps the column width positive even if every label measures 0 wide.
        int anchoMaximo = 1;
        // Inflating with a null parent drops the root layout params from the XML, so WRAP_CONTENT
        // params are set by hand before measuring.
        TextView vistaTexto = (TextView) mInflater.inflate(R.layout.view_texto_linea_peque, null);
        vistaTexto.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        try {
            for (String linea : laLineas) {
                vistaTexto.setText(linea);
                // measure(0, 0) passes unspecified specs, so each label reports its natural width
                // with no upper limit.
                vistaTexto.measure(0, 0);
                if (vistaTexto.getMeasuredWidth() > anchoMaximo) {
                    anchoMaximo = vistaTexto.getMeasuredWidth();
                }
            }
            lineas.setColumnWidth(anchoMaximo);
        } catch (Exception e) {
        }
    }

    /**
     * Método para ordenar las líneas
     *
     * @param array String[] de líneas
     */
    private String[] ordenar(String[] array) {
        // Arrays.asList wraps the array itself, so sorting the list sorts the array in place, and
        // toArray(array) at the end fills and returns that same array.
        List<String> listaStrings = Arrays.asList(array);

        Collections.sort(listaStrings, new Comparator<String>() {
            @Override
            public int compare(String elemento1, String elemento2) {
                boolean esNumerico1 = isNumeric(elemento1);
                boolean esNumerico2 = isNumeric(elemento2);
                boolean tieneNumeros1 = hasNumbers(elemento1);
                boolean tieneNumeros2 = hasNumbers(elemento2);
                int numero1 = extractInt(elemento1);
                int numero2 = extractInt(elemento2);
                //Si ambos son numéricos, ordenar numéricamente
                if (esNumerico1 && esNumerico2) {
                    // For example, "3" sorts before "12" because 3 - 12 is negative.
                    return numero1 - numero2;
                } else {
                    //Si no son numéricos pero ambos tienen números, se ordenan por los números que contienen; si no, alfabéticamente
                    if (!esNumerico1 && !esNumerico2 && tieneNumeros1 && tieneNumeros2) {
                        // For example, "H12" (12) comes before "V15" (15). Letters are ignored
                        // here, so "H12" and "V12" compare equal and the stable sort keeps their
                        // TreeSet order.
                        return numero1 - numero2;
                    } else {
                        // Every other pair, such as "12" against "L9N" or two labels without
                        // digits, falls back to text order, which puts "12" first because '1'
                        // sorts before 'L'.
                        return elemento1.compareTo(elemento2);
                    }
                }
            }

            int extractInt(String s) {
                String num;
                // All non-digits are removed and the remaining digits are joined, so "L9N" gives 9
                // and "R2S1" gives 21.
                num = s.replaceAll("\\D", "");
                // return -1 if no digits found
                return num.isEmpty() ? -1 : Integer.parseInt(num);
            }

            boolean isNumeric(String string) {
                return string.matches("\\d+");
            }

            boolean hasNumbers(String string) {
                // True when the label has at least one digit anywhere in it.
                return string.matches(".*\\d+.*");
            }
        });

        array = listaStrings.toArray(array);
        return array;
    }
}
