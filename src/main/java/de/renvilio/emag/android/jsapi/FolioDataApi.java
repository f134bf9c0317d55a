package de.renvilio.emag.android.jsapi;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONObject;

/**
 * Bridge service exposed as "folioDataService". It announces itself and handles no calls.
 */
@Singleton
public class FolioDataApi extends JsApiService
{
   @Inject
   FolioDataApi()
   {
   }

   @Override
   public String getName()
   {
      return "folioDataService";
   }

   @Override
   protected JSONObject getInitJson()
   {
      // Only the path is sent at init. Calls from JavaScript get no handling here.
      return getPathOnlyJson();
   }
}
