/*
 * Shows the user's sign-in state to JavaScript as "authenticationService". getInitJson sends the
 * current authentication state, token and user name. onActivate subscribes to the provider's
 * authentication signal, and to its token signal only when the provider is also an
 * EntitlementService, so later changes are pushed through sendUpdate. call handles "displaySignIn"
 * by opening the sign-in screen of the current LibraryActivity. getUpdateJson builds every
 * payload, so all of them share one JSON shape.
 */
package de.renvilio.emag.android.jsapi;

import android.app.Activity;

import de.renvilio.emag.android.LibraryActivity;
import de.renvilio.emag.android.MainApplication;
import de.renvilio.emag.android.auth.AuthenticationProvider;
import de.renvilio.emag.android.debug.log.DpsLog;
import de.renvilio.emag.android.debug.log.DpsLogCategory;
import de.renvilio.emag.android.entitlement.EntitlementService;
import de.renvilio.emag.android.signal.Signal;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class AuthenticationApi extends JsApiService
{
   @Inject
   AuthenticationApi(AuthenticationProvider authService)
   {
      _authenticationProvider = authService;
   }

   @Override
   public String getName()
   {
      return "authenticationService";
   }

   @Override
   public JSONObject onActivate()
   {
      // Each dispatch reads the token and user name again from the provider and pushes them with
      // the new state. The null path leaves out the "path" key, because org.json put removes a key
      // whose value is null.
      _authenticationChangedHandler = new Signal.Handler<Boolean>()
      {
         @Override
         public void onDispatch(Boolean isAuthenticated)
         {
            try
            {
               sendUpdate(getUpdateJson(null, isAuthenticated));
            }
            catch (JSONException e)
            {
               DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            }
         }
      };
      // Added on every onActivate call before handing off to JsApiService; nothing in this class
      // removes it.
      _authenticationProvider.getAuthenticationChangedSignal().add(_authenticationChangedHandler);

      // Listen to token change only when we have an EntitlementService
      if (_authenticationProvider instanceof EntitlementService)
      {
         // Ignores the dispatched token and reads it again through getToken. Passing null as
         // isAuthenticated leaves out isUserAuthenticated and userName, so the page gets only
         // {"update":{"token":...}}.
         _tokenChangedHandler = new Signal.Handler<String>()
         {
            @Override
            public void onDispatch(String token)
            {
               try
               {
                  sendUpdate(getTokenUpdateJson(null));
               }
               catch (JSONException e)
               {
                  DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
               }
            }
         };
         ((EntitlementService) _authenticationProvider).getTokenChangedSignal().add(_tokenChangedHandler);
      }

      return super.onActivate();
   }

   @Override
   protected JSONObject getInitJson()
   {
      JSONObject initUpdate = null;
      try
      {
         // Here the path is the service name, whereas the change handlers send no path.
         initUpdate = getUpdateJson(getName(), _authenticationProvider.isAuthenticated());
      }
      catch (JSONException e)
      {
         DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
      }

      return initUpdate;
   }

   @Override
   protected void call(JsApiAction action)
   {
      try
      {
         String method = action.data.getString("method");
         if (method.equals("displaySignIn"))
         {
            // Requests from a signed-in user are ignored without logging, as are other method
            // names and activities that are not a LibraryActivity.
            if (!_authenticationProvider.isAuthenticated())
            {
               final Activity currentActivity = MainApplication.getCurrentActivity();
               if (currentActivity instanceof LibraryActivity)
               {
                  // Posted with runOnUiThread so that showAuthentication runs on the activity's UI
                  // thread, whatever thread call runs on.
                  currentActivity.runOnUiThread(new Runnable()
                  {
                     @Override
                     public void run()
                     {
                        ((LibraryActivity) currentActivity).showAuthentication();
                     }
                  });
               }
            }
         }
      }
      catch (JSONException e)
      {
         DpsLog.w(DpsLogCategory.JS_BRIDGE, e, "Method not found on call action");
      }
   }

   private JSONObject getTokenUpdateJson(final String path) throws JSONException
   {
      return getUpdateJson(path, null);
   }

   /**
    * Example: with a provider that is not an EntitlementService, path "authenticationService" and
    * isAuthenticated true, the result is
    * {"path":"authenticationService","update":{"isUserAuthenticated":true,"userName":"","token":""}}.
    * The token key is always present and falls back to an empty string.
    */
   private JSONObject getUpdateJson(final String path, final Boolean isAuthenticated) throws JSONException
   {
      JSONObject initUpdate = new JSONObject();
      JSONObject update = new JSONObject();

      String token = null;
      String userName = null;
      if (_authenticationProvider instanceof EntitlementService)
      {
         EntitlementService entitlementService = (EntitlementService) _authenticationProvider;
         token = entitlementService.getToken();
         userName = entitlementService.getUserName();
      }

      initUpdate.put("path", path);
      if (isAuthenticated != null)
      {
         update.put("isUserAuthenticated", isAuthenticated);
         update.put("userName", userName == null ? "" : userName);
      }
      update.put("token", token == null ? "" : token);
      initUpdate.put("update", update);

      return initUpdate;
   }

   private AuthenticationProvider _authenticationProvider;
   /**
    * Null until onActivate runs. The token handler stays null when the provider is not an
    * EntitlementService.
    */
   private Signal.Handler<Boolean> _authenticationChangedHandler = null;
   private Signal.Handler<String> _tokenChangedHandler = null;
}
