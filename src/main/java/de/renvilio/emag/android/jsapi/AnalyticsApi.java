/*
 * Passes analytics requests from JavaScript on to TrackerService under the service name
 * "analyticsService". getInitJson gives the page only its path. call reads a method name, an event
 * object and that event's variables object from the action data, and turns them into a
 * purchase-start, purchase-complete or custom tracking call. Custom events go through
 * getCustomEventType, which maps the event name onto one of ten event types; names that match none
 * are dropped. JSON errors are logged under the JS_BRIDGE category instead of being thrown.
 */
package de.renvilio.emag.android.jsapi;

import de.renvilio.emag.android.analytics.PurchaseType;
import de.renvilio.emag.android.analytics.TrackEventType;
import de.renvilio.emag.android.analytics.TrackerService;
import de.renvilio.emag.android.debug.log.DpsLog;
import de.renvilio.emag.android.debug.log.DpsLogCategory;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class AnalyticsApi extends JsApiService
{
   @Inject
   AnalyticsApi(TrackerService trackerService)
   {
      _trackerService = trackerService;
   }

   @Override
   public String getName()
   {
      return "analyticsService";
   }

   @Override
   protected JSONObject getInitJson()
   {
      JSONObject initUpdate = null;
      try
      {
         initUpdate = new JSONObject();
         initUpdate.put("path", getName());
      }
      catch (JSONException e)
      {
         DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
         initUpdate = null;
      }

      // Returns {"path":"analyticsService"}, or null after logging if building the object fails.
      return initUpdate;
   }

   @Override
   protected void call(JsApiAction action)
   {
      try
      {
         // getString and getJSONObject throw on missing keys, so a request without "method",
         // "event" or the event's "variables" ends in the catch below. For example,
         // {"method":"trackCustomEvent"} with no event logs "Method not found on call action", not
         // the unsupported-method warning.
         String method = action.data.getString("method");
         JSONObject eventData = action.data.getJSONObject("event");
         JSONObject variables = eventData.getJSONObject("variables");
         if (method.equals("trackPurchaseStart"))
         {
            // optString returns an empty string for an absent variable, so the page may leave any
            // of them out. The literal empty strings and nulls are passed as written, for
            // arguments the page does not supply in this branch.
            _trackerService.trackFolioPurchaseExtra(
                  TrackEventType.FOLIO_PURCHASE_START,
                  PurchaseType.fromString(variables.optString("entitlementCategory")),
                  variables.optString("productId"),
                  "",
                  variables.optString("folioManifestId"),
                  "",
                  null,
                  null,
                  variables.optString("screenId"),
                  variables.optString("stackId"),
                  variables.optString("stackTitle"),
                  variables.optString("customVariable1"),
                  variables.optString("customVariable2"),
                  variables.optString("customVariable3"),
                  variables.optString("customVariable4"),
                  variables.optString("customVariable5"),
                  variables.optString("customVariable6"),
                  variables.optString("customVariable7"),
                  variables.optString("customVariable8"),
                  variables.optString("customVariable9"),
                  variables.optString("customVariable10") );
         }
         else if (method.equals("trackPurchaseComplete"))
         {
            // Same argument list as the start branch except for the event type and the
            // purchasePrice in the sixth position, where the start branch passes an empty string.
            _trackerService.trackFolioPurchaseExtra(
                  TrackEventType.FOLIO_PURCHASE_COMPLETE,
                  PurchaseType.fromString(variables.optString("entitlementCategory")),
                  variables.optString("productId"),
                  "",
                  variables.optString("folioManifestId"),
                  variables.optString("purchasePrice"),
                  null,
                  null,
                  variables.optString("screenId"),
                  variables.optString("stackId"),
                  variables.optString("stackTitle"),
                  variables.optString("customVariable1"),
                  variables.optString("customVariable2"),
                  variables.optString("customVariable3"),
                  variables.optString("customVariable4"),
                  variables.optString("customVariable5"),
                  variables.optString("customVariable6"),
                  variables.optString("customVariable7"),
                  variables.optString("customVariable8"),
                  variables.optString("customVariable9"),
                  variables.optString("customVariable10") );
         }
         else if (method.equals("trackCustomEvent"))
         {
            // The event name sits on the event object itself, not among its variables. A missing
            // name becomes an empty string, maps to null and skips tracking without any log.
            TrackEventType eventType = getCustomEventType(eventData.optString("analyticsEvent"));
            if (eventType != null)
            {
               _trackerService.trackCustom(eventType,
                  variables.optString("productId"),
                  variables.optString("folioManifestId"),
                  variables.optString("purchasePrice"),
                  variables.optString("screenId"),
                  variables.optString("stackId"),
                  variables.optString("stackTitle"),
                  variables.optString("customVariable1"),
                  variables.optString("customVariable2"),
                  variables.optString("customVariable3"),
                  variables.optString("customVariable4"),
                  variables.optString("customVariable5"),
                  variables.optString("customVariable6"),
                  variables.optString("customVariable7"),
                  variables.optString("customVariable8"),
                  variables.optString("customVariable9"),
                  variables.optString("customVariable10") );
            }
         }
         else
         {
            // Reached for any method name other than the three handled above, and only after the
            // event and variables objects were read without error.
            DpsLog.w(DpsLogCategory.JS_BRIDGE, "Warning: the method received from javascript is not supported by native viewer");
         }
      }
      catch (JSONException e)
      {
         DpsLog.w(DpsLogCategory.JS_BRIDGE, e, "Method not found on call action");
      }
   }

   /**
    * Maps "customEvent1" through "customEvent10" to CUSTOM_EVENT1 through CUSTOM_EVENT10 by exact,
    * case-sensitive comparison. Any other name, such as "CustomEvent1" or "customEvent11", returns
    * null, and so does null.
    */
   private TrackEventType getCustomEventType(String sEventName)
   {
      TrackEventType eventType = null;
      if (sEventName != null)
      {
         if (sEventName.equals("customEvent1")) eventType = TrackEventType.CUSTOM_EVENT1;
         else if (sEventName.equals("customEvent2")) eventType = TrackEventType.CUSTOM_EVENT2;
         else if (sEventName.equals("customEvent3")) eventType = TrackEventType.CUSTOM_EVENT3;
         else if (sEventName.equals("customEvent4")) eventType = TrackEventType.CUSTOM_EVENT4;
         else if (sEventName.equals("customEvent5")) eventType = TrackEventType.CUSTOM_EVENT5;
         else if (sEventName.equals("customEvent6")) eventType = TrackEventType.CUSTOM_EVENT6;
         else if (sEventName.equals("customEvent7")) eventType = TrackEventType.CUSTOM_EVENT7;
         else if (sEventName.equals("customEvent8")) eventType = TrackEventType.CUSTOM_EVENT8;
         else if (sEventName.equals("customEvent9")) eventType = TrackEventType.CUSTOM_EVENT9;
         else if (sEventName.equals("customEvent10")) eventType = TrackEventType.CUSTOM_EVENT10;
      }
      return eventType;
   }

   /**
    * Set once by the injected constructor and read by every tracking branch of call.
    */
   TrackerService _trackerService;
}
