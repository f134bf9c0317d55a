/*
 * Reports device and network facts to JavaScript as "deviceService". getInitJson sends a snapshot
 * of the device ID, OS release, device name, purchasing availability and network state. onActivate
 * then subscribes to the network-changed signal of NetworkUtils. Each later change then pushes a
 * smaller update that holds only isOnline and networkType.
 */
package de.renvilio.emag.android.jsapi;

import android.net.NetworkInfo;
import android.os.Build;

import de.renvilio.emag.android.debug.log.DpsLog;
import de.renvilio.emag.android.debug.log.DpsLogCategory;
import de.renvilio.emag.android.purchasing.PurchasingServiceFactory;
import de.renvilio.emag.android.signal.Signal;
import de.renvilio.emag.android.utils.DeviceUtils;
import de.renvilio.emag.android.utils.NetworkType;
import de.renvilio.emag.android.utils.NetworkUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class DeviceApi extends JsApiService
{
   @Inject
   DeviceApi(DeviceUtils deviceUtils, NetworkUtils networkUtils, PurchasingServiceFactory purchasingServiceFactory )
   {
      _deviceUtils = deviceUtils;
      _networkUtils = networkUtils;
      _purchasingServiceFactory = purchasingServiceFactory;
   }

   @Override
   public String getName()
   {
      return "deviceService";
   }

   @Override
   protected JSONObject getInitJson()
   {
      JSONObject initUpdate = null;
      try
      {
         initUpdate = new JSONObject();
         JSONObject update = new JSONObject();
         initUpdate.put("path", getName());
         update.put("deviceId", _deviceUtils.getDeviceId());
         update.put("os", "Android " + Build.VERSION.RELEASE);
         update.put("deviceName", _deviceUtils.getDeviceName());
         // Purchasing counts as enabled whenever the factory returns any service.
         update.put("isPurchasingEnabled", (_purchasingServiceFactory.getPurchasingService() != null));
         update.put("isOnline", _networkUtils.isOnline());
         update.put("networkType", NetworkType.getNetworkType(_networkUtils.getNetworkInfo()).toString());
         // Reuses the device ID as the visitor ID, so the two values are the same.
         update.put("omnitureVisitorId", _deviceUtils.getDeviceId());
         initUpdate.put("update", update);
      }
      catch (JSONException e)
      {
         DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
         initUpdate = null;
      }

      return initUpdate;
   }

   @Override
   public JSONObject onActivate()
   {
      _networkChangeHandler = new Signal.Handler<NetworkInfo>()
      {
         @Override
         public void onDispatch(NetworkInfo networkInfo)
         {
            JSONObject update = new JSONObject();
            JSONObject data = new JSONObject();

            // A null NetworkInfo counts as offline. When offline, the type is reported as UNKNOWN
            // instead of being worked out from networkInfo; a disconnected network gives isOnline
            // false and UNKNOWN's string as networkType.
            boolean isOnline = (networkInfo != null ? networkInfo.isConnected() : false);
            try
            {
               data.put("networkType", (isOnline) ? NetworkType.getNetworkType(networkInfo).toString() : NetworkType.UNKNOWN.toString());
               data.put("isOnline", isOnline);
               update.put("update", data);
            }
            catch (JSONException e)
            {
               DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            }
            // Sent even after a JSONException, in which case update may lack the "update" key or
            // hold only part of the data. Like the other change pushes, it carries no "path".
            sendUpdate(update);
         }
      };
      // Added on each onActivate call; this class never removes it.
      _networkUtils.getNetworkChangedSignal().add(_networkChangeHandler);

      return super.onActivate();
   }

   PurchasingServiceFactory _purchasingServiceFactory;
   DeviceUtils _deviceUtils;
   NetworkUtils _networkUtils;
   /**
    * Null until onActivate assigns it.
    */
   private Signal.Handler<NetworkInfo> _networkChangeHandler = null;
}
