/*
 * Privacy screen: it shows buttons that open the privacy policy and the terms of service, and a
 * card with a switch bound to the stored ad consent when AdUtils reports that consent is needed.
 * onCreate wires every view. The switch starts from AdUtils.tieneConsentimiento() and writes back
 * through AdUtils.setConsentimiento on each tap. A scroll listener fades a shadow under the
 * toolbar in and out, and the shadowLow flag makes each transition run only once per crossing of
 * the top. Locale handling goes through IdiomaUtils both when the base context is attached and on
 * configuration changes.
 */
package com.solberex.transportebcn;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.solberex.transportebcn.utils.AdUtils;
import com.solberex.transportebcn.utils.IdiomaUtils;

public class PrivacidadActivity extends AppCompatActivity
{

	/**
	 * Same instance as this, kept so the anonymous listeners can read resources and pass a Context
	 * to AdUtils.
	 */
	private Context mContext;

	private Toolbar appbar;
	private Button mPrivacidadBtn, mServicioBtn;
	private CardView mConsentimientoCrd;
	private Switch mConsentimientoStw;
	private FrameLayout mShadowTop;
	private ScrollView mScrollView;
	/**
	 * True while the top shadow is in its start state (scroll at the top); the scroll listener
	 * starts or reverses the transition only when this flag changes, not on every scroll event.
	 */
	private boolean shadowLow;


	@Override
	protected void attachBaseContext(Context newBase)
	{
		// The base context becomes whatever IdiomaUtils.wrapContext returns, so resources loaded
		// by this activity come from it.
		super.attachBaseContext(IdiomaUtils.wrapContext(newBase));
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Runs after super so the locale set by IdiomaUtils is applied on top of the new
		// configuration.
		IdiomaUtils.overrideLocale(this);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacidad);

		mContext = this;

		appbar = findViewById(R.id.privacidad_appbar);
		mPrivacidadBtn = findViewById(R.id.privacidad_privacidad);
		mServicioBtn = findViewById(R.id.privacidad_servicio);
		mConsentimientoStw = findViewById(R.id.privacidad_consentimiento);
		mConsentimientoCrd = findViewById(R.id.privacidad_consentimiento_card);
		mShadowTop = findViewById(R.id.privacidad_shadow_top);
		mScrollView = findViewById(R.id.privacidad_scroll);

		// Must run after appbar is found, because setColor sets its background.
		setColor(R.color.colorStatus, R.color.colorCabecera);

		appbar.setTitle(getString(R.string.privacidad));
		setSupportActionBar(appbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);

		// Only the card is hidden when no consent is required; the switch state is still set
		// below.
		if(!AdUtils.necesitaConsentimiento()){
			mConsentimientoCrd.setVisibility(View.GONE);
		}
		// Set before any listener exists, and the listener below is a click listener rather than a
		// checked-change one, so this programmatic change writes nothing back to AdUtils.
		mConsentimientoStw.setChecked(AdUtils.tieneConsentimiento());

		mPrivacidadBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mContext.getString(R.string.link_privacidad))));
			}
		});

		mServicioBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mContext.getString(R.string.link_terminos_servicio))));
			}
		});

		mConsentimientoStw.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// isChecked already holds the toggled state when onClick fires after a tap, so the
				// stored consent follows the switch.
				AdUtils.setConsentimiento(mContext, mConsentimientoStw.isChecked());
			}
		});

		shadowLow = true;
		//Comprobar scroll para cargar las sombras
		mScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener()
		{
			@Override
			public void onScrollChanged()
			{
				// Only scroll position 0 counts as the top; any other offset, even 1 px, shows the
				// shadow.
				if(mScrollView.getScrollY() == 0){
					// The foreground of mShadowTop must be a TransitionDrawable or the cast
					// throws; reverseTransition(200) fades back over 200 ms.
					if(!shadowLow){
						((TransitionDrawable) mShadowTop.getForeground()).reverseTransition(200);
						shadowLow = true;
					}
				}else{
					// Scrolling from 0 to 40 starts the 200 ms transition once; a later move from
					// 40 to 80 does nothing, because shadowLow is already false.
					if(shadowLow){
						((TransitionDrawable) mShadowTop.getForeground()).startTransition(200);
						shadowLow = false;
					}
				}
			}
		});
		
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		switch(id)
		{
		case android.R.id.home:
			// The toolbar up arrow (android.R.id.home) behaves like the back button.
			onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Both parameters are color resource ids; the appbar parameter hides the field, hence
	 * this.appbar below.
	 */
	private void setColor(int statusbar, int appbar)
	{
		this.appbar.setBackgroundResource(appbar);
		// setStatusBarColor exists from API 21; older devices only get the toolbar background.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			Window window = getWindow();
			// Without this flag the window does not draw the status bar background, and the color
			// set next has no effect.
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ContextCompat.getColor(this, statusbar));
		}
	}

	/**
	 * Asks the consent SDK for the current status of the publisher ID in R.string.ads_editor_id
	 * and prints the result to standard output; it changes no state of this activity.
	 */
	private void consultarEstadoConsentimiento(){
		ConsentInformation consentInformation = ConsentInformation.getInstance(mContext);
		String[] publisherIds = {getString(R.string.ads_editor_id)};
		consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener()
		{
			@Override
			public void onConsentInfoUpdated(ConsentStatus consentStatus)
			{
				System.out.println("DDD Estado del consenitmiento");
				switch(consentStatus){
					case PERSONALIZED:
						System.out.println("DDD Personalizado");
						break;
					case NON_PERSONALIZED:
						System.out.println("DDD No Personalizado");
						break;
					case UNKNOWN:
						System.out.println("DDD Desconocido");
						break;
				}
				// Prints whether the SDK places the request in the EEA or an unknown location,
				// after the status.
				System.out.println("DDD ubicacion UE " + ConsentInformation.getInstance(mContext).isRequestLocationInEeaOrUnknown());
			}

			@Override
			public void onFailedToUpdateConsentInfo(String s)
			{

			}
		});
	}

	private void pedirConsentimiento(){
	}

	private void pedirAnuncioConConsentimiento(){
	}
}
