package de.renvilio.emag.android.jsapi;

import javax.inject.Inject;
import javax.inject.Singleton;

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
      // The name the page uses as "destination" in its actions to reach this service.
      return "transactionService";
   }

   @Override
   protected JSONObject getInitJson()
   {
      return getPathOnlyJson();
   }
}
