/*
 * Turns an array of line codes into one grid cell per code, with the kind of cell chosen by the
 * station type passed to setData. For types 1 to 4, each cell is a square ImageView whose drawable
 * is looked up by exact code. For type 5, each cell is a TextView inflated from a layout, showing
 * the code as text with colours picked from its first character. mTam is read only when a cell is
 * first built, so recycled cells keep the size they were created with. getCount reports zero until
 * setData supplies codes, so getView is not asked for cells before then.
 */
package com.solberex.transportebcn.adaptadores;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solberex.transportebcn.R;

public class ImagenGridAdapter extends BaseAdapter {
    /**
     * A cell is built at R.dimen.iconos only when mTam equals TAM_NORMAL; TAM_PEQUE and any other
     * value fall to R.dimen.iconos_peque.
     */
    public final static int TAM_NORMAL = 1;
    public final static int TAM_PEQUE = 2;
    private Context mContext;
    /**
     * Selects the builder used by getView; a value outside 1 to 5 makes getView return null.
     */
    private int tipoEstacion;
    /**
     * Held as the array passed to setData, one cell per entry; null means an empty grid.
     */
    private String lineas[];
    /**
     * Size mode, either TAM_NORMAL or TAM_PEQUE.
     */
    private int mTam;

    public ImagenGridAdapter(Context c, int tamano) {
        this.mContext = c;
        mTam = tamano;
    }

    /**
     * Affects only cells created after this call, because recycled views keep the layout params
     * they were given. No notifyDataSetChanged is fired here, so the grid is not redrawn by this
     * call.
     */
    public void setTam(int tam) {
        mTam = tam;
    }

    @Override
    public int getCount() {
        // A null array counts as zero cells, so the grid asks for no views before setData.
        return lineas == null ? 0 : lineas.length;
    }

    @Override
    public Object getItem(int position) {
        // No item objects are exposed; each cell is built only from lineas and tipoEstacion.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Type and codes are replaced together before notifying, so every rebuilt cell uses the new
     * builder with the matching codes.
     */
    public void setData(int tipoEstacion, String lineas[]) {
        this.tipoEstacion = tipoEstacion;
        this.lineas = lineas;

        notifyDataSetChanged();
    }

    // Station types: 1 metro, 2 tram, 3 cercanias, 4 FGC, 5 urban bus
    public View getView(int position, View convertView, ViewGroup parent) {
        // position lies in 0 to getCount()-1, so lineas is non-null here.
        String linea = lineas[position];

        // One branch per station type; each builder reuses convertView only when it is the right
        // widget class.
        switch (tipoEstacion) {
            case 1:
                return lineaMetro(convertView, linea);
            case 2:
                return lineaTram(convertView, linea);
            case 3:
                return lineaCercanias(convertView, linea);
            case 4:
                return lineaFGC(convertView, linea);
            case 5:
                return lineaBusU(convertView, linea);
            default:
                return null;
        }


    }

    private View lineaMetro(View convertView, String linea) {
        ImageView imageView;
        // A grid can hand back a cell of the other kind, for example a bus TextView after setData
        // switches to metro. The instanceof test then builds a fresh ImageView instead of failing
        // on the cast.
        if (convertView == null || !(convertView instanceof ImageView)) {
            // if it's not recycled, initialize some attributes
            imageView = new ImageView(mContext);

            // Width and height come from the same dimension, so the box is square. getDimension
            // returns pixels as a float, and the cast truncates it.
            if (mTam == ImagenGridAdapter.TAM_NORMAL){
                imageView.setLayoutParams(new AbsListView.LayoutParams((int)mContext.getResources()
                        .getDimension(R.dimen.iconos), (int)mContext.getResources().getDimension(R.dimen.iconos)));
            }
            else {
                imageView.setLayoutParams(new AbsListView.LayoutParams((int)mContext.getResources()
                        .getDimension(R.dimen.iconos_peque), (int)mContext.getResources().getDimension(R.dimen.iconos_peque)));
            }

            // Lets the drawable keep its aspect ratio inside the fixed box.
            imageView.setAdjustViewBounds(true);
        } else {
            imageView = (ImageView) convertView;
        }

        // Matching is exact and case-sensitive: "L9N" gets its own icon separate from "L9", while
        // "l1" or "L6" fall to the default.
        switch (linea) {
            case "L1":
                imageView.setImageResource(R.drawable.ic_transporte_metro_l1);
                break;
            case "L2":
                imageView.setImageResource(R.drawable.ic_transporte_metro_l2);
                break;
            case "L3":
                imageView.setImageResource(R.drawable.ic_transporte_metro_l3);
                break;
            case "L4":
                imageView.setImageResource(R.drawable.ic_transporte_metro_l4);
                break;
            case "L5":
                imageView.setImageResource(R.drawable.ic_transporte_metro_l5);
                break;
            case "L9":
                imageView.setImageResource(R.drawable.ic_transporte_metro_l9);
                break;
            case "L9N":
                imageView.setImageResource(R.drawable.ic_transporte_metro_l9n);
                break;
            case "L9S":
                imageView.setImageResource(R.drawable.ic_transporte_metro_l9s);
                break;
            case "L10":
                imageView.setImageResource(R.drawable.ic_transporte_metro_l10);
                break;
            case "L10N":
                imageView.setImageResource(R.drawable.ic_transporte_metro_l10n);
                break;
            case "L10S":
                imageView.setImageResource(R.drawable.ic_transporte_metro_l10s);
                break;
            case "L11":
                imageView.setImageResource(R.drawable.ic_transporte_metro_l11);
                break;
            case "FM":
                imageView.setImageResource(R.drawable.ic_transporte_metro_fm);
                break;
            default:
                // Clears any icon a recycled cell still shows from its previous code, so an
                // unknown code leaves a blank cell rather than a stale image.
                imageView.setImageResource(0);
                break;
        }
        return imageView;
    }

    /**
     * Built the same way as lineaMetro, but the drawable is chosen from the cercanias code set.
     */
    private View lineaCercanias(View convertView, String linea) {
        ImageView imageView;
        if (convertView == null || !(convertView instanceof ImageView)) {
            // if it's not recycled, initialize some attributes
            imageView = new ImageView(mContext);

            if (mTam == ImagenGridAdapter.TAM_NORMAL){
                imageView.setLayoutParams(new AbsListView.LayoutParams((int)mContext.getResources()
                        .getDimension(R.dimen.iconos), (int)mContext.getResources().getDimension(R.dimen.iconos)));
            }
            else {
                imageView.setLayoutParams(new AbsListView.LayoutParams((int)mContext.getResources()
                        .getDimension(R.dimen.iconos_peque), (int)mContext.getResources().getDimension(R.dimen.iconos_peque)));
            }

            imageView.setAdjustViewBounds(true);
        } else {
            imageView = (ImageView) convertView;
        }

        // Only the listed R codes have icons; any other code, including ones that FGC uses such as
        // "R5", gets a blank cell here.
        switch (linea) {
            case "R1":
                imageView.setImageResource(R.drawable.ic_transporte_cercanias_r1);
                break;
            case "R2":
                imageView.setImageResource(R.drawable.ic_transporte_cercanias_r2);
                break;
            case "R2N":
                imageView.setImageResource(R.drawable.ic_transporte_cercanias_r2n);
                break;
            case "R2S":
                imageView.setImageResource(R.drawable.ic_transporte_cercanias_r2s);
                break;
            case "R3":
                imageView.setImageResource(R.drawable.ic_transporte_cercanias_r3);
                break;
            case "R4":
                imageView.setImageResource(R.drawable.ic_transporte_cercanias_r4);
                break;
            case "R7":
                imageView.setImageResource(R.drawable.ic_transporte_cercanias_r7);
                break;
            case "R8":
                imageView.setImageResource(R.drawable.ic_transporte_cercanias_r8);
                break;
            default:
                // Resets a recycled image, as in lineaMetro.
                imageView.setImageResource(0);
                break;
        }
        return imageView;
    }
    /**
     * Bus lines have no icons, so each cell shows the code as coloured text. Its height matches
     * the icon size while its width fills the column.
     */
    private View lineaBusU(View convertView, String linea) {
        TextView textView;
        // Only TextViews are reused; an ImageView left over from another station type forces a
        // fresh inflate.
        if (convertView == null || !(convertView instanceof TextView)) {

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (mTam == ImagenGridAdapter.TAM_NORMAL){
                // The layout is inflated with a null parent, so the XML root's layout params are
                // not applied; AbsListView params are set explicitly right after.
                textView = (TextView)inflater.inflate(R.layout.view_texto_linea, null);
                textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)mContext.getResources().getDimension(R.dimen.iconos)));
            }
            else{
                textView = (TextView)inflater.inflate(R.layout.view_texto_linea_peque, null);
                textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)mContext.getResources().getDimension(R.dimen.iconos_peque)));
            }
        } else {
            textView = (TextView) convertView;
        }
        // Text is set on every call because recycled views still carry the previous code.
        textView.setText(linea);
        // Prefixes are tested in order and the first match wins. For example, "D20" uses the D
        // colours, "N12" the N colours, "47" the digit colours and "B24" the fallback colours.
        // linea must be non-empty, because charAt(0) is read when no prefix matches.
        if (linea.startsWith("D")){
            textView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorLineaBusD));
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.colorLetraLineaBusD));
        }
        else if (linea.startsWith("H")){
            textView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorLineaBusH));
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.colorLetraLineaBusH));
        }
        else if (linea.startsWith("V")){
            textView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorLineaBusV));
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.colorLetraLineaBusV));
        }
        else if (linea.startsWith("X")){
            textView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorLineaBusX));
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.colorLetraLineaBusX));
        }
        else if (linea.startsWith("N")){
            textView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorLineaBusN));
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.colorLetraLineaBusN));
        }
        else if (Character.isDigit(linea.charAt(0))){
            textView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorLineaBus1));
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.colorLetraLineaBus1));
        }
        else{
            textView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorBusU));
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.colorLetraBusU));
        }
        return textView;
    }

    /**
     * Built the same way as lineaMetro, but codes are looked up in the FGC set. The same text as a
     * metro code, such as "L6", maps to a different drawable because dispatch is by station type.
     */
    private View lineaFGC(View convertView, String linea) {
        ImageView imageView;
        if (convertView == null || !(convertView instanceof ImageView)) {
            // if it's not recycled, initialize some attributes
            imageView = new ImageView(mContext);

            if (mTam == ImagenGridAdapter.TAM_NORMAL){
                imageView.setLayoutParams(new AbsListView.LayoutParams((int)mContext.getResources()
                        .getDimension(R.dimen.iconos), (int)mContext.getResources().getDimension(R.dimen.iconos)));
            }
            else {
                imageView.setLayoutParams(new AbsListView.LayoutParams((int)mContext.getResources()
                        .getDimension(R.dimen.iconos_peque), (int)mContext.getResources().getDimension(R.dimen.iconos_peque)));
            }

            imageView.setAdjustViewBounds(true);
        } else {
            imageView = (ImageView) convertView;
        }

        // Covers L, R and S series codes; two-digit codes such as "R50" are distinct from "R5".
        switch (linea) {
            case "L6":
                imageView.setImageResource(R.drawable.ic_transporte_fgc_l6);
                break;
            case "L7":
                imageView.setImageResource(R.drawable.ic_transporte_fgc_l7);
                break;
            case "L8":
                imageView.setImageResource(R.drawable.ic_transporte_fgc_l8);
                break;
            case "L12":
                imageView.setImageResource(R.drawable.ic_transporte_fgc_l12);
                break;
            case "R5":
                imageView.setImageResource(R.drawable.ic_transporte_fgc_r5);
                break;
            case "R6":
                imageView.setImageResource(R.drawable.ic_transporte_fgc_r6);
                break;
            case "S1":
                imageView.setImageResource(R.drawable.ic_transporte_fgc_s1);
                break;
            case "S2":
                imageView.setImageResource(R.drawable.ic_transporte_fgc_s2);
                break;
            case "S3":
                imageView.setImageResource(R.drawable.ic_transporte_fgc_s3);
                break;
            case "S4":
                imageView.setImageResource(R.drawable.ic_transporte_fgc_s4);
                break;
            case "S5":
                imageView.setImageResource(R.drawable.ic_transporte_fgc_s5);
                break;
            case "S6":
                imageView.setImageResource(R.drawable.ic_transporte_fgc_s6);
                break;
            case "S7":
                imageView.setImageResource(R.drawable.ic_transporte_fgc_s7);
                break;
            case "S8":
                imageView.setImageResource(R.drawable.ic_transporte_fgc_s8);
                break;
            case "S9":
                imageView.setImageResource(R.drawable.ic_transporte_fgc_s9);
                break;
            case "R50":
                imageView.setImageResource(R.drawable.ic_transporte_fgc_r50);
                break;
            case "R60":
                imageView.setImageResource(R.drawable.ic_transporte_fgc_r60);
                break;
            default:
                // Resets a recycled image, as in lineaMetro.
                imageView.setImageResource(0);
                break;
        }
        return imageView;
    }

    /**
     * Built the same way as lineaMetro, with drawables taken from the tram code set.
     */
    private View lineaTram(View convertView, String linea) {
        ImageView imageView;
        if (convertView == null || !(convertView instanceof ImageView)) {
            // if it's not recycled, initialize some attributes
            imageView = new ImageView(mContext);

            if (mTam == ImagenGridAdapter.TAM_NORMAL){
                imageView.setLayoutParams(new AbsListView.LayoutParams((int)mContext.getResources()
                        .getDimension(R.dimen.iconos), (int)mContext.getResources().getDimension(R.dimen.iconos)));
            }
            else {
                imageView.setLayoutParams(new AbsListView.LayoutParams((int)mContext.getResources()
                        .getDimension(R.dimen.iconos_peque), (int)mContext.getResources().getDimension(R.dimen.iconos_peque)));
            }

            imageView.setAdjustViewBounds(true);
        } else {
            imageView = (ImageView) convertView;
        }

        // Only T1 to T6 map to icons; anything else gets a blank cell.
        switch (linea) {
            case "T1":
                imageView.setImageResource(R.drawable.ic_transporte_tram_t1);
                break;
            case "T2":
                imageView.setImageResource(R.drawable.ic_transporte_tram_t2);
                break;
            case "T3":
                imageView.setImageResource(R.drawable.ic_transporte_tram_t3);
                break;
            case "T4":
                imageView.setImageResource(R.drawable.ic_transporte_tram_t4);
                break;
            case "T5":
                imageView.setImageResource(R.drawable.ic_transporte_tram_t5);
                break;
            case "T6":
                imageView.setImageResource(R.drawable.ic_transporte_tram_t6);
                break;
            default:
                // Clears a stale image left on a recycled cell.
                imageView.setImageResource(0);
                break;
        }
        return imageView;
    }


}
