/*
 * Search list that turns a Cursor of stops into Parada objects, shows them in a RecyclerView and
 * narrows them with an accent-insensitive substring match. swapCursor fills both paradaList, the
 * full set the filter reads, and filterParadaList, the list that is shown. ParadaFilter builds a
 * new list from paradaList, and publishResults swaps it in as the shown list. A tap reads the stop
 * id stored as the row's tag in onBindViewHolder and passes it to the listener.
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.solberex.transportebcn.R;
import com.solberex.transportebcn.pojo.Parada;

import java.util.ArrayList;
import java.util.List;

public class BuscarListAdapter extends RecyclerView.Adapter<BuscarListAdapter.GuestViewHolder> implements Filterable
{

	/**
	 * Full list from the current cursor; the filter only reads it, and each swap rebuilds it
	 * instead of editing it.
	 */
	private List<Parada> paradaList = new ArrayList<>();
	/**
	 * List backing the RecyclerView; getItemCount and onBindViewHolder read only this one.
	 */
	private List<Parada> filterParadaList = new ArrayList<>();
	private Context mContext;
	/**
	 * Owned by the adapter once swapped in: it is closed when another cursor replaces it.
	 */
	private Cursor mCursor;
	private ParadaFilter paradaFilter;
	private BuscarListAdapterListener mListener;

	public BuscarListAdapter(Context context, BuscarListAdapterListener listener)
	{
		mContext = context;
		mListener = listener;
	}

	@Override
	public GuestViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View itemView = LayoutInflater.from(mContext).inflate(
				R.layout.view_tarjeta_buscar, parent, false);
		return new GuestViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(GuestViewHolder holder, int position)
	{
		// A position past the shown list binds nothing, and the row keeps its old contents.
		if (filterParadaList.size() <= position)
			return;

		Parada parada = filterParadaList.get(position);

		String nombreParada = parada.getNombre();
		holder.tvParada.setText(nombreParada);

		int tipo = parada.getTipo();
		// Tipo 1 to 5 picks the transport icon; any other value keeps whatever icon the row
		// already had.
		switch (tipo)
		{
			case 1:
				holder.ivTipo.setImageResource(R.drawable.ic_transporte_metro);
				break;
			case 2:
				holder.ivTipo.setImageResource(R.drawable.ic_transporte_tram);
				break;
			case 3:
				holder.ivTipo.setImageResource(R.drawable.ic_transporte_cercanias);
				break;
			case 4:
				holder.ivTipo.setImageResource(R.drawable.ic_transporte_fgc);
				break;
			case 5:
				holder.ivTipo.setImageResource(R.drawable.ic_transporte_bus_u);
				break;
		}

		// This Long tag is what GuestViewHolder.onClick reads back, so every bound row carries its
		// stop id.
		holder.itemView.setTag(parada.getId());
	}

	@Override
	public int getItemCount()
	{
		return filterParadaList == null ? 0 : filterParadaList.size();
	}

	@Override
	public Filter getFilter()
	{
		if(paradaFilter == null){
			paradaFilter =  new ParadaFilter();
		}
		return paradaFilter;
	}

	 public void swapCursor(Cursor newCursor) {
		 // Passing the current cursor again does nothing, so it is neither closed nor reloaded.
		 if(newCursor != mCursor)
		 {
			 if(mCursor != null)
				 mCursor.close();

			 mCursor = newCursor;

			 // A new list, not cleared: a running filter still walks the old one
			 paradaList = new ArrayList<>();
			 filterParadaList.clear();

			 if (mCursor != null)
			 {
				 if(mCursor.getCount() > 0){
					 // Columns are looked up by name, so the cursor must provide tipo, nombre, _id
					 // and codigo.
					 mCursor.moveToFirst();

					 do{
						 Parada parada = new Parada();
						 parada.setTipo(mCursor.getInt(mCursor.getColumnIndex("tipo")));
						 parada.setNombre(mCursor.getString(mCursor.getColumnIndex("nombre")));
						 parada.setId(mCursor.getLong(mCursor.getColumnIndex("_id")));

						 String codigo = mCursor.getString(mCursor.getColumnIndex("codigo"));

						 // Bus stops (tipo 5) show their code first: codigo "1234" with nombre
						 // "Pl. Catalunya" gives "1234 - Pl. Catalunya", and the filter searches
						 // this combined text too.
						 if(parada.getTipo() == 5){
							 parada.setNombre(codigo+" - "+parada.getNombre());
						 }

						 paradaList.add(parada);
						 filterParadaList.add(parada);
					 }while(mCursor.moveToNext());

				 }
			 }

			 // Any earlier filter result is dropped: the shown list now holds every stop until the
			 // filter runs again.
			 notifyDataSetChanged();
		 }
	 }

	class GuestViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		TextView tvParada;
		ImageView ivTipo;
		MaterialRippleLayout rippleLayout;
		long id;

		public GuestViewHolder(View itemView)
		{
			super(itemView);

			tvParada = itemView.findViewById(R.id.lista_buscar_parada);
			ivTipo = itemView.findViewById(R.id.lista_buscar_tipo);
			rippleLayout = itemView.findViewById(R.id.lista_buscar_ripple);
			rippleLayout.setOnClickListener(this);

		}

		@Override
		public void onClick(View v)
		{
			// Unboxes the Long tag set in onBindViewHolder.
			long id = (long)itemView.getTag();
			if(mListener != null)
				mListener.click(id);
		}

	}

	private class ParadaFilter extends Filter
	{
		/**
		 * Runs on the Filter's worker thread and reads paradaList, which is why swapCursor gives
		 * it a new list instead of clearing it.
		 */
		@Override
		protected FilterResults performFiltering(CharSequence constraint)
		{
			FilterResults filterResults = new FilterResults();

			if (constraint != null && constraint.length() > 0)
			{
				ArrayList<Parada> filterData = new ArrayList<>();

				for (Parada parada : paradaList)
				{
					// Both sides are lowercased and then stripped of accents, so "Plaça" becomes
					// "placa" and matches a query of "PLACA" or "plaça".
					if (normalizarCadena(parada.getNombre().toLowerCase()).contains(normalizarCadena(constraint.toString().toLowerCase())))
					{
						filterData.add(parada);
					}
				}
				filterResults.count = filterData.size();
				filterResults.values = filterData;
			}
			else
			{
				filterResults.count = paradaList.size();
				//Copia para que la lista filtrada no comparta instancia con la original
				filterResults.values = new ArrayList<>(paradaList);
			}

			return filterResults;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results)
		{
			// Runs on the UI thread; from here on the shown list is the filter's own ArrayList.
			filterParadaList = (ArrayList<Parada>) results.values;
			notifyDataSetChanged();
		}

		/**
		 * Maps only the listed lowercase accented vowels and ç to plain letters and leaves every
		 * other character unchanged, so callers lowercase the text first.
		 */
		private String normalizarCadena(String c)
		{
			return c
					.replace("á", "a")
					.replace("é", "e")
					.replace("í", "i")
					.replace("ó", "o")
					.replace("ú", "u")
					.replace("à", "a")
					.replace("è", "e")
					.replace("ì", "i")
					.replace("ò", "o")
					.replace("ù", "u")
					.replace("ä", "a")
					.replace("ë", "e")
					.replace("ï", "i")
					.replace("ö", "o")
					.replace("ü", "u")
					.replace("ç", "c");
		}
	}

	public interface BuscarListAdapterListener{
		void click(long paradaId);
	}

}
