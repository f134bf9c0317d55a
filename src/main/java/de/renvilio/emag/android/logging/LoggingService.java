package de.renvilio.emag.android.logging;

import android.os.Build;

import com.google.common.base.Strings;

import de.renvilio.emag.android.configuration.SettingsService;
import de.renvilio.emag.android.debug.log.DpsLog;
import de.renvilio.emag.android.debug.log.DpsLogCategory;
import de.renvilio.emag.android.utils.DeviceUtils;
import de.renvilio.emag.android.utils.HttpUtils;
import de.renvilio.emag.android.utils.UriUtils;
import de.renvilio.emag.android.utils.concurrent.BackgroundExecutor;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Logging service for client based events.
 */
@Singleton
public class LoggingService {
  /**
   * Event types for client parts.
   */
  public static enum ClientEvent {

    VIEWER_ISSUELIST_ERROR("ViewerIssueListError"),
    VIEWER_CATALOG_ERROR("ViewerCatalogError"),
    VIEWER_MANIFEST_ERROR("ViewerManifestError"),
    VIEWER_ARTICLE_ERROR("ViewerArticleError"),
    VIEWER_ENTITLEMENT_REJECTION("ViewerEntitlementRejection"),
    VIEWER_LIBRARYUPDATE_FAILED("ViewerLibraryUpdateFailed"),
    VIEWER_FOLIOPURCHASE_ERROR("ViewerFolioPurchaseError"),
    VIEWER_RECEIPT_ERROR("ViewerReceiptError"),
    ISSUE_DOWNLOAD_STARTED("IssueDownloadStarted");

    private String _event;

    private ClientEvent(String clientEvent) {
      _event = clientEvent;
    }

    @Override
    public String toString() {
      return _event;
    }
  }

  /**
   * Error types for client events.
   */
  public static enum ClientEventErrorType {

    XML_PARSE("xmlParse"),
    JSON_PARSE("jsonParse"),
    INCOMPLETE_DOWNLOAD("incompleteDownload"),
    ENTITLEMENT("entitlement"),
    FAILURE_RESPONSE("failureResponse"),
    MISSING_DATA("missingData"),
    EXTRACTION("extraction"),
    VALIDATE("validate"),
    UNAVAILABLE("unavailable"),
    UNCATELOGED("uncateloged"),
    REGISTER_DEVICE("registerDevice");

    private String _type;

    private ClientEventErrorType(String errorType) {
      _type = errorType;
    }

    @Override
    public String toString() {
      return _type;
    }
  }

  /**
   * Underlying reasons for client events.
   */
  public static enum ClientEventUnderlyingReason {
    CANNOT_PARSE_RESPONSE("CannotParseResponse"),
    REQUEST_FAILED("RequestFailed"),
    MD5_MISMATCH("MD5Mismatch"),
    ARTICLE_SIZE_MISMATCH("ArticleSizeMismatch"),
    CANNOT_OPEN_ARCHIVE("CannotOpenArchive"),
    ARCHIVE_UNPACKING_FAILED("ArchiveUnpackingFailed"),
    FILE_SYSTEM_ERROR("AccessFilesystemFailed"),
    ARTICLE_DOWNLOAD_FAILED("ArticleDownloadFailed"),
    CANNOT_ADD_RECEIPT("CannotAddReceipt"),
    PURCHASE_FAILED("PurchaseFailed"),
    CANNOT_OPEN_PURCHASE_DIALOG("CannotOpenPurchaseDialog"),
    MISSING_PURCHASE_INFO("MissingPurchaseInfo"),
    WRONG_USER_SIGNED_IN("WrongUserSignedIn"),
    USER_NOT_SIGNED_IN("UserNotSignedIn"),
    PUBLISHER_QUOTA_EXCEEDED("PublisherQuotaExceeded"),
    CANNOT_CONTACT_STORE("CannotContactStore"),
    CANNOT_LOAD_ARTICLE("CannotLoadArticle"),
    CANNOT_FIND_RECEIPT("CannotFindReceipt"),
    BILLING_SERVICE_FAILURE("BillingServiceFailure"),
    INVALID_BROKER("InvalidBroker"),
    ENTITLEMENT_SERVICE_UNAVAILABLE("EntitlementServiceUnavailable"),
    PUBLICATION_CONFIGURATION("PublicationConfiguration"),

    // Catch-all reason.
    UNKNOWN("unknown"),

    INVALID_PURCHASE("InvalidPurchase")
    ;

    private String _reason;

    private ClientEventUnderlyingReason(String reason) {
      _reason = reason;
    }

    @Override
    public String toString() {
      return _reason;
    }
  }

  /**
   * Additional HTTP details attached to a client event.
   */
  public static class ClientEventPayload {

    public String httpStatusCode;
    public String httpStatusString;
    public String message;
    public String requestUrl;
    public String entitlementTicket;

    /**
     * Null fields are kept as null values here; getKeyValuePairsString leaves them out of the
     * output.
     */
    public Map<String, String> getPropertiesMap() {

      Map<String, String> propertiesMap = new HashMap<String, String>();
      propertiesMap.put("httpStatusCode", httpStatusCode);
      propertiesMap.put("httpStatusString", httpStatusString);
      propertiesMap.put("message", message);
      propertiesMap.put("requestUrl", requestUrl);
      propertiesMap.put("entitlementTicket", entitlementTicket);

      return propertiesMap;
    }
  }

  @Inject BackgroundExecutor _backgroundExecutor;
  @Inject DeviceUtils _deviceUtils;
  @Inject HttpUtils _httpUtils;
  @Inject SettingsService _settingsService;

  @Inject
  public LoggingService() {
  }

  /**
   * Logs client specific event describing the error which occur in the client.
   *
   * @param issueId the issue identifier.
   * @param clientEvent client event type.
   * @param errorCode preferable an HTTP error code.
   * @param clientEventType type of the client, which reports the error.
   * @param dataText some free text message.
   */
  public void logClientEvent(final String issueId, final ClientEvent clientEvent, final String errorCode,
      final ClientEventErrorType clientEventType, final String dataText) {
    // A null event is passed on as null, and sendClientEvent then omits the code parameter.
    String clientEventString = (clientEvent == null ? null : clientEvent.toString());

    Map<String, String> infoMap = new HashMap<String, String>();
    // errorCode is reported under the key externalErrorCode, and the whole map becomes the
    // description parameter, not data.
    infoMap.put("externalErrorCode", errorCode);
    infoMap.put("errorType", (clientEventType != null ? clientEventType.toString() : null));

    sendClientEventInBackground(issueId, clientEventString, getKeyValuePairsString(infoMap), dataText);
  }

  /**
   * Logs client specific event describing the error which occur in the client.
   *
   * @param issueId the issue identifier.
   * @param clientEvent client event type.
   * @param errorCode preferable an HTTP error code.
   * @param clientEventType type of the client, which reports the error.
   * @param integratorId the integrator identifier.
   * @param articleId the article identifier.
   * @param responseSizeExpected the expected size of the response data.
   * @param responseSizeActual the actual size of the response data.
   * @param reason the reason for the event.
   * @param payload the client specific payload.
   */
  public void logClientEvent(final String issueId, final ClientEvent clientEvent, final String errorCode,
      final ClientEventErrorType clientEventType, final String integratorId, final String articleId,
      final String responseSizeExpected, final String responseSizeActual, final ClientEventUnderlyingReason reason,
      final ClientEventPayload payload) {
    Map<String, String> infoMap = new HashMap<String, String>();
    infoMap.put("articleId", articleId);
    infoMap.put("integratorId", integratorId);
    infoMap.put("responseSizeActual", responseSizeActual);
    infoMap.put("responseSizeExpected", responseSizeExpected);
    // The key spelling underlayingReason is what is sent; changing it changes the reported field
    // name.
    infoMap.put("underlayingReason", (reason == null ? null : reason.toString()));

    String dataText = getKeyValuePairsString(infoMap);

    // Payload pairs are joined after a single space, e.g. "articleId=7 httpStatusCode=404".
    if (payload != null) {
      dataText += " " + getKeyValuePairsString(payload.getPropertiesMap());
    }

    logClientEvent(issueId, clientEvent, errorCode, clientEventType, dataText);
  }

  /**
   * Creates log builder in order to configure the logged parameters available in the service. As a final step of the
   * configuration the call has to invoke the send method
   *
   * @return an instance of a log builder.
   */
  public LoggingServiceParameterBuilder createLogBuilder() {
    return new LoggingServiceParameterBuilder(this);
  }

  /**
   * Runs any event log request in the background.
   */
  public void sendClientEventInBackground(final String issueId, final String clientEvent, final String description,
      final String dataText) {
    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        sendClientEvent(issueId, clientEvent, description, dataText);
      }
    };
    // The request blocks on network I/O, so logClientEvent always hands it to the background
    // executor.
    _backgroundExecutor.execute(runnable);
  }

  /**
   * Synchronous method to send an event log. Is is highly recommended to call service methods from a background thread.
   *
   * @param issueId the issue identifier.
   * @param clientEvent client event code.
   * @param description the event description.
   * @param dataText some free text message.
   */
  public void sendClientEvent(final String issueId,
      final String clientEvent,
      final String description,
      final String dataText) {
    final String serviceUrl = getServiceUrl();

    // Without a configured endpoint, the event is silently dropped.
    if (Strings.isNullOrEmpty(serviceUrl)) {
      return;
    }

    HttpURLConnection connection = null;

    List<NameValuePair> urlQueryParams = getDefaultQueryParams();

    if (!Strings.isNullOrEmpty(issueId)) {
      urlQueryParams.add(new BasicNameValuePair("issueId", issueId));
    }

    if (!Strings.isNullOrEmpty(clientEvent)) {
      urlQueryParams.add(new BasicNameValuePair("code", clientEvent));
    }

    if (!Strings.isNullOrEmpty(description)) {
      urlQueryParams.add(new BasicNameValuePair("description", description));
    }

    if (!Strings.isNullOrEmpty(dataText)) {
      urlQueryParams.add(new BasicNameValuePair("data", dataText));
    }

    try {
      String url = UriUtils.combinePathParts(serviceUrl, "/logClientEvent");

      connection = _httpUtils.createConnection(url, urlQueryParams);
      if (connection != null) {
        // A 5000 ms read timeout stops a slow logging server from holding a background thread for
        // long.
        connection.setReadTimeout(5000);
        connection.connect();

        if (HttpUtils.isHttpSuccessful(connection.getResponseCode())) {
          DpsLog.d(DpsLogCategory.LOGGING, "logClientEvent succeeded: URL=%s", connection.getURL().toString());
        } else {
          DpsLog.e(DpsLogCategory.LOGGING,
              "logClientEvent failed with response code: %d for URL=%s",
              connection.getResponseCode(),
              connection.getURL().toString());
        }
      }
    } catch (IOException e) {
      DpsLog.e(DpsLogCategory.LOGGING, e, "Error while logClientEvent");
    } finally {
      // Disconnect runs on both success and failure so the connection is always released.
      if (connection != null) {
        connection.disconnect();
      }
    }
  }

  protected String getClientVersion() {
    return _deviceUtils.getClientVersion();
  }

  protected List<NameValuePair> getDefaultQueryParams() {
    List<NameValuePair> queryParams = new ArrayList<NameValuePair>();

    queryParams.add(new BasicNameValuePair("clientId", _deviceUtils.getDeviceName()));
    // sessionId = deviceId
    queryParams.add(new BasicNameValuePair("sessionId", _deviceUtils.getDeviceId()));
    queryParams.add(new BasicNameValuePair("clientVersion", getClientVersion()));
    queryParams.add(new BasicNameValuePair("clientOs", Build.VERSION.RELEASE));

    queryParams.add(new BasicNameValuePair("accountId", _settingsService.getString("AccountId")));

    return queryParams;
  }

  /**
   * The logging endpoint is suffixed with loggingservice unless it already ends with it; the
   * fulfillment origin fallback is used as is.
   */
  protected String getServiceUrl() {
    String serviceUrl = _settingsService.getString("Endpoints/LoggingService");
    if (Strings.isNullOrEmpty(serviceUrl)) {
      serviceUrl = _settingsService.getString("Endpoints/FulfillmentOrigin");
    } else {
      // Append the logging service path if it is missing.
      if (!serviceUrl.endsWith("loggingservice")) {
        serviceUrl = UriUtils.combinePathParts(serviceUrl, "loggingservice");
      }
    }
    return serviceUrl;
  }

  /**
   * Builds "key=value" pairs separated by single spaces, skipping null values; order follows
   * HashMap iteration, so it is not fixed. An empty map or all-null values give "".
   */
  protected String getKeyValuePairsString(Map<String, String> infoMap) {
    String retValue = "";

    for (Map.Entry<String, String> pair : infoMap.entrySet()) {
      if (pair.getValue() != null) {
        retValue += String.format("%s=%s", pair.getKey(), pair.getValue()) + " ";
      }
    }

    if (!Strings.isNullOrEmpty(retValue)) {
      // Drops the trailing space added after the last pair.
      retValue = retValue.substring(0, retValue.length() - 1);
    }

    return retValue;
  }
}
