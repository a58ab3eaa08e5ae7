/*
 * Runs a subclass's HTTP request and turns the outcome into a single postResult call: 0 with an
 * empty Bundle on success, -2 with no Bundle on cancellation, and -1 for every failure, usually
 * with a TypeError under TYPE_ERROR. Retrofit failures are split into network, SSL handshake, no
 * response, 2xx status and other statuses. For other statuses the body is tried against three JSON
 * error shapes in turn, and any Error found is put under ERROR. Subclasses implement
 * doAndHandleHttpRequest and may override postSuccess.
 */
package com.obrazo.reception.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quanevio.skyresponsesharedsdk.logger.LogLevel;
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.obrazo.reception.R;
import com.obrazo.reception.command.exception.CommandCanceledException;
import com.obrazo.reception.command.exception.EmptyAuthTokenException;
import com.obrazo.reception.command.exception.EmptyDeviceTokenException;
import com.obrazo.reception.command.exception.ParseErrorOfResponseException;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.model.central.CentralError2;
import com.obrazo.reception.model.central.CentralErrorResponse;
import com.obrazo.reception.model.central.CentralErrorResponse2;
import com.obrazo.reception.model.centralimport.CentralError;
import com.obrazo.reception.model.response.Error;
import com.obrazo.reception.notification.AlarmNotificationService;
import com.obrazo.reception.storage.Repository;
import com.obrazo.reception.storage.UserSettings;
import com.obrazo.reception.util.LogUtils;
import com.obrazo.reception.util.Utils;

import commandexecutorservice.Command;

import javax.net.ssl.SSLHandshakeException;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

public abstract class HttpCommand extends Command {
    /**
     * Taken once from the ObrazoCore singleton in the constructor, so ObrazoCore must be set up
     * before any command is built; subclasses use it inside doAndHandleHttpRequest.
     */
    protected Repository repository;

    /**
     * Stored under TYPE_ERROR in the failure Bundle. ErrorParseServerResponse covers both
     * ParseErrorOfResponseException and a Retrofit error carrying a 2xx status.
     * ErrorSaveInStorageResults is used for any throwable not caught more specifically.
     */
    public enum TypeError {ErrorNetwork, ErrorParseServerResponse, ErrorSaveInStorageResults, ErrorHttp, ErrorEmptyAuthToken,ErrorBadSsl, ErrorEmptyDeviceToken};
    /**
     * Bundle key for the HTTP status, set only together with TypeError.ErrorHttp.
     */
    public static final String STATUS_ERROR_CODE = "status_error_code";
    public static final String TYPE_ERROR = "type_error";
    /**
     * Bundle key under which a parsed Error parcelable is placed when the error body matches one
     * of the known shapes.
     */
    public static final String ERROR = "ERROR"; //ошибка от сервера на уровне бизнеслогики, код мб любой
    public static final String ERROR_BADPARAMETER = "ERROR_BADPARAMETERS";
    public static final String ERROR_NOTALLOWED = "ERROR_NOTALLOWED";
    public static final String ERROR_INVALIDTOKEN = "ERROR_INVALIDTOKEN";
    public static final String ERROR_ALARMNOTFOUND = "ERROR_ALARMNOTFOUND";

    public static final String ERROR_BADCREDENTIALS = "invalid_grant";


    public HttpCommand(final Context context, final Intent requestIntent) {
        super(context, requestIntent);
        repository = ObrazoCore.getInstance().getRepository();
    }

    /**
     * Each catch branch below ends in exactly one postResult call, so callers can wait for one
     * result per command.
     */
    @Override
    public void doWork() {
        UserSettings userSettings = ObrazoCore.getInstance().getUserSettings();
        Bundle errorBundle;

        try {
            doAndHandleHttpRequest();
            // The no-connection warning notification is cleared only when a user file name
            // preference is present; it runs before postSuccess so the notification is gone when
            // success is reported.
            if (userSettings.getPreferenceUserFileName() != null) {
                AlarmNotificationService.cancelHighWarningNotification(getContext(),
                        getContext().getString(R.string.notification_error_no_connection));
            }
            postSuccess();
        }
        catch (final RetrofitError retrofitError) {
            // Falls back to the error object itself when it has no message, and logs the cause
            // when there is one so the underlying IO exception is kept.
            LOG.logError("retrofitError:"
                            + (retrofitError.getMessage() != null ? retrofitError.getMessage() : retrofitError)
                            + ", networkStatus --- "
                            + Utils.getNetworkStatusDescription(getContext())
                    ,
                    new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                    LogType.NETWORK,
                    LogUtils.getThreadName(),
                    LogSensitivity.NONSENSITIVE,
                    retrofitError.getCause() != null ? retrofitError.getCause() : retrofitError
            );

            // NETWORK kind means no HTTP response was read, so no status or body is available
            // here.
            if (retrofitError.getKind() == RetrofitError.Kind.NETWORK) {
                LOG.log("RetrofitError.Kind.NETWORK" + retrofitError.getCause(), LogLevel.DEBUG, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);

                // A failed TLS handshake gets its own type so callers can tell certificate
                // problems apart from plain loss of connection.
                if (retrofitError.getCause() instanceof SSLHandshakeException) {
                    errorBundle = new Bundle();
                    errorBundle.putSerializable(TYPE_ERROR, TypeError.ErrorBadSsl);
                    postResult(-1, errorBundle);
                }  else {
                    errorBundle = new Bundle();
                    errorBundle.putSerializable(TYPE_ERROR, TypeError.ErrorNetwork);
                    postResult(-1, errorBundle);
                }
            } else if (retrofitError.getResponse() == null) {
                //unexpected error
                postResult(-1, null);
            } else if (retrofitError.getResponse() != null) {
                // Reached only when a response exists, so getStatus is safe to call on every use
                // below.
                LOG.logInfo("http status code:" + retrofitError.getResponse().getStatus(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                // Integer division buckets the status by its hundreds, for example 204 / 100 = 2
                // while 404 / 100 = 4. A Retrofit error with a 2xx status means the request
                // reached the server but handling the reply failed, so it is reported as a parse
                // error.
                if (retrofitError.getResponse().getStatus() / 100 == 2) {
                    LOG.logWarn("ParseErrorOfResponseException in httpcommand", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                    errorBundle = new Bundle();
                    errorBundle.putSerializable(TYPE_ERROR, TypeError.ErrorParseServerResponse);
                    postResult(-1, errorBundle);
                    //обработать как ошибку парсинга
                } else {
                    // Централовые ошибки
                    errorBundle = new Bundle();
                    // Type and status go in before any body parsing, so the caller still gets
                    // ErrorHttp and the code even if every parse attempt below fails.
                    errorBundle.putSerializable(TYPE_ERROR, TypeError.ErrorHttp);
                    errorBundle.putInt(STATUS_ERROR_CODE, retrofitError.getResponse().getStatus());

                    if (retrofitError.getResponse().getBody() != null) {
                        try {
                            Gson gson = new Gson();

                            // Assumes the body is a TypedByteArray; any other body type throws
                            // here and lands in the outer Throwable catch. Bytes are decoded with
                            // the platform default charset.
                            String jsonString = new String(((TypedByteArray) retrofitError.getResponse().getBody()).getBytes());

                            CentralErrorResponse centralErrorResponse;
                            try {
                                // First shape: a list whose first entry is used as both the code
                                // and the message of the Error.
                                centralErrorResponse = gson.fromJson(jsonString, CentralErrorResponse.class);
                                if (centralErrorResponse != null && centralErrorResponse.getErrors() != null && !centralErrorResponse.getErrors().isEmpty()) {
                                    Error error = new Error();
                                    error.setCode(centralErrorResponse.getErrors().get(0));
                                    error.setMsg(centralErrorResponse.getErrors().get(0));
                                    errorBundle.putParcelable(HttpCommand.ERROR, error);
                                    LOG.logError("error msg:" + error.getMsg(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, null);
                                } else { //if not contains errors exceptions
                                    // Nulled so the second shape below is tried when the list is
                                    // missing or empty.
                                    centralErrorResponse = null;
                                }
                            }  catch (JsonSyntaxException e) {
                                centralErrorResponse = null;
                                LOG.logError("JsonSyntaxException: Parse central error", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e);
                            }

                            CentralError2 centralError2;
                            // The second shape is parsed only when the first one did not match.
                            if (centralErrorResponse == null) {
                                try {
                                    // Second shape: a single error name plus a description, mapped
                                    // to the Error's code and message.
                                    centralError2 = gson.fromJson(jsonString, CentralError2.class);
                                    if (centralError2 != null && centralError2.getError() != null) {
                                            LOG.logError("name:" + centralError2.getError() + ",desc:" + centralError2.getErrorDescription(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, null);
                                            Error error = new Error();
                                            error.setCode(centralError2.getError());
                                            error.setMsg(centralError2.getErrorDescription());
                                            errorBundle.putParcelable(HttpCommand.ERROR, error);
                                    } else { //if not contains errors exceptions
                                        centralError2 = null;
                                    }
                                } catch (JsonSyntaxException e) {
                                    centralError2 = null;
                                    LOG.logError("JsonSyntaxException: Parse central error 2", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e);
                                }
                            } else {
                                // When the first shape matched, centralError2 is left null here,
                                // which means the third-shape block below still runs.
                                centralError2 = null;
                            }

                            // Runs whenever centralError2 is null, including after a first-shape
                            // match; a third-shape match then replaces the ERROR entry because
                            // putParcelable overwrites the same key.
                            if (centralError2 == null) {
                                try {
                                    // Third shape: a list of objects with name and description;
                                    // only the first element is used.
                                    CentralErrorResponse2 centralErrorResponse2 = gson.fromJson(jsonString, CentralErrorResponse2.class);
                                    if (centralErrorResponse2 != null && centralErrorResponse2.getErrors() != null && !centralErrorResponse2.getErrors().isEmpty()) {
                                        LOG.logWarn("errors: " + centralErrorResponse2.getErrors(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                                        Error error = new Error();
                                        error.setCode(centralErrorResponse2.getErrors().get(0).getName());
                                        // The comparison ignores case, so
                                        // "failedregisterbadtelephone" also matches; a null name
                                        // takes the server description like any other code.
                                        if (error.getCode() == null || error.getCode().compareToIgnoreCase("FailedRegisterBadTelephone") != 0) {
                                            error.setMsg(centralErrorResponse2.getErrors().get(0).getDescription());
                                        } else {
                                            // For the bad-telephone code the localized string
                                            // replaces the server text, and the phone number
                                            // setting is switched on, being saved only when it is
                                            // currently off.
                                            error.setMsg(getContext().getString(R.string.bad_telephone_number));
                                            if (!userSettings.getShowPhoneNumber()) {
                                                userSettings.saveShowPhoneNumber(true);
                                            }
                                        }
                                        errorBundle.putParcelable(ERROR, error);
                                    }
                                } catch (JsonSyntaxException e) {
                                    LOG.logError("JsonSyntaxException: Parse central error 3", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e);
                                }
                            }
                        } catch (Throwable t) {
                            // Any failure while reading or parsing the body, such as a
                            // ClassCastException from the cast above, is only logged; execution
                            // continues to post the Bundle that already holds ErrorHttp and the
                            // status.
                            LOG.logError("Retrofit error in httpcommand", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, t);
                        }
                    }
                    postResult(-1, errorBundle);
                }
            }

        } catch (ParseErrorOfResponseException parseErrorOfResponseException) {
            // Thrown by the subclass when it could not interpret a response it did receive.
            LOG.logError("ParseErrorOfResponseException in httpcommand", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, parseErrorOfResponseException);
            errorBundle = new Bundle();
            errorBundle.putSerializable(TYPE_ERROR, TypeError.ErrorParseServerResponse);
            postResult(-1, errorBundle);
        } catch (final CommandCanceledException commandCanceledException) {
            LOG.logError("CommandCanceledException in httpcommand", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, commandCanceledException);
            // -2 separates cancellation from failures (-1) and success (0); no Bundle is sent.
            postResult(-2, null);
        } catch (EmptyAuthTokenException e) {
            LOG.logError("EmptyAuthTokenException in httpcommand", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e);
            errorBundle = new Bundle();
            // The request needed an auth token and none was stored, so the caller can react by
            // asking for login.
            errorBundle.putSerializable(TYPE_ERROR, TypeError.ErrorEmptyAuthToken);
            postResult(-1, errorBundle);
        } catch (EmptyDeviceTokenException e) {
            LOG.logError("DeviceTokenEmptyException in httpcommand", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e);
            errorBundle = new Bundle();
            // Same as the auth token case, but for the device token.
            errorBundle.putSerializable(TYPE_ERROR, TypeError.ErrorEmptyDeviceToken);
            postResult(-1, errorBundle);
        } catch (final Throwable throwable) {
            // Java requires this catch to come after the specific ones above, so it only sees
            // exceptions none of them matched, including any thrown from postSuccess or from the
            // notification cancel.
            throwable.printStackTrace();
            LOG.logError("Unknown throwable in httpcommand", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.NETWORK, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, throwable);
            errorBundle = new Bundle();
            errorBundle.putSerializable(TYPE_ERROR, TypeError.ErrorSaveInStorageResults);
            postResult(-1, errorBundle);
        }
    }

    /**
     * Returning normally means success; the exception types caught in doWork are turned into
     * specific results, and anything else becomes ErrorSaveInStorageResults.
     */
    protected abstract void doAndHandleHttpRequest() throws Exception;

    /**
     * Subclasses may override this to attach data to the success result; the default sends an
     * empty Bundle rather than null.
     */
    protected void postSuccess(){
        postResult(0, new Bundle());
    }
}
