package com.dalriria.model;

import androidx.annotation.Keep;

/**
 * A card of DalriRiaCpdAd; isShow is set once its view has been registered.
 */
@Keep
public class DalriRiaCpdInfo extends DalriRiaCardInfo {
    public boolean isShow;
}
