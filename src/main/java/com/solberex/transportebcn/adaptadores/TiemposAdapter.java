/*
 * Binds a list of Tiempo records to RecyclerView cards, one card per record. swapData stores the
 * list, computes longMax and redraws, then onBindViewHolder fills each card with its direction,
 * either three upcoming times or one frequency, optional distance or platform texts, and a line
 * badge inside lyIcono. Times go through formatSec and frequencies through formatFrec. The badge
 * depends on the transport type: types 1 to 4 get an image picked by line name, and type 5 gets a
 * colored text plus an invisible padding text sized from longMax. For the padding to be right,
 * swapData must run before rows are bound.
 */
package com.solberex.transportebcn.adaptadores;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solberex.transportebcn.R;
import com.solberex.transportebcn.pojo.Tiempo;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Adaptador del recyclerview de la lista.
 */
public class TiemposAdapter extends RecyclerView.Adapter<TiemposAdapter.GuestViewHolder> {

    /**
     * Context used to inflate rows and to look up strings, colors and dimensions for every bound
     * row.
     */
    private Context mContext;
    /**
     * Stays null until swapData is first called; getItemCount reports 0 until then.
     */
    private List<Tiempo> mTiempos;
    /**
     * Length of the longest line name found by swapData, used to pad bus line labels to the same
     * width.
     */
    private int longMax;

    /**
     * Holds only the context; the adapter shows no rows until swapData supplies a list.
     */
    public TiemposAdapter(Context context) {
        mContext = context;
    }

    @Override
    public GuestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false keeps the card's XML layout params while leaving
        // the attaching to RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_tarjeta_tiempos, parent, false);
        return new GuestViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GuestViewHolder holder, final int position) {
        // Returns without touching the holder when position is beyond the current list, so the
        // card keeps whatever it showed before.
        if (mTiempos.size() <= position) {
            return;
        }
        final Tiempo tiempo = mTiempos.get(position);
        holder.tvDireccion.setText(tiempo.getDireccion().trim());
        // TIPO_TIEMPO rows show up to three upcoming arrivals. Any other type shows a single
        // frequency line in tvProximo instead.
        if(tiempo.getTipo() == Tiempo.TIPO_TIEMPO) {
            // Views are recycled, and a holder last used by a frequency row had these hidden, so
            // each timed row has to make them visible again.
            holder.tvProximo.setVisibility(View.VISIBLE);
            holder.tvSiguiente.setVisibility(View.VISIBLE);
            holder.tvUltimo.setVisibility(View.VISIBLE);
            holder.tvDistanciaProximo.setVisibility(View.VISIBLE);
            holder.tvDistanciaSiguiente.setVisibility(View.VISIBLE);
            holder.tvDistanciaUltimo.setVisibility(View.VISIBLE);
            // Tiempo.INFINITO marks a missing time or distance and is shown as empty text.
            if (tiempo.getTiempoProximo() != Tiempo.INFINITO) {
                holder.tvProximo.setText(formatSec(tiempo.getTiempoProximo()));
            } else {
                holder.tvProximo.setText("");
            }
            if (tiempo.getTiempoSiguiente() != Tiempo.INFINITO) {
                holder.tvSiguiente.setText(formatSec(tiempo.getTiempoSiguiente()));
            } else {
                holder.tvSiguiente.setText("");
            }
            if (tiempo.getTiempoUltimo() != Tiempo.INFINITO) {
                holder.tvUltimo.setText(formatSec(tiempo.getTiempoUltimo()));
            } else {
                holder.tvUltimo.setText("");
            }
            // The distance block is shown when at least one of the three distances is not INFINITO
            // or at least one platform string is non-empty. Otherwise the whole block is hidden.
            if ((tiempo.getDistanciaProximo() != Tiempo.INFINITO || tiempo.getDistanciaSiguiente() != Tiempo.INFINITO || tiempo.getDistanciaUltimo() != Tiempo.INFINITO) || (tiempo.getViaProximo() != null && !tiempo.getViaProximo().isEmpty()) || (tiempo.getViaSiguiente() != null && !tiempo.getViaSiguiente().isEmpty()) || (tiempo.getViaUltimo() != null && !tiempo.getViaUltimo().isEmpty())) {
                holder.lyDistancia.setVisibility(View.VISIBLE);
                // For each arrival, a non-empty platform string takes priority over the distance.
                // For example, a platform "2" with a distance of 300 shows only the platform text.
                if (tiempo.getViaProximo() != null && !tiempo.getViaProximo().isEmpty()) {
                    holder.tvDistanciaProximo.setText(formatVia(tiempo.getViaProximo()));
                }else if(tiempo.getDistanciaProximo() != Tiempo.INFINITO) {
                        holder.tvDistanciaProximo.setText(formatDist(tiempo.getDistanciaProximo()));
                } else {
                    // Cleared explicitly, because a recycled holder would otherwise keep the text
                    // from the row it showed before.
                    holder.tvDistanciaProximo.setText("");
                }
                if (tiempo.getViaSiguiente() != null && !tiempo.getViaSiguiente().isEmpty()) {
                    holder.tvDistanciaSiguiente.setText(formatVia(tiempo.getViaSiguiente()));
                }else if(tiempo.getDistanciaSiguiente() != Tiempo.INFINITO) {
                        holder.tvDistanciaSiguiente.setText(formatDist(tiempo.getDistanciaSiguiente()));
                } else {
                    holder.tvDistanciaSiguiente.setText("");
                }
                if (tiempo.getViaUltimo() != null && !tiempo.getViaUltimo().isEmpty()) {
                    holder.tvDistanciaUltimo.setText(formatVia(tiempo.getViaUltimo()));
                }else if(tiempo.getDistanciaUltimo() != Tiempo.INFINITO) {
                        holder.tvDistanciaUltimo.setText(formatDist(tiempo.getDistanciaUltimo()));
                } else {
                    holder.tvDistanciaUltimo.setText("");
                }
            } else {
                holder.lyDistancia.setVisibility(View.GONE);
            }
        } else {
            // Frequency rows reuse tvProximo for the frequency text and hide the other time and
            // distance texts.
            holder.tvProximo.setText(formatFrec(tiempo.getFrecuencia()));
            holder.tvProximo.setVisibility(View.VISIBLE);
            holder.tvSiguiente.setVisibility(View.GONE);
            holder.tvUltimo.setVisibility(View.GONE);
            holder.tvDistanciaProximo.setVisibility(View.GONE);
            holder.tvDistanciaSiguiente.setVisibility(View.GONE);
            holder.tvDistanciaUltimo.setVisibility(View.GONE);
        }
        // Picks the badge builder by transport type. A type without a case leaves lyIcono as the
        // recycled holder had it.
        switch (tiempo.getTipoTransporte()) {
            case 1:
                // The first bind of a holder creates the badge view, and later binds only restyle
                // the child that is already there, so no view is added again.
                if(holder.lyIcono.getChildCount() == 0) {
                    LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // With a null root the inflater drops the layout_ attributes of the inflated
                    // view, so the next line gives it an explicit square size from R.dimen.iconos.
                    ImageView image = (ImageView)inflater.inflate(R.layout.view_imagen_lista, null);
                    image.setLayoutParams(new LinearLayout.LayoutParams((int) (mContext.getResources().getDimension(R.dimen.iconos)), (int) (mContext.getResources().getDimension(R.dimen.iconos))));
                    lineasMetro(tiempo.getLinea(), image);
                    holder.lyIcono.addView(image);
                } else {
                    // The badge image is always child 0 of lyIcono, as added by the branch above.
                    ImageView image = (ImageView)holder.lyIcono.getChildAt(0);
                    lineasMetro(tiempo.getLinea(), image);
                }
                break;
            case 3:
                if(holder.lyIcono.getChildCount() == 0) {
                    LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    ImageView image = (ImageView)inflater.inflate(R.layout.view_imagen_lista, null);
                    image.setLayoutParams(new LinearLayout.LayoutParams((int) (mContext.getResources().getDimension(R.dimen.iconos)), (int) (mContext.getResources().getDimension(R.dimen.iconos))));
                    lineasCercanias(tiempo.getLinea(), image);
                    holder.lyIcono.addView(image);
                } else {
                    ImageView image = (ImageView)holder.lyIcono.getChildAt(0);
                    lineasCercanias(tiempo.getLinea(), image);
                }
                break;
            case 5:
                if(holder.lyIcono.getChildCount() == 0) {
                    LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Bus badges use two texts: the visible line label and an invisible padding
                    // text that lineasBusU sizes.
                    TextView tvLinea = (TextView)inflater.inflate(R.layout.view_texto_linea, null);
                    TextView tvPadding = (TextView)inflater.inflate(R.layout.view_texto_linea, null);
                    lineasBusU(tiempo.getLinea(), tvLinea, tvPadding);
                    holder.lyIcono.addView(tvLinea);
                    holder.lyIcono.addView(tvPadding);
                } else {
                    // Children 0 and 1 are the label and padding, in the order the branch above
                    // added them.
                    TextView tvLinea = (TextView)holder.lyIcono.getChildAt(0);
                    TextView tvPadding = (TextView)holder.lyIcono.getChildAt(1);
                    lineasBusU(tiempo.getLinea(), tvLinea, tvPadding);
                }
                break;
            case 4:
                if(holder.lyIcono.getChildCount() == 0) {
                    LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    ImageView image = (ImageView)inflater.inflate(R.layout.view_imagen_lista, null);
                    image.setLayoutParams(new LinearLayout.LayoutParams((int) (mContext.getResources().getDimension(R.dimen.iconos)), (int) (mContext.getResources().getDimension(R.dimen.iconos))));
                    lineasFGC(tiempo.getLinea(), image);
                    holder.lyIcono.addView(image);
                } else {
                    ImageView image = (ImageView)holder.lyIcono.getChildAt(0);
                    lineasFGC(tiempo.getLinea(), image);
                }
                break;
            case 2:
                if(holder.lyIcono.getChildCount() == 0) {
                    LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    ImageView image = (ImageView)inflater.inflate(R.layout.view_imagen_lista, null);
                    image.setLayoutParams(new LinearLayout.LayoutParams((int) (mContext.getResources().getDimension(R.dimen.iconos)), (int) (mContext.getResources().getDimension(R.dimen.iconos))));
                    lineasTram(tiempo.getLinea(), image);
                    holder.lyIcono.addView(image);
                } else {
                    ImageView image = (ImageView)holder.lyIcono.getChildAt(0);
                    lineasTram(tiempo.getLinea(), image);
                }
                break;
        }
    }

    /**
     * Turns a count of seconds into text. Values below 45 give "<<<". Values from 45 to 59 are
     * shown in seconds. Values from 60 to 3599 are shown as whole minutes, so 125 becomes 2
     * minutes. The exact value 999999 gets its own message, and any other larger value becomes a
     * clock time.
     */
    private String formatSec (int tiempo) {
        if (tiempo < 45) {
            return "<<<";
        } else if (tiempo >= 45 && tiempo < 60) {
            return mContext.getString(R.string.segundos, tiempo);
        } else if (tiempo >= 60 && tiempo < 3600) {
            return mContext.getString(R.string.minutos, tiempo / 60);
        } else if (tiempo == 999999) {
            return mContext.getString(R.string.mas20minutos);
        } else {
            // Adds the seconds to the current time and formats it as hours and minutes. For
            // example, 3600 at 14:05 gives "15:05".
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.SECOND, tiempo);
            Date time = calendar.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            return sdf.format(time);
        }
    }

    /**
     * Below 60 the frequency is shown in seconds. Otherwise it is shown as whole minutes, so 90
     * gives 1 minute.
     */
    private String formatFrec (int frecuencia) {
        if (frecuencia < 60) {
            return mContext.getString(R.string.frecuencia) + " " + mContext.getString(R.string.segundos, frecuencia);
        } else {
            return mContext.getString(R.string.frecuencia) + " " + mContext.getString(R.string.minutos, frecuencia / 60);
        }
    }

    /**
     * Wraps the distance in the metros string resource.
     */
    private String formatDist (int distancia) {
        return mContext.getString(R.string.metros, distancia);
    }

    /**
     * Wraps the platform text in the via string resource.
     */
    private String formatVia(String via) {
        return mContext.getString(R.string.via, via);
    }

    /**
     * Maps each known line name to its drawable. An unknown name sets resource id 0, which leaves
     * the recycled image empty instead of showing the previous row's badge.
     */
    private void lineasMetro(String linea, ImageView image) {
        switch (linea) {
            case "L1":
                image.setImageResource(R.drawable.ic_transporte_metro_l1);
                break;
            case "L2":
                image.setImageResource(R.drawable.ic_transporte_metro_l2);
                break;
            case "L3":
                image.setImageResource(R.drawable.ic_transporte_metro_l3);
                break;
            case "L4":
                image.setImageResource(R.drawable.ic_transporte_metro_l4);
                break;
            case "L5":
                image.setImageResource(R.drawable.ic_transporte_metro_l5);
                break;
            case "L9":
                image.setImageResource(R.drawable.ic_transporte_metro_l9);
                break;
            case "L9S":
                image.setImageResource(R.drawable.ic_transporte_metro_l9s);
                break;
            case "L9N":
                image.setImageResource(R.drawable.ic_transporte_metro_l9n);
                break;
            case "L10":
                image.setImageResource(R.drawable.ic_transporte_metro_l10);
                break;
            case "L10S":
                image.setImageResource(R.drawable.ic_transporte_metro_l10s);
                break;
            case "L10N":
                image.setImageResource(R.drawable.ic_transporte_metro_l10n);
                break;
            case "L11":
                image.setImageResource(R.drawable.ic_transporte_metro_l11);
                break;
            case "FM":
                image.setImageResource(R.drawable.ic_transporte_metro_fm);
                break;
            default:
                image.setImageResource(0);
                break;
        }
    }

    /**
     * Same pattern as lineasMetro for transport type 3: an exact name match gives a drawable, and
     * anything else clears the image.
     */
    private void lineasCercanias(String linea, ImageView image) {
        switch (linea) {
            case "R1":
                image.setImageResource(R.drawable.ic_transporte_cercanias_r1);
                break;
            case "R2":
                image.setImageResource(R.drawable.ic_transporte_cercanias_r2);
                break;
            case "R3":
                image.setImageResource(R.drawable.ic_transporte_cercanias_r3);
                break;
            case "R4":
                image.setImageResource(R.drawable.ic_transporte_cercanias_r4);
                break;
            case "R7":
                image.setImageResource(R.drawable.ic_transporte_cercanias_r7);
                break;
            case "R8":
                image.setImageResource(R.drawable.ic_transporte_cercanias_r8);
                break;
            case "R2S":
                image.setImageResource(R.drawable.ic_transporte_cercanias_r2s);
                break;
            case "R2N":
                image.setImageResource(R.drawable.ic_transporte_cercanias_r2n);
                break;
            default:
                image.setImageResource(0);
                break;
        }
    }

    /**
     * Colors the label by the first character. The D, H, V and N prefixes are tested before the
     * digit check, and any other start gets the default bus colors.
     */
    private void lineasBusU(String linea, TextView tvLinea, TextView tvPadding) {
        tvLinea.setText(linea);
        if(linea.startsWith("D")) {
            tvLinea.setTextColor(ContextCompat.getColor(mContext, R.color.colorLetraLineaBusD));
            tvLinea.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorLineaBusD));
        } else if(linea.startsWith("H")) {
            tvLinea.setTextColor(ContextCompat.getColor(mContext, R.color.colorLetraLineaBusH));
            tvLinea.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorLineaBusH));
        } else if(linea.startsWith("V")) {
            tvLinea.setTextColor(ContextCompat.getColor(mContext, R.color.colorLetraLineaBusV));
            tvLinea.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorLineaBusV));
        } else if(linea.startsWith("N")) {
            tvLinea.setTextColor(ContextCompat.getColor(mContext, R.color.colorLetraLineaBusN));
            tvLinea.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorLineaBusN));
        } else if (Character.isDigit(linea.charAt(0))) {
            tvLinea.setTextColor(ContextCompat.getColor(mContext, R.color.colorLetraLineaBus1));
            tvLinea.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorLineaBus1));
        } else {
            tvLinea.setTextColor(ContextCompat.getColor(mContext, R.color.colorLetraBusU));
            tvLinea.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorBusU));
        }
        // Texto invisible de relleno para igualar el ancho de todas las líneas
        tvPadding.setText(fakeString(longMax-linea.length()));
        // INVISIBLE rather than GONE keeps the padding's width in the layout, so shorter labels
        // take the same space as the longest one. For example, with longMax 3, line "7" gets the
        // padding "00".
        tvPadding.setTextColor(Color.WHITE);
        tvPadding.setVisibility(View.INVISIBLE);
    }

    /**
     * Exact-name mapping for transport type 4. Unmatched names clear the image.
     */
    private void lineasFGC(String linea, ImageView image) {
        switch (linea) {
            case "L6":
                image.setImageResource(R.drawable.ic_transporte_fgc_l6);
                break;
            case "L7":
                image.setImageResource(R.drawable.ic_transporte_fgc_l7);
                break;
            case "L8":
                image.setImageResource(R.drawable.ic_transporte_fgc_l8);
                break;
            case "L12":
                image.setImageResource(R.drawable.ic_transporte_fgc_l12);
                break;
            case "S1":
                image.setImageResource(R.drawable.ic_transporte_fgc_s1);
                break;
            case "S2":
                image.setImageResource(R.drawable.ic_transporte_fgc_s2);
                break;
            case "S3":
                image.setImageResource(R.drawable.ic_transporte_fgc_s3);
                break;
            case "S4":
                image.setImageResource(R.drawable.ic_transporte_fgc_s4);
                break;
            case "S5":
                image.setImageResource(R.drawable.ic_transporte_fgc_s5);
                break;
            case "S6":
                image.setImageResource(R.drawable.ic_transporte_fgc_s6);
                break;
            case "S7":
                image.setImageResource(R.drawable.ic_transporte_fgc_s7);
                break;
            case "S8":
                image.setImageResource(R.drawable.ic_transporte_fgc_s8);
                break;
            case "S9":
                image.setImageResource(R.drawable.ic_transporte_fgc_s9);
                break;
            case "R5":
                image.setImageResource(R.drawable.ic_transporte_fgc_r5);
                break;
            case "R6":
                image.setImageResource(R.drawable.ic_transporte_fgc_r6);
                break;
            case "R60":
                image.setImageResource(R.drawable.ic_transporte_fgc_r60);
                break;
            case "R50":
                image.setImageResource(R.drawable.ic_transporte_fgc_r50);
                break;
            default:
                image.setImageResource(0);
                break;
        }
    }

    /**
     * Exact-name mapping for transport type 2. Unmatched names clear the image.
     */
    private void lineasTram(String linea, ImageView image) {
        switch (linea) {
            case "T1":
                image.setImageResource(R.drawable.ic_transporte_tram_t1);
                break;
            case "T2":
                image.setImageResource(R.drawable.ic_transporte_tram_t2);
                break;
            case "T3":
                image.setImageResource(R.drawable.ic_transporte_tram_t3);
                break;
            case "T4":
                image.setImageResource(R.drawable.ic_transporte_tram_t4);
                break;
            case "T5":
                image.setImageResource(R.drawable.ic_transporte_tram_t5);
                break;
            case "T6":
                image.setImageResource(R.drawable.ic_transporte_tram_t6);
                break;
            default:
                image.setImageResource(0);
                break;
        }
    }

    /**
     * Builds a string of '0' characters of the given length, so 2 gives "00". Zero or negative
     * lengths give an empty string, which covers lines as long as or longer than longMax.
     */
    private String fakeString(int length) {
        if(length > 0) {
            char[] array = new char[length];
            Arrays.fill(array, '0');
            return new String(array);
        } else
            return "";
    }

    @Override
    public int getItemCount() {
        if (null == mTiempos)
            return 0;
        return mTiempos.size();
    }

    /**
     * Replaces the list reference and recomputes longMax from the line-name lengths before
     * redrawing.
     */
    public void swapData(List<Tiempo> tiempos) {
        mTiempos = tiempos;
        longMax = 0;
        for (Tiempo tiempo : tiempos) {
            // The scan stops at the first entry of type 1 or 3, so only line names before that
            // entry count toward longMax.
            if (tiempo.getTipoTransporte() == 1 || tiempo.getTipoTransporte() == 3)
                break;
            int longitud = tiempo.getLinea().length();
            if(longitud > longMax) {
                longMax = longitud;
            }
        }
        // Rebinds every visible row, so bus padding picks up the new longMax.
        notifyDataSetChanged();
    }

    /**
     * Looks up the card's views once by id, so each bind only sets text, visibility and children.
     */
    class GuestViewHolder extends RecyclerView.ViewHolder {

        LinearLayout lyIcono;
        TextView tvDireccion;
        TextView tvProximo;
        TextView tvSiguiente;
        TextView tvUltimo;
        LinearLayout lyDistancia;
        TextView tvDistanciaProximo;
        TextView tvDistanciaSiguiente;
        TextView tvDistanciaUltimo;

        public GuestViewHolder(View itemView) {
            super(itemView);
            lyIcono = itemView.findViewById(R.id.tiempos_icono_layout);
            tvDireccion = itemView.findViewById(R.id.tiempos_direccion);
            tvProximo = itemView.findViewById(R.id.tiempos_proximo);
            tvSiguiente = itemView.findViewById(R.id.tiempos_siguiente);
            tvUltimo = itemView.findViewById(R.id.tiempos_ultimo);
            lyDistancia = itemView.findViewById(R.id.tiempos_distancia_layout);
            tvDistanciaProximo = itemView.findViewById(R.id.tiempos_distancia_proximo);
            tvDistanciaSiguiente = itemView.findViewById(R.id.tiempos_distancia_siguiente);
            tvDistanciaUltimo = itemView.findViewById(R.id.tiempos_distancia_ultimo);
        }
    }

}
