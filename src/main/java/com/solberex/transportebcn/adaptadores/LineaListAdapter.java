/*
 * Shows transport lines from a database cursor as a filterable RecyclerView list, with a row style
 * chosen by each line's type. swapCursor copies every cursor row into a Linea, sorts the rows by
 * code and fills both the full list (lineaList) and the shown list (filterLineaList).
 * onBindViewHolder reads only the shown list, and LineaFilter rebuilds it from the full list for
 * each query. Binding stores the line id in the row's tag, and a tap on the row's ripple layout
 * reads that tag back and passes the id to the listener.
 */
package com.solberex.transportebcn.adaptadores;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.solberex.transportebcn.R;
import com.solberex.transportebcn.pojo.Linea;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LineaListAdapter extends RecyclerView.Adapter<LineaListAdapter.GuestViewHolder> implements Filterable {

    private Context mContext;
    /**
     * The cursor the adapter owns. swapCursor closes it once a different cursor replaces it.
     */
    private Cursor mCursor;
    /**
     * Every line read from the current cursor, in sorted order. Filtering always starts from this
     * list.
     */
    private List<Linea> lineaList = new ArrayList<>();
    /**
     * The lines now on screen. Item count and binding use only this list. It is either the full
     * sorted list or the result of the last filter.
     */
    private List<Linea> filterLineaList = new ArrayList<>();
    /**
     * Created on the first getFilter call and reused after that, so all queries go through one
     * Filter instance.
     */
    private LineaFilter lineaFilter;

    /**
     * May be null. Taps are then ignored.
     */
    private LineaListAdapterListener mListener;

    //Interfaz que permite escuchar el click en las vistas de la clase
    public interface LineaListAdapterListener{
        void click(long idLinea);
    }

    /**
     * Holds one row's views. The row has two code areas: a text container used for bus codes and
     * an icon container used for every other type.
     */
    class GuestViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView tvLinea, tvNombre;
        ImageView ivLinea, ivTipo;
        LinearLayout llTVLinea, llIVLinea;
        MaterialRippleLayout rippleLayout;

        long id;
        public GuestViewHolder(View itemView) {
            super(itemView);

            tvNombre = itemView.findViewById(R.id.lista_linea_texto);
            llIVLinea = itemView.findViewById(R.id.lista_linea_codigo_icono_container);
            ivLinea = itemView.findViewById(R.id.lista_linea_codigo_icono);
            llTVLinea = itemView.findViewById(R.id.lista_linea_codigo_texto_container);
            tvLinea = itemView.findViewById(R.id.lista_linea_codigo_texto);
            ivTipo = itemView.findViewById(R.id.lista_linea_icono);

            rippleLayout = itemView.findViewById(R.id.lista_linea_ripple);
            // The click listener is set on the ripple layout rather than the item view, so taps go
            // through the ripple's touch handling.
            rippleLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reads the id that onBindViewHolder stored as the item view's tag. That tag is a
            // boxed Long, and it is unboxed here.
            long id = (long) itemView.getTag();
            if(mListener != null){
                mListener.click(id);
            }
        }
    }

    public LineaListAdapter(Context context, LineaListAdapterListener listener) {
        mContext = context;
        mListener = listener;
    }

    @NonNull
    @Override
    public GuestViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the adapter's context, not the parent's context. The color lookups in
        // lineaBus use that same context.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.view_tarjeta_linea_listado, parent, false);
        return new GuestViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GuestViewHolder holder, int position) {
        // Returns without binding when the position is outside the shown list.
        if (filterLineaList.size() <= position) {
            return;
        }

        Linea linea = filterLineaList.get(position);
        int tipo = linea.getTipo();
        String codigo = linea.getCodigo();
        String nombre = linea.getNombre();
        String poblacion = linea.getPoblacion();
        long id = linea.getId();

        // Prefixes the town when there is one. For example, population "Terrassa" and name
        // "Estació" give "Terrassa: Estació". An empty or null population leaves the name
        // unchanged.
        if(poblacion != null && !poblacion.isEmpty()){
            nombre = poblacion + ": " + nombre;
        }

        // 1 metro, 2 tram, 3 cercanias, 4 FGC, 5 bus
        switch(tipo){
            case 1:
                lineaMetro(holder, codigo, nombre);
                break;
            case 2:
                lineaTram(holder, codigo, nombre);
                break;
            case 3:
                lineaCercanias(holder, codigo, nombre);
                break;
            case 4:
                lineaFGC(holder, codigo, nombre);
                break;
            case 5:
                lineaBus(holder, codigo, nombre);
                break;
        }

        // Set on every bind, so a recycled row always reports the id of the line it now shows.
        holder.itemView.setTag(id);
    }

    /**
     * Hides the icon area and shows the code as coloured text. The colour pair is picked by the
     * first matching test, in this order: D, H, V, X and N prefixes, then a leading digit, then
     * the default. For example, "H12" takes the H colours, "7" takes the Bus1 colours and "A1"
     * takes the U colours. startsWith is case-sensitive, so a lowercase "d20" gets the default
     * colours.
     */
    private void lineaBus(@NonNull GuestViewHolder holder, String codigo, String nombre) {
        holder.llIVLinea.setVisibility(View.GONE);
        holder.tvNombre.setText(nombre);
        holder.tvLinea.setText(codigo);
        holder.ivTipo.setImageResource(R.drawable.ic_transporte_bus_u);

        if(codigo.startsWith("D")){
            holder.tvLinea.setTextColor(ContextCompat.getColor(mContext, R.color.colorLetraLineaBusD));
            holder.tvLinea.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorLineaBusD));
        }else if(codigo.startsWith("H")){
            holder.tvLinea.setTextColor(ContextCompat.getColor(mContext, R.color.colorLetraLineaBusH));
            holder.tvLinea.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorLineaBusH));
        }else if(codigo.startsWith("V")){
            holder.tvLinea.setTextColor(ContextCompat.getColor(mContext, R.color.colorLetraLineaBusV));
            holder.tvLinea.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorLineaBusV));
        }else if(codigo.startsWith("X")){
            holder.tvLinea.setTextColor(ContextCompat.getColor(mContext, R.color.colorLetraLineaBusX));
            holder.tvLinea.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorLineaBusX));
        }else if(codigo.startsWith("N")){
            holder.tvLinea.setTextColor(ContextCompat.getColor(mContext, R.color.colorLetraLineaBusN));
            holder.tvLinea.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorLineaBusN));
        }else if(Character.isDigit(codigo.charAt(0))){
            holder.tvLinea.setTextColor(ContextCompat.getColor(mContext, R.color.colorLetraLineaBus1));
            holder.tvLinea.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorLineaBus1));
        }else{
            holder.tvLinea.setTextColor(ContextCompat.getColor(mContext, R.color.colorLetraBusU));
            holder.tvLinea.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorBusU));
        }
    }

    /**
     * Hides the text area and shows a per-line metro icon. Codes are matched exactly and
     * case-sensitively, so "L9N" and "L9" get different icons.
     */
    private void lineaMetro(@NonNull GuestViewHolder holder, String codigo, String nombre){
        holder.llTVLinea.setVisibility(View.GONE);

        holder.tvNombre.setText(nombre);
        holder.ivTipo.setImageResource(R.drawable.ic_transporte_metro);
        switch(codigo){
            case "L1":
                holder.ivLinea.setImageResource(R.drawable.ic_transporte_metro_l1);
                break;
            case "L2":
                holder.ivLinea.setImageResource(R.drawable.ic_transporte_metro_l2);
                break;
            case "L3":
                holder.ivLinea.setImageResource(R.drawable.ic_transporte_metro_l3);
                break;
            case "L4":
                holder.ivLinea.setImageResource(R.drawable.ic_transporte_metro_l4);
                break;
            case "L5":
                holder.ivLinea.setImageResource(R.drawable.ic_transporte_metro_l5);
                break;
            case "L9N":
                holder.ivLinea.setImageResource(R.drawable.ic_transporte_metro_l9n);
                break;
            case "L9S":
                holder.ivLinea.setImageResource(R.drawable.ic_transporte_metro_l9s);
                break;
            case "L10N":
                holder.ivLinea.setImageResource(R.drawable.ic_transporte_metro_l10n);
                break;
            case "L10S":
                holder.ivLinea.setImageResource(R.drawable.ic_transporte_metro_l10s);
                break;
            case "L11":
                holder.ivLinea.setImageResource(R.drawable.ic_transporte_metro_l11);
                break;
            case "FM":
                holder.ivLinea.setImageResource(R.drawable.ic_transporte_metro_fm);
                break;
            case "L9":
                holder.ivLinea.setImageResource(R.drawable.ic_transporte_metro_l9);
                break;
            case "L10":
                holder.ivLinea.setImageResource(R.drawable.ic_transporte_metro_l10);
                break;
            default:
                // Resource 0 clears the icon, so a recycled row does not keep the previous line's
                // image when the code is unknown.
                holder.ivLinea.setImageResource(0);
        }
    }

    /**
     * Same layout as metro, with commuter-rail icons. Unknown codes clear the icon.
     */
    private void lineaCercanias(@NonNull GuestViewHolder holder, String codigo, String nombre){
        holder.llTVLinea.setVisibility(View.GONE);

        holder.tvNombre.setText(nombre);
        holder.ivTipo.setImageResource(R.drawable.ic_transporte_cercanias);
        switch(codigo){
            case "R1":
                holder.ivLinea.setImageResource(R.drawable.ic_transporte_cercanias_r1);
                break;
            case "R2":
                holder.ivLinea.setImageResource(R.drawable.ic_transporte_cercanias_r2);
                break;
            case "R7":
                holder.ivLinea.setImageResource(R.drawable.ic_transporte_cercanias_r7);
                break;
            case "R3":
                holder.ivLinea.setImageResource(R.drawable.ic_transporte_cercanias_r3);
                break;
            case "R4":
                holder.ivLinea.setImageResource(R.drawable.ic_transporte_cercanias_r4);
                break;
            case "R8":
                holder.ivLinea.setImageResource(R.drawable.ic_transporte_cercanias_r8);
                break;
            case "R2N":
                holder.ivLinea.setImageResource(R.drawable.ic_transporte_cercanias_r2n);
                break;
            case "R2S":
                holder.ivLinea.setImageResource(R.drawable.ic_transporte_cercanias_r2s);
                break;
            default:
                holder.ivLinea.setImageResource(0);
        }
    }

    /**
     * Same layout as metro, using FGC icons for the S, L and R codes listed. Any other code clears
     * the icon.
     */
    private void lineaFGC(@NonNull GuestViewHolder holder, String codigo, String nombre){
        holder.llTVLinea.setVisibility(View.GONE);

        holder.tvNombre.setText(nombre);
        holder.ivTipo.setImageResource(R.drawable.ic_transporte_fgc);
        switch(codigo){
            case "S1":
                holder.ivLinea.setImageResource(R.drawable.ic_transporte_fgc_s1);
                break;
            case "S2":
                holder.ivLinea.setImageResource(R.drawable.ic_transporte_fgc_s2);
                break;
            case "S3":
                holder.ivLinea.setImageResource(R.drawable.ic_transporte_fgc_s3);
                break;
            case "S4":
                holder.ivLinea.setImageResource(R.drawable.ic_transporte_fgc_s4);
                break;
            case "S5":
                holder.ivLinea.setImageResource(R.drawable.ic_transporte_fgc_s5);
                break;
            case "S6":
                holder.ivLinea.setImageResource(R.drawable.ic_transporte_fgc_s6);
                break;
            case "S7":
                holder.ivLinea.setImageResource(R.drawable.ic_transporte_fgc_s7);
                break;
            case "S8":
                holder.ivLinea.setImageResource(R.drawable.ic_transporte_fgc_s8);
                break;
            case "S9":
                holder.ivLinea.setImageResource(R.drawable.ic_transporte_fgc_s9);
                break;
            case "L6":
                holder.ivLinea.setImageResource(R.drawable.ic_transporte_fgc_l6);
                break;
            case "L7":
                holder.ivLinea.setImageResource(R.drawable.ic_transporte_fgc_l7);
                break;
            case "L8":
                holder.ivLinea.setImageResource(R.drawable.ic_transporte_fgc_l8);
                break;
            case "L12":
                holder.ivLinea.setImageResource(R.drawable.ic_transporte_fgc_l12);
                break;
            case "R5":
                holder.ivLinea.setImageResource(R.drawable.ic_transporte_fgc_r5);
                break;
            case "R6":
                holder.ivLinea.setImageResource(R.drawable.ic_transporte_fgc_r6);
                break;
            case "R50":
                holder.ivLinea.setImageResource(R.drawable.ic_transporte_fgc_r50);
                break;
            case "R60":
                holder.ivLinea.setImageResource(R.drawable.ic_transporte_fgc_r60);
                break;
            default:
                holder.ivLinea.setImageResource(0);
        }
    }

    /**
     * Same layout as metro, with tram icons T1 to T6. Any other code clears the icon.
     */
    private void lineaTram(@NonNull GuestViewHolder holder, String codigo, String nombre){
        holder.llTVLinea.setVisibility(View.GONE);

        holder.tvNombre.setText(nombre);
        holder.ivTipo.setImageResource(R.drawable.ic_transporte_tram);
        switch(codigo){
            case "T1":
                holder.ivLinea.setImageResource(R.drawable.ic_transporte_tram_t1);
                break;
            case "T2":
                holder.ivLinea.setImageResource(R.drawable.ic_transporte_tram_t2);
                break;
            case "T3":
                holder.ivLinea.setImageResource(R.drawable.ic_transporte_tram_t3);
                break;
            case "T4":
                holder.ivLinea.setImageResource(R.drawable.ic_transporte_tram_t4);
                break;
            case "T5":
                holder.ivLinea.setImageResource(R.drawable.ic_transporte_tram_t5);
                break;
            case "T6":
                holder.ivLinea.setImageResource(R.drawable.ic_transporte_tram_t6);
                break;
            default:
                holder.ivLinea.setImageResource(0);
        }
    }

    @Override
    public int getItemCount() {
        // Guards against a null shown list, for example if a filter published a null value.
        if(filterLineaList == null){
            return 0;
        }
        return filterLineaList.size();
    }

    @Override
    public Filter getFilter() {
        // Lazy creation keeps one filter for the adapter's lifetime.
        if(lineaFilter == null){
            lineaFilter = new LineaFilter();
        }
        return lineaFilter;
    }

    /**
     * Replaces the data source and takes ownership of the new cursor. Each cursor must contain the
     * columns tipo, codigo, nombre, poblacion and _id. Passing null empties the list.
     */
    public void swapCursor(Cursor nuevoCursor) {
        // Passing the same cursor again returns early. Without this check the cursor would be
        // closed below while it is still in use.
        if (nuevoCursor == mCursor) {
            return;
        }

        if (mCursor != null) {
            mCursor.close();
        }

        mCursor = nuevoCursor;
        // Both lists are rebuilt from scratch, so the filtered view resets to the full sorted list
        // and any active query is dropped.
        // lineaList is a new list, not cleared, since a running filter still walks the old one.
        lineaList = new ArrayList<>();
        // The shown list is cleared in place. A later publishResults replaces it with a new
        // instance anyway.
        filterLineaList.clear();

        if(mCursor != null){
            if(mCursor.getCount() > 0){
                // Rows are read from the first row to the last. The cursor stays open afterwards,
                // because it is only closed by the next swap.
                mCursor.moveToFirst();
                do{
                    Linea linea = new Linea();
                    linea.setTipo(mCursor.getInt(mCursor.getColumnIndex("tipo")));
                    linea.setCodigo(mCursor.getString(mCursor.getColumnIndex("codigo")));
                    linea.setNombre(mCursor.getString(mCursor.getColumnIndex("nombre")));
                    linea.setPoblacion(mCursor.getString(mCursor.getColumnIndex("poblacion")));
                    linea.setId(mCursor.getLong(mCursor.getColumnIndex("_id")));
                    lineaList.add(linea);
                }while(mCursor.moveToNext());
                // Sorts before copying, so the shown list starts in the same order as the full
                // list.
                ordenar(lineaList);
                filterLineaList.addAll(lineaList);
            }
        }
        // Runs even when the cursor is null or empty, so the RecyclerView redraws as empty.
        notifyDataSetChanged();
    }

    /**
     * Sorts codes by their leading letters, then by their numeric value, so numbers are not
     * compared as text. For example, "L9N" against "L10N": both have letters "L" and numbers 9 and
     * 10, so the result is 9 - 10 = -1 and L9N comes first.
     */
    private void ordenar(List<Linea> listaLineas) {
        Collections.sort(listaLineas, new Comparator<Linea>() {
            @Override
            public int compare(Linea lp1, Linea lp2) {
                int numero1;
                int numero2;
                String letra1;
                String letra2;
                String codigoP1 = lp1.getCodigo();
                String codigoP2 = lp2.getCodigo();

                //Obtiene las letras del codigo comprobando si contiene numeros
                if (codigoP1.matches(".*\\d.*") && codigoP1.matches(".*\\D.*")) {
                    letra1 = codigoP1.split("[0-9]")[0];
                } else {
                    letra1 = codigoP1.replaceAll("\\d", "");
                }
                if (codigoP2.matches(".*\\d.*") && codigoP2.matches(".*\\D.*")) {
                    letra2 = codigoP2.split("[0-9]")[0];
                } else {
                    letra2 = codigoP2.replaceAll("\\d", "");
                }

                //Si las letras son iguales procede a comparar el numero
                if (letra1.equalsIgnoreCase(letra2)) {
                    // All digits in the code are joined into one number, wherever they appear.
                    // "L10N" gives 10, and a code with no digits counts as 0.
                    if (codigoP1.replaceAll("\\D", "").isEmpty()) {
                        numero1 = 0;
                    } else {
                        numero1 = Integer.parseInt(codigoP1.replaceAll("\\D", ""));
                    }
                    if (codigoP2.replaceAll("\\D", "").isEmpty()) {
                        numero2 = 0;
                    } else {
                        numero2 = Integer.parseInt(codigoP2.replaceAll("\\D", ""));
                    }

                    //Si los numeros son diferentes se devuelve la resta de los numeros
                    if (numero1 != numero2) {
                        // Subtraction is the result. L2 against L11 gives 2 - 11 = -9, so L2 comes
                        // first.
                        return numero1 - numero2;
                    } else {
                        //Si los numeros son iguales pero las letras del string no lo son
                        if (!codigoP1.equals(codigoP2)) {
                            // Equal numbers with different codes fall back to text order. "L9N"
                            // against "L9S" compares 'N' with 'S', so L9N comes first.
                            return codigoP1.compareTo(codigoP2);
                        }
                    }

                    //Si los string son iguales se devuelve lo mismo
                    return codigoP1.compareTo(codigoP2);
                }
                // Different letter groups are ordered by plain string comparison of the whole
                // codes. "FM" against "L1" compares 'F' with 'L', so FM comes first. "12" against
                // "D20" compares '1' with 'D', so the digit-led code comes first.
                return codigoP1.compareTo(codigoP2);
            }
        });
    }

    /**
     * Filter runs performFiltering on a worker thread and publishResults on the main thread. Only
     * publishResults changes the list the adapter shows.
     */
    private class LineaFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            final FilterResults results = new FilterResults();
            // A null or empty query takes the else branch and restores the full list.
            if ((constraint != null) && constraint.length() > 0) {
                final ArrayList<Linea> listaNueva = new ArrayList<>();

                for (Linea lineaEntera : lineaList) {
                    // The query is matched as a substring against code, name and population joined
                    // with spaces. The text is lowercased before normalizing because
                    // normalizarCadena only maps lowercase accented letters.
                    String cadenaLinea = (lineaEntera.getCodigo() + " " + lineaEntera.getNombre()
                            + " " + lineaEntera.getPoblacion()).toLowerCase();

                    cadenaLinea = normalizarCadena(cadenaLinea);

                    // The query goes through the same lowercasing and normalizing as the line
                    // text, so accents are ignored on both sides. For example, the query "Plaça"
                    // becomes "placa" and matches a name containing "Plaça" or "Placa".
                    if (cadenaLinea.contains(normalizarCadena(constraint.toString().toLowerCase()))) {
                        listaNueva.add(lineaEntera);
                    }
                }
                // count is set for the Filter contract. publishResults itself uses only values.
                results.count = listaNueva.size();
                results.values = listaNueva;
            } else {
                results.count = lineaList.size();
                // A copy, so the shown list never shares its instance with lineaList
                results.values = new ArrayList<>(lineaList);
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the list reference instead of copying into it. Every result built above is
            // a new ArrayList, so this cast holds.
            filterLineaList = (ArrayList<Linea>) results.values;
            // A full refresh, because the set of rows can change in any way between queries.
            notifyDataSetChanged();
        }

        /**
         * Replaces lowercase vowels with acute, grave or diaeresis accents by the plain vowel, and
         * ç by c. Uppercase accented letters are not changed, so callers lowercase the text first.
         * For example, "pèl·lícula" becomes "pel·licula", because the middle dot is left as it is.
         */
        private String normalizarCadena(String cadena) {
            String cadenaNormalizada = cadena
                    .replace("á", "a")
                    .replace("é", "e")
                    .replace("í", "i")
                    .replace("ó", "o")
                    .replace("ú", "u");
            cadenaNormalizada = cadenaNormalizada
                    .replace("à", "a")
                    .replace("è", "e")
                    .replace("ì", "i")
                    .replace("ò", "o")
                    .replace("ù", "u");
            cadenaNormalizada = cadenaNormalizada
                    .replace("ä", "a")
                    .replace("ë", "e")
                    .replace("ï", "i")
                    .replace("ö", "o")
                    .replace("ü", "u");
            cadenaNormalizada = cadenaNormalizada
                    .replace("ç", "c");
            return cadenaNormalizada;
        }
    }
}
