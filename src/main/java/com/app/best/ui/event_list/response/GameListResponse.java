/*
 * Gson model for a game list response: status, code and a data list of GameItem entries. data
 * stays null when its key is missing.
 */
package com.app.best.ui.event_list.response;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class GameListResponse {

        @SerializedName("status")
        private int status;

        @SerializedName("data")
        private List<GameItem> data;

        @SerializedName("code")
        private int code;


        public int getStatus() {
            return status;
        }

        public List<GameItem> getData() {
            return data;
        }
        public  int getCode(){
            return  code;
        }


    }
