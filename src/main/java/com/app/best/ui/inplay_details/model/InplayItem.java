package com.app.best.ui.inplay_details.model;

/**
 * A market row that AppUtils.indexOfItem can find by its market id.
 */
public interface InplayItem {
    String getMarketId();
}
