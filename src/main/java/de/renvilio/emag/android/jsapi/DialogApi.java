package de.renvilio.emag.android.jsapi;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONObject;

/**
 * Bridge service exposed as "dialogService". It announces itself and handles no calls.
 */
@Singleton
public class DialogApi extends JsApiService
{
   @Inject
   DialogApi()
   {
   }

   @Override
   public String getName()
   {
      return "dialogService";
   }

   @Override
   protected JSONObject getInitJson()
   {
      // Only the path goes to JavaScript. There is no other init data.
      return getPathOnlyJson();
   }
}
