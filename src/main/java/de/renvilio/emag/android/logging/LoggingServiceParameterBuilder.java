package de.renvilio.emag.android.logging;

import de.renvilio.emag.android.logging.LoggingService.ClientEvent;
import de.renvilio.emag.android.logging.LoggingService.ClientEventErrorType;
import de.renvilio.emag.android.logging.LoggingService.ClientEventPayload;
import de.renvilio.emag.android.logging.LoggingService.ClientEventUnderlyingReason;

/**
 * Facility class to help create the different parameters to LoggingService.logClientEvent in order to provide better parameter passing readability.
 */
public class LoggingServiceParameterBuilder {
  /**
   * Collects arguments for LoggingService.logClientEvent; integrator id and response sizes have no
   * setters, so they are always sent as null.
   */
  private LoggingService _service;
  private String _issueId;
  private ClientEvent _event;
  /**
   * Defaults to the empty string rather than null, and sendClientEvent omits empty values, so no
   * description is sent unless one is set.
   */
  private String _externalErrorCode = "";
  private ClientEventErrorType _errorType;
  private String _integratorId = null;
  private String _articleId = null;
  private String _responseSizeExpected = null;
  private String _responseSizeActual = null;
  private ClientEventPayload _payload;
  private ClientEventUnderlyingReason _reason;

  public LoggingServiceParameterBuilder(LoggingService service) {
    _service = service;
  }

  /** Set the issue identifier. */
  public LoggingServiceParameterBuilder setIssueId(final String issueId) {
    _issueId = issueId;

    return this;
  }

  /** Set the client event. */
  public LoggingServiceParameterBuilder setClientEvent(final ClientEvent event) {
    _event = event;

    return this;
  }

  /** Set the external error code. */
  public LoggingServiceParameterBuilder setExternalErrorCode(final String externalErrorCode) {
    _externalErrorCode = externalErrorCode;

    return this;
  }

  /** Set the client error type. */
  public LoggingServiceParameterBuilder setClientEventErrorType(ClientEventErrorType errorType) {
    this._errorType = errorType;

    return this;
  }

  /**
   * Set the article id which caused the exception.
   */
  public LoggingServiceParameterBuilder setArticleId(final String articleId) {
    _articleId = articleId;

    return this;
  }

  /** Set the underlying reason for the event which is created by the error. */
  public LoggingServiceParameterBuilder setClientEventUnderlyingReason(final ClientEventUnderlyingReason reason) {
    _reason = reason;

    return this;
  }

  /** Set the payload of the message. */
  public LoggingServiceParameterBuilder setPayload(final ClientEventPayload payload) {
    _payload = payload;

    return this;
  }

  /* Send the log event invoking the parameters from the ones configured. */
  public void send() {
    // The ten-argument overload builds dataText from the structured fields and the payload.
    _service.logClientEvent(_issueId, _event, _externalErrorCode, _errorType, _integratorId, _articleId,
        _responseSizeExpected, _responseSizeActual, _reason, _payload);
  }

  /* Send the log event with only clientEvent data text to log. */
  public void send(String dataText) {
    // The five-argument overload sends dataText as given and ignores article id, reason and
    // payload.
    _service.logClientEvent(_issueId, _event, _externalErrorCode, _errorType, dataText);
  }
}
