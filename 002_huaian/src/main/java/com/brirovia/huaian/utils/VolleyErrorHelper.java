/*
 * Turns a Volley request failure into a single NetworkRequestStatus value. getMessage tests the
 * error's type in a fixed order; for server or auth failures, handleServerError then inspects the
 * HTTP status code.
 */
package com.brirovia.huaian.utils;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.brirovia.huaian.help.log.ManagerLog;

public class VolleyErrorHelper {

    /**
     * Timeout is tested first. Any object that is not one of the listed Volley error types,
     * including null, falls through to OTHER_ERROR.
     */
    public static VolleyErrorHelper.NetworkRequestStatus getMessage(Object error, Context context) {
        if (error instanceof TimeoutError) {
            return NetworkRequestStatus.TIME_OUT;
        }else if (isServerProblem(error)) {
            return handleServerError(error, context);
        }else if (isNetworkProblem(error)) {
            return NetworkRequestStatus.NETWORK_DISCONNECT;
        }
        return NetworkRequestStatus.OTHER_ERROR;
    }

    private static boolean isNetworkProblem(Object error) {
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }

    private static boolean isServerProblem(Object error) {
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }
    private static VolleyErrorHelper.NetworkRequestStatus handleServerError(Object err, Context context) {
        // The cast holds because this method is reached only after isServerProblem matched
        // ServerError or AuthFailureError, both subclasses of VolleyError.
        VolleyError error = (VolleyError) err;

        VolleyErrorHelper.NetworkRequestStatus mNetworkRequestStatus=NetworkRequestStatus.OTHER_ERROR;
        NetworkResponse response = error.networkResponse;

        // If there is no networkResponse, the result stays OTHER_ERROR.
        if (response != null) {
        	ManagerLog.LogD("status->code==>"+response.statusCode);
            // Integer division groups status codes by class: 404 or 401 gives 4 and maps to
            // NOT_FOUND. 500 or 503 gives 5 and, like any other non-4xx code, maps to
            // SERVER_ERROR.
            switch (response.statusCode/100) {
                case 4:
                	mNetworkRequestStatus=NetworkRequestStatus.NOT_FOUND;
                    break;
                default:
                	mNetworkRequestStatus=NetworkRequestStatus.SERVER_ERROR;
                	break;
            }
        }
        return mNetworkRequestStatus;
    }
    public enum NetworkRequestStatus{
    	NOT_FOUND,TIME_OUT,SERVER_ERROR,NETWORK_DISCONNECT,OTHER_ERROR
    	
    }
}
