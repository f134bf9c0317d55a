/*
 * Gives JavaScript the app's identifiers and versions as "configurationService" and answers
 * "canOpenURL" queries. getInitJson sends the application ID, the marketing version and the viewer
 * version. call parses the URL, asks ExternalIntentHandler whether it can handle it, and sends the
 * answer back through sendUpdate, tagged with the page's callback ID.
 */
package de.renvilio.emag.android.jsapi;

import android.net.Uri;

import com.google.common.base.Strings;

import de.renvilio.emag.android.MainApplication;
import de.renvilio.emag.android.debug.log.DpsLog;
import de.renvilio.emag.android.debug.log.DpsLogCategory;
import de.renvilio.emag.android.utils.DeviceUtils;
import de.renvilio.emag.android.utils.ExternalIntentHandler;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigurationApi extends JsApiService
{
   @Inject
   public ConfigurationApi(DeviceUtils deviceUtils, ExternalIntentHandler externalIntentHandler)
   {
      _deviceUtils = deviceUtils;
      _externalIntentHandler = externalIntentHandler;
   }

   @Override
   public String getName()
   {
      return "configurationService";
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
         update.put("applicationID", _deviceUtils.getApplicationId());
         update.put("applicationVersion", _deviceUtils.getMarketingVersion());
         update.put("adobeApplicationVersion", MainApplication.VIEWER_VERSION.toString());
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
   protected void call(JsApiAction action)
   {
      try
      {
         String method = action.data.getString("method");
         if (method.equals("canOpenURL"))
         {
            // getString throws when url or callbackId is missing, which ends in the catch below
            // with no reply sent.
            String url = action.data.getString("url");
            String callbackId = action.data.getString("callbackId");

            // An empty url or callbackId also gets no reply.
            if (!Strings.isNullOrEmpty(url) && !Strings.isNullOrEmpty(callbackId))
            {
               // The reply carries no "path" key; only callbackId tells which query it answers.
               // For example: {"update":{"callbackId":"c1","urlCanBeOpened":false}}.
               JSONObject callbackUpdate = new JSONObject();
               JSONObject update = new JSONObject();
               update.put("callbackId", callbackId);
               update.put("urlCanBeOpened", canUrlBeOpened(url));
               callbackUpdate.put("update", update);
               sendUpdate(callbackUpdate);
            }
         }
         else
         {
            DpsLog.w(DpsLogCategory.JS_BRIDGE, "Warning: the method received from javascript is not supported by native viewer");
         }
      }
      catch (JSONException e)
      {
         DpsLog.w(DpsLogCategory.JS_BRIDGE, e, "Method not found on call action");
      }
   }

   /**
    * Any exception from parsing the URL or from the handler gives false, so a malformed URL reads
    * the same as one that cannot be opened.
    */
   private boolean canUrlBeOpened(String url)
   {
      boolean canBeOpened = false;
      try
      {
         Uri uri = Uri.parse(url);
         canBeOpened = _externalIntentHandler.canHandleUri(uri);
      }
      catch (Exception e)
      {
         // do nothing, we just want to know if URL can be open or not
      }
      return canBeOpened;
   }

   private ExternalIntentHandler _externalIntentHandler;
   private DeviceUtils _deviceUtils;
}
