/*
 * Favourites list that binds each Parada to a card with its alias or name, a transport icon and a
 * grid of its line codes. onBindViewHolder picks one of five lineaX methods by tipo. Each of them
 * parses the comma-separated lines, removes duplicates, sorts them with ordenar and hands them to
 * the row's ImagenGridAdapter with the matching type number. For buses only, calcularAncho first
 * sizes the grid columns to the widest code. swapData replaces the list the adapter reads, and a
 * tap passes the stop id kept in the row tag to the listener.
 */
package com.solberex.transportebcn.adaptadores;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.solberex.transportebcn.R;
import com.solberex.transportebcn.customviews.MyGridView;
import com.solberex.transportebcn.pojo.Parada;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

public class FavoritosListAdapter extends RecyclerView.Adapter<FavoritosListAdapter.GuestViewHolder>
{

	private FavoritosListAdapterListener mListener;
	/**
	 * Holds the caller's list itself, as swapData assigns it, so later changes to that list show
	 * on the next bind.
	 */
	private List<Parada> mListado;
	private Context mContext;


	public FavoritosListAdapter(Context context, FavoritosListAdapterListener listener)
	{
		mContext = context;
		mListener = listener;
	}

	@Override
	public GuestViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View itemView = LayoutInflater.from(mContext).inflate(
				R.layout.view_tarjeta_parada_listado, parent, false);
		return new GuestViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(GuestViewHolder holder, int position)
	{
		// A null list binds nothing, and getItemCount reports 0 for it.
		if (mListado == null) return;

		if (position >= mListado.size()) return;

		int tipo = mListado.get(position).getTipo();
		String paradaNombre = mListado.get(position).getNombre();
		String paradaAlias = mListado.get(position).getAlias();
		String paradaLineas = mListado.get(position).getLineas();
		long id = mListado.get(position).getId();

		//Evito que el item se recicle
		holder.setIsRecyclable(false);

		// Tipo values 1 to 5 each select one lineaX method; any other value leaves the text, icon
		// and grid untouched.
		switch (tipo)
		{
			case 1:
				lineaMetro(holder, paradaAlias, paradaNombre, paradaLineas);
				break;
			case 2:
				lineaTram(holder, paradaAlias, paradaNombre, paradaLineas);
				break;
			case 3:
				lineaCercanias(holder, paradaAlias, paradaNombre, paradaLineas);
				break;
			case 4:
				lineaFGC(holder, paradaAlias, paradaNombre, paradaLineas);
				break;
			case 5:
				lineaBus(holder, paradaAlias, paradaNombre, paradaLineas);
				break;
		}

		// Read back by GuestViewHolder.onClick as a Long.
		holder.itemView.setTag(id);
	}

	private void lineaBus(GuestViewHolder holder, String linea_alias, String linea_nombre, String linea_lineas)
	{
		//Pongo el alias, sino lo tiene la linea
		if (linea_alias != null && !linea_alias.isEmpty())
			holder.tvParada.setText(linea_alias);
		else
			holder.tvParada.setText(linea_nombre);

		holder.ivTipo.setImageResource(R.drawable.ic_transporte_bus_u);

		//Compruebo las lineas y las ordeno
		String[] listaLineas = linea_lineas.replaceAll("[^a-zA-Z0-9,-,]", "").split(",");

		// The TreeSet drops duplicates, so "L1,L3,L1" leaves "L1" and "L3".
		TreeSet<String> listaSinRepetidos = new TreeSet<String>(Arrays.asList(listaLineas));

		// The regex above keeps only ASCII letters, digits and commas, so spaces and hyphens
		// vanish before the split. An empty lineas string still yields one empty code, and a null
		// one throws. The TreeSet's alphabetical order is replaced by ordenar next.
		listaLineas = listaSinRepetidos.toArray(new String[0]);

		listaLineas = ordenar(listaLineas);

		// Only the bus branch measures the column width; the other types keep the grid's existing
		// column width.
		calcularAncho(holder, listaLineas);
		// 5 is the same type number onBindViewHolder switched on; ImagenGridAdapter receives the
		// type along with the codes.
		holder.mAdapter.setData(5, listaLineas);

	}

	private void lineaMetro(GuestViewHolder holder, String linea_alias, String linea_nombre, String linea_lineas)
	{
		//Pongo el alias, sino lo tiene la linea
		if (linea_alias != null && !linea_alias.isEmpty())
			holder.tvParada.setText(linea_alias);
		else
			holder.tvParada.setText(linea_nombre);

		holder.ivTipo.setImageResource(R.drawable.ic_transporte_metro);

		//Compruebo las lineas y las ordeno
		String[] listaLineas = linea_lineas.replaceAll("[^a-zA-Z0-9,-,]", "").split(",");

		TreeSet<String> listaSinRepetidos = new TreeSet<String>(Arrays.asList(listaLineas));

		listaLineas = listaSinRepetidos.toArray(new String[0]);

		listaLineas = ordenar(listaLineas);
		holder.mAdapter.setData(1, listaLineas);

	}

	private void lineaCercanias(GuestViewHolder holder, String linea_alias, String linea_nombre, String linea_lineas)
	{
		//Pongo el alias, sino lo tiene la linea
		if (linea_alias != null && !linea_alias.isEmpty())
			holder.tvParada.setText(linea_alias);
		else
			holder.tvParada.setText(linea_nombre);

		holder.ivTipo.setImageResource(R.drawable.ic_transporte_cercanias);

		//Compruebo las lineas y las ordeno
		String[] listaLineas = linea_lineas.replaceAll("[^a-zA-Z0-9,-,]", "").split(",");

		TreeSet<String> listaSinRepetidos = new TreeSet<String>(Arrays.asList(listaLineas));

		listaLineas = listaSinRepetidos.toArray(new String[0]);

		listaLineas = ordenar(listaLineas);
		holder.mAdapter.setData(3, listaLineas);
	}

	private void lineaFGC(GuestViewHolder holder, String linea_alias, String linea_nombre, String linea_lineas)
	{
		//Pongo el alias, sino lo tiene la linea
		if (linea_alias != null && !linea_alias.isEmpty())
			holder.tvParada.setText(linea_alias);
		else
			holder.tvParada.setText(linea_nombre);

		holder.ivTipo.setImageResource(R.drawable.ic_transporte_fgc);

		//Compruebo las lineas y las ordeno
		String[] listaLineas = linea_lineas.replaceAll("[^a-zA-Z0-9,-,]", "").split(",");

		TreeSet<String> listaSinRepetidos = new TreeSet<String>(Arrays.asList(listaLineas));

		listaLineas = listaSinRepetidos.toArray(new String[0]);

		listaLineas = ordenar(listaLineas);
		holder.mAdapter.setData(4, listaLineas);
	}

	private void lineaTram(GuestViewHolder holder, String linea_alias, String linea_nombre, String linea_lineas)
	{
		//Pongo el alias, sino lo tiene la linea
		if (linea_alias != null && !linea_alias.isEmpty())
			holder.tvParada.setText(linea_alias);
		else
			holder.tvParada.setText(linea_nombre);

		holder.ivTipo.setImageResource(R.drawable.ic_transporte_tram);

		//Compruebo las lineas y las ordeno
		String[] listaLineas = linea_lineas.replaceAll("[^a-zA-Z0-9,-,]", "").split(",");

		TreeSet<String> listaSinRepetidos = new TreeSet<String>(Arrays.asList(listaLineas));

		listaLineas = listaSinRepetidos.toArray(new String[0]);

		listaLineas = ordenar(listaLineas);
		holder.mAdapter.setData(2, listaLineas);
	}

	/**
	 * Measures each code in tAncho with unspecified size (measure(0,0)) and keeps the largest
	 * width, starting from 1 px; that width becomes the grid column width. For example, codes
	 * measuring 40 and 58 px give 58 px columns.
	 */
	private void calcularAncho(GuestViewHolder holder, String[] listaLineas)
	{
		try
		{
			holder.tAncho.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			int ancho = 1;

			//Recorro la lista de lineas para obtener la de mayor ancho
			for (String s : listaLineas)
			{
				holder.tAncho.setText(s);
				holder.tAncho.measure(0, 0);
				if (holder.tAncho.getMeasuredWidth() > ancho)
					ancho = holder.tAncho.getMeasuredWidth();
			}

			//Fijo el ancho para el grid
			holder.gvLineas.setColumnWidth(ancho);
		}catch(Exception ex){

		}

	}

	/**
	 * Sorts in place: Arrays.asList is backed by lineas, so Collections.sort reorders that array,
	 * and toArray(lineas) returns the same array because it is large enough.
	 */
	private String[] ordenar(String[] lineas)
	{
		//Ordeno las lineas primero las letras y luego los numeros uno a uno aunque haya letras
		List<String> lista = Arrays.asList(lineas);
		Collections.sort(lista, new Comparator<String>()
		{
			@Override
			public int compare(String l1, String l2)
			{
				String lt1, lt2;

				String lc1, lc2;
				int ln = 0, ln1 = 0, ln2 = 0;

				// The prefix is the text before the first digit when the code mixes digits and
				// other characters, otherwise the code with its digits removed: "H12" gives "H",
				// "12" gives "" and "V" gives "V".
				if (l1.matches(".*\\d.*") && l1.matches(".*\\D.*"))
					lt1 = l1.split("[0-9]")[0];
				else
					lt1 = l1.replaceAll("\\d", "");

				if (l2.matches(".*\\d.*") && l2.matches(".*\\D.*"))
					lt2 = l2.split("[0-9]")[0];
				else
					lt2 = l2.replaceAll("\\d", "");

				// With equal prefixes (case ignored) all digits of each code are joined and
				// compared as ints, so "L2" sorts before "L10" and "7" before "12". A code without
				// digits counts as 0, so "L" precedes "L1". A digit run beyond int range makes
				// parseInt throw.
				if (lt1.equalsIgnoreCase(lt2))
				{
					lc1 = l1.replaceAll("\\D", "");

					if (lc1.isEmpty())
						ln1 = 0;
					else
						ln1 = Integer.parseInt(l1.replaceAll("\\D", ""));

					lc2 = l2.replaceAll("\\D", "");

					if (lc2.isEmpty())
						ln2 = 0;
					else
						ln2 = Integer.parseInt(l2.replaceAll("\\D", ""));

					if (ln1 != ln2)
						ln = ln1 - ln2;
					else
						l1.compareTo(l2);
				}

				// Different prefixes, or equal numbers, fall back to plain String order, so "H12"
				// comes before "V7".
				if (ln == 0)
				{
					return l1.compareTo(l2);
				}
				else
				{
					return ln;
				}
			}

		});

		return lista.toArray(lineas);
	}

	@Override
	public int getItemCount()
	{
		if (mListado == null) return 0;

		return mListado.size();
	}

	/**
	 * Passing null clears the list without calling notifyDataSetChanged; a non-null list always
	 * triggers a full refresh.
	 */
	public void swapData(List<Parada> newData)
	{
		mListado = newData;

		if (newData != null)
			notifyDataSetChanged();
	}

	class GuestViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		TextView tvParada;
		MyGridView gvLineas;
		ImageView ivTipo;
		MaterialRippleLayout rippleLayout;
		ImagenGridAdapter mAdapter;
		TextView tAncho;

		long id;

		public GuestViewHolder(View itemView)
		{
			super(itemView);

			tvParada = itemView.findViewById(R.id.lista_parada_parada);
			gvLineas = itemView.findViewById(R.id.lista_parada_lineas);
			ivTipo = itemView.findViewById(R.id.lista_parada_tipo);
			rippleLayout = itemView.findViewById(R.id.lista_parada_ripple);
			rippleLayout.setOnClickListener(this);

			// Each row owns one ImagenGridAdapter, created once per holder at the TAM_PEQUE size;
			// the lineaX methods refill it with setData.
			mAdapter = new ImagenGridAdapter(mContext, ImagenGridAdapter.TAM_PEQUE);
			gvLineas.setAdapter(mAdapter);

			// TextView used by calcularAncho only to measure code widths.
			tAncho = itemView.findViewById(R.id.lista_parada_parada_tancho);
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

    public interface FavoritosListAdapterListener{
		void click(long paradaId);
	}

}
