/*
 * Holds one game entry that Gson reads from the JSON keys game_id, name, product, thumb and inr.
 * Absent keys leave the strings null and inr at 0. There are only getters, so values come from
 * deserialization alone.
 */
package com.app.best.ui.event_list.response;

import com.google.gson.annotations.SerializedName;

public class GameItem {

        @SerializedName("game_id")
        private String gameId;

        @SerializedName("name")
        private String name;

        @SerializedName("product")
        private String product;

        @SerializedName("thumb")
        private String thumb;

        @SerializedName("inr")
        private int inr;


        public String getGameId() {
            return gameId;
        }

        public String getName() {
            return name;
        }

        public String getProduct() {
            return product;
        }

        public String getThumb() {
            return thumb;
        }

        public int getInr() {
            return inr;
        }

    }
