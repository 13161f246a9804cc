/*
 * Fetches a balance summary and two request lists from the server for a requests screen, and
 * passes the results to an attached view. Each call builds a Bearer authorization value from the
 * given user id. It also makes a fresh tnp value with BookUtils.generateUniqueId and a gencode
 * from BookUtils.signWithHmacSha256(tnp), and sends tnp inside a JSON body through requestService.
 * Replies arrive through Retrofit callbacks, whose status and code fields decide whether the view
 * gets data, an empty list with a message, or a session-expired signal. attachView has to run
 * first, because both load methods call the view at once and the callbacks call it later.
 */
package com.app.best.ui.requests;

import com.app.best.service.ApiService;
import com.app.best.ui.home.balance.ResponseEnvelope;
import com.app.best.ui.requests.transactions.FundRequestListResponse;
import com.app.best.ui.requests.transactions.PayoutListResponse;
import com.app.best.util.AppConfig;
import com.app.best.util.BookUtils;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestsPresenter implements RequestContract.Presenter
{
    /**
     * requestService is the endpoint set that every request in this class goes through.
     */
    private ApiService apiService ,requestService;
    /**
     * Set by attachView and read by every response handler; it is null until attachView runs.
     */
    public RequestContract.View view;

    public RequestsPresenter(ApiService aService, ApiService requestService)
    {
        apiService = aService;
        this.requestService = requestService;
    }

    @Override
    public void attachView(RequestContract.View view)
    {
        this.view = view;
    }

    /**
     * Requests the header balance figures, not a user record. Only a non-null body with status 1
     * and non-null data reaches showHeaderAmounts; every other reply leaves the view as it was.
     */
    @Override
    public void setUserId(String userID)
    {
        String authorization= "Bearer "+userID;
        // tnp is new for each call and gencode is computed from that same value, so the pair sent
        // with one request always belongs together.
        String tnp = BookUtils.generateUniqueId();
        String gencode = BookUtils.signWithHmacSha256(tnp);

        JsonObject formFields = new JsonObject();
        formFields.addProperty("tnp",tnp);

        requestService.getBalanceComm(authorization,gencode,formFields).enqueue(new Callback<ResponseEnvelope>()
        {
            @Override
            public void onResponse(Call<ResponseEnvelope> call, Response<ResponseEnvelope> response)
            {
                // Retrofit gives a null body for unsuccessful HTTP replies, so those fall through
                // without touching the view.
                ResponseEnvelope requestEnvelope = response.body();
                if(requestEnvelope != null)
                {
                    if(requestEnvelope.getStatus() == 1)
                    {
                        if(requestEnvelope.getData() != null)
                            view.showHeaderAmounts(requestEnvelope.getData());

                    }
                }
            }

            // A transport or parsing failure only prints a stack trace; for this call the view
            // gets no message.
            @Override
            public void onFailure(Call<ResponseEnvelope> call, Throwable t)
            {
                try {
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows progress, then posts isFirst, the date range, the type and tnp to getRequests. Status
     * 1 sends the list to showManualRequests. Otherwise, a code equal to AppConfig.defaultTimeout
     * calls handleSessionExpired, and any other code clears the list with null and shows the
     * server's message. A null body shows a generic message instead.
     */
    @Override
    public void loadRequests(String user_id
            ,int isFirst
            ,String endDate
            ,String startDate
            ,String type)
    {
        view.showProgress();
        String authorization= "Bearer "+user_id;
        String tnp = BookUtils.generateUniqueId();
        String gencode = BookUtils.signWithHmacSha256(tnp);
        JsonObject formFields = new JsonObject();
        formFields.addProperty("isFirst",isFirst);
        formFields.addProperty("end_date",endDate);
        formFields.addProperty("start_date",startDate);
        formFields.addProperty("type",type);
        formFields.addProperty("tnp",tnp);
        requestService.getRequests(authorization,gencode,formFields).enqueue(new Callback<FundRequestListResponse>()
        {
            @Override
            public void onResponse(Call<FundRequestListResponse> call, Response<FundRequestListResponse> response)
            {
                // hideProgress comes before any branch, so every reply path, the null-body one
                // included, ends the progress started above.
                view.hideProgress();
                FundRequestListResponse fundRequestListResponse = response.body();

                if(fundRequestListResponse != null)
                {
                    if(fundRequestListResponse.getStatus() == 1)
                    {
                        view.showManualRequests(fundRequestListResponse.getData());
                    }
                    else
                    {
                        // On session expiry the list is left unchanged and no message is shown;
                        // handleSessionExpired decides what happens next.
                        if (fundRequestListResponse.getCode() == AppConfig.defaultTimeout)
                        {
                            view.handleSessionExpired();
                        }
                        else
                        {
                            view.showManualRequests(null);
                            view.showMessage(fundRequestListResponse.getMessage());
                        }
                    }
                }
                else
                {
                    view.showMessage("Something went wrong..");
                }
            }

            // A failure hides progress and shows the generic message, but the current list stays
            // on screen.
            @Override
            public void onFailure(Call<FundRequestListResponse> call, Throwable t)
            {
                try {
                    view.hideProgress();
                    view.showMessage("Something went wrong..");
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Follows the same flow as loadRequests but calls paymentRequest with a status filter, always
     * sends type as an empty string, and delivers results to showOnlineRequests.
     */
    @Override
    public void loadOnlineRequests(String user_id
            , int isFirst
            , String endDate
            , String startDate
            , String status)
    {
        view.showProgress();
        String authorization= "Bearer "+user_id;
        String tnp = BookUtils.generateUniqueId();
        String gencode = BookUtils.signWithHmacSha256(tnp);
        JsonObject formFields = new JsonObject();

        formFields.addProperty("isFirst",isFirst);
        formFields.addProperty("end_date",endDate);
        formFields.addProperty("start_date",startDate);
        formFields.addProperty("tnp",tnp);
        formFields.addProperty("type","");
        formFields.addProperty("status",status);

        requestService.paymentRequest(authorization,gencode,formFields).enqueue(new Callback<PayoutListResponse>()
        {
            @Override
            public void onResponse(Call<PayoutListResponse> call, Response<PayoutListResponse> response)
            {
                view.hideProgress();
                PayoutListResponse fundRequestListResponse = response.body();

                if(fundRequestListResponse != null)
                {
                    if(fundRequestListResponse.getStatus() == 1)
                    {
                        view.showOnlineRequests(fundRequestListResponse.getData());
                    }
                    else
                    {
                        if (fundRequestListResponse.getCode() == AppConfig.defaultTimeout)
                        {
                            view.handleSessionExpired();
                        }
                        else
                        {
                            view.showOnlineRequests(null);
                            view.showMessage(fundRequestListResponse.getMessage());
                        }
                    }
                }
                else
                {
                    view.showMessage("Something went wrong..");
                }
            }

            @Override
            public void onFailure(Call<PayoutListResponse> call, Throwable t)
            {

                try {
                    view.hideProgress();
                    view.showMessage("Something went wrong..");
                    throw new InterruptedException("An error occured when communicating with the server.");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
