package de.renvilio.emag.android.jsapi;

import de.renvilio.emag.android.debug.log.DpsLog;
import de.renvilio.emag.android.debug.log.DpsLogCategory;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge service exposed as "transactionService". It announces itself and handles no calls.
 */
@Singleton
public class TransactionApi extends JsApiService
{
   @Inject
   TransactionApi()
   {
   }

   @Override
   public String getName()
   {
      return "transactionService";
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
      }
      return initUpdate;
   }
}
