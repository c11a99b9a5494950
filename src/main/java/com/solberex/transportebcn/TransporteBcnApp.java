/*
 * On application start, applies the saved theme through TemaUtils unless the stored choice equals
 * TemaUtils.SISTEMA.
 */
package com.solberex.transportebcn;

import androidx.multidex.MultiDexApplication;

import com.solberex.transportebcn.utils.TemaUtils;

public class TransporteBcnApp extends MultiDexApplication
{

	@Override
	public void onCreate()
	{
		super.onCreate();

		if(TemaUtils.getTema(this)!= TemaUtils.SISTEMA){
			TemaUtils.aplicarTema(this);
		}

	}
}
