/*
 * Specializes JsApiMediator for a WebView in reading mode. It holds seven injected JavaScript API
 * services, registers each in the inherited _services under its own name, and names the ready and
 * actions event types for this bridge.
 */
package de.renvilio.emag.android.jsapi;

import android.webkit.WebView;

import javax.inject.Inject;

public class ReadingApiMediator extends JsApiMediator
{
	@Inject
	TransactionApi	_transactionApi;

	@Inject
	DialogApi		_dialogApi;

	@Inject
	DeviceApi		_deviceApi;

	@Inject
	ConfigurationApi _configurationApi;

	@Inject
	AnalyticsApi _analyticsApi;
	
	@Inject
	ReadingApi _readingApi;
	
	@Inject
	FolioDataApi _folioDataApi;

	public ReadingApiMediator(WebView webView)
	{
		super(webView);

		// Each service is registered under the name it reports from getName().
		_services.put(_readingApi.getName(), _readingApi);
		_services.put(_transactionApi.getName(), _transactionApi);
		_services.put(_dialogApi.getName(), _dialogApi);
		_services.put(_deviceApi.getName(), _deviceApi);
		_services.put(_configurationApi.getName(), _configurationApi);
		_services.put(_analyticsApi.getName(), _analyticsApi);
		_services.put(_folioDataApi.getName(), _folioDataApi);
	}

	@Override
	protected String getJsApiReadyEventType()
	{
		return "ReadingAPIReady";
	}

	@Override
	protected String getJsApiActionsEventType()
	{
		return "ReadingAPIActions";
	}

}
