/*
 * Plain data holder for one fund request as the server sends it, filled by Gson from JSON whose
 * keys are named in each SerializedName annotation. FundRequestListResponse carries a list of
 * these in its data field. The getters hand back the parsed values unchanged, so a key missing
 * from the JSON reads as null for every object field. The one primitive field reads as 0.
 */
package com.app.best.ui.requests.transactions;

import com.google.gson.annotations.SerializedName;

public class FundRequestItem {

    @SerializedName("account_name")
    private String accountName;

    @SerializedName("account_number")
    private String accountNumber;

    /**
     * Parsed as a Double, unlike PayoutItem, which keeps its amount as a String, so the two lists
     * need different formatting code.
     */
    @SerializedName("amount")
    private Double amount;

    @SerializedName("created_on")
    private String createdOn;

    @SerializedName("description")
    private String description;

    @SerializedName("ifsc_code")
    private String ifscCode;

    /**
     * Boxed Integer, so callers that unbox it must handle null when the server omits the key.
     */
    @SerializedName("is_accepted")
    private Integer isAccepted;

    @SerializedName("receiver_name")
    private String receiverName;

    @SerializedName("request_type")
    private String requestType;

    @SerializedName("request_type_id")
    private Integer requestTypeId;

    @SerializedName("sender_name")
    private String senderName;

    @SerializedName("to_user_account")
    private String toUserAccount;

    @SerializedName("updated_on")
    private String updatedOn;

    @SerializedName("utr_number")
    private String utrNumber;

    @SerializedName("remark")
    private String remark;

    @SerializedName("bank_name")
    private String bankName;

    @SerializedName("branch_name")
    private String branchName;

    /**
     * Primitive int, so a missing or null key leaves 0 rather than null, and callers cannot tell
     * "absent" from 0.
     */
    @SerializedName("is_utr")
    private int isUtr;

    @SerializedName("image_name")
    private String imageName;

    /**
     * This key is camelCase, unlike the snake_case keys above; Gson matches it exactly, so the
     * JSON must use this spelling.
     */
    @SerializedName("isRequestType")
    private String isRequestType;

    public String getAccountName() { return accountName; }

    public String getAccountNumber() { return accountNumber; }

    public Double getAmount() { return amount; }

    public String getCreatedOn() { return createdOn; }

    public String getDescription() { return description; }

    public String getIfscCode() { return ifscCode; }

    public Integer getIsAccepted() { return isAccepted; }

    public String getReceiverName() { return receiverName; }

    public String getRequestType() { return requestType; }

    public Integer getRequestTypeId() { return requestTypeId; }

    public String getSenderName() { return senderName; }

    public String getToUserAccount() { return toUserAccount; }

    public String getUpdatedOn() { return updatedOn; }

    public String getUtrNumber() { return utrNumber; }

    public String getRemark() { return remark; }

    public String getBankName() { return bankName; }

    public String getBranchName() { return branchName; }

    public int getIsUtr() { return isUtr; }

    public String getImageName() { return imageName; }

    public String getIsRequestType() { return isRequestType; }
}
