/*
 * Shows the library as a list whose rows are CoverGroups supplied by a CoverAdapter, and picks the
 * column count from the measured width in dp and the device orientation. Construction injects
 * dependencies from the application graph and reads settings and spacing attributes. It then adds
 * header views: an optional entitlement banner, followed by a spacer as tall as the vertical
 * spacing. A listener on the library model updates the banner's visibility when the sign-in state
 * changes.
 */
package de.renvilio.emag.android.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import de.renvilio.emag.android.MainApplication;
import de.renvilio.emag.android.R;
import de.renvilio.emag.android.configuration.SettingsService;
import de.renvilio.emag.android.library.model.LibraryModel;
import de.renvilio.emag.android.model.Orientation;
import de.renvilio.emag.android.model.PropertyChange;
import de.renvilio.emag.android.signal.Signal;
import de.renvilio.emag.android.utils.AssetUtils;
import de.renvilio.emag.android.utils.DeviceUtils;

import java.util.List;

import javax.inject.Inject;

public class CoverGridView extends ListView
{
	private CoverAdapter						_adapter;
	@Inject
	DeviceUtils								_deviceUtils;
	@Inject
	SettingsService							_settingsService;
	@Inject
	LibraryModel								_libraryModel;
	@Inject
	AssetUtils								_assetUtils;
	private Context							_context;
	private AttributeSet						_attrs;
	private int								_verticalSpacing		= 0;
	private int								_horizontalSpacing	= 0;
	private EntitlementBannerView			_entitlementBanner;
	private float								_dpiMultiplier;
	/**
	 * Boxed, so a missing setting (null) counts the same as false and leaves the banner visible
	 * after sign-in.
	 */
	private Boolean							_bannerAutoHide;
	private boolean							_bannerAvailable		= false;
	/**
	 * It reacts only to "isSignedIn" changes and sets banner visibility to the desired state when
	 * that differs from the shown one.
	 */
	private final Signal.Handler<List<PropertyChange<LibraryModel>>>	_changeHandler			= new Signal.Handler<List<PropertyChange<LibraryModel>>>()
																								{
																									@Override
																									public void onDispatch(
																											List<PropertyChange<LibraryModel>> changes)
																									{
																										for (PropertyChange<LibraryModel> change : changes)
																										{
																											if (change
																													.getPropertyName()
																													.equals("isSignedIn"))
																											{
																												// The change is posted to run on the view's UI
																												// thread, and the desired state is computed again
																												// there, so it reflects the model at the moment the
																												// runnable runs.
																												if (canShowEntitlementBanner() != isShowingEntitlementBanner())
																												{
																													CoverGridView.this
																															.post(new Runnable()
																															{
																																@Override
																																public void run()
																																{
																																	if (!canShowEntitlementBanner())
																																	{
																																		_entitlementBanner
																																				.setVisibility(View.GONE);
																																	}
																																	else
																																	{
																																		_entitlementBanner
																																				.setVisibility(View.VISIBLE);
																																	}
																																}
																															});
																												}
																											}
																										}
																									}
																								};

	public CoverGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		((MainApplication) context.getApplicationContext())
				.getApplicationGraph().inject(this);

		// _context and _attrs must be set before processAttributes, which reads the styled
		// attributes from them; the injected services it uses are already in place.
		_context = context;
		_attrs = attrs;
		processAttributes();

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Pixels per dp along x, using 160 as the default density: an xdpi of 480 gives 3, so a
		// 1080-pixel measured width counts as 360 dp in onMeasure.
		_dpiMultiplier = metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT;

		_libraryModel.getChangedSignal().add(_changeHandler);
	}

	public CoverGridView(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
		((MainApplication) context.getApplicationContext())
				.getApplicationGraph().inject(this);

		_context = context;
		_attrs = attrs;
		processAttributes();

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		_dpiMultiplier = metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT;

		_libraryModel.getChangedSignal().add(_changeHandler);
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Registering again on attach lets the view receive model changes after a detach and
		// reattach, since onDetachedFromWindow removes the handler.
		_libraryModel.getChangedSignal().add(_changeHandler);
	}

	/**
	 * The long-lived library model would otherwise keep this view and its activity.
	 */
	@Override
	protected void onDetachedFromWindow()
	{
		_libraryModel.getChangedSignal().remove(_changeHandler);
		super.onDetachedFromWindow();
	}

	private void processAttributes()
	{
		// The banner settings are read first because addHeaders, called below, uses them to decide
		// whether to inflate the banner.
		_bannerAutoHide = _settingsService.getBoolean("AutoHideEntitlementBanner");
		_bannerAvailable = _assetUtils.evaluateBannerAvailability();

		TypedArray a = _context.obtainStyledAttributes(_attrs,
				R.styleable.CoverGridView);
		_horizontalSpacing = a.getDimensionPixelOffset(
				R.styleable.CoverGridView_android_horizontalSpacing, 0);
		_verticalSpacing = a.getDimensionPixelOffset(
				R.styleable.CoverGridView_android_verticalSpacing, 0);
		// Headers are added here, during construction, so they exist before any adapter is set;
		// the spacer height uses the _verticalSpacing just read.
		addHeaders();
		a.recycle();
	}

	@Override
	public void setAdapter(android.widget.ListAdapter adapter)
	{
		// Only a CoverAdapter is accepted; any other adapter is ignored and the list keeps its
		// previous adapter. The spacing is passed on before the list asks for rows.
		if (adapter instanceof CoverAdapter)
		{
			((CoverAdapter) adapter).setSpacing(_horizontalSpacing, _verticalSpacing);
			super.setAdapter(adapter);
			_adapter = (CoverAdapter) adapter;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		float widthDp = getMeasuredWidth() / _dpiMultiplier;

		if (_adapter != null)
		{
			// Widths are in dp, and setNumColumns redraws only when the count changes. Portrait:
			// below 300 one column, below 512 two, below 1024 three, otherwise four, so the 360 dp
			// example gives two. Any other orientation uses below 400 two, below 500 three, below
			// 700 four, below 1024 five, otherwise six.
			if (_deviceUtils.getCurrentOrientation() == Orientation.PORTRAIT)
			{
				if (widthDp < 300)
					_adapter.setNumColumns(1);
				else if (widthDp < 512)
					_adapter.setNumColumns(2);
				else if (widthDp < 1024)
					_adapter.setNumColumns(3);
				else
					_adapter.setNumColumns(4);
			}
			else
			{
				if (widthDp < 400)
					_adapter.setNumColumns(2);
				else if (widthDp < 500)
					_adapter.setNumColumns(3);
				else if (widthDp < 700)
					_adapter.setNumColumns(4);
				else if (widthDp < 1024)
					_adapter.setNumColumns(5);
				else
					_adapter.setNumColumns(6);
			}
		}
	}

	/**
	 * Adds header views including a spacing view
	 */
	private void addHeaders()
	{
		addEntitlementBanner();

		View spacer = new View(getContext());
		spacer.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
				_verticalSpacing));
		addHeaderView(spacer);
	}

	private void addEntitlementBanner()
	{
		if (entitlementBannerConfigured())
		{
			LayoutInflater layoutInflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View banner = layoutInflater.inflate(R.layout.entitlement_banner, null);

			_entitlementBanner = (EntitlementBannerView) banner
					.findViewById(R.id.entitlementBanner);
			// The banner stays in the header list even while hidden, so later sign-in changes only
			// toggle its visibility.
			_entitlementBanner.setVisibility(View.GONE);
			addHeaderView(banner);

			if (canShowEntitlementBanner())
			{
				_entitlementBanner.setVisibility(View.VISIBLE);
			}
		}
	}

	private boolean canShowEntitlementBanner()
	{
		// Hides the banner only when the user is signed in and auto-hide is explicitly true;
		// signed-out users, or a missing or false setting, keep it visible.
		return entitlementBannerConfigured()
				&& (!_libraryModel.isSignedIn() || _bannerAutoHide == null || !_bannerAutoHide);
	}

	private boolean entitlementBannerConfigured()
	{
		return _bannerAvailable && !_settingsService.isAdobeContentViewer();
	}

	private boolean isShowingEntitlementBanner()
	{
		// Checks entitlementBannerConfigured first, because _entitlementBanner is only inflated
		// when the banner is configured.
		return entitlementBannerConfigured()
				&& _entitlementBanner.getVisibility() != View.GONE;
	}
}
